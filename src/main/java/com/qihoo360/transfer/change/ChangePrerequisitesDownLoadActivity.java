/*
 * Runs the prerequisite download page: it gets the page's app list from the shared
 * ChangeController, builds one ChangeDownLoadView2 row per app under group headers, and keeps each
 * row's stage in step with the controller's saved tasks. Rows report taps through the
 * DownloadItemListener methods, which update mainList, call the controller and may open a
 * confirmation dialog; one dialog is kept at a time and a new one dismisses the old. onResume and
 * onPause pair up the wake lock, the network receiver and the controller page calls, and onResume
 * re-derives every row's stage.
 */
package com.qihoo360.transfer.change;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

public class ChangePrerequisitesDownLoadActivity extends Activity implements View.OnClickListener,DownloadItemListener {
	private final String TAG="bibei";
    
    private ImageView backButton;
    private ImageView openButton;
	ImageView emptyIcon;
	FrameLayout tipLayout;
	private Button retryButton;
	
	ChangeController controller;
    
    private TextView titleView = null;
    private ScrollView scrollView = null;
    private LinearLayout listContainer = null;
	
    /**
     * Shared by every dialog method, each of which dismisses a showing dialog before replacing it.
     */
    AlertDialog dialog = null;
	
	boolean flag = false;
	/**
	 * Row views keyed by itemId, used by onResume to restyle rows; null until buildGrid adds the
	 * first row.
	 */
	SparseArray<ChangeDownLoadView2> viewMap;
	ArrayList<DownloadItem> mainList;
	/**
	 * Rebuilt by buildGrid with items that have state 1, still need a download and are not at
	 * stage 30.
	 */
	ArrayList<DownloadItem> readyList;
	/**
	 * Saved tasks for this page, whose state, stage and choice mergeStates copies onto mainList.
	 */
	private ArrayList<DownloadItem> noiseList;
	
	/**
	 * Created and acquired in each onResume and released in the matching onPause.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private Handler handler = new DownLoadHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Single controller instance shared with every row, which calls it directly on taps.
		controller = ChangeController.getInstance(this);
		controller.startDownImage();
		controller.loadPageImages("bibei");

		setContentView(R.layout.download_prerequisites_main);
		setFullScreen();
		
		titleView = (TextView) findViewById(R.id.title_content);
		titleView.setText(R.string.tab1_downLoad_view);
		
		backButton = (ImageView) findViewById(R.id.title_back);
    	backButton.setOnClickListener(this);
    	
		openButton = (ImageView) findViewById(R.id.title_more);
		openButton.setVisibility(View.VISIBLE);
		openButton.setOnClickListener(this);
		
		emptyIcon = (ImageView) findViewById(R.id.download_empty_icon);
    	
		scrollView = (ScrollView)findViewById(R.id.grid_container);
		listContainer = (LinearLayout)findViewById(R.id.grid);
		
		tipLayout = (FrameLayout)findViewById(R.id.net_work_tip);
		retryButton = (Button)findViewById(R.id.retry);
		retryButton.setOnClickListener(this);
		// The handler is set before the list is requested, so that the answer reaches this screen.
		controller.setHandler(handler);
		mainList = controller.getPageApps("bibei");
        noiseList = controller.queryTasks("bibei");
		// With no cached list the controller is asked to load one; otherwise the rows are built at
		// once from the cached list.
		if (mainList == null || mainList.size() == 0) {
			controller.loadAppList("bibei");
		} else {
			buildGrid();
		}
		// Set after buildGrid above, so rows built here use the previous value until onResume
		// restyles them.
		ChangeController.DEFAULT_STATE = ChangeUtils.getNetworkType(getApplicationContext());
		ArrayList<DownloadItem> arrayList = controller.queryTasks("");
		// The query with an empty page name returns tasks of any page; any task at all makes
		// emptyIcon visible.
		if (arrayList != null && arrayList.size() > 0) {
			emptyIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Lets the controller persist task state when the page goes away.
		controller.saveState();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK,
				"360transferreceive");
		wakeLock.acquire();

		controller.setHandler(handler);
		// The handler is set again on each resume, since it may have been replaced while this page
		// was in the background.
		controller.deletePage("bibei");

		// The network tip appears only when offline and no list is available; rows already shown
		// stay usable.
		if(!ChangeUtils.hasConnectedNetwork(getApplicationContext())){
			if (mainList == null || mainList.size() == 0) {
				tipLayout.setVisibility(View.VISIBLE);
			}
		}
		noiseList = controller.queryTasks("bibei");
		mergeStates(mainList, noiseList);
		if (mainList != null && mainList.size() > 0) {
			int size = mainList.size();
			for (int i = 0; i < size; i++) {
				DownloadItem item = mainList.get(i);
				// needsDownload false marks an item complete (30), a complete item that needs a
				// download again returns to 0, and an installed package overrides both with 70.
				if (!item.needsDownload()) {
					item.stage = 30;
				} else if (item.stage == 30 && item.needsDownload()) {
					item.stage = 0;
				}
				
				boolean temp = ChangeUtils.isPackageInstalled(getApplicationContext(), item.iconUrl);
				if (temp) {
  					item.stage = 70;
				}
				// Only items that already have a row are restyled; progress 0 is passed because
				// onResume does not keep download progress.
				if (viewMap != null && viewMap.indexOfKey(item.itemId) >= 0) {
					ChangeDownLoadView2 view = (ChangeDownLoadView2) viewMap.get(item.itemId);
					Log.e(TAG, item.versionName + " state = " + item.stage);
					view.setState(item.stage, 0);
				}
			}
		}
		// Registered here and unregistered in onPause, so the two calls stay balanced across the
		// lifecycle.
		registerNetworkReceiver();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		controller.clearPage("bibei");
		unregisterNetworkReceiver();
		super.onPause();
	}
	/**
	 * Every app is reset to state 0 and stage 0, then the first task with a matching itemId
	 * supplies state, stage and choice; e.g. apps 5 and 7 with one task for 7 at stage 20 leave
	 * app 5 at 0 and app 7 at 20.
	 */
	private void mergeStates(ArrayList<DownloadItem> appList, ArrayList<DownloadItem> list) {
		if (appList == null || appList.size() == 0) {
			Log.e(TAG, "merge mainList == null");
			return;
		}
		int length = appList.size();
		for (int i = 0; i < length; i++) {
			DownloadItem item = appList.get(i);
			item.state = 0;
			item.stage = 0;
		}
		// The reset above is kept even when there are no tasks, so every row starts at stage 0.
		if (list == null || list.size() == 0) {
			Log.e(TAG, "merge noiseList == null");
			return;
		}
		int noiseLength = list.size();
		for (int i = 0; i < length; i++) {
			DownloadItem appItem = appList.get(i);
			int id = appItem.itemId;
			for (int k = 0; k < noiseLength; k++) {
				DownloadItem item = list.get(k);
				if (id == item.itemId) {
					appItem.state = item.state;
					appItem.stage = item.stage;
					appItem.choice = item.choice;
					break;
				}
			}
		}
	}
	
