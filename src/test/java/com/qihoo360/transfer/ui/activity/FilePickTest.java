package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Picking files to send, as the user does it from the app's start: transfer tab, "I am the old
 * phone", then the picture albums and the folder list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhoneWithFiles.class, shadows = FilePickTest.PlainWallpaperShadow.class)
public class FilePickTest {

	/**
	 * Robolectric's own wallpaper shadow names a class of a later Android than the SDK 35 runtime
	 * holds, so it can't load; this one stands in: the phone has no wallpaper set.
	 */
	@Implements(WallpaperManager.class)
	public static class PlainWallpaperShadow {
		@Implementation
		protected Drawable getDrawable() {
			return null;
		}
	}

	@Test
	public void picksPicturesAndFolderFilesToSend() throws Exception {
		SendMainActivity send = openSendScreen();
		List<String> texts = new ArrayList<>();
		collectTexts(send.getWindow().getDecorView(), texts);
		System.out.println("SendMain: " + texts);
		send.findViewById(R.id.listItemImage).findViewById(R.id.ib_xui_image_check).performClick();
		Intent browse = shadowOf(send).getNextStartedActivityForResult().intent;
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().visible().get();
		idle();
		texts.clear();
		collectTexts(browser.getWindow().getDecorView(), texts);
		System.out.println("Browser: " + texts);
		GridView albums = (GridView) browser.findViewById(R.id.grid_view);
		clickItem(albums, 1);
		GridView pictures = (GridView) browser.findViewById(R.id.grid_view);
		clickItem(pictures, 0);
		clickItem(pictures, 2);
		texts.clear();
		collectTexts(browser.getWindow().getDecorView(), texts);
		System.out.println("Album: " + texts);
		browser.findViewById(R.id.btn_complete).performClick();
		idle();
		texts.clear();
		collectTexts(browser.getWindow().getDecorView(), texts);
		System.out.println("Albums again: " + texts);
		browser.findViewById(R.id.btn_complete).performClick();
		idle();
		assertTrue(browser.isFinishing());
		shadowOf(send).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		idle();
		texts.clear();
		collectTexts(send.getWindow().getDecorView(), texts);
		System.out.println("SendMain after pictures: " + texts);
	}

	private SendMainActivity openSendScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent next = waitForStart(splash);
		Activity main = Robolectric.buildActivity(com.qihoo360.transfer.ui.activity.MainTabActivity.class, next).setup().get();
		TabHost tabs = ((android.app.TabActivity) main).getTabHost();
		Intent tabIntent = shadowOf(shadowOf(tabs).getSpecByTag("transfer")).getContentAsIntent();
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, tabIntent).setup().visible().get();
		transfer.findViewById(R.id.send_layout).performClick();
		Intent sendIntent = shadowOf(transfer).getNextStartedActivity();
		assertEquals(SendMainActivity.class.getName(), sendIntent.getComponent().getClassName());
		SendMainActivity send = Robolectric.buildActivity(SendMainActivity.class, sendIntent).setup().visible().get();
		for (int i = 0; i < 200 && !TransferApplication.getInstance().isReady(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the start load never ended", TransferApplication.getInstance().isReady());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		return send;
	}

	/** Lays the screen out, as drawing it would, and taps the row at position. */
	private static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Intent waitForStart(Activity from) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
		return next;
	}

	private static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
