package com.dalbemex.nearfield;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.listener.NearFieldListener;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.util.NioMessageUtil;
import com.dalbemex.wifi.model.HotspotInfo;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Two phones in one process over loopback: the serving phone opens its hotspot (the radio is
 * Robolectric's), the other joins it, and they register, exchange a text message and a file; then
 * the serving phone goes idle and the joined phone is told its peer is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TwoPhoneConnectTest.HotspotOnShadow.class)
public class TwoPhoneConnectTest {

	/** The hotspot radio: once asked, it reports itself enabled. */
	@Implements(WifiManager.class)
	public static class HotspotOnShadow extends ShadowWifiManager {
		@Implementation
		protected int getWifiApState() {
			return 13;
		}

		@Implementation
		protected boolean isWifiApEnabled() {
			return true;
		}
	}

	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private final Map<String, Object[]> args = new ConcurrentHashMap<>();

	private NearFieldListener recorder(final String side) {
		return (NearFieldListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {NearFieldListener.class}, (proxy, method, a) -> {
					if (a != null) {
						args.put(side + ":" + method.getName(), a);
					}
					events.add(side + ":" + method.getName());
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	private boolean await(String event, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String e = events.poll(50, TimeUnit.MILLISECONDS);
			if (event.equals(e)) {
				return true;
			}
		}
		return false;
	}

	/** The joining phone's radio reports the circle's hotspot network; then it connects. */
	private static void join(NearFieldManager client, String circle) throws Exception {
		client.connectServer(2L, radioJoins(RuntimeEnvironment.getApplication(), circle), true);
	}

	/** The joining phone's radio reports the circle's hotspot network, found as a scan finds it. */
	public static HotspotInfo radioJoins(Context ctx, String circle) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID(ShareCircleRegistry.getSsid(circle));
		shadowOf(joined).setInetAddress(InetAddress.getByName("192.168.43.2"));
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(joined);
		HotspotInfo found = new HotspotInfo(circle, 19);
		found.ssid = ShareCircleRegistry.getSsid(circle);
		found.authKey = ShareCircleRegistry.getAuthKey(circle);
		return found;
	}

	private NearFieldManager phone(String name) {
		NearFieldManager phone = new NearFieldManager();
		phone.init(RuntimeEnvironment.getApplication(), "360HJ-", "360Transfer", "1.0");
		phone.setUserInfo(name, name, 0, "1.0");
		return phone;
	}

	@Test
	public void phonesConnectExchangeTextAndFileAndSeeAVanishedPeer() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		NearFieldManager server = phone("OldPhone");
		// The user id is the time in ms, so the two phones are made a few ms apart.
		Thread.sleep(5);
		NearFieldManager client = phone("NewPhone");
		server.setListener(recorder("S"));
		client.setListener(recorder("C"));

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String ssid = ShareCircleRegistry.getSsid("OldPhone");
		wifi.setWifiApConfiguration(WifiConfigBuilder.createConfiguration(ssid, "k", 19, "ap"));
		server.createServer(1L, HotspotInfo.create("OldPhone", 19, 1), false);
		assertTrue("hotspot server up", await("S:onApServerStateOK", 5000));

		join(client, "OldPhone");
		assertTrue("joined and registered", await("C:onClientExit", 30000));
		NioUserInfo serverUser = (NioUserInfo) args.get("C:onClientExit")[1];
		assertEquals("OldPhone", serverUser.nickName);

		assertTrue(client.sendMessage(NioMessageUtil.createTextMessage(client.getLocalUser(), serverUser, "hello old phone")));
		assertTrue("text arrives", await("S:onOtherText", 5000));
		assertTrue(Arrays.toString(args.get("S:onOtherText")).contains("hello old phone"));

		File source = new File(ctx.getCacheDir(), "photo.bin");
		byte[] data = new byte[150000];
		new Random(7).nextBytes(data);
		try (FileOutputStream out = new FileOutputStream(source)) {
			out.write(data);
		}
		NioFileInfo info = new NioFileInfo();
		info.sendFileFullPath = source.getAbsolutePath();
		info.sendFileName = source.getName();
		info.fileSize = source.length();
		server.sendFileList(client.getLocalUser(), new ArrayList<>(Arrays.asList(info)));
		assertTrue("file list arrives", await("C:onReceiveFileList", 5000));
		List offered = (List) args.get("C:onReceiveFileList")[1];
		File inbox = new File(ctx.getFilesDir(), "inbox");
		inbox.mkdirs();
		client.receiveFileList(serverUser, inbox.getAbsolutePath(), offered);
		assertTrue("file arrives", await("C:onReceiveFileOK", 10000));
		NioFileInfo got = (NioFileInfo) args.get("C:onReceiveFileOK")[1];
		assertArrayEquals(data, Files.readAllBytes(new File(got.receiveFileFullPath).toPath()));

		server.setIdleState();
		assertTrue("vanished peer reported", await("C:onDisconnectByRemote", 10000));
	}

	@Test
	public void joiningWhereNoPhoneServesIsReportedAsALostLink() throws Exception {
		NearFieldManager client = phone("NewPhone");
		client.setListener(recorder("C"));
		join(client, "NobodyHere");
		assertTrue(await("C:onDisconnectByException", 20000));
		assertTrue("never registered", !args.containsKey("C:onClientExit"));
	}
}
