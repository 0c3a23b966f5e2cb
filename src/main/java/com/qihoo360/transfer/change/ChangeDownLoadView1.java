/*
 * Row view for one DownloadItem: bind finds the child views, shows the item's name, icon and size
 * and renders its stage; updateState redraws the row for a stage code; and clicks on the action
 * button send the item to the controller or listener according to its stage. bind must run before
 * updateState, onClick, getId or the getters, since they read views and the item it sets.
 */
package com.qihoo360.transfer.change;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

public class ChangeDownLoadView1 extends FrameLayout implements View.OnClickListener {
	private Context context;
	private ImageView iconView;
	private TextView titleView;
	private TextView sizeView;
	private TextView statusView;
	private ProgressBar progressBar;
	private Button actionButton;
	private ChangeController manager;
	private DownloadItem item;
	private DownloadItemListener listener;
	private String sizeText;

	/**
	 * Stores the stage on the item even for codes the switch ignores. Downloaded bytes become MB
	 * cut to four characters: 1,572,864 bytes gives 1.5, padded to 1.500000, shown as 1.50MB;
	 * 12,582,912 bytes gives 12.0MB.
	 */
	public void updateState(int state, int progress) {
		item.stage = state;
		String mSize = "" + (item.downloadedBytes) / 1024f / 1024f;
		if (mSize.length() < 5) {
			mSize = mSize + "00000";
		}
		mSize = mSize.substring(0, 4) + "MB";
		// Stage 50 hides the row, 40 leaves the button colour as it was and 80 hides the progress
		// bar; progress is used only for stages 20 and 40, while 30 and 70 force 100.
		switch (state) {
		case 10:
			statusView.setText(R.string.ch_download_state_waiting);
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.ch_download_stop);
			sizeView.setText(sizeText);
			break;
		case 20:
			progressBar.setProgress(progress);
			statusView.setText(R.string.ch_download_state_downloading);
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.ch_download_stop);
			sizeView.setText(mSize + "/" + sizeText);
			break;
		case 30:
			progressBar.setProgress(100);
			statusView.setText(R.string.ch_download_state_download_complete);
			actionButton.setBackgroundResource(R.drawable.ic_main_btn_bg);
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.download_remove);
			sizeView.setText(sizeText);
			break;
		case 40:
			progressBar.setProgress(progress);
			statusView.setText(R.string.ch_download_state_paused);
			actionButton.setText(R.string.ch_download_continue);
			sizeView.setText(mSize + "/" + sizeText);
			break;
		case 50:
			this.setVisibility(View.GONE);
			break;
		case 60:
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.ch_download_stop);
			statusView.setText(R.string.ch_download_state_interrupted);
			sizeView.setText(mSize + "/" + sizeText);
			break;
		case 70:
			progressBar.setProgress(100);
			statusView.setText(R.string.ch_download_state_installation_complete);
			actionButton.setBackgroundResource(R.drawable.ic_main_btn_bg);
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.ch_download_open);
			sizeView.setText(sizeText);
			break;
		case 80:
			progressBar.setVisibility(View.INVISIBLE);
			statusView.setText(R.string.ch_download_state_abnormal);
			actionButton.setBackgroundResource(R.drawable.ic_main_btn_bg);
			actionButton.setTextColor(context.getResources().getColor(
					R.color.frag_button_enable_current));
			actionButton.setText(R.string.download_remove);
			sizeView.setText(sizeText);
			break;
		default:
			break;
		}
		invalidate();
	}

	/**
	 * The inflated layout must contain the looked-up ids. The size text starts as raw totalSize
	 * and is replaced by the MB string built as in updateState; the listener is assigned after the
	 * first updateState, which does not use it.
	 */
	public void bind(ChangeController manager, DownloadItem app,
			DownloadItemListener listener) {
		this.manager = manager;
		this.item = app;

		iconView = (ImageView) this.findViewById(R.id.img_change_icon);
		titleView = (TextView) this.findViewById(R.id.tv_change_title);
		sizeView = (TextView) this.findViewById(R.id.tv_change_size);
		statusView = (TextView) this.findViewById(R.id.tv_change_status);
		progressBar = (ProgressBar) this
				.findViewById(R.id.pb_change_progress_bar);
		actionButton = (Button) this.findViewById(R.id.btn_change_action);
		actionButton.setOnClickListener(this);
		this.titleView.setText(app.versionName);
		sizeView.setText("" + app.totalSize);
		statusView.setText("");
		progressBar.setProgress(0);
		// The icon is set only when the controller returns a drawable, leaving the layout's image
		// otherwise.
		Drawable icon = this.manager.loadImage(this.item);
		if (icon != null) {
			iconView.setImageDrawable(icon);
		}
		String mSize = "" + this.item.totalSize / 1024f / 1024f;
		if (mSize.length() < 5) {
			mSize = mSize + "00000";
		}
		mSize = mSize.substring(0, 4) + "MB";
		sizeText = mSize;
		sizeView.setText(sizeText);
		updateState(this.item.stage, 0);
		this.listener = listener;
	}

	public DownloadItem getChangeItem() {
		return item;
	}

	public ChangeDownLoadView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChangeDownLoadView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChangeDownLoadView1(Context context) {
		super(context);
		this.context = context;
	}

	public String getDownUrl() {
		return item.url;
	}

	/**
	 * Returns originalUrl, while launchApp in onClick is given iconUrl.
	 */
	public String getIconUrl() {
		return item.originalUrl;
	}

	/**
	 * Replaces the view id with the item's id, so it needs a bound item.
	 */
	@Override
	public int getId() {
		return item.itemId;
	}

	public int getState() {
		return item.stage;
	}

	@Override
	public void onClick(View v) {
		Log.d("tuijian", "onClick button = " + item.itemId + " state = "
				+ item.stage);

		// Stages 10 and 20 notify the listener, hide the row and report the id through
		// setPageIndex; 30 installs filePath and calls updatePage; 40 only redraws as 10, with no
		// controller call; 60 hides and saves; 70 launches by iconUrl; other stages do nothing.
		if (v.getId() == R.id.btn_change_action) {
			switch (item.stage) {
			case 10:
				listener.onItemChanged(item);
				this.setVisibility(View.GONE);
				manager.setPageIndex("tuijian", item.itemId);
				break;
			case 20:
				listener.onItemChanged(item);
				this.setVisibility(View.GONE);
				manager.setPageIndex("tuijian", item.itemId);
				break;
			case 30:
				manager.installApk(item.filePath);
				manager.updatePage("tuijian", item.itemId);
				break;
			case 40:
				this.updateState(10, 0);
				break;
			case 60:
				this.setVisibility(View.GONE);
				manager.saveApp(item);
				manager.setPageIndex("tuijian", item.itemId);
				break;
			case 70:
				manager.launchApp(item.iconUrl);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces the controller without rebinding, so the shown row keeps its icon and texts.
	 */
	public void setController(ChangeController manager) {
		this.manager = manager;
	}

}