	final void buildGrid() {
		mergeStates(mainList, noiseList);
		if (mainList == null || mainList.size() == 0) {
			return;
		}
		int size = mainList.size();
		// Starting at -1 gives the first item a header unless its errorCode is -1.
		int prevRecomType = -1;
		LayoutInflater inflater =
		        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (readyList == null) {
			readyList = new ArrayList<DownloadItem>();
		}
		readyList.clear();
		ChangeDownLoadView2 viewer = null;
		for (int i = 0; i < size; i++) {
			boolean needsDownload = true;
			DownloadItem item = mainList.get(i);
			// a new group header is added whenever the item's group changes
			if (prevRecomType != item.errorCode) {
				prevRecomType = item.errorCode;
				LinearLayout signatureView =
	                    (LinearLayout)inflater.inflate(R.layout.change_signature_item, null);
				ImageView lowerLine = (ImageView)signatureView.findViewById(R.id.title_lower_line);
				lowerLine.setVisibility(View.GONE);
				TextView signature = (TextView)signatureView.findViewById(R.id.title_signature);
				signature.setText(item.signature);
				Log.e(TAG, "initGridView " + item.signature);
				listContainer.addView(signatureView);
				// Hides the divider of the row just before a new header, so no split line appears
				// right above it.
				if (viewer != null) {
					View temp = viewer.findViewById(R.id.split_line);
					temp.setVisibility(View.INVISIBLE);
				} 
			}
			if (!item.needsDownload()) {
				item.stage = 30;
				needsDownload = false;
			}

			boolean temp = ChangeUtils.isPackageInstalled(getApplicationContext(), item.iconUrl);
			if (temp) {
				item.stage = 70;
				needsDownload = false;
			}
			// Items still marked started are shown as queued (stage 10) and collected in
			// readyList.
			if (item.state == 1 && needsDownload && item.stage != 30) {
				item.stage = 10;
				readyList.add(item);
			}
			viewer = (ChangeDownLoadView2)inflater.inflate(R.layout.change_download_item2, null);
			viewer.bind(controller, item, this);
			// Progress 100 matters only for stages 20 and 40, the only ones that apply it.
			viewer.setState(item.stage, 100);
			if (viewMap == null) {
				viewMap= new SparseArray();
			}
			// A later item with the same itemId replaces the earlier row in the map, though both
			// rows stay in the container.
			viewMap.put(item.itemId, viewer);
			Log.e(TAG, "initGridView add View " + item.versionName);
			listContainer.addView(viewer);
	    }
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setFullScreen() {
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			View decorView2 = getWindow().getDecorView();
			decorView2.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}
	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}
    final void showWarningDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(getString(R.string.wifi_unbanding_prompt));
		builder.setPositiveButton(R.string.sdmanager_dialog_confirm_button_text,
				new ClearSelectionListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DownLoadCancelDismissListener(this));
		// The dialog is shown only while the activity is neither finishing nor destroyed.
		if (!isFinishing()) {
			if (!isActivityDestroyed()) {
				dialog.show();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private boolean isActivityDestroyed() {
		// isDestroyed exists from API 17 on, so older systems are always treated as not destroyed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}
		return isDestroyed();
	}
    
	/**
	 * Linear search returning the first item with the id, or null for an empty list or no match.
	 */
	protected DownloadItem findItem(int id) {
		if (mainList == null || mainList.size() == 0) {
			return null;
		}
		int length = mainList.size();
		for (int i = 0; i < length; i++) {
			DownloadItem item = mainList.get(i);
			if (item.itemId == id) {
				return item;
			}
		}
		return null;
	}

	protected void showWifiDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(getString(R.string.wifi_sync_prompt));
		builder.setPositiveButton(R.string.sdmanager_dialog_confirm_button_text,
				new DownLoadClickDismissListener2(this));
		builder.setNegativeButton(R.string.downloads,
				new ResetAllDownLoadListener(this));

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new CancelDismissListener(this));
		if (!isFinishing()) {
			if (!isActivityDestroyed()) {
				dialog.show();
			}
		}
	}

