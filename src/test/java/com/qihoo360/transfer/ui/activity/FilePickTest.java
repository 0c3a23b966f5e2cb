package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.android.netdisk.model.FileItem;
import com.cloud.android.netdisk.util.FileListSorter;
import com.cloud.android.netdisk.util.FormatUtils;
import com.dalbemex.nearfield.TwoPhoneConnectTest;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.NewPhone;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.FileCategory;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking files to send, as the user does it from the app's start: transfer tab, "I am the old
 * phone", then the picture albums, videos, music and the folder list of the documents; and the
 * folder list's selection and sorting rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhoneWithFiles.class, shadows = TwoPhoneConnectTest.HotspotOnShadow.class)
public class FilePickTest {

	private NewPhone phone;

	@Test
	public void picksPicturesVideosMusicAndFolderFiles() throws Exception {
		NewPhone.freshProcess();
		ActivityController<SendMainActivity> send = openSendScreen();

		// Pictures: the two albums with their counts (a picture above 50 KB comes checked), select
		// all, then two pictures of the camera album checked.
		send.get().findViewById(R.id.listItemImage).findViewById(R.id.ib_xui_image_check).performClick();
		ActivityController<FileBrowserActivity> browser = openForResult(send, FileBrowserActivity.class);
		GridView grid = (GridView) browser.get().findViewById(R.id.grid_view);
		assertEquals(Arrays.asList("Screenshots", "1/2 photos", "Camera", "0/3 photos"), texts(grid));
		waitFor(() -> color(rowShowing(grid, "Camera").findViewById(R.id.thumbnail)) == Color.RED);
		// As drawn, the title bar with its title and "Select all" sits below the action bar.
		AppLaunch.draw(browser.get(), "pick-pictures");
		assertEquals(Arrays.asList("Select all", "Pictures"), texts(SendJobTest.belowActionBar(browser.get(), R.id.titlebar)));
		((ViewGroup) browser.get().findViewById(R.id.titlebar)).getChildAt(1).performClick();
		idle();
		assertTrue(texts(browser.get().getWindow().getDecorView()).contains("1 pictures selected"));
		clickRow(grid, "Camera");
		clickItem(grid, 0);
		clickItem(grid, 2);
		assertTrue(texts(browser.get().getWindow().getDecorView()).contains("2 pictures selected"));
		browser.get().findViewById(R.id.btn_complete).performClick();
		assertTrue(texts(grid).contains("2/3 photos"));
		assertTrue(texts(browser.get().getWindow().getDecorView()).contains("3 pictures selected"));
		browser.get().findViewById(R.id.btn_complete).performClick();
		returnTo(send, browser);
		assertEquals(Arrays.asList("IMG_001.png", "IMG_003.png", "shot_1.png"), picked(FileCategory.IMAGE));
		assertTrue(texts(send.get().findViewById(R.id.listItemImage)).contains("3"));

		// Videos and music: the one clip and the one song, each checked.
		int[] rows = {R.id.listItemVideo, R.id.listItemAudio};
		String[] shown = {"clip.mp4", "song.mp3"};
		for (int i = 0; i < rows.length; i++) {
			send.get().findViewById(rows[i]).findViewById(R.id.ib_xui_image_check).performClick();
			ActivityController<FileBrowserActivity> media = openForResult(send, FileBrowserActivity.class);
			GridView list = (GridView) media.get().findViewById(R.id.grid_view);
			waitFor(() -> list.getCount() == 1);
			assertTrue(texts(list).contains(shown[i]));
			clickItem(list, 0);
			media.get().findViewById(R.id.btn_complete).performClick();
			returnTo(send, media);
		}
		assertEquals(Arrays.asList("clip.mp4"), picked(FileCategory.VIDEO));
		assertEquals(Arrays.asList("song.mp3"), picked(FileCategory.AUDIO));

		// Documents: no e-book on the phone, so the folder list opens at once.
		send.get().findViewById(R.id.listItemDocument).findViewById(R.id.ib_xui_image_check).performClick();
		ActivityController<FileBrowserActivity> docs = openForResult(send, FileBrowserActivity.class);
		ActivityController<NetDiskUploadSelectListActivity> folders = openForResult(docs, NetDiskUploadSelectListActivity.class);
		NetDiskUploadSelectListActivity list = folders.get();
		ListView files = (ListView) list.findViewById(R.id.netdisk_upload_select_layout_listview);
		waitFor(() -> files.getCount() == 1);
		clickRow(files, "Phone storage");
		waitFor(() -> files.getCount() > 1);
		clickRow(files, "Documents");
		waitFor(() -> files.getCount() == 4);
		AppLaunch.draw(list, "pick-folders");
		assertEquals(Arrays.asList("Select all", "Upload files"), texts(SendJobTest.belowActionBar(list, R.id.netdisk_upload_select_layout_customActionBar)));
		assertEquals(Arrays.asList("Phone", "Phone storage", "Documents"), texts(list.findViewById(R.id.qpath_box_layout)));
		// Folders first, then files, each by first letter; a file shows its size.
		assertEquals(Arrays.asList("Empty", "budget.xls", "0.02K", "notes.txt", "0.02K", "receipt.png"),
				texts(files).subList(0, 6));
		waitFor(() -> color(rowShowing(files, "receipt.png").findViewById(R.id.icon_image)) == Color.YELLOW);

		clickRow(files, "Empty");
		waitFor(() -> files.getCount() == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
		// The path bar leads back up.
		ViewGroup path = (ViewGroup) list.findViewById(R.id.qpath_box_layout);
		assertEquals(Arrays.asList("Phone", "Phone storage", "Documents", "Empty"), texts(path));
		path.getChildAt(2).performClick();
		waitFor(() -> files.getCount() == 4);
		assertEquals(Arrays.asList("Phone", "Phone storage", "Documents"), texts(path));
		assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());

		layout(files);
		for (String name : Arrays.asList("budget.xls", "notes.txt", "receipt.png")) {
			check(files, name).performClick();
		}
		assertEquals("Upload (3)", ((TextView) list.findViewById(R.id.upload_btn)).getText().toString());
		list.findViewById(R.id.upload_btn).performClick();
		idle();
		returnTo(docs, folders);
		waitFor(() -> texts(docs.get().getWindow().getDecorView()).contains("3 documents selected"));
		// The folder list again, for a file in a subfolder (Download > Photos).
		docs.get().findViewById(R.id.grid_view_item_ll_2).performClick();
		folders = openForResult(docs, NetDiskUploadSelectListActivity.class);
		ListView again = (ListView) folders.get().findViewById(R.id.netdisk_upload_select_layout_listview);
		waitFor(() -> again.getCount() == 1);
		clickRow(again, "Phone storage");
		waitFor(() -> again.getCount() > 1);
		clickRow(again, "Download");
		waitFor(() -> again.getCount() == 4);
		// A file checked here is dropped when Photos opens, so it is not handed on.
		check(again, "a-list.txt").performClick();
		clickRow(again, "Photos");
		waitFor(() -> again.getCount() == 1);
		check(again, "p.txt").performClick();
		folders.get().findViewById(R.id.upload_btn).performClick();
		idle();
		returnTo(docs, folders);
		waitFor(() -> texts(docs.get().getWindow().getDecorView()).contains("4 documents selected"));
		docs.get().findViewById(R.id.btn_complete).performClick();
		returnTo(send, docs);
		assertEquals(Arrays.asList("budget.xls", "notes.txt", "p.txt", "receipt.png"), picked(FileCategory.DOCUMENT));
		assertTrue(texts(send.get().findViewById(R.id.listItemDocument)).contains("4"));
		assertEquals(Arrays.asList("IMG_001.png", "IMG_003.png", "shot_1.png"), picked(FileCategory.IMAGE));

		// Sent to the new phone, which restores what came: the files arrive byte for byte where the
		// receive code puts them, and both finish screens count them.
		ShadowChoreographer.setPaused(true);
		Context ctx = RuntimeEnvironment.getApplication();
		((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(WifiConfigBuilder
				.createConfiguration(ShareCircleRegistry.getSsid(android.os.Build.MODEL), "k", 19, "ap"));
		while (shadowOf(send.get()).getNextStartedActivity() != null) {
			// the pickers' screens, opened above
		}
		send.get().findViewById(R.id.send_now).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		phone = new NewPhone("NewPhone");
		ActivityController<SendingDataActivity> sending = SendJobTest.acceptAndSend(phone, SendJobTest.next(send, SendDataActivity.class));
		SendJobTest.takeIn(phone, 10);
		Intent sent = shadowOf(sending.get()).getNextStartedActivity();
		File root = new File(StorageUtils.getWritableStorageDir(), "360Transfer");
		String[][] arrived = {{"Documents/budget.xls", "Books/budget.xls"}, {"Documents/notes.txt", "Books/notes.txt"},
				{"Documents/receipt.png", "Books/receipt.png"}, {"Download/Photos/p.txt", "Books/p.txt"},
				{"Music/song.mp3", "Music/song.mp3"}};
		for (String[] file : arrived) {
			assertArrayEquals(file[0], Files.readAllBytes(new File(PhoneWithFiles.storage, file[0]).toPath()),
					Files.readAllBytes(new File(root, file[1]).toPath()));
		}
		List<String> tally = SendJobTest.tally(SendJobTest.restore().get());
		assertTrue(tally.toString(), tally.containsAll(Arrays.asList("Images: 3 received", "Videos: 1 received",
				"Audio: 1 received", "Documents: 4 received")));
		assertTrue(texts(SendJobTest.finish(sending, sent).getWindow().getDecorView()).contains("9 items transferred"));
	}

	@After
	public void newPhoneLeaves() throws Exception {
		SendJobTest.leave(phone);
	}

	@Test
	public void folderListChecksOnlyFilesWithContent() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Android starts the screen with the intent that the document list sends.
		Intent intent = new Intent(context, NetDiskUploadSelectListActivity.class).putExtra("FILE_TYPE", 7)
				.putExtra("PATH", "/NetdiskLocalRootPath").putExtra("SELECTPATH", "/").putExtra("ROOTPATH", "/");
		NetDiskUploadSelectListActivity list = Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent)
				.setup().visible().get();
		ListView files = (ListView) list.findViewById(R.id.netdisk_upload_select_layout_listview);
		waitFor(() -> files.getCount() == 1);
		clickRow(files, "Phone storage");
		waitFor(() -> files.getCount() > 1);
		clickRow(files, "Download");
		waitFor(() -> files.getCount() == 4);
		assertEquals(Arrays.asList("Photos", "a-list.txt", "b.pdf", "zero.txt"), names(files));
		TextView upload = (TextView) list.findViewById(R.id.upload_btn);
		ViewGroup bar = (ViewGroup) list.findViewById(R.id.netdisk_upload_select_layout_customActionBar);

		// Nothing checked: the screen stays and says why.
		upload.performClick();
		assertEquals("Select at least one file", ShadowToast.getTextOfLatestToast());
		assertTrue(!list.isFinishing());

		// An empty file can't be checked.
		check(files, "zero.txt").performClick();
		idle();
		assertEquals("An empty file can't be sent", ShadowToast.getTextOfLatestToast());
		assertTrue(!check(files, "zero.txt").isChecked());
		assertEquals("Upload", upload.getText().toString());

		// Select all checks the files with content, neither the folder nor the empty file.
		bar.getChildAt(1).performClick();
		idle();
		assertEquals("Upload (2)", upload.getText().toString());
		assertTrue(check(files, "a-list.txt").isChecked() && check(files, "b.pdf").isChecked());
		assertTrue(!check(files, "zero.txt").isChecked());

		// What is checked in one folder is dropped when another folder opens.
		clickRow(files, "Photos");
		waitFor(() -> files.getCount() == 1);
		assertEquals("Upload", upload.getText().toString());
		bar.getChildAt(0).performClick();
		waitFor(() -> files.getCount() == 4);
		assertTrue(!check(files, "a-list.txt").isChecked() && !check(files, "b.pdf").isChecked());

		// A folder of the phone's storage that is gone opens empty, under the phone's name.
		intent.putExtra("PATH", FormatUtils.storagePath + "/Gone");
		NetDiskUploadSelectListActivity gone = Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent)
				.setup().visible().get();
		waitFor(() -> gone.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Phone"), texts(gone.findViewById(R.id.qpath_box_layout)));
	}

