/*
 * Shows one row of the download list for one DownloadItem and turns taps on its action button into
 * stage changes. bind must run first, because it looks up the child views, stores the controller
 * and listener, and builds the total-size label that setState reuses. setState writes a stage code
 * into the item and restyles the progress bar, status text, button and size label for that code.
 * onClick reads the same stage to decide what a tap means, usually calling setState, the
 * controller and the DownloadItemListener in turn.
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

/**
 * 此类负责处理下载队列中的每一项任务的展示
 */
public class ChangeDownLoadView2 extends FrameLayout implements View.OnClickListener {
	private int counter=0;
	private Context context;
    
    private ChangeController controller;
    
    /**
     * Held by reference, so stage and state written here are seen by every holder of the same
     * object; almost every method dereferences it and needs it set first.
     */
    private DownloadItem changeItem;

    /**
     * All child views stay null until bind runs, so setState and resetView must not be called
     * earlier.
     */
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView statusView;
    private ProgressBar progressBar;
    private TextView descView;
    private Button actionButton;
    
    /**
     * Total size label built once in bind, e.g. "2.50MB", and shown by setState in every handled
     * stage.
     */
    private String sizeText;
    
    private DownloadItemListener listener = null;

    public DownloadItem getChangeItem() {
		return changeItem;
	}

	public ChangeDownLoadView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ChangeDownLoadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChangeDownLoadView2(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Forces stage 60, hides the button and progress bar and puts the waiting text in the size
     * label; the button text and background are left as they were.
     */
    public void resetView() {
		changeItem.stage = 60;
    	progressBar.setVisibility(View.INVISIBLE);
		statusView.setText("");
		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
		actionButton.setVisibility(View.GONE);
		sizeView.setText(R.string.wait_download);
    }

    /**
     * Stores the stage code before updating the views; progress is applied only in stages 20 and
     * 40, and an unhandled code still stores the stage but changes no view.
     */
    public void setState(int state, int progress) {
        changeItem.stage = state;
        // Bytes to megabytes, padded with zeros when shorter than five characters, then cut to
        // four: 1572864 bytes gives 1.5, "1.5" becomes "1.500000" and the label is "1.50MB"; 0
        // bytes gives "0.00MB".
        float temp = (float) changeItem.downloadedBytes/1024/1024;
        String stemp = "" + temp;
        String s = "";
        if (stemp.length() < 5) {
        	s = stemp + "00000";
        } else {
        	s = stemp;
        }
        String downLoadedSizeText = s.substring(0, 4) + "MB";
        
        switch(state) {
        case 0:
        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + "  ChangeItem.NO_STATE ");
        	progressBar.setProgress(0);
        	progressBar.setVisibility(View.INVISIBLE);
            statusView.setText("");
            actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.start_download);

            sizeView.setText(sizeText);
            break;
        case 10:

        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + "  ChangeItem.READLY_STATE ");
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            // DEFAULT_STATE, set by the activity from ChangeUtils.getNetworkType, picks the text:
            // 1 always shows waiting, while 0 or any other value shows wifi_low_download when
            // choice is 1; values other than 0 and 1 also hide the bar made visible just above.
            if (ChangeController.DEFAULT_STATE == 1) {
            	statusView.setText(R.string.waitting);
            } else if (ChangeController.DEFAULT_STATE == 0) {
            	if (changeItem.choice == 1) {
            		statusView.setText(R.string.wifi_low_download);
            	} else {
            		statusView.setText(R.string.waitting);
            	}
            } else {
            	if (changeItem.choice == 1) {
            		statusView.setText(R.string.wifi_low_download);
            	} else {
            		statusView.setText(R.string.waitting);
            	}
            	progressBar.setVisibility(View.INVISIBLE);
            }
			// The button reads as pause while queued; onClick's stage 10 branch sends the row back
			// to stage 0.
			actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
			actionButton.setText(R.string.task_pause);

