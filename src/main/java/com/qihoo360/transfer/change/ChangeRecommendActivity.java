/*
 * Shows the recommended apps in a grid, with every app preselected (state 1), and starts downloads
 * for the selected ones. onCreate registers this screen's handler with the shared controller,
 * requests the list, and either shows a loading dialog or fills the grid at once. Confirm counts
 * the selected items: with no connection it first shows a dialog with their total size, otherwise
 * it sets them to stage 10, stores the list in the controller and opens
 * ChangeRecommendDownLoadActivity. Because that screen works on the same list object, onResume
 * reads the list back to pick up its state changes.
 */
package com.qihoo360.transfer.change;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeRecommendActivity extends Activity implements View.OnClickListener {
	ChangeController controller;
	protected ArrayList<DownloadItem> apps;
	private RecommendAdapter adapter;
	AlertDialog dialog = null;
	LoadingDialog loadingDialog;
	Button confirmButton;
	private ImageView backButton;
	private Button cancelButton;
	FrameLayout emptyLayout;
	GridView gridView;
	/**
	 * Built at field initialisation so it exists before onCreate registers it with the controller.
	 */
	private Handler handler = new RecommendHandler(this);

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

	protected void initGridView() {
		Log.d("tuijian", "initGridView");
		// With no apps, no adapter is created and the grid stays empty.
		if (apps == null || apps.size() == 0) {
			return;
		}
		adapter = new RecommendAdapter(this, this);
		gridView.setAdapter(adapter);

		// every recommended app starts out selected
		int size = apps.size();
		for (int i = 0; i < size; i++) {
			DownloadItem item = (DownloadItem) apps.get(i);
			item.state = 1;
			
			// Each preselection is recorded as a click for the "tuijian" page.
			controller.setPageStatus("tuijian", item.itemId);
		}

		GridView listView = gridView;
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
		adapter.notifyDataSetChanged();
	}

	protected void startDownloads(int choice) {
		if (apps == null || apps.size() == 0) {
			return;
		}

		int count = 0;

		int size = apps.size();
		for (int i = 0; i < size; i++) {
			DownloadItem item = (DownloadItem) apps.get(i);

			// Only selected items are counted and started. saveApp runs before stage becomes 10,
			// so the data store receives each item with its earlier stage.
			if (item.state == 1) {
				count++;
				controller.saveApp(item);
				item.state = 1;
				item.stage = 10;
				item.choice = choice;
			}
		}
		HashMap map = new HashMap();
		map.put("type", "selected");
		map.put("size", "" + count);

		for (int i = 0; i < size; i++) {
			DownloadItem item = (DownloadItem) apps.get(i);
			
		}

		controller.setAppList(apps);
		Intent i = new Intent();
		i.setClass(this, ChangeRecommendDownLoadActivity.class);
		startActivity(i);
		
	}

	public void showConfirmDialog() {
		if ((dialog != null) && (dialog.isShowing())) {
			return;
		}

		double appSize = 0.0;
		int num = apps.size();
		for (int i = 0; i < num; i++) {
			DownloadItem app = (DownloadItem) apps.get(i);
			if (app.state == 1) {
				appSize += app.totalSize;
			}
		}
		// bytes to megabytes, shown with at most four characters
		appSize = appSize / 1024 / 1024;
		String tempStr = Double.toString(appSize);
		if (tempStr.length() > 4) {
			tempStr = tempStr.substring(0, 4);
		}

		String message = String.format(
				this.getString(R.string.download_msg_applications_wifi),
				new Object[] { tempStr });

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.alert));
		builder.setMessage(message);
		builder.setPositiveButton(
				2131230964,
				new RecommendOptionZeroListener(this));
		builder.setNegativeButton(
				2131230963,
				new RecommendOptionOneListener(this));

		dialog = builder.create();
		// Outside taps don't close the dialog; a back-press cancel goes to its own listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new RecommendOptionCancelListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// An empty list, or a list with nothing selected, just closes the screen.
			if (apps == null || apps.size() == 0) {
				finish();
				break;
			}
			boolean find = false;
			int size = apps.size();
			for (int i = 0; i < size; i++) {
				DownloadItem item = (DownloadItem) apps.get(i);
				if (item.state == 1) {
					find = true;
				}
			}
			if (!find) {
				finish();
				break;
			}

			boolean connection = ChangeUtils
					.isNetworkConnected(getApplicationContext());

			// A missing connection only prompts for now; downloads start with choice 1 when a
			// network is up.
			if (!connection) {
				showConfirmDialog();
			} else {
				startDownloads(1);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.cancel_button:
			// Retry from the empty view: hide it and ask for the list again.
			emptyLayout.setVisibility(View.GONE);
			controller.loadAppList("tuijian");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recommend_1_2);
		setImmersiveMode();
		gridView = ((GridView) findViewById(R.id.grid_view));
		controller = ChangeController
				.getInstance(getApplicationContext());
		controller.setHandler(this.handler);

		this.backButton = ((ImageView) findViewById(R.id.btn_back));
		this.backButton.setOnClickListener(this);

		this.emptyLayout = ((FrameLayout) findViewById(R.id.empty_layout));
		this.cancelButton = ((Button) findViewById(R.id.cancel_button));
		this.cancelButton.setOnClickListener(this);

		this.confirmButton = ((Button) findViewById(R.id.btn_confirm));
		this.confirmButton.setOnClickListener(this);

		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog
				.setMessage(getResources().getString(
						R.string.loading_list_data));
		this.loadingDialog.setCanceledOnTouchOutside(true);

		controller.loadAppList("tuijian");

		this.apps = controller.getPageApps("tuijian");
		// The cache is read right after the request. When it is empty the loading dialog is shown;
		// otherwise the grid is built at once.
		if ((this.apps == null) || (this.apps.size() == 0)) {
			this.loadingDialog.show();
			controller.loadAppList("tuijian");
		} else {
			initGridView();
		}
		// Binds the image service, then starts icon loading for this page.
		controller.startDownImage();
		controller.loadPageImages("tuijian");
	}

	@Override
	protected void onDestroy() {
		Log.d("TAG", "onDestroy");
		// Sends the collected page and app statistics when the screen goes away.
		controller.saveState();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4 the controller's handler is cleared so its callbacks post nothing, icon
		// loading stops and the loading dialog closes; the key still goes to the superclass.
		if (keyCode == 4) {
			controller.setHandler(null);
			controller.stopDownImage();
			if ((loadingDialog != null) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Paired with deletePage in onResume, which marks the page again when the screen returns.
		controller.clearPage("tuijian");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ArrayList list = controller.getAppList();

		// A list held by the controller replaces the local one; without it, every local item is
		// selected again.
		if (list != null) {
			apps = list;
		} else if ((apps != null) && (apps.size() > 0)) {
			int size = apps.size();
			for (int i = 0; i < size; i++) {
				DownloadItem item = (DownloadItem) apps.get(i);
				item.state = 1;
			}
		}

		if ((apps != null) && (apps.size() > 0)) {
			if (adapter == null) {
				adapter = new RecommendAdapter(this, this);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new RecommendItemClickListener(this));
			}
			adapter.notifyDataSetChanged();
		} else {
			boolean connection = ChangeUtils
					.hasConnectedNetwork(getApplicationContext());

			// The empty view appears only when there is no connected network.
			if (!connection) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}

		controller.deletePage("tuijian");
	}
}
