package com.qihoo360.transfer.ui.activity.inviteinstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.activity.MoreActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Invite a friend, from the app's start: More > "Install on another phone" opens the hotspot and
 * serves this app; then a plain HTTP client on loopback plays the friend's phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteFriendTest {

	/** The phone's radio: it has the hidden hotspot calls that the app reaches by reflection. */
	public static class HotspotRadio extends WifiManager {
		private boolean apOn;
		private WifiConfiguration apConfig;

		HotspotRadio(Context context) {
			super(context, (IWifiManager) Proxy.newProxyInstance(IWifiManager.class.getClassLoader(),
					new Class[] {IWifiManager.class}, (proxy, method, args) -> nothing(method.getReturnType())),
					Looper.getMainLooper());
		}

		/** The radio service answers every other call with nothing. */
		private static Object nothing(Class<?> type) {
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == long.class) {
				return 0L;
			}
			return null;
		}

		public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
			apOn = enabled;
			if (config != null) {
				apConfig = config;
			}
			return true;
		}

		@Override
		public boolean isWifiApEnabled() {
			return apOn;
		}

		@Override
		public WifiConfiguration getWifiApConfiguration() {
			return apConfig;
		}

		@Override
		public boolean setWifiApConfiguration(WifiConfiguration config) {
			apConfig = config;
			return true;
		}
	}

	@Test
	public void friendGetsTheAppOverTheHotspot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, new HotspotRadio(app));
		File apk = new File(app.getApplicationInfo().sourceDir);
		assertTrue("the installed app " + apk, apk.isFile());

		ActivityController<InstallMyAppActivity> controller = openFromTheMoreTab();
		InstallMyAppActivity screen = controller.get();
		String address = text(screen, "http://");
		assertNotNull("no address shown: " + texts(screen), address);
		assertTrue(texts(screen), texts(screen).contains(((HotspotRadio) app.getSystemService(Context.WIFI_SERVICE)).getWifiApConfiguration().SSID));
		String host = System.getProperty("dalbemex.ap.address");
		assertEquals("http://" + host + ":36360/", address);

		// Any page the friend opens comes back as a redirect to the download page.
		String redirect = rawGet(host, 8080, "/generate_204", "connectivitycheck.example");
		assertTrue(redirect, redirect.startsWith("HTTP/1.1 302"));
		assertTrue(redirect, redirect.contains("Location: http://" + host + ":36360/index.html"));

		HttpURLConnection home = open(address, null);
		home.setInstanceFollowRedirects(false);
		assertEquals(301, home.getResponseCode());
		assertEquals("/index.html", home.getHeaderField("Location"));

		HttpURLConnection page = open(address + "index.html", null);
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		assertTrue(new String(read(page), StandardCharsets.UTF_8).contains("href=\"/cloneit.apk\""));

		byte[] own = Files.readAllBytes(apk.toPath());
		HttpURLConnection whole = open(address + "cloneit.apk", null);
		assertEquals(200, whole.getResponseCode());
		assertArrayEquals(own, read(whole));

		HttpURLConnection part = open(address + "cloneit.apk", "bytes=100-1099");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 100-1099/" + own.length, part.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(own, 100, 1100), read(part));

		HttpURLConnection missing = open(address + "missing.apk", null);
		assertEquals(404, missing.getResponseCode());

		String stats = null;
		for (int i = 0; i < 100 && (stats == null || !stats.contains("got the app: 1")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			stats = text(screen, "Friends connected");
		}
		assertTrue(stats, stats.startsWith("Friends connected: 1, got the app: 1"));
		assertTrue(stats, stats.contains("\n" + host + ": ") && stats.endsWith(" bytes, got the app"));
		AppLaunch.draw(screen, "invite-install");

		// A DNS query for any name gets the hotspot's address.
		byte[] query = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 3, 'w', 'w', 'w', 7, 'e', 'x', 'a', 'm', 'p',
				'l', 'e', 0, 0, 1, 0, 1};
		try (DatagramSocket dns = new DatagramSocket()) {
			dns.setSoTimeout(5000);
			dns.send(new DatagramPacket(query, query.length, InetAddress.getByName(host), 53530));
			DatagramPacket answer = new DatagramPacket(new byte[512], 512);
			dns.receive(answer);
			byte[] got = Arrays.copyOf(answer.getData(), answer.getLength());
			assertEquals(0x1234, ((got[0] & 0xff) << 8) | (got[1] & 0xff));
			assertEquals(1, got[7]);
			assertArrayEquals(InetAddress.getByName(host).getAddress(),
					Arrays.copyOfRange(got, got.length - 4, got.length));
		}
		controller.pause().stop().destroy();
	}

	/** Another program holds the DNS port: the redirect still answers and no server thread dies. */
	@Test
	public void aTakenDnsPortLeavesTheRestServing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, new HotspotRadio(app));
		List<Throwable> died = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		try (DatagramSocket taken = new DatagramSocket(53530)) {
			ActivityController<InstallMyAppActivity> controller = openFromTheMoreTab();
			String host = System.getProperty("dalbemex.ap.address");
			String redirect = rawGet(host, 8080, "/generate_204", "connectivitycheck.example");
			assertTrue(redirect, redirect.startsWith("HTTP/1.1 302"));
			Thread.sleep(200);
			assertEquals("threads that died", new ArrayList<Throwable>(), died);
			controller.pause().stop().destroy();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** Start, main tabs, More tab, then a click on "Install on another phone". */
	private static ActivityController<InstallMyAppActivity> openFromTheMoreTab() throws Exception {
		Intent moreTab = AppLaunch.tab(AppLaunch.startToMainTab(), "more");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreTab).setup().visible().get();
		more.findViewById(R.id.top_product_app_install).performClick();
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(InstallMyAppActivity.class.getName(), install.getComponent().getClassName());
		ActivityController<InstallMyAppActivity> controller = Robolectric.buildActivity(InstallMyAppActivity.class, install);
		controller.setup().visible();
		// The hotspot is checked a second after it is asked to open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return controller;
	}

	private static HttpURLConnection open(String url, String range) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		return connection;
	}

	private static byte[] read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static String rawGet(String host, int port, String path, String hostHeader) throws Exception {
		try (Socket socket = new Socket(host, port)) {
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			out.write(("GET " + path + " HTTP/1.1\r\nHost: " + hostHeader + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				got.write(buf, 0, len);
			}
			return got.toString("UTF-8");
		}
	}

	private static String text(InstallMyAppActivity screen, String prefix) {
		for (String text : texts(screen).split("\u0000")) {
			if (text.startsWith(prefix)) {
				return text;
			}
		}
		return null;
	}

	private static String texts(InstallMyAppActivity screen) {
		StringBuilder out = new StringBuilder();
		collect(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\u0000');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
