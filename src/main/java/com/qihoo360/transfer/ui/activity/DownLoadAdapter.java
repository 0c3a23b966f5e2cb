/*
 * Renders download-center rows and keeps them current. getView does a full bind from a
 * DownLoadItem into the row's holder and its DownLoadClickListener, while updateProgress and
 * updateStatus find the on-screen child for a list position and patch only a few views. The button
 * label picked for each status is the command that DownLoadClickListener.onClick later matches, so
 * labels and click actions must stay in step. updateStatus also writes status 33 or 34 back into
 * the list item, so the next getView redraws the same state.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.swipemenu.listview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.android.common.log.Log;

import java.text.DecimalFormat;
import java.util.List;

import org.zendezo.core.DownloadTask;

/**
 * List adapter mixing section header rows (itemType -1) with download rows. It binds each row
 * through a recycled DownLoadViewHolder and lets the activity push progress and status changes
 * into visible rows without rebinding the list.
 */
class DownLoadAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's context and used only by getView to inflate new rows.
	 */
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Raw list whose elements are all cast to DownLoadItem, headers and downloads alike; an index
	 * here is also the position passed to updateProgress, updateStatus and the click listener's
	 * taskId.
	 */
	private List items;

	public DownLoadAdapter(DownLoadCenterAcitivity activityRange,
			Context context, List items) {
		activity = activityRange;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when items are inserted or removed before a
		// row.
		return position;
	}

	/**
	 * Binds the item at the given position, inflating a row with a fresh holder and listener only
	 * when no recycled view is passed in.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		DownLoadItem item = (DownLoadItem) items.get(postion);
		
		DownLoadViewHolder holder = null;
		// A recycled row keeps its holder and listener, so every view property changed in either
		// branch below has to be set again on each bind or the previous item's values stay
		// visible.
		if (null == convertView) {
			holder = new DownLoadViewHolder(activity);
			
			convertView = inflater.inflate(2130968679, null);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(2131558917);
			holder.sizeView = (TextView) convertView.findViewById(2131558915);
			holder.iconView = (ImageView) convertView.findViewById(2131558913);
			holder.titleView= (TextView) convertView.findViewById(2131558914);
			holder.speedView = (TextView) convertView.findViewById(2131558916);
			holder.actionButton = (Button) convertView.findViewById(2131558918);
			holder.clickHandler = new DownLoadClickListener(activity);
			// taskType keeps the itemType of the item the row was first inflated for and is not
			// updated on reuse. updateProgress and updateStatus read it.
			holder.taskType = item.itemType;
			holder.hintView = (TextView) convertView.findViewById(2131558920);
			holder.contentPanel = convertView.findViewById(2131558919);
			holder.extraView = (TextView) convertView.findViewById(2131558921);
			
			// The tag is how recycled rows, and the update methods through the swipe layout's
			// content view, get back to this holder.
			convertView.setTag(holder);

		} else {
			holder = (DownLoadViewHolder) convertView.getTag();
		}

		// itemType -1 marks a header row; any other value is a download row.
		if (item.itemType != -1) {
			
            // Reset on every bind because status 6 swaps in drawable 2130837516; without this a
            // recycled row would keep that drawable for other states.
            if (android.os.Build.VERSION.SDK_INT >= 21)
            {	
            	holder.progressBar.setProgressDrawable(activity.getDrawable(2130837515));
            }
            else
            {
           
            	holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837515));
            }


			// The same listener object is reattached and its fields overwritten below, so a click
			// acts on the item last bound to this row.
			holder.actionButton.setOnClickListener(holder.clickHandler);
			holder.clickHandler.setPackageName(item.packageName);
			holder.clickHandler.setUrl(item.url);
			// Every combination copies item.status into the listener, except when the listener
			// already holds 33 and the item reports 8.
			if (!(holder.clickHandler.state == 33 && item.status == 8)) {
				holder.clickHandler.setState(item.status);
			}
			// The list position serves as the task id passed on to activity.postMessage and
			// installApk.
			holder.clickHandler.setTaskId(postion);
			holder.clickHandler.setSavePath(item.filePath);
			// onClick installs only when these two sizes are equal, and updateProgress keeps the
			// downloaded size current.
			holder.clickHandler.setExpectedSize(item.totalSize);
			holder.clickHandler.setDownloadedSize(item.downloadSize);

			holder.clickHandler.setSourceType(item.sourceType);

			// Shown again on each bind because statuses 5, 33, 34, 35 and 36, and status 7 at 100
			// percent, hide it.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.extraView.setVisibility(View.VISIBLE);
			
			holder.titleView.setText(item.showName);
			// Progress is downloadSize * 100 / totalSize in integer arithmetic, capped at 100.
			// For example, 512 and 2048 give 25. When totalSize is 0 the division is skipped
			// and progress stays 0.
			int  currProgress = 0;
			if(item.totalSize != 0)
			{
				currProgress =(int)(item.downloadSize * 100 / item.totalSize);
			}
			if (currProgress >= 100) {
				currProgress = 100;
			}
			// Only status 4 writes a speed, so the text is cleared first for all other states.
			holder.speedView.setText("");
			// The switch below replaces this with a size for every status except 34, which leaves
			// the status number shown.
			holder.sizeView.setText("" + item.status);
			holder.progressBar.setProgress(currProgress);

			String currentSize;
			String totalSize;
			// The unit is chosen by totalSize alone. Below 1073741824 both values are shown
			// in MiB with one decimal, e.g. 5767168 gives "5.5M"; otherwise both are shown in GiB.
			if (item.totalSize < 1024*1024*1024) {
				// currentSize holds the formatted total and totalSize the formatted downloaded
				// amount, so totalSize + "/" + currentSize reads downloaded over total.
				currentSize = new DecimalFormat("0.0").format(item.totalSize
						/ 1024f / 1024f) + "M";
				totalSize = new DecimalFormat("0.0").format(item.downloadSize
						/ 1024f / 1024f) + "M";
			} else {
				currentSize = new DecimalFormat("0.0").format(item.totalSize
						/ 1024f / 1024f / 1024f) + "G";
				totalSize = new DecimalFormat("0.0").format(item.downloadSize
						/ 1024f / 1024f / 1024f) + "G";
			}
			
			
			// The label chosen here drives onClick: 2131230954 pauses, 2131230946 or 2131230926
			// resumes according to network type, 2131230934 installs, and 2131231135 launches the
			// package.
			switch (item.status) {
			case 0:
				holder.sizeView.setText(currentSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230946));
				break;
			case 1:
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(currProgress);
				holder.actionButton.setText(activity.getResources().getString(
						2131230955));
				break;
			case 2:
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(currProgress);
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				break;
			case 3:
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(currProgress);
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				break;
			case 4:
			{
				holder.sizeView
						.setText(totalSize + "/" + currentSize);
				// For example a speed of 12.34 shows "12.3KB/s" and 5.0 shows "5KB/s".
				String speedString = new DecimalFormat("#.#").format(item.speed);
				holder.speedView.setText(speedString + "KB/s");
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				break;
			}
			case 5:
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(100);
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setText(activity.getResources().getString(
						2131230934));
				break;
			case 6:
				holder.sizeView
						.setText(totalSize + "/" + currentSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230926));
				// Swaps the progress drawable for this state; the reset at the top of this branch
				// restores it on the next bind.
				if (android.os.Build.VERSION.SDK_INT >= 21)
		        {	
		            holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
		        }
		        else
		        {
		            
		            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
		        }				
				break;
			case 7:
				holder.speedView.setText("");
				holder.progressBar.setProgress(currProgress);

				holder.sizeView
						.setText(totalSize + "/" + currentSize);

				// Status 7 picks its label from progress: between 1 and 99 it gets 2131230926,
				// exactly 100 hides the bar and gets 2131230934, and 0 gets 2131230946.
				if (currProgress > 0 && currProgress < 100) {
					holder.actionButton.setText(activity.getResources().getString(
							2131230926));
				} else if (currProgress == 100) {
					holder.progressBar.setVisibility(View.GONE);
					holder.sizeView.setText(currentSize);
					holder.actionButton
							.setText(activity.getResources().getString(
									2131230934));
				} else {
					holder.actionButton
							.setText(activity.getResources().getString(
									2131230946));
				}
				break;
			case 8:
				holder.actionButton.setText(activity.getResources().getString(
						2131230946));
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(currProgress);
				break;
			case 9:
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				holder.sizeView.setText(currentSize);
				break;
			case 33:
				holder.speedView.setText("");
				holder.sizeView.setText(currentSize);
				holder.progressBar.setProgress(100);
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setText(activity.getResources().getString(
						2131231135));
				break;
			case 34:
				holder.speedView.setText("");
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setText(activity.getResources().getString(
						2131230934));
				break;
			case 35:
				holder.progressBar.setVisibility(View.GONE);
				holder.sizeView.setText(currentSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230813));
				break;
			case 36:
				holder.progressBar.setVisibility(View.GONE);
				holder.sizeView.setText(currentSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230812));
				break;
			default:
				holder.sizeView.setText(currentSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230946));
				break;
			}
			// Options are rebuilt per bind; the icon is cached in memory and on disk, and drawable
			// 2130837616 is shown until it loads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(2130837616)
			.build();
			ImageLoader.getInstance().displayImage(item.iconUrl, holder.iconView, options );
			
			// Undo what the header branch hides, since this row may have shown a header before.
			holder.contentPanel.setVisibility(View.VISIBLE);
			// Clearing the hint matters beyond looks: the update methods skip a row whose holder
			// has taskType -1 only while its hint text is non-empty, so a row first inflated for a
			// header but now showing a download still receives updates.
			holder.hintView.setText("");
			holder.hintView.setVisibility(View.GONE);
		} else {
			// section header row
			String hint = ((DownLoadItem) getItem(postion)).section;
			// totalSize of a header item is the number shown in parentheses. Names other than
			// "unDone" and "Done", or an empty section, leave hintView's previous text in place.
			long size = ((DownLoadItem) getItem(postion)).totalSize;

			if (!TextUtils.isEmpty(hint)) {
				if ("unDone".equals(hint)) {
					holder.hintView.setText(activity.getString(2131230914) + "(" + size + ")");
				} else if ("Done".equals(hint)) {
					holder.hintView.setText(activity.getString(2131230913) + "(" + size + ")");
				}
			}

			// Hide the download views, which a recycled download row would otherwise still show.
			holder.contentPanel.setVisibility(View.GONE);
			holder.extraView.setVisibility(View.GONE);
			holder.hintView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// BaseAdapter answers true here, so header rows are enabled like download rows.
		return super.isEnabled(position);
	}

	/**
	 * Refreshes the visible row for itemPosition from a live DownloadTask and speed without going
	 * through getView; an off-screen row is left alone and is redrawn from its DownLoadItem when
	 * it scrolls back.
	 */
	@SuppressLint("NewApi")
	public void updateProgress(int itemPosition, DownloadTask item, float speed) {

		// The child index is the offset from the first visible position: with 3 first visible,
		// itemPosition 5 is child 2. Positions above the window give a negative offset, and
		// positions past its end make getChildAt return null.
		int fistItemPosition = activity.listView.getFirstVisiblePosition();
		// only rows at or after the first visible one have a child view to update
		if ((itemPosition - fistItemPosition) >= 0) {

			SwipeMenuLayout viewLayout = (SwipeMenuLayout) activity.listView.getChildAt(itemPosition - fistItemPosition);
			if (viewLayout == null) {
				return;
			}

			// Each child is cast to a SwipeMenuLayout whose content view carries the holder tag
			// set in getView.
			View view = viewLayout.getContentView();
			if (view == null) {
				return;
			}

			DownLoadViewHolder holder = (DownLoadViewHolder) view.getTag();

			// Header rows are skipped; see the hint clearing in getView for why the hint text is
			// also checked.
			if (holder == null || (holder.taskType == -1 && !TextUtils.isEmpty(holder.hintView.getText().toString()))) {
				Log.e("DownLoadCenterAcitivity",
						"[error][updateView][holder is null][holderTag]" + holder.taskType);
				return;
			}

			int rate = 0;
			if (item.getTotalSize() != 0) {
				rate = (int) (item.getDownloadedSize() * 100 / item.getTotalSize());
			}
			if (rate >= 100) {
				rate = 100;
			}
                // Reset for the same reason as in getView: status 6 below swaps in another
                // drawable.
                if (android.os.Build.VERSION.SDK_INT >= 21) 
            	{
	                 holder.progressBar.setProgressDrawable(activity.getDrawable(2130837515));
            	}
                else
            	{
                	holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837515));
            	}
				
			String speedString = new DecimalFormat("#.#").format(speed);
			String totalSize;
			String curSize;
			if (item.getTotalSize() < 1*1024*1024*1024) {
				totalSize = new DecimalFormat("0.0").format((float)item.getTotalSize()/1024f/1024f) + "M";
				// curSize carries no unit, so sizeView reads like "1.5/5.5M", with the total's
				// unit applying to both.
				curSize = new DecimalFormat("0.0").format((float)item.getDownloadedSize()/1024f/1024f);
			} else {
				totalSize = new DecimalFormat("0.0").format(item.getTotalSize()/1024f/1024f/1024f) + "G";
				curSize = new DecimalFormat("0.0").format((float)item.getDownloadedSize()/1024f/1024f/1024f);
			}
			// Keeps the click listener in step with the live task so a click uses the current url,
			// status and byte count; expectedSize stays as getView set it.
			holder.clickHandler.setUrl(item.getUrl());
			holder.clickHandler.setState(item.getStatus());
			holder.clickHandler.setDownloadedSize(item.getDownloadedSize());

			// Same label scheme as getView; unlisted statuses leave the row unchanged.
			switch (item.getStatus()) {
			case 0:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230946));
				break;
			case 1:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230955));
				break;
			case 2:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(2131230954));
				break;
			case 3:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(2131230954));
				break;
			case 4:
				holder.speedView.setText(speedString + "KB/s");
				// Status 4 is the only case here that re-shows the progress bar, in case it was
				// hidden.
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				break;
			case 5:
				holder.speedView.setText("");
				holder.progressBar.setProgress(100);
				holder.progressBar.setVisibility(View.GONE);
				// A finished download shows only the total size.
				holder.sizeView.setText(totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230934));
				break;
			case 6:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230926));
                if (android.os.Build.VERSION.SDK_INT >= 21)
                {	
                	holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
                }
                else
                {
                
                	holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
                }
				
				break;
			case 7:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				if (rate > 0 && rate < 100) {
					holder.actionButton.setText(activity.getResources().getString(
							2131230926));
				} else if (rate == 100) {
					holder.progressBar.setVisibility(View.GONE);
					holder.sizeView.setText(totalSize);
					holder.actionButton.setText(activity.getResources()
							.getString(2131230934));
				} else {
					holder.actionButton.setText(activity.getResources()
							.getString(2131230946));
				}
				break;
			case 8:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230946));
				break;
			case 9:
				holder.speedView.setText("");
				holder.progressBar.setProgress(rate);
				holder.sizeView.setText(curSize + "/" + totalSize);
				holder.actionButton.setText(activity.getResources().getString(
						2131230954));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Owner activity, used for resources, drawables, the listView that the update methods search,
	 * and as the parent of every holder and click listener.
	 */
	final DownLoadCenterAcitivity activity;
	
	/**
	 * Applies event code infoType to the visible row for itemPosition, mostly clearing speed and
	 * setting a label; unlike updateProgress it reads the list item and can change its status.
	 */
	@SuppressLint("NewApi")
	public void updateStatus(int itemPosition, int infoType) {
		int fistItemPosition = activity.listView.getFirstVisiblePosition();  
		if ((itemPosition - fistItemPosition) >= 0) {
			SwipeMenuLayout viewLayout = (SwipeMenuLayout) activity.listView.getChildAt(itemPosition - fistItemPosition);  
			if (viewLayout!= null) {
				View view = viewLayout.getContentView();
				if (view != null) { 
					DownLoadViewHolder holder =  (DownLoadViewHolder) view.getTag(); 
					if (holder != null && (holder.taskType != -1 || TextUtils.isEmpty(holder.hintView.getText().toString()))) { 
						DownLoadItem item = null;
						// Guards the get below against a position past the end of the list.
						if (items == null || items.size() <= itemPosition) {
							return;
						}
						item = (DownLoadItem) items.get(itemPosition);
						switch (infoType) {
						case 3:
							holder.speedView.setText("");
							break;
						case 4:
							holder.speedView.setText("");
							break;
						case 5:
							holder.speedView.setText("");
							holder.actionButton.setText(activity.getResources().getString(
									2131230934));
							break;
						case 6:
							holder.speedView.setText("");
							holder.actionButton.setText(activity.getResources().getString(
									2131230926));
							if (android.os.Build.VERSION.SDK_INT >= 21) {
								holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
							} else {
								holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
							}
							break;
						case 7:
							holder.speedView.setText("");
							break;
						case 8:
							holder.speedView.setText("");
							break;
						case 9:
							holder.speedView.setText("");
							break;
						case 30:
							holder.speedView.setText("");
							holder.actionButton.setText(activity.getResources().getString(
									2131231135));
							// Written back into the list item so getView draws status 33 again
							// after scrolling, and the guard in getView keeps the listener at 33
							// if the item later reports 8.
							item.status = 33;
							break;
						case 31:
							holder.speedView.setText("");
							holder.actionButton.setText(activity.getResources().getString(
									2131230934));
							// Status 34 gets the same label here that getView's case 34 draws.
							item.status = 34;
							break;
						case 32:
							holder.speedView.setText("");
							holder.actionButton.setText(activity.getResources().getString(
									2131231135));
							item.status = 33;
							break;
						case 35:
							holder.actionButton.setText(activity.getResources().getString(
									2131230813));
							break;
						case 36:
							holder.actionButton.setText(activity.getResources().getString(
									2131230812));
							break;
						default:
							break;
						}
					} else {
						Log.e("DownLoadCenterAcitivity", "[error][updateView][holder is null][holderTag]" + holder.taskType);
					}
				}
			}
			
		}
	}
}