	// choice -100 leaves the item's current choice unchanged
	protected void updateItemState(int id, int state, int stage, int choice) {
		if (mainList == null || mainList.size() == 0) {
			return;
		}
		int length = mainList.size();
		// Every item with the id is updated, not just the first.
		for (int i = 0; i < length; i++) {
			DownloadItem item = mainList.get(i);
			if (id == item.itemId) {
				item.state = state;
				item.stage = stage;
				if (choice == -100) {
					continue;
				}
				item.choice = choice;
			}
		}
	}
	
	/**
	 * Marks the item started; when ChangeUtils.isNetworkConnected is true it sets choice 1 and
	 * starts the download, otherwise the mobile data dialog asks first.
	 */
	@Override
	public void onItemStarted(DownloadItem item) {
		 item.state = 1;
         if (ChangeUtils.isNetworkConnected(getApplicationContext())) {
     		item.choice = 1;
     		updateItemState(item.itemId, item.state, item.stage, 1);
         	controller.startDownApp(item);
         	emptyIcon.setVisibility(View.VISIBLE);
         } else {
        	showMobileDataDialog(item);
        }
	}

	@Override
	public void onItemChanged(DownloadItem item) {
		// Keeps the item's choice, then saves it and sets the page index for its id.
		updateItemState(item.itemId, item.state, item.stage,-100);
		controller.saveApp(item);
		controller.setPageIndex("bibei", item.itemId);
				
	}
	
    public void showMobileDataDialog(final DownloadItem item) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The megabyte count is turned into text and cut to four characters: a quotient of 5 gives
		// "5.0", kept whole, and 1536.0 gives "1536".
		String originDambinary = Double.toString(item.totalSize / 1024L / 1024L);
		String dambinary = "";
		if (originDambinary.length() > 4) {
			dambinary = originDambinary.substring(0, 4);
		} else {
			dambinary = originDambinary;
		}
		String originPrompt = this.getString(R.string.downloads_on_telecom_net_prompt);
		String prompt = String.format(originPrompt, dambinary);

		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(prompt);
		// EnableAutoDownLoadListener handles the download button, DisableAutoDownLoadListener the
		// cancel button and EnableAutoDownLoadCancelListener a back press, each with this item.
		builder.setPositiveButton(R.string.downloads,
				new EnableAutoDownLoadListener(this, item));
		builder.setNegativeButton(R.string.cancel,
				new DisableAutoDownLoadListener(this, item));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new EnableAutoDownLoadCancelListener(this,
				item));
		if (!isFinishing()) {
			if (!isActivityDestroyed()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onItemRemoved(DownloadItem item) {
		// The item is saved before the dialog opens, so it stays stored whichever button is
		// chosen.
		controller.saveApp(item);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(getString(R.string.delete_and_redownload_tip));
		builder.setPositiveButton(R.string.delete_redownload_ok,
				new StartItemDownLoadListener(this, item));
		builder.setNegativeButton(R.string.delete_redownload_cancel,
				new DownLoadClickDismissListener(this));

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DownLoadCancelDismissListener2(this));
		if (!isFinishing()) {
			if (!isActivityDestroyed()) {
				dialog.show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Retry hides the tip and asks the controller for the list again; back closes the page;
		// the title_more button opens ChangeDMActivity.
		if(v.getId() == R.id.retry){
			tipLayout.setVisibility(View.GONE);
			controller.loadAppList("bibei");
		}
		if(v.getId() == R.id.title_back){
			finish();
		}
		if(v.getId() == R.id.title_more){
			Intent intent = new Intent();
			intent.setClass(this, ChangeDMActivity.class);
			startActivity(intent);
		}
	}
}
