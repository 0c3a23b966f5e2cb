package com.dalrira.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.adv.cloneit.utils.AdvTypeConfig;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.ui.activity.MoreActivity;
import com.qihoo360.transfer.ui.activity.PreDownLoadActiviryHW;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The ad request path from the app's start to the stand-in ad plug-in, and the ad statistics
 * provider as the plug-in uses it through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

	/** Sees what the ad plug-in answers on the app's bus. */
	public static class AdvAnswers {
		public final List<AdvEvent> events = new ArrayList<>();

		public void onEvent(AdvEvent event) {
			events.add(event);
		}
	}

	private final boolean firstRunVariant = TransferApplication.initialized;

	@After
	public void restoreVariant() {
		TransferApplication.initialized = firstRunVariant;
	}

	@Test
	public void preDownloadScreenAsksForAdsAndShowsItsNoAdState() throws Exception {
		// The variant with the ad screens: the More tab opens the pre-download screen that shows ads.
		TransferApplication.initialized = true;
		TransferApplication app = (TransferApplication) RuntimeEnvironment.getApplication();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent moreTab = AppLaunch.tab(AppLaunch.startToMainTab(), "more");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreTab).setup().get();
		for (int i = 0; i < 250 && QikuAdv.getInstance().qikuAdvImpl == null; i++) {
			Thread.sleep(20);
		}
		AdvAnswers answers = new AdvAnswers();
		EventBus.getDefault().register(answers);

		more.findViewById(R.id.preload_layout).performClick();
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(PreDownLoadActiviryHW.class.getName(), open.getComponent().getClassName());
		ActivityController<PreDownLoadActiviryHW> controller = Robolectric.buildActivity(PreDownLoadActiviryHW.class, open);
		Activity screen = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.getDefault().unregister(answers);

		assertEquals(1, answers.events.size());
		assertEquals(AdvTypeConfig.ME, answers.events.get(0).advType);
		assertTrue(answers.events.get(0).advDatas.isEmpty());
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.content_view)).getChildCount());
		TextView note = (TextView) screen.findViewById(R.id.note);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertEquals(app.getString(R.string.transfer_select_adv_title), note.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_loading).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_net_error_layout).getVisibility());
		AppLaunch.draw(screen, "ad-predownload");
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.title_bar);
		assertEquals(720, bar.getWidth());
		assertTrue("the back button is drawn", bar.getChildAt(0).getHeight() > 0);
		assertNotNull(((ImageView) screen.findViewById(R.id.iv_loading)).getDrawable());
		controller.pause().stop().destroy();
	}

	private static Uri table(String name) {
		return Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName() + ".stat.report/" + name);
	}

	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	private static List<Long> ids(Cursor cursor) {
		List<Long> ids = new ArrayList<>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		}
		cursor.close();
		return ids;
	}

	@Test
	public void pluginKeepsItsRowsInTheStatisticsProvider() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<Long> logIds = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ContentValues log = new ContentValues();
			log.put("tp", 10);
			log.put("pn", "com.example.app" + i);
			log.put("ts", 1000L + i);
			log.put("adid", "ad" + i);
			logIds.add(ContentUris.parseId(resolver.insert(table("log"), log)));
		}
		ContentValues stat = new ContentValues();
		stat.put("mid", 120);
		stat.put("period", 86400000L);
		stat.put("num", 1);
		Uri statRow = resolver.insert(table("stat"), stat);
		assertNotNull(statRow);

		// By table, newest first, and limited.
		assertEquals(List.of(logIds.get(2), logIds.get(1), logIds.get(0)), ids(resolver.query(table("log"), null, null, null, null)));
		assertEquals(List.of(logIds.get(2), logIds.get(1)), ids(resolver.query(table("log").buildUpon()
				.appendQueryParameter("limit", "2").build(), null, null, null, null)));
		// By id.
		Cursor one = resolver.query(ContentUris.withAppendedId(table("log"), logIds.get(1)), null, null, null, null);
		assertTrue(one.moveToFirst());
		assertEquals("com.example.app1", one.getString(one.getColumnIndexOrThrow("pn")));
		assertEquals(1, one.getCount());
		one.close();
		Cursor stats = resolver.query(statRow, new String[] {"mid", "num"}, null, null, null);
		assertTrue(stats.moveToFirst());
		assertEquals(120, stats.getInt(0));
		stats.close();

		ContentValues more = new ContentValues();
		more.put("num", 2);
		assertEquals(1, resolver.update(statRow, more, null, null));
		stats = resolver.query(table("stat"), new String[] {"num"}, null, null, null);
		assertTrue(stats.moveToFirst());
		assertEquals(2, stats.getInt(0));
		stats.close();
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(table("log"), logIds.get(0)), null, null));
		assertEquals(List.of(logIds.get(2), logIds.get(1)), ids(resolver.query(table("log"), null, null, null, null)));

		Uri unknown = table("report");
		assertNull(resolver.query(unknown, null, null, null, null));
		assertNull(resolver.insert(unknown, stat));
		assertEquals(0, resolver.update(unknown, more, null, null));
		assertEquals(0, resolver.delete(unknown, null, null));
	}
	@Test
	public void providerMatchesItsTablesAndRowsAndReadsTheLimit() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] {"log", "collect", "stat", "config"}) {
			assertEquals("vnd.android.cursor.dir/vnd.abs.report", resolver.getType(table(name)));
			assertEquals("vnd.android.cursor.item/vnd.abs.report", resolver.getType(table(name + "/7")));
			ContentValues values = new ContentValues();
			values.put("mid", 120);
			// Rows are added to a table, never to a row's own address.
			assertNull(resolver.insert(table(name + "/7"), values));
			assertNotNull(resolver.insert(table(name), values));
			assertNotNull(resolver.insert(table(name), values));
			assertEquals(2, count(resolver.query(table(name), null, null, null, null)));
		}
		assertNull(resolver.getType(table("log/seven")));
		assertNull(resolver.query(table("log/seven"), null, null, null, null));

		// Levels come back highest first; a limit of 0 gives nothing, a negative or unreadable one
		// is left out.
		ContentValues low = new ContentValues();
		low.put("level", 1);
		resolver.insert(table("collect"), low);
		ContentValues high = new ContentValues();
		high.put("level", 9);
		long highId = ContentUris.parseId(resolver.insert(table("collect"), high));
		Cursor top = resolver.query(table("collect").buildUpon().appendQueryParameter("limit", "1").build(),
				new String[] {"_id", "level"}, null, null, null);
		assertTrue(top.moveToFirst());
		assertEquals(9, top.getInt(1));
		assertEquals(1, top.getCount());
		top.close();
		assertEquals(0, count(resolver.query(table("collect?limit=0"), null, null, null, null)));
		assertEquals(4, count(resolver.query(table("collect?limit=-1"), null, null, null, null)));
		assertEquals(4, count(resolver.query(table("collect?limit=all"), null, null, null, null)));

		// A row's address keeps the caller's selection to that row.
		Uri row = ContentUris.withAppendedId(table("collect"), highId);
		assertEquals(0, resolver.delete(row, "level = ? OR level = ?", new String[] {"1", "0"}));
		assertEquals(0, count(resolver.query(row, null, "level = 1", null, null)));
		ContentValues done = new ContentValues();
		done.put("c1", "sent");
		assertEquals(0, resolver.update(row, done, "level < 5", null));
		assertEquals(1, resolver.update(row, done, "level > 5", null));
		assertEquals(1, resolver.delete(row, "c1 = ?", new String[] {"sent"}));
		assertEquals(3, count(resolver.query(table("collect"), null, null, null, null)));

		// A batch is one transaction: a failing operation takes the earlier ones back.
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		batch.add(ContentProviderOperation.newInsert(table("collect")).withValue("level", 5).build());
		batch.add(ContentProviderOperation.newInsert(table("collect/1")).withValue("level", 6).build());
		try {
			resolver.applyBatch(RuntimeEnvironment.getApplication().getPackageName() + ".stat.report", batch);
			fail("a row's address took an insert");
		} catch (OperationApplicationException expected) {
		}
		assertEquals(3, count(resolver.query(table("collect"), null, null, null, null)));
		batch.remove(1);
		resolver.applyBatch(RuntimeEnvironment.getApplication().getPackageName() + ".stat.report", batch);
		assertEquals(4, count(resolver.query(table("collect"), null, null, null, null)));
	}
}