	@Test
	public void folderListSortsByFirstLetter() {
		String[] names = {"zoo.txt", "apple2.txt", "Apple.doc", "\u5317\u4eac.txt", "banana.txt", "1.txt", "\u7167\u7247.png"};
		List<FileItem> items = new ArrayList<>();
		for (String name : names) {
			FileItem item = new FileItem();
			item.setName(name);
			items.add(item);
		}
		FileListSorter.getInstance().sort(items);
		List<String> sorted = new ArrayList<>();
		for (FileItem item : items) {
			sorted.add(item.getName());
		}
		// By initial only, upper and lower case alike, a Chinese name by the first letter of its
		// pinyin (bei jing: B, zhao pian: Z); names with the same initial keep their order.
		assertEquals(Arrays.asList("1.txt", "apple2.txt", "Apple.doc", "\u5317\u4eac.txt", "banana.txt",
				"zoo.txt", "\u7167\u7247.png"), sorted);
	}

	private static CompoundButton check(ListView files, String name) {
		return (CompoundButton) rowShowing(files, name).findViewById(R.id.selected_item_check);
	}

	private static List<String> names(ListView files) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < files.getCount(); i++) {
			names.add((String) files.getItemAtPosition(i));
		}
		return names;
	}

	/** The names of the files that SendMainActivity will send of a category, sorted. */
	private static List<String> picked(FileCategory category) {
		List<String> names = new ArrayList<>();
		for (Object item : SendDataCenter.getInstance().getCategoryData(category)) {
			names.add(new File(((SelectableItem) item).getPath()).getName());
		}
		Collections.sort(names);
		return names;
	}

	/** Opens the screen that from started for a result, as Android does, from going behind it. */
	static <T extends Activity> ActivityController<T> openForResult(ActivityController<?> from, Class<T> type)
			throws InterruptedException {
		Intent intent = shadowOf(from.get()).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		from.pause();
		ActivityController<T> next = Robolectric.buildActivity(type, intent).setup().visible();
		from.stop();
		idle();
		return next;
	}

	/** The finished screen goes, and its result reaches from, which comes to the front again. */
	static void returnTo(ActivityController<?> from, ActivityController<?> finished) throws InterruptedException {
		idle();
		assertTrue(finished.get().isFinishing());
		finished.pause();
		from.restart();
		shadowOf(from.get()).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(),
				shadowOf(finished.get()).getResultIntent());
		from.resume();
		finished.stop().destroy();
		idle();
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		layout(view);
		AppLaunch.collectTexts(view, texts);
		return texts;
	}

	private ActivityController<SendMainActivity> openSendScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		Intent tabIntent = AppLaunch.tab(AppLaunch.startToMainTab(), "transfer");
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, tabIntent).setup().visible().get();
		transfer.findViewById(R.id.send_layout).performClick();
		Intent sendIntent = shadowOf(transfer).getNextStartedActivity();
		assertEquals(SendMainActivity.class.getName(), sendIntent.getComponent().getClassName());
		ActivityController<SendMainActivity> send = Robolectric.buildActivity(SendMainActivity.class, sendIntent).setup().visible();
		for (int i = 0; i < 200 && !TransferApplication.getInstance().isReady(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the start load never ended", TransferApplication.getInstance().isReady());
		idle();
		return send;
	}

	/** Lays the screen out, as drawing it would, and taps the row at position. */
	static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
		layout(list);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Taps the row that shows name. */
	private static void clickRow(AdapterView<?> list, String name) throws InterruptedException {
		clickItem(list, list.getPositionForView(rowShowing(list, name)));
	}

	private static View rowShowing(AdapterView<?> list, String name) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = new ArrayList<>();
			AppLaunch.collectTexts(list.getChildAt(i), texts);
			if (texts.contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + name);
	}

	/** The colour in the middle of the picture that an image view shows; 0 for none. */
	private static int color(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static void layout(View view) {
		if (!view.isAttachedToWindow()) {
			return;
		}
		View root = view.getRootView();
		if (!root.isLayoutRequested() && root.getWidth() > 0) {
			return;
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	/** Waits, a little at a time, for a screen's background load to show its result. */
	private static void waitFor(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the screen never showed its result", shown.getAsBoolean());
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
