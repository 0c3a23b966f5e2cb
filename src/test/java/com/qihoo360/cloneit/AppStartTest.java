package com.qihoo360.cloneit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;


import com.qihoo360.cloneit.ui.activity.SplashActivity;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.ui.activity.MoreActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.ui.activity.TransferEraseActivity;
import com.qihoo360.transfer.ui.activity.TransferPhoneValuationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app as Android does: the Application from the manifest, then the launcher activity,
 * on to the main tabs. Prints each tab's visible texts and saves a screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensTheFourMainTabs() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof TransferApplication);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("splash opened nothing", next);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
		TabHost tabs = main.getTabHost();
		ShadowTabHost tabHost = shadowOf(tabs);
		String[] tags = {"transfer", "erase", "valuation", "more"};
		Class<?>[] screens = {TransferActivity.class, TransferEraseActivity.class,
				TransferPhoneValuationActivity.class, MoreActivity.class};
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < tags.length; i++) {
			// The tab host starts the tab's activity from its spec's intent, as on a phone.
			Intent content = shadowOf(tabHost.getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			Activity tab = Robolectric.buildActivity((Class<? extends Activity>) screens[i], content)
					.setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			List<String> texts = new ArrayList<>();
			collectTexts(tab.getWindow().getDecorView(), texts);
			System.out.println("Tab " + tags[i] + " (" + tab.getClass().getSimpleName() + "): " + texts);
			assertTrue(tags[i] + " shows no text", !texts.isEmpty());
			seen.add(texts.toString());
			screenshot(tab.getWindow().getDecorView(), new File("target/start-" + tags[i] + ".png"));
		}
		screenshot(main.getWindow().getDecorView(), new File("target/start-main.png"));
		assertEquals("each tab shows its own texts", 4, new java.util.HashSet<>(seen).size());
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

	private static void screenshot(View root, File file) throws Exception {
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
