package com.qihoo360.cloneit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.ui.activity.MoreActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.ui.activity.TransferEraseActivity;
import com.qihoo360.transfer.ui.activity.TransferPhoneValuationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
		MainTabActivity main = AppLaunch.startToMainTab();
		String[] tags = {"transfer", "erase", "valuation", "more"};
		Class<?>[] screens = {TransferActivity.class, TransferEraseActivity.class,
				TransferPhoneValuationActivity.class, MoreActivity.class};
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < tags.length; i++) {
			// The tab host starts the tab's activity from its spec's intent, as on a phone.
			Intent content = AppLaunch.tab(main, tags[i]);
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			Activity tab = Robolectric.buildActivity((Class<? extends Activity>) screens[i], content)
					.setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			List<String> texts = new ArrayList<>();
			AppLaunch.collectTexts(tab.getWindow().getDecorView(), texts);
			System.out.println("Tab " + tags[i] + " (" + tab.getClass().getSimpleName() + "): " + texts);
			assertTrue(tags[i] + " shows no text", !texts.isEmpty());
			seen.add(texts.toString());
			AppLaunch.draw(tab, "start-" + tags[i]);
		}
		AppLaunch.draw(main, "start-main");
		assertEquals("each tab shows its own texts", 4, new java.util.HashSet<>(seen).size());
	}
}