            sizeView.setText(sizeText);
            break;
        case 20:
            // Only this stage and stage 40 show a downloaded/total label such as "1.50MB/2.50MB".
            progressBar.setProgress(progress);
            statusView.setText(R.string.downloading);
            progressBar.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
 		    actionButton.setText(R.string.task_pause);
    		sizeView.setText(downLoadedSizeText + "/" + sizeText);
    		break;
        case 40:

        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + " ChangeItem.STOP_STATE ");
            progressBar.setProgress(progress);
            statusView.setText("");
            actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.start_download);
            sizeView.setText(downLoadedSizeText + "/" + sizeText);
            
            break;
        case 30:
        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + " ChangeItem.COMPLETE_STATE ***"+changeItem.stage);
            progressBar.setVisibility(View.INVISIBLE);
            statusView.setText(R.string.installing);
            actionButton.setBackgroundResource(R.drawable.btn_green_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.start_install);
            sizeView.setText(sizeText);
            break;
        case 60:

        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + " ChangeItem.ERROR_STATE ");
            actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.task_pause);
            // Same split as stage 10, except that with values other than 0 and 1 and a choice
            // other than 1 the prompt_choice_download text is shown, and with value 0 the bar is
            // hidden only for choice 1.
            if (ChangeController.DEFAULT_STATE == 1) {
            	statusView.setText(R.string.waitting);
            } else if (ChangeController.DEFAULT_STATE == 0) {
            	if (changeItem.choice == 1) {
            		statusView.setText(R.string.wifi_low_download);
            		progressBar.setVisibility(View.INVISIBLE);
            	} else {
            		statusView.setText(R.string.waitting);
            	}
            } else {
            	if (changeItem.choice == 1) {
            		statusView.setText(R.string.wifi_low_download);
            	} else {
            		statusView.setText(R.string.prompt_choice_download);
            	}
            	progressBar.setVisibility(View.INVISIBLE);
            }
            sizeView.setText(sizeText);
            break;
        case 70:
        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + "  ChangeItem.INSTANCE_STATE ");

            progressBar.setVisibility(View.INVISIBLE);
            statusView.setText(R.string.instanceed);
            actionButton.setBackgroundResource(R.drawable.btn_green_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.open);
            sizeView.setText(sizeText);
            break;
            
        case 50:

        	Log.d("bibei","View 2 setState id = " + changeItem.itemId + "  ChangeItem.CANCAL_STATE ");
        	progressBar.setVisibility(View.INVISIBLE);
            statusView.setText(R.string.cancaled);
            // The "0.00" test matches the label computed above for zero bytes, so a cancel before
            // any data shows only the total.
            if (downLoadedSizeText.startsWith("0.00")) {
            	sizeView.setText(sizeText);
            } else {
           	    sizeView.setText(downLoadedSizeText + "/" + sizeText);
            }
            actionButton.setBackgroundResource(R.drawable.btn_blue_bg);
            actionButton.setText(R.string.start_download);
            
        	break;
        // onClick has no branch for this stage, so a tap on this button does nothing.
        case 80:
            progressBar.setVisibility(View.INVISIBLE);
            statusView.setText(2131230951);
            actionButton.setBackgroundResource(R.drawable.btn_green_bg);
    		actionButton.setTextColor(context.getResources().getColor(R.color.page_textcolor));
            actionButton.setText(R.string.start_install);
            sizeView.setText(sizeText);
            break;
        default:
            break;
        }
        this.invalidate();
    }

    /**
     * Swaps the item without refreshing any view; call setState afterwards to show its stage.
     */
    public void setChangeItem(DownloadItem item) {
        changeItem = item;
    }

    public void setController(ChangeController controller) {
        this.controller = controller;
    }

    /**
     * Call once after the row layout is inflated, since it finds the children by id; the icon
     * keeps its layout image when loadImage returns null.
     */
    public void bind(ChangeController controller, DownloadItem item, DownloadItemListener l) {
        this.controller = controller;
        changeItem = item;

        iconView = (ImageView) findViewById(R.id.app_icon);
        nameView = (TextView) findViewById(R.id.app_name);
        sizeView = (TextView) findViewById(R.id.size);
        statusView = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setText(R.string.start_download);
        descView= (TextView)findViewById(R.id.desc);
        actionButton.setOnClickListener(this);
        nameView.setText(item.versionName);
        sizeView.setText(""+item.totalSize);
        statusView.setText("");
        progressBar.setProgress(0);
        descView.setText(changeItem.name);
        Drawable drawable = this.controller.loadImage(changeItem);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        

        // Same formatting as in setState: 2621440 bytes gives 2.5, padded to "2.500000", so the
        // label is "2.50MB"; it replaces the raw byte count written above.
        float temp = (float) changeItem.totalSize/1024/1024;
        String stemp = "" + temp;
        String s = "";
        if (stemp.length() < 5) {
        	s = stemp + "00000";
        } else {
        	s = stemp;
        }
        sizeText = s.substring(0, 4) + "MB";
        sizeView.setText(sizeText);
        listener = l;
    }

    public String getDownUrl() {
        return changeItem.url;
    }

    public String getIconUrl() {
        return changeItem.originalUrl;
    }

    /**
     * Reports the item's id in place of the view id, so it throws if no item is set yet.
     */
    @Override
    public int getId() {
        return changeItem.itemId;
    }

    public int getState() {
        return changeItem.stage;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_button) {
            // Branches on the stage last written to the shared item, not on its state field.
            switch (changeItem.stage) {
            // setState(10) runs first, so the item already carries stage 10 when onItemStarted
            // copies its stage into the activity's list.
            case 0:

            		Log.e("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.NO_STATE ");
					setState(10, 0);
					changeItem.state = 1;
					controller.setPageStatus("bibei", 
							changeItem.itemId);
	                listener.onItemStarted(changeItem);
	        break;
			// The listener receives the item while it still has stage 20; the row drops to stage 0
			// only afterwards.
			case 20:
					Log.d("bibei", "View 2 onClick id = "
							+ changeItem.itemId + " ChangeItem.DOWNLONG_STATE ");
					controller.setPageIndex("bibei", 
							changeItem.itemId);
					changeItem.state = 3;
					listener.onItemChanged(changeItem);
					setState(0, 0);
					break;

            case 10:
            		Log.d("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.READLY_STATE ");
					changeItem.state = 3;
					controller.setPageIndex("bibei", 
							changeItem.itemId);
					listener.onItemChanged(changeItem);
					setState(0,  0);
                
                break;
            case 40:

            		Log.d("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.STOP_STATE ");
					setState(10, 0);
					changeItem.state = 1;
					controller.setPageStatus("bibei", 
							changeItem.itemId);
	                listener.onItemStarted(changeItem);
                break;
            // When needsDownload is true the listener is asked to confirm a new download and the
            // row shows stage 10 at once; otherwise the page is updated and filePath goes to
            // installApk.
            case 30:

            		Log.d("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.COMPLETE_STATE ");
            		changeItem.state = 0;
            		if (changeItem.needsDownload()) {
            			Log.d("bibei","item be deleted so redownload "+changeItem.versionName);
						controller.setPageStatus("bibei", 
								changeItem.itemId);
            			listener.onItemRemoved(changeItem);
            			setState(10, 0);
            		} else {
						controller.updatePage("bibei", 
								changeItem.itemId);
						controller.installApk(changeItem.filePath);
            		}
        		break;
            case 60:

            		Log.e("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.ERROR_STATE ");
            		changeItem.state = 3;
            		controller.setPageIndex("bibei", 
							changeItem.itemId);
            		listener.onItemChanged(changeItem);
            		// Progress 100 has no effect here, because stage 0 sets the bar to 0.
            		setState(0, 100);
	                
                break;
            case 70:

            		Log.e("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.INSTANCE_STATE ");
            		changeItem.state = 0;
					// iconUrl is the same field the activity passes to isPackageInstalled.
					controller.launchApp(changeItem.iconUrl);
                break;
            case 50:
                	Log.e("bibei","View 2 onClick id = " + changeItem.itemId + " ChangeItem.CANCAL_STATE ");
                	if (changeItem.needsDownload()) {
						setState(10, 0);
						changeItem.state = 1;
						controller.setPageStatus("bibei", 
								changeItem.itemId);
	                    listener.onItemStarted(changeItem);
                	} else {
                		// A cancelled item with nothing left to download is shown as completed.
                		setState(30, 100);
                	}
                break;
					default:
						break;
            }
        }
    }
}
