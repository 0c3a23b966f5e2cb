/*
 * Shows one row for each selected app (state 1) in the list the controller holds, assigns each a
 * stage and starts downloads for those that still need a file. Stage 10 means a download is
 * needed, 30 downloaded and 70 installed. Rows are kept in viewMap by item id so onResume can
 * refresh them. The controller's messages reach DownloadMessageHandler once onResume registers it,
 * and a connectivity receiver is registered in onResume and removed in onPause. onPause and
 * onDestroy hand the list back to the controller so the grid screen sees every state change.
 */
package com.qihoo360.transfer.change;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;

public class ChangeRecommendDownLoadActivity extends Activity implements
		DownloadItemListener {
	ArrayList apps;
	private LinearLayout listLayout;
	private ImageView backButton;
	private Button cancelButton;
	AlertDialog dialog;
	boolean hasSpace = false;
	private FrameLayout emptyLayout;
	ChangeController controller;
	/**
	 * Maps itemId to its row view. Only state-1 items get an entry, and the map is null after
	 * onDestroy.
	 */
	SparseArray viewMap;
	/**
	 * Set at the end of onCreate; -1 until then.
	 */
	int networkType = -1;
	Handler handler = new DownloadMessageHandler(this);
	private ScrollView scrollView;

	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver2(
			this);

	/**
	 * Registered in onResume and unregistered in onPause, so the two calls always come in pairs.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}

	final void showNoNetworkDialog() {
		// Only one dialog field exists, so any dialog already showing is closed first.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.alert));
		builder.setMessage(getString(R.string.download_warn_network_disabled));
		builder.setPositiveButton(
				2131230961,
				new PauseAllClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new PauseAllCancelListener(this));
		dialog.show();
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setImmersiveMode() {
        // KitKat
        if (Build.VERSION.SDK_INT >= 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            v.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

	protected void showWifiDialog() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.alert));
		builder.setMessage(getString(R.string.download_warn_network_not_wifi));
		builder.setPositiveButton(
				2131230961,
				new ConfirmDismissClickListener(this));
		builder.setNegativeButton(
				2131230964,
				new ResetDownloadClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new ConfirmDismissCancelListener(this));
		dialog.show();
	}

	protected void updateAppState(int id, int state, int stage) {
		// Linear search by itemId that updates only the first match; an unknown id leaves the list
		// unchanged.
		int num = this.apps.size();
		DownloadItem app = null;
		for (int i = 0; i < num; i++) {
			app = (DownloadItem) this.apps.get(i);
			if (id == app.itemId) {
				app.stage = stage;
				app.state = state;
				break;
			}
		}
	}

	@Override
	public void onItemStarted(DownloadItem item) {
		
	}

	@Override
	public void onItemChanged(DownloadItem item) {
		// A user cancel: the item is marked state 3 and stage 0 before it is stored and recorded
		// as a download event for the page.
		item.state = 3;
		Log.e("tuijian", item.versionName + " user cancal ");
		updateAppState(item.itemId, 3, 0);
		controller.saveApp(item);
		
		controller.setPageIndex("tuijian", item.itemId);
		

	}

	@Override
	public void onItemRemoved(final DownloadItem item) {
		// The item is saved before the user confirms, and the dialog is skipped while the activity
		// is finishing.
		controller.saveApp(item);
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.alert));
		builder.setMessage(getString(R.string.download_msg_confirm_remove));
		builder.setPositiveButton(R.string.download_btn_confirm,
				new RecommendItemClickListener2(this, item));
		builder.setNegativeButton(2131230911,
				new DialogDismissClickListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogDismissCancelListener(this));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recommend_2_2);
		setImmersiveMode();
		this.listLayout = ((LinearLayout) findViewById(R.id.download_list));
		this.backButton = ((ImageView) findViewById(R.id.btn_back));
		this.backButton.setOnClickListener(new ActivityFinishClickListener(this));

		this.emptyLayout = ((FrameLayout) findViewById(R.id.empty_layout));
		this.cancelButton = ((Button) findViewById(R.id.cancel_button));
		
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		controller = ChangeController
				.getInstance(getApplicationContext());
		this.viewMap = new SparseArray();

		this.apps = controller.getAppList();
		int count = 0;
		if ((this.apps != null) && (this.apps.size() > 0)) {
			count = this.apps.size();
		}
		this.listLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		for (int i = 0; i < count; i++) {
			DownloadItem item = (DownloadItem) this.apps.get(i);
			// Unselected items get neither a row nor a download.
			if (item.state != 1) {
				continue;
			}
			// Stage 10 when a download is needed, else 30, and an installed package overrides
			// either with 70. Example: a file already present for an installed package goes 30
			// then 70 and starts no download.
			if (item.needsDownload()) {
				item.stage = 10;
				updateAppState(item.itemId, 1, 10);
			} else {
				item.stage = 30;
				updateAppState(item.itemId, 1, 30);
			}

			if (ChangeUtils.isPackageInstalled(getApplicationContext(),
					item.iconUrl)) {
				item.stage = 70;
				updateAppState(item.itemId, 1, 70);
			}

			ChangeDownLoadView1 view = (ChangeDownLoadView1) inflater
					.inflate(R.layout.recommend_2_2_downloadview, null);
			view.bind(this.controller, item, this);

			this.listLayout.addView(view);
			this.viewMap.put(item.itemId, view);

			// Only items still at stage 10 start downloading.
			if (item.stage == 10) {
				controller.startDownApp(item);
			}
		}
		scrollView.setOnTouchListener(new DownloadTouchListener(this));

		this.networkType = ChangeUtils.getNetworkType(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		Log.d("tuijian", "onDestroy");
		// Views and the map are released first; the list is then handed back and statistics are
		// sent before the controller reference is dropped.
		this.listLayout.removeAllViews();
		this.viewMap.clear();
		this.viewMap = null;

		for (int i = 0; (this.apps != null) && (i < this.apps.size()); i++) {
			Log.e(
					"tuijian",
					((DownloadItem) this.apps.get(i)).versionName
							+ " --1-- "
							+ ((DownloadItem) this.apps.get(i)).state);
		}
		controller.setAppList(apps);
		this.controller.saveState();

		this.controller = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		this.controller.clearPage("tuijian");
		unregisterNetworkReceiver();

		for (int i = 0; (this.apps != null) && (i < this.apps.size()); i++) {
			Log.e(
					"tuijian",
					((DownloadItem) this.apps.get(i)).versionName
							+ " --0-- "
							+ ((DownloadItem) this.apps.get(i)).state);
		}
		controller.setAppList(apps);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is set on every resume so messages reach this screen again after another
		// screen took them.
		this.controller.setHandler(this.handler);
		this.controller.deletePage("tuijian");

		int count = (this.apps != null) ? this.apps.size() : 0;
		for (int i = 0; i < count; i++) {
			DownloadItem app = (DownloadItem) this.apps.get(i);
			if (app.state != 1) {
				continue;
			}
			// Rows are recomputed from the file and package checks. The installed check runs last,
			// so an installed app always ends at 70.
			if (!app.needsDownload()) {
				updateAppState(app.itemId, 1, 30);
				((ChangeDownLoadView1) this.viewMap.get(app.itemId))
						.updateState(30, 100);
			}

			if (ChangeUtils.isPackageInstalled(getApplicationContext(),
					app.iconUrl)) {
				updateAppState(app.itemId, 1, 70);
				((ChangeDownLoadView1) this.viewMap.get(app.itemId))
						.updateState(70, 100);
			}
		}
		registerNetworkReceiver();
	}
}
