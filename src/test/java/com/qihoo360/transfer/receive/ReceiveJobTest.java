package com.qihoo360.transfer.receive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.nearfield.NearFieldManager;
import com.dalbemex.nearfield.TwoPhoneConnectTest;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.listener.NearFieldListener;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.util.NioMessageUtil;
import com.dalbemex.wifi.model.HotspotInfo;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.CallLogProviderStandIn;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.SmsProviderStandIn;
import com.qihoo360.transfer.NewPhone;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.ui.activity.ReceiveDataActivity;
import com.qihoo360.transfer.ui.activity.ReceiveFinishActivity;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity;
import com.qihoo360.transfer.ui.view.XUIMoreReceiveSoftListView;
import com.qihoo360.transfer.ui.activity.ReceivingDataActivity;
import com.qihoo360.transfer.ui.activity.SendJobTest;
import com.qihoo360.transfer.ui.activity.RecoringDataActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.ui.activity.inviteinstall.ShareMyAppToFriendActivity;
import com.qihoo360.transfer.util.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The new phone's job from the transfer tab: it finds the old phone's hotspot, joins it, takes what
 * the old phone sends over loopback, restores it and offers the received app for install. The old
 * phone is a second near-field endpoint in this process that sends as the send code does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiveJobTest.RadioShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiveJobTest {

	/**
	 * The radio: its hotspot reports itself on, and a scan hands over what it found without a
	 * results broadcast (Robolectric's broadcasts at once on every scan, which the search answers
	 * with a new scan, without end; a phone's scan takes seconds).
	 */
	@Implements(WifiManager.class)
	public static class RadioShadow extends TwoPhoneConnectTest.HotspotOnShadow {
		@Implementation
		protected boolean startScan() {
			return true;
		}
	}

	private NearFieldManager oldPhone;
	private final BlockingQueue<Object[]> oldPhoneEvents = new LinkedBlockingQueue<>();
	private Application app;

	private NearFieldListener recorder() {
		return (NearFieldListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {NearFieldListener.class}, (proxy, method, a) -> {
					oldPhoneEvents.add(new Object[] {method.getName(), a});
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	/** Waits for the old phone's event, idling the new phone's main looper meanwhile. */
	private Object[] oldPhoneGets(String event) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Object[] e = oldPhoneEvents.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (e != null && e[0].equals(event)) {
				return (Object[]) e[1];
			}
		}
		throw new AssertionError("the old phone never got " + event);
	}

	/** The value of the next message index the old phone gets from the new phone. */
	private IndexedValue oldPhoneGetsMessage(int index) throws Exception {
		for (int i = 0; i < 20; i++) {
			IndexedValue v = (IndexedValue) SerializeUtil.deserialize((byte[]) oldPhoneGets("onReceiveByteMessage")[0]);
			if (v.index == index) {
				return v;
			}
		}
		throw new AssertionError("no message " + index);
	}

	private static <T> T waitFor(Supplier<T> what, String failure) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			T t = what.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(failure);
	}

	private static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
		Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity(), from.getClass().getSimpleName() + " opened nothing");
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void send(NearFieldManager oldPhone, NioUserInfo to, IndexedValue v) {
		assertTrue(oldPhone.sendMessage(NioMessageUtil.createByteMessage(oldPhone.getLocalUser(), to, SerializeUtil.serialize(v))));
	}

	/**
	 * A test's app is a new process: the near-field node an earlier test's app left serving or
	 * searching in this class loader leaves that state, and the app makes its own.
	 */
	@Before
	public void freshProcess() throws Exception {
		closePhones();
		NewPhone.freshProcess();
	}

	/** Both phones leave their hotspot, link and search, so later tests' phones find the ports free. */
	@After
	public void closePhones() throws Exception {
		java.lang.reflect.Field f = NearFieldManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		for (NearFieldManager phone : new NearFieldManager[] {(NearFieldManager) f.get(null), oldPhone}) {
			if (phone != null) {
				phone.setIdleState();
			}
		}
		// The servers close over a few steps of the main looper.
		for (int i = 0; i < 100 && !portFree(1117); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static boolean portFree(int port) {
		try (java.net.ServerSocket s = new java.net.ServerSocket()) {
			s.setReuseAddress(true);
			s.bind(new java.net.InetSocketAddress(port));
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test
	public void theNewPhoneReceivesRestoresAndOffersTheApp() throws Exception {
		// Frames come with the clock, not ahead of it, so a screen's looping animation lets time pass.
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The new phone's storage: 4 GB with 3 GB free.
		for (String volume : new String[] {StorageUtils.getWritableStoragePath(), StorageUtils.getExternalStoragePathWithSlash()}) {
			ShadowStatFs.registerStats(volume, 1 << 20, 3 << 18, 3 << 18);
			ShadowStatFs.registerStats(new File(volume).getAbsolutePath(), 1 << 20, 3 << 18, 3 << 18);
		}
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		ContactsProviderStandIn.install();
		SmsProviderStandIn.install();
		CallLogProviderStandIn.install();
		// The app already holds the SMS role (asking for it is SmsRoleRestoreTest's).
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());

		// The old phone opens its hotspot.
		oldPhone = new NearFieldManager();
		oldPhone.init(app, "360HJ-", "360Transfer", "1.0");
		oldPhone.setUserInfo("OldPhone", "OldPhone", 0, com.qihoo360.cloneit.TransferApplication.getInstance().versionName);
		oldPhone.setListener(recorder());
		String ssid = ShareCircleRegistry.getSsid("OldPhone");
		wifi.setWifiApConfiguration(WifiConfigBuilder.createConfiguration(ssid, "k", 19, "ap"));
		oldPhone.createServer(1L, HotspotInfo.create("OldPhone", 19, 1), false);
		oldPhoneGets("onApServerStateOK");
		ScanResult seen = new ScanResult();
		seen.SSID = ssid;
		seen.BSSID = "02:00:00:00:01:00";
		seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(seen));

		// The new phone: transfer tab, "I am the new phone"; it lists the hotspot it found.
		TransferActivity tab = Robolectric.buildActivity(TransferActivity.class).setup().get();
		tab.findViewById(R.id.receive_layout).performClick();
		ReceiveDataActivity receive = next(tab, ReceiveDataActivity.class);
		// As drawn, below the action bar: the entry that leads to the share screen has its text.
		com.qihoo360.cloneit.AppLaunch.draw(receive, "receive-search");
		android.view.ViewGroup share = (android.view.ViewGroup) SendJobTest.belowActionBar(receive, R.id.receive_search_layout);
		assertEquals("Old phone doesn't have the app? Tap to share it", ((TextView) share.getChildAt(0)).getText().toString());
		share.performClick();
		assertEquals(ShareMyAppToFriendActivity.class.getName(), shadowOf(receive).getNextStartedActivity().getComponent().getClassName());
		ListView circles = waitFor(() -> {
			android.app.Dialog d = ShadowDialog.getLatestDialog();
			return d == null ? null : (ListView) d.findViewById(R.id.list);
		}, "no hotspot listed");
		joinRadio(ssid);
		shadowOf(circles).performItemClick(0);

		NioUserInfo newPhone = (NioUserInfo) oldPhoneGets("onClientConnectIn")[0];
		send(oldPhone, newPhone, new IndexedValue(103, oldPhone.getLocalUser()));
		send(oldPhone, newPhone, new IndexedValue(100, "{\"prepareTime\":0,\"totalSize\":1000}"));
		oldPhoneGetsMessage(106);

		// The old phone's data, as its export leaves it in its own folder.
		File out = new File(app.getCacheDir(), "oldphone");
		out.mkdirs();
		write(new File(out, "contactexport"), card("Li", "Lei", "13800000001") + card("Han", "Meimei", "13800000002")
				+ card("Wang", "Fang", "13800000003"));
		SmsImporter sms = new SmsImporter(app);
		sms.add(sms("10086", "Your balance is 42", 1700000000000L));
		sms.add(sms("13800000001", "See you at eight", 1700000100000L));
		sms.setTotal(2);
		write(new File(out, "mmssmsexport.zip"), sms.pack(true));
		write(new File(out, "calllogexport"), call("13800000002", 1, 1700000200000L, 65) + call("13800000003", 2, 1700000300000L, 12));
		byte[] photo1 = bytes(70000, 1), photo2 = bytes(120000, 2);
		write(new File(out, "IMG_0001.jpg"), photo1);
		write(new File(out, "IMG_0002.jpg"), photo2);
		// The app: a package this phone does not have (its bytes are this app's APK).
		File apk = new File(out, "com.example.notes.apk");
		write(apk, Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath()));

		// It announces what comes, then sends it when asked.
		String root = StorageUtils.getWritableStoragePath();
		String manifest = "[" + entry("CONTACT", 3, root) + "," + entry("SMS", 2, root) + "," + entry("CALLLOG", 2, root)
				+ "," + entry("IMAGE", 2, root) + "," + entry("APK", 1, root).replace("[]", "[{\"appname\":\"Notes\",\"appSize\":"
				+ apk.length() + ",\"sourceDir\":\"/data/app/com.example.notes.apk\",\"packagename\":\"com.example.notes"
				+ "\",\"versioncode\":1,\"versionName\":\"1.0\",\"hasSdcardData\":false,\"sdcardDataPath\":\"\"}]") + "]";
		write(new File(out, "360Transfer.json"), manifest.getBytes("UTF-8"));
		oldPhone.sendFileList(newPhone, files(out, "360Transfer.json", "360TransferTemp/360Transfer.json"));
		oldPhoneGetsMessage(102);
		ReceivingDataActivity receiving = next(receive, ReceivingDataActivity.class);
		// The old phone runs this app's version, so the receiving screen takes its high-speed branch.
		java.lang.reflect.Field highSpeed = ReceivingDataActivity.class.getDeclaredField("needHightSpeed");
		highSpeed.setAccessible(true);
		assertTrue(highSpeed.getBoolean(receiving));
		List<NioFileInfo> data = new ArrayList<>();
		data.addAll(files(out, "contactexport", "360TransferTemp/contactexport"));
		data.addAll(files(out, "mmssmsexport.zip", "360TransferTemp/mmssmsexport.zip"));
		data.addAll(files(out, "calllogexport", "360TransferTemp/calllogexport"));
		data.addAll(files(out, "IMG_0001.jpg", "360Transfer/Picture/Camera/IMG_0001.jpg"));
		data.addAll(files(out, "IMG_0002.jpg", "360Transfer/Picture/Camera/IMG_0002.jpg"));
		data.addAll(files(apk.getParentFile(), apk.getName(), "360TransferTemp/com.example.notes.apk"));
		oldPhone.sendFileList(newPhone, data);
		for (int i = 0; i < data.size(); i++) {
			oldPhoneGets("onSendFileOK");
			if (i == 1) {
				// Drawn while the files come: each category's row with its name and progress.
				AppLaunch.draw(receiving, "receiving");
				List<String> shown = new ArrayList<>();
				AppLaunch.collectTexts(receiving.findViewById(R.id.transferlistview_receive), shown);
				assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Contacts", "3/3", "Received", "Messages",
						"Call log", "Images", "Apps", "Waiting")));
			}
		}
		send(oldPhone, newPhone, new IndexedValue(104, "sendEnd"));
		Activity recovering = next(receiving, RecoringDataActivity.class);
		ReceiveFinishActivity finish = next(recovering, ReceiveFinishActivity.class);
		// Drawn once restored: below the action bar, a row per category with its name and count.
		AppLaunch.draw(recovering, "restoring");
		List<String> restored = new ArrayList<>();
		AppLaunch.collectTexts(recovering.findViewById(R.id.listview_container), restored);
		assertTrue(restored.toString(), restored.containsAll(Arrays.asList("Contacts", "3/3", "Messages", "2/2")));
		SendJobTest.belowActionBar(recovering, R.id.progress_container);

		// The phone now holds what came.
		assertEquals("[Lei Li: 13800000001, Meimei Han: 13800000002, Fang Wang: 13800000003]", rows(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER).toString());
		assertEquals("[10086: Your balance is 42, 13800000001: See you at eight]",
				rows(Telephony.Sms.CONTENT_URI, Telephony.Sms.ADDRESS, Telephony.Sms.BODY).toString());
		assertEquals("[13800000002: 65, 13800000003: 12]",
				rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, CallLog.Calls.DURATION).toString());
		File pictures = new File(StorageUtils.getWritableStorageDir(), "360Transfer/Picture/Camera");
		assertArrayEquals(photo1, Files.readAllBytes(new File(pictures, "IMG_0001.jpg").toPath()));
		assertArrayEquals(photo2, Files.readAllBytes(new File(pictures, "IMG_0002.jpg").toPath()));

		// The finish screen sums it up.
		AppLaunch.draw(finish, "receive-finish");
		com.qihoo360.transfer.ui.view.XUITransferFinishedListView tally =
				(com.qihoo360.transfer.ui.view.XUITransferFinishedListView) finish.findViewById(R.id.result_list);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < tally.getItemCount(); i++) {
			lines.add(tally.getItem(i).getTitle() + ": " + tally.getItem(i).getSize());
		}
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList(
				app.getString(R.string.contact) + ": " + app.getString(R.string.receive_completed, 3),
				app.getString(R.string.sms) + ": " + app.getString(R.string.receive_completed, 2),
				app.getString(R.string.calllog) + ": " + app.getString(R.string.receive_completed, 2),
				app.getString(R.string.image) + ": " + app.getString(R.string.receive_completed2, 2),
				app.getString(R.string.apk) + ": " + app.getString(R.string.receive_completed2, 1))));

		// Its button, drawn below the action bar with its word, goes on: the received app is offered
		// for install.
		assertEquals("Continue", ((TextView) SendJobTest.belowActionBar(finish, R.id.action_button)).getText().toString());
		finish.findViewById(R.id.action_button).performClick();
		ReceiveSoftActivity soft = next(finish, ReceiveSoftActivity.class);
		XUIMoreReceiveSoftListView apps = (XUIMoreReceiveSoftListView) soft.findViewById(R.id.xxuireceive_soft_list);
		waitFor(() -> apps.getItemCount() > 0 ? apps : null, "no app offered");
		// As drawn: the title bar spans the width, "Install selected" has its word.
		com.qihoo360.cloneit.AppLaunch.draw(soft, "receive-apps");
		assertEquals(soft.getWindow().getDecorView().getWidth(), soft.findViewById(R.id.receive_soft_title).getWidth());
		assertEquals("Install selected", ((TextView) soft.findViewById(R.id.install_all)).getText().toString());
		assertEquals(1, apps.getItemCount());
		assertEquals("Notes", apps.getItem(0).name);
		assertEquals(app.getString(R.string.soft_status_to_install), apps.getItem(0).statusText);
		assertTrue(apps.getItem(0).selectable);
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(apps.getItem(0).filePath).toPath()));

		// Its install button hands the received APK to the system's installer (no root).
		android.view.ViewGroup row = (android.view.ViewGroup) apps.getAdapter().getView(apps.getHeaderViewsCount(), null, apps);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof android.widget.Button) {
				assertEquals("Install", ((TextView) row.getChildAt(i)).getText().toString());
				row.getChildAt(i).performClick();
			}
		}
		Intent install = shadowOf(soft).getNextStartedActivity();
		assertNotNull("nothing installs the app", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	private List<String> rows(android.net.Uri uri, String a, String b) {
		List<String> out = new ArrayList<>();
		try (android.database.Cursor c = app.getContentResolver().query(uri, new String[] {a, b}, null, null, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ": " + c.getString(1));
			}
		}
		return out;
	}

	private static String card(String family, String given, String number) {
		return "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + family + ";" + given + ";;;\r\nFN:" + given + " " + family
				+ "\r\nTEL;CELL:" + number + "\r\nEND:VCARD\r\n";
	}

	private static String call(String number, int type, long date, long duration) {
		return "BEGIN:CALLLOG\nNUMBER:" + number + "\nTYPE:" + type + "\nDATE:" + date + "\nDURATION:" + duration
				+ "\nNEW:0\nEND:CALLLOG\n";
	}

	private static SmsEntry sms(String address, String body, long date) {
		SmsEntry sms = new SmsEntry();
		sms.address = address;
		sms.body = body;
		sms.type = Telephony.Sms.MESSAGE_TYPE_INBOX;
		sms.date = date;
		sms.read = 1;
		return sms;
	}

	private static String entry(String category, int count, String root) {
		return "{\"category\":\"" + category + "\",\"count\":" + count + ",\"size\":1000,\"root\":\"" + root + "\",\"info\":[]}";
	}

	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		new java.util.Random(seed).nextBytes(b);
		return b;
	}

	private static void write(File f, String text) throws Exception {
		write(f, text.getBytes("UTF-8"));
	}

	private static void write(File f, byte[] data) throws Exception {
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
			o.write(data);
		}
	}

	/** The file offered as the send code offers it: its path here and where it goes on the new phone. */
	private static List<NioFileInfo> files(File dir, String name, String target) {
		NioFileInfo info = new NioFileInfo();
		info.sendFileFullPath = new File(dir, name).getAbsolutePath();
		info.sendFileName = name;
		info.fileSize = new File(dir, name).length();
		info.receiveFileFullPath = target;
		info.isReceiveFileOverwrite = true;
		return new ArrayList<>(Arrays.asList(info));
	}

	private static ScanResult hotspot(String ssid, String bssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return r;
	}

	private static android.app.Dialog circleDialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.findViewById(R.id.list) != null ? d : null;
	}

	/** The radio finishes a new scan and reports it. */
	private void rescan(ScanResult... found) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(found));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aResentTransferJoinsTheSameOldPhoneByItselfAfterTenSeconds() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// The first receive: the user picks the old phone, then leaves.
		TransferActivity tab = Robolectric.buildActivity(TransferActivity.class).setup().get();
		String ssid = ShareCircleRegistry.getSsid("OldPhone");
		shadowOf(wifi).setScanResults(Arrays.asList(hotspot(ssid, "02:00:00:00:01:00")));
		tab.findViewById(R.id.receive_layout).performClick();
		ReceiveDataActivity first = next(tab, ReceiveDataActivity.class);
		ListView circles = (ListView) waitFor(ReceiveJobTest::circleDialog, "no hotspot listed").findViewById(R.id.list);
		shadowOf(circles).performItemClick(0);
		first.onBackPressed();

		// The resend, as the finish screen starts it: the same phone is found again (its radio's
		// address differs in the last places) and joined without a pick, not before 10 s.
		Intent again = new Intent(app, ReceiveDataActivity.class).putExtra("isResend", true);
		Robolectric.buildActivity(ReceiveDataActivity.class, again).setup();
		android.app.Dialog listed = waitFor(ReceiveJobTest::circleDialog, "no hotspot listed on resend");
		ScanResult sameOldPhone = hotspot(ssid, "02:00:00:00:01:7f");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		rescan(sameOldPhone);
		assertTrue("joined before 10 s", listed.isShowing());
		// A scan past the 10 s takes the window, whatever it finds: a phone whose radio differs
		// early is not joined, and the same phone is joined only 10 s later.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		rescan(hotspot(ssid, "02:00:01:00:01:00"));
		assertTrue("joined a phone whose radio differs early", listed.isShowing());
		rescan(sameOldPhone);
		assertTrue("joined twice in a window", listed.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		rescan(sameOldPhone);
		assertTrue("not joined", !listed.isShowing());
	}

	/** The new phone's radio reports the hotspot network joined. */
	private void joinRadio(String ssid) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID(ssid);
		shadowOf(joined).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
	}
}
