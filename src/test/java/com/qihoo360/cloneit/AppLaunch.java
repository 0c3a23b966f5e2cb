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
import android.widget.TextView;

import com.qihoo360.cloneit.ui.activity.SplashActivity;
import com.qihoo360.transfer.ui.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's start as the launcher does it, on to the main tabs. */
public final class AppLaunch {

	private AppLaunch() {
	}

	/**
	 * The launcher's intent starts SplashActivity, which waits on its start task, opens
	 * MainTabActivity and finishes; the main tabs are then started and shown.
	 */
	public static MainTabActivity startToMainTab() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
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
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
	}

	/** The intent that the tab host starts the tab's activity from, as on a phone. */
	public static Intent tab(MainTabActivity main, String tag) {
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The visible texts under view, in layout order. */
	public static void collectTexts(View view, List<String> out) {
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

	/**
	 * Measures, lays out and draws the screen's decor view once as a phone does (720 x 1280), so that
	 * lists, fragments and rows build their views, and saves the picture as target/NAME.png.
	 * The test class needs @GraphicsMode(NATIVE) for a real picture.
	 */
	public static Bitmap draw(Activity activity, String name) throws IOException {
		return draw(activity.getWindow().getDecorView(), name);
	}

	/** The same for a dialog's own window. */
	public static Bitmap draw(android.app.Dialog dialog, String name) throws IOException {
		return draw(dialog.getWindow().getDecorView(), name);
	}

	private static Bitmap draw(View root, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}
}
