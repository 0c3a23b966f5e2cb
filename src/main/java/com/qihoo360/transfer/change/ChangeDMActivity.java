/*
 * Screen that lists app download tasks held by a shared ChangeController, builds one row view per
 * task under two section headers, and routes toolbar and row actions back to the controller.
 * NetAppInfo lists become DownloadItem entries through appendItems or setItems, while refreshList
 * rebuilds the list from the controller's queryTasks and binds each row with this activity as its
 * DownloadItemListener. Every prompt goes through the single dialog field, which each show method
 * dismisses before building a new one. The controller is taken in onCreate; a wake lock and a
 * connectivity receiver are acquired in onResume and released in onPause, and onResume also hands
 * the controller its handler and starts a RefreshThread.
 */
package com.qihoo360.transfer.change;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetAppInfo;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import lib.text.util.UrlChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Is passed as the DownloadItemListener to every row view built in refreshList.
 */
@SuppressLint("NewApi")
public class ChangeDMActivity extends Activity implements View.OnClickListener,
		DownloadItemListener {
	/**
	 * Key given to the controller's setPageIndex and loadAppList by the two bulk-action dialogs.
	 */
	private static final String CHANGING = "flashAPP";
	/**
	 * The one dialog currently referenced; every show method dismisses it if showing and then
	 * replaces it, and shows the new one only while the activity is neither finishing nor
	 * destroyed.
	 */
	AlertDialog dialog = null;
	private Button clearButton;
	/**
	 * Row views keyed by DownloadItem.itemId; a later item with the same id replaces the earlier
	 * view.
	 */
	SparseArray<ChangeDownLoadView2> viewById;
	TextView emptyView;
	private TextView titleView = null;
	private TextView topActionView = null;
	private ImageView backButton;
	private ScrollView scrollView = null;
	LinearLayout itemContainer = null;
	LinearLayout secondSection = null;

	LinearLayout firstSection = null;
	ArrayList itemViews;
	/**
	 * Header and item views in display order; refreshList sets this to null when the controller
	 * returns no tasks.
	 */
	ArrayList rowViews;
	FrameLayout listContainer = null;
	private final String placeholder = "";
	/**
	 * Working task list: appendItems clears and refills it, setItems appends to it, and
	 * refreshList replaces it with queryTasks results.
	 */
	ArrayList<DownloadItem> items;
	ChangeController downloadManager = null;
	boolean sizeChecked;
	private boolean flagPending = false;
	int selectedIndex = -1;

	/**
	 * Copies state and stage onto every entry whose itemId matches; a choice of -100 means keep
	 * the entry's current choice. Example: onItemChanged passes -100, so only state and stage
	 * change. A null or empty list makes this a no-op.
	 */
	protected void updateItemState(int id, int state, int stage, int choice) {
		if (items != null) {
			if (items.size() != 0) {
				int len = items.size();
				for (int i = 0; i < len; ++i) {
					DownloadItem ci = (DownloadItem) items.get(i);
					if (id == ci.itemId) {
						ci.state = state;
						ci.stage = stage;
						if (choice != -100) {
							ci.choice = choice;
						}
					}
				}
			}
		}
	}

	
	/**
	 * Replaces the list with one entry per NetAppInfo and starts each one that has a download URL.
	 * Ids are startid + i, with i the index in the input, so skipped entries leave gaps: with
	 * getPageCount() of 1200 and three inputs whose second icon URL repeats the first, the ids are
	 * 1200 and 1202. Below 1000, startid stays 1000.
	 */
	void appendItems(List list) {
		if (list == null || list.size() == 0) {
			return;
		}

		int len = list.size();
		HashMap params = new HashMap();
		params.put("type", "flashAPP");
		int startid = 1000;
		params.put("size", len + "");

		int translatesize = this.downloadManager.getPageCount();
		if (translatesize >= 1000) {
			startid = translatesize;
		}

		if (items == null) {
			items = new ArrayList();
		}
		// Clearing first means containsUrl only sees entries added in this call, so duplicates are
		// dropped only within the new list.
		items.clear();
		for (int i = 0; i < len; ++i) {
			NetAppInfo ai = (NetAppInfo) list.get(i);

			DownloadItem ci = new DownloadItem();
			ci.totalSize = ai.size;
			ci.versionName = ai.versionName;
			ci.iconUrl = ai.iconUrl;
			// A repeated icon URL, compared case-insensitively, skips the entry entirely; it is
			// neither added nor started.
			if (containsUrl(ai.iconUrl)) {
				continue;
			} else {
				ci.url = ai.downloadUrl;
				ci.originalUrl = ai.originalUrl;
				ci.sourceType = 1000;
				ci.retryCount = i;
				ci.filePath = ChangeUtils.getDownloadAppPath(ci.iconUrl);
				// Guarantees an .apk suffix, e.g. a path ending in app becomes app.apk; a null
				// path stays null.
				if (ci.filePath != null && !ci.filePath.endsWith(".apk")) {
					ci.filePath += ".apk";
				}
				ci.itemId = startid + i;
				ci.choice = 1;
				ci.extra = ai.extra;
				items.add(ci);

				// Entries with an empty URL stay in the list with their default state and stage
				// and are not started.
				if (!UrlChecker.isUrlEmpty(ai.downloadUrl)) {
					ci.stage = 10;
					ci.state = 1;
					downloadManager.startDownApp(ci);
				} else {
					Log.e("", ci.versionName + " no url");
				}
			}
		}
		// The controller cache is cleared only when at least one entry was kept.
		if (items.size() > 0) {
			downloadManager.clearCache();
		}
	}

	/**
	 * Acts only on API 19 and above, laying content out behind a translucent status bar with a
	 * stable layout.
	 */
	@TargetApi(11)
	private void enableImmersiveMode() {
		if (Build.VERSION.SDK_INT >= 19) {
			final View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			decorView.setOnSystemUiVisibilityChangeListener(null);

			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Offered when no task is at stage 30 or 70. Confirming deletes each task's file that
	 * checkFile reports present, rebuilds the list, reloads the CHANGING list and finishes the
	 * screen; with an empty list the confirm does nothing.
	 */
	private void showExitDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.recycle_item_action));
		builder.setMessage(this.getString(R.string.th_cancel_all_prompt));
		builder.setPositiveButton(R.string.ch_remove_all_btn_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int len = items.size();
						Log.d("", "item len:" + len);

						if (len > 0) {
							for (int i = 0; i < len; ++i) {
								DownloadItem app = (DownloadItem) items.get(i);
								Log.d("", "downfile:" + app.filePath);
								if (downloadManager.checkFile(app.filePath)) {
									downloadManager.deleteFile(app.filePath);
								}
							}
							refreshList();
							downloadManager.checkEmpty();
							findViewById(R.id.img_btn_refresh).setVisibility(
									View.INVISIBLE);
							downloadManager.loadAppList(CHANGING);
							finish();
						}

					}
				});

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		// Skipping the show on a finishing or destroyed activity avoids attaching the dialog to a
		// window that is going away.
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}

	/**
	 * The positive button removes all tasks and records a cancel for id -1. The negative button
	 * calls removeAllSecond. Both then reload the list and check for emptiness.
	 */
	private void showCancelAllDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.recycle_item_action));
		builder.setMessage(this.getString(R.string.ch_cancel_all_prompt));
		builder.setPositiveButton(R.string.ch_cancel_all_btn_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadManager.removeAll();
						refreshList();
						downloadManager.setPageIndex(CHANGING, -1);
						findViewById(R.id.img_btn_refresh).setVisibility(
								View.INVISIBLE);
						downloadManager.loadAppList(CHANGING);
						downloadManager.checkEmpty();
					}
				});
		builder.setNegativeButton(R.string.ch_cancel_btn_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (downloadManager != null) {
							downloadManager.removeAllSecond();
							refreshList();
							findViewById(R.id.img_btn_refresh)
									.setVisibility(View.INVISIBLE);
							downloadManager.loadAppList(CHANGING);
							downloadManager.checkEmpty();
						}
					}
				});
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause so the calls stay paired; unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}

	/**
	 * Linear scan returning the first entry with the id, or null when none matches or the list is
	 * null or empty.
	 */
	protected DownloadItem findItemById(int id) {
		if (items != null && items.size() != 0) {
			int len = items.size();
			for (int i = 0; i < len; ++i) {
				DownloadItem ci = (DownloadItem) items.get(i);
				if (ci.itemId == id) {
					return ci;
				}
			}
		}
		return null;
	}
	
	/**
	 * Built with this activity at construction; it receives connectivity broadcasts only while the
	 * screen is resumed.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver3(this);

	/**
	 * Appends without clearing the list, sets each entry to stage 0 and state 0, and starts every
	 * entry through the controller even when its URL is empty. Unlike appendItems, sourceType is
	 * -1000 and filePath gets no .apk suffix; ids follow the same startid + index rule.
	 */
	public void setItems(List list) {
		if (list == null || list.size() == 0)
			return;
		int len = list.size();
		HashMap params = new HashMap();
		params.put("type", "flashAPP");
		int startid = 1000;
		params.put("size", len + "");

		int translatesize = this.downloadManager.getPageCount();
		if (translatesize >= 1000) {
			startid = translatesize;
		}

		if (items == null) {
			items = new ArrayList();
		}
		for (int i = 0; i < len; ++i) {
			NetAppInfo ai = (NetAppInfo) list.get(i);

			DownloadItem ci = new DownloadItem();
			ci.totalSize = ai.size;
			ci.versionName = ai.versionName;
			ci.iconUrl = ai.iconUrl;
			if (containsUrl(ai.iconUrl)) {
				continue;
			} else {
				ci.url = ai.downloadUrl;
				ci.originalUrl = ai.originalUrl;
				ci.sourceType = -1000;
				ci.retryCount = i;
				ci.filePath = ChangeUtils.getDownloadAppPath(ci.iconUrl);

				ci.itemId = startid + i;
				ci.choice = 1;
				ci.extra = ai.extra;

				items.add(ci);

				ci.stage = 0;
				ci.state = 0;
				downloadManager.startDownApp(ci);
			}
		}
	}

	/**
	 * Case-insensitive match of url against each entry's iconUrl; a null url or null entry URL
	 * never matches. items must be non-null, as both callers here ensure before calling.
	 */
	public boolean containsUrl(String url) {
		if (url == null)
			return false;
		int len = items.size();
		for (int i = 0; i < len; ++i) {
			DownloadItem ci = (DownloadItem) items.get(i);
			if (ci.iconUrl != null) {
				String url2 = ci.iconUrl.intern().toLowerCase();
				if (url.intern().toLowerCase().equals(url2))
					return true;
			}
		}
		return false;
	}

	protected void showStopDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.notice));
		builder.setMessage(this.getString(R.string.th_download_busy));
		builder.setPositiveButton(R.string.main_ok,
				new DismissPromptClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DismissPromptCancelListener(this));
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}

	/**
	 * Reloads items from the controller and rebuilds one view per item, in order, into rowViews
	 * and viewById. An empty result leaves no rows.
	 */
	protected void refreshList() {
		// The controller is the source of the list; whatever appendItems or setItems built is
		// replaced here.
		items = downloadManager.queryTasks("");
		if (items == null || items.size() == 0) {
			// Only rowViews is reset on this path; viewById and itemViews keep what the previous
			// build left.
			rowViews = null;
			return;
		}

		if (viewById != null) {
			viewById.clear();
		}
		int len = items.size();
		if (len == 0) {
			MainTabActivity.getInstance().updateRightButton(false);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (itemViews == null) {
			itemViews = new ArrayList();
		}
		itemViews.clear();

		boolean first = true;
		boolean second = true;
		if (rowViews == null) {
			rowViews = new ArrayList();
		}
		rowViews.clear();
		for (int i = 0; i < len; ++i) {

			final DownloadItem item = (DownloadItem) items.get(i);
			// Each row is inflated fresh and bound with this activity as its listener before its
			// stage is adjusted below.
			final ChangeDownLoadView2 view = (ChangeDownLoadView2) inflater
					.inflate(R.layout.activity_change_downview2, null);
			view.bind(downloadManager, item, this);
			// sourceType 1000 marks appendItems entries and -1000 setItems entries; any other
			// value takes the last branch.
			if (item.sourceType == 1000) {
				// An appendItems entry that needs no download becomes stage 30 with state 0.
				if (!item.needsDownload()) {
					item.state = 0;
					item.stage = 30;
				}
				if (UrlChecker.isUrlEmpty(item.url)) {
					item.state = 0;
					view.resetView();
				} else {
					view.setState(item.stage, 100);
				}
			} else if (item.sourceType == -1000) {
				view.resetView();
			} else {
				// Stage becomes 30 when nothing needs downloading, a stale 30 drops back to 0 when
				// a download is needed again, and an installed package, as reported by
				// ChangeUtils.isPackageInstalled for iconUrl, overrides both with 70.
				if (!item.needsDownload()) {
					item.stage = 30;
				} else {
					if (item.stage == 30
							&& item.needsDownload()) {
						item.stage = 0;
					}
				}
				if (ChangeUtils.isPackageInstalled(this.getApplicationContext(),
						item.iconUrl)) {
					item.stage = 70;
				}
				view.setState(item.stage, 0);
			}
			// one section header before the first recommended item and one before the first other item
			if (item.sourceType == 1000 || item.sourceType == -1000) {
				if (first) {
					firstSection = (LinearLayout) inflater.inflate(
							R.layout.layout_single_line, null);
					ImageView img = (ImageView) firstSection
							.findViewById(R.id.img_left);
					img.setVisibility(View.GONE);
					TextView tv = (TextView) firstSection
							.findViewById(R.id.tv_line_title);
					tv.setText(R.string.ch_title_focus);
					rowViews.add(firstSection);
					first = false;
				}
			} else {
				if (second) {
					secondSection = (LinearLayout) inflater.inflate(
							R.layout.layout_single_line, null);
					ImageView img = (ImageView) secondSection
							.findViewById(R.id.img_left);
					img.setVisibility(View.GONE);
					TextView tv = (TextView) secondSection
							.findViewById(R.id.tv_line_title);
					tv.setText(R.string.ch_title_all);
					rowViews.add(secondSection);
					second = false;
				}

			}
			// Runs for every row after the branch above, so each view ends either reset with state
			// 0 (empty URL) or set to its stage with progress 100; the stage values written above
			// still decide which state is shown.
			if (UrlChecker.isUrlEmpty(item.url)) {
				item.state = 0;
				view.resetView();
			} else {
				view.setState(item.stage, 100);
			}
			if (viewById == null) {
				viewById = new SparseArray();
			}
			// Map and row list get the same view, placed after any header added above.
			viewById.put(item.itemId, view);
			rowViews.add(view);
		}
	}

	/**
	 * Marks the item state 1, stage 10. With a network it records choice 1 on the matching list
	 * entry and starts the download; without one it shows the size prompt and leaves the download
	 * unstarted.
	 */
	@Override
	public void onItemStarted(DownloadItem item) {
		item.state = 1;
		item.stage = 10;
		if (ChangeUtils.isNetworkConnected(this.getApplicationContext())) {
			item.choice = 1;
			updateItemState(item.itemId, item.state, item.stage, 1);
			downloadManager.startDownApp(item);
		} else {
			showLargeFileDialog(item);
		}
	}

	@Override
	public void onItemChanged(DownloadItem item) {
		// The list entry receives the item's values before they are reset below, keeping its
		// choice via -100; the item is then saved as state 3, stage 0 and its id passed to
		// setPageIndex.
		updateItemState(item.itemId, item.state, item.stage, -100);
		item.state = 3;
		item.stage = 0;
		downloadManager.saveApp(item);
		downloadManager.setPageIndex("", item.itemId);
	}

	@Override
	public void onItemRemoved(DownloadItem item) {
		// The item is saved before the confirmation is shown, so the save happens whether or not
		// the user confirms.
		downloadManager.saveApp(item);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.notice));
		builder.setMessage(this.getString(R.string.th_change_confirm));
		builder.setPositiveButton(R.string.sure, new ItemActionClickListener(
				this, item));
		builder.setNegativeButton(R.string.cancel,
				new DismissDialogClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DismissSecondaryCancelListener(this));
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent; a click matches at most one of the ids.
		if (v.getId() == R.id.img_btn_refresh) {
			downloadManager.loadAppList("");
		}
		if (v.getId() == R.id.btn_back) {
			this.finish();
		}
		// Any task at stage 30 or 70 selects the cancel-all prompt, otherwise the exit prompt;
		// with no tasks nothing is shown.
		if (v.getId() == R.id.tv_top_right) {
			if (items != null && items.size() > 0) {
				boolean flag = false;
				int len = items.size();
				for (int j = 0; j < len; ++j) {
					DownloadItem app = (DownloadItem) items.get(j);
					if (app.stage == 30
							|| app.stage == 70) {
						flag = true;
						break;
					}
				}
				if (flag) {
					showCancelAllDialog();
				} else {
					showExitDialog();
				}
			}
		}
	}

	/**
	 * Below API 17 isDestroyed is unavailable, so this returns false and callers rely on
	 * isFinishing alone.
	 */
	private boolean isActivityDestroyed() {
		boolean isDestroyed = false;
		if (Build.VERSION.SDK_INT >= 17) {
			isDestroyed = isDestroyed();
		}
		return isDestroyed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The controller is obtained and starts image work before the layout is set; every later
		// method assumes downloadManager is non-null.
		downloadManager = ChangeController.getInstance(this);

		downloadManager.startDownImage();
		downloadManager.loadPageImages("");
		setContentView(R.layout.activity_change_download_manager);
		enableImmersiveMode();
		titleView = (TextView) findViewById(R.id.tv_top_title);
		titleView.setText(R.string.ch_change_title);
		topActionView = (TextView) findViewById(R.id.tv_top_right);
		topActionView.setVisibility(View.VISIBLE);
		topActionView.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollview_change_downlist);
		itemContainer = (LinearLayout) findViewById(R.id.layout_change_downlist);
		listContainer = (FrameLayout) findViewById(R.id.layout_list);
		listContainer.setVisibility(View.VISIBLE);

		// clearButton is the same img_btn_refresh view hidden just below, so it starts invisible
		// while the empty text shows the refreshing message.
		clearButton = (Button) findViewById(R.id.img_btn_refresh);
		clearButton.setOnClickListener(this);

		emptyView = (TextView) findViewById(R.id.tv_change_empty);
		emptyView.setText(R.string.refreshing);
		findViewById(R.id.img_btn_refresh)
				.setVisibility(View.INVISIBLE);
		listContainer.setVisibility(View.VISIBLE);
	}

	public ChangeDMActivity() {
		super();
	}

	@Override
	protected void onDestroy() {
		Log.d("", "onDestroy");
		// Controller state is saved before the activity is torn down.
		downloadManager.saveState();
		super.onDestroy();
	}

	final void showNetworkErrorDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.notice));
		builder.setMessage(this.getString(R.string.common_no_network));
		builder.setPositiveButton(R.string.main_ok,
				new CloseClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new CloseCancelListener(this));
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}
	
	protected void showRetryDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.notice));
		builder.setMessage(this.getString(R.string.th_redownload));
		builder.setPositiveButton(R.string.main_ok,
				new DismissClickListener(this));
		builder.setNegativeButton(R.string.common_dialog_btn_cancel,
				new ResetSelectedClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DismissCancelListener(this));
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}
	
	public void showLargeFileDialog(DownloadItem item) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Size in MB cut to at most four characters. Example: 12,345,678 bytes is 11.7737... MB,
		// shown as 11.7; 5,242,880 bytes gives 5.0, left unchanged.
		String mSize = Double.toString(item.totalSize / 1024.0 / 1024.0);
		if (mSize.length() > 4) {
			mSize = mSize.substring(0, 4);
		}

		String msg = String.format(
				this.getString(R.string.th_network_rule), mSize);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(this.getString(R.string.notice));
		builder.setMessage(msg);
		// The cancel text sits on the positive button and download-anyway on the negative; both
		// buttons and the cancel listener get the same item.
		builder.setPositiveButton(R.string.common_dialog_btn_cancel,
				new ItemStateOffClickListener(this, item));
		builder.setNegativeButton(R.string.download_anyway,
				new ItemStateOnClickListener(this, item));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new ItemStateOnCancelListener(this, item));
		if (!ChangeDMActivity.this.isFinishing()
				&& !this.isActivityDestroyed()) {
			dialog.show();
		}
	}
	
	/**
	 * Created anew in each onResume and released in onPause; onPause relies on onResume having run
	 * first, since release is called without a null check.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Handed to the controller on every onResume.
	 */
	Handler handler = new DmMessageHandler(this);
	@Override
	protected void onPause() {
		wakeLock.release();
		this.downloadManager.clearPage("");
		unregisterNetworkReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PowerManager powerManager = (PowerManager) this
				.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "transferreceive");
		wakeLock.acquire();
		downloadManager.setHandler(handler);
		downloadManager.deletePage("");

		new RefreshThread(this).start();
		// DEFAULT_STATE is static on ChangeController and is refreshed with the current network
		// type on each resume, before the receiver is registered.
		ChangeController.DEFAULT_STATE = ChangeUtils
				.getNetworkType(this.getApplicationContext());
		registerNetworkReceiver();
	}
}
