/*
 * Adapter that binds the software list view's AppItem entries to XUIMoreReceiveSoftItem rows and
 * can refresh a single visible row in place. getView copies the name, summary, icon, status and
 * selection into the row. Network items also get a loaded icon, download progress, and a status
 * and button style chosen from their state code. Each bind attaches fresh callbacks that keep the
 * adapter and the position, so they read the item from the list view when clicked.
 */
package com.qihoo360.transfer.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.R;

import java.text.DecimalFormat;

class SoftListAdapter extends BaseAdapter {
    final XUIMoreReceiveSoftListView listView;
    
    SoftListAdapter(XUIMoreReceiveSoftListView listView) {
        super();
        this.listView = listView;
    }
    
    /**
     * Rebinds the first visible row whose item's package name equals key, without a full
     * notifyDataSetChanged. key must be non-null once a candidate has a package name. Rows
     * scrolled out of view are skipped.
     */
    final void refreshItemByKey(ListView list, String key) {
        if (list == null)
            return;
        int headCount = list.getHeaderViewsCount();
        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        // List positions count header views but adapter positions do not, and child indexes start
        // at the first visible row. Example: with 1 header, first 0 and last 5, the loop checks 1
        // to 5, and a match at i = 3 is adapter position 2 drawn in child 3.
        for (int i = Math.max(first, headCount); i <= last; i++) {
            AppItem item = (AppItem) list.getItemAtPosition(i);
            if (item != null && item.packageName != null && key.equals(item.packageName)) {
                // Passing the existing child as convertView makes getView update that view in
                // place, so the returned view is not needed.
                getView(i - headCount, list.getChildAt(i - first), list);
                // Only the first match is refreshed; other visible rows with the same package keep
                // their old content.
                break;
            }
        }
    }

    /**
     * Same lookup as refreshItemByKey, but matching on the item's URL instead of its package name;
     * url must be non-null.
     */
    final void refreshItemByUrl(ListView list, String url) {
        if (list == null)
            return;
        int headCount = list.getHeaderViewsCount();
        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        for (int i = Math.max(first, headCount); i <= last; i++) {
            AppItem item = (AppItem) list.getItemAtPosition(i);
            if (item != null && item.url != null && url.equals(item.url)) {
                getView(i - headCount, list.getChildAt(i - first), list);
                break;
            }
        }
    }
    
    @Override
    public int getCount() {
        return listView.items.size();
    }

    @Override
    public Object getItem(int position) {
        return listView.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change as items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XUIMoreReceiveSoftItem view;
        // A recycled convertView is cast to XUIMoreReceiveSoftItem, which is the only row type
        // this adapter creates.
        if (convertView == null) {
            convertView = view = new XUIMoreReceiveSoftItem(listView.context);
        } else {
            view = (XUIMoreReceiveSoftItem) convertView;
        }
        if (view != null) {
            view.titleView.setText(listView.items.get(position).name);
            view.summaryView.setText(listView.items.get(position).description);
            view.setIcon(listView.items.get(position).icon);
            view.statusView.setText(listView.items.get(position).statusText);
            view.setTag(listView.items.get(position).itemTag);
            // Starts from the item's own style; for network items the state switch below
            // overwrites it.
            int buttonStyle = listView.items.get(position).buttonStyle;
            // 选中状态显示：-1 不可选，0 未选中，1 已选中
            if(!listView.items.get(position).selectable){
                view.setSelect(-1);
            }else if(listView.items.get(position).selectable&&!listView.items.get(position).checked){
                view.setSelect(0);
            }else{
                view.setSelect(1);
            }
            view.setUpdateVisibility(listView.items.get(position).hasUpdate);
            // Visibility is reset on every bind because a recycled row may have been hidden for an
            // earlier network item with no package name.
            view.statusView.setVisibility(View.VISIBLE);
            if (listView.items.get(position).fromNet) {
                view.setFlashVisibe(true);
                // Clears the previous item's icon so a recycled view does not show it while the
                // new icon loads.
                view.setIcon(null);
                view.getIvIcon().setTag(position);
                // A URL needs at least two characters to be loaded; otherwise the default app icon
                // is shown.
                if (listView.items.get(position).iconUrl != null && listView.items.get(position).iconUrl.length() > 1) {
                    // Loaded icons are cached in memory and on disk, and the default app icon is
                    // shown while loading.
                    DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.app_icon_defualt)
	                .build();
                	ImageLoader.getInstance().displayImage(listView.items.get(position).iconUrl, view.getIvIcon(), options);
                } else {
                    view.iconView.setImageDrawable(listView.context.getResources().getDrawable(R.drawable.app_icon_defualt));
                }
                String remedialInfo=listView.items.get(position).tip;
                // Fallback progress text, replaced below by a downloaded/total MB figure when both
                // sizes are known.
                view.progressInfoView.setText(listView.items.get(position).progressInfo);
                //data的percent显示部分
                view.remedialView.setText(remedialInfo);
                long length = listView.items.get(position).downloadedSize;
                long totalLength = listView.items.get(position).totalSize;
                DecimalFormat df = new DecimalFormat("#.#");
                int percent=0;
                // Progress is shown only when both sizes are positive. Otherwise the bar is reset
                // to 0, and percent stays 0 for the state switch.
                if (length > 0 && totalLength > 0) {
                    // The 100l literal makes the product a long, so large byte counts do not
                    // overflow. The result is capped at 100 in case the downloaded size exceeds
                    // the total. Example: 524288 of 2097152 bytes gives 25.
                    percent = (int) (100l * length / totalLength);
                    if (percent > 100) {
                        percent = 100;
                    }
                    view.progressBar.setProgress(percent);
                    // Converts bytes to MB with at most one decimal and drops a trailing zero:
                    // 1572864 of 3145728 bytes reads 1.5/3MB.
                    String sizeTemp = df.format(length / 1024f / 1024f);
                    String totalSize = df.format(totalLength / 1024f / 1024f);
                    view.progressInfoView.setText(sizeTemp + "/" + totalSize
                            + "MB");
                } else {
                	view.progressBar.setProgress(0);
                } 
                String sizeText = listView.items.get(position).sizeText;
                view.sizeView.setText(sizeText);
                view.setButtonText(listView.items.get(position).statusText);
                // Default progress drawable; states 6 and 7 switch it to progress_uninstall.
                view.progressBar.setProgressDrawable(listView.getResources().getDrawable(R.drawable.progress_uninstall_big));
                listView.getResources().getString(R.string.soft_info_installing);
                view.progressBar.setVisibility(View.VISIBLE);
                String text;
                // The state code picks the status text and the button style, overriding the item's
                // own buttonStyle. Codes 0 to 4, 8 and 9 give an installing or waiting text with
                // style 2. Code 5 hides the bar, and 6 shows retry with style 3. Codes 101 to 103
                // show error tips and hide the bar, with 103 using style 1. Unknown codes fall
                // back to installing with style 2.
                switch (listView.items.get(position).state) {
                    case 0:
                    	text = listView.getResources().getString(R.string.soft_info_installing);
                        buttonStyle = 2;
                        break;
                    case 1:
                    	text = listView.getResources().getString(R.string.soft_info_wait_backup);
                        buttonStyle = 2;
                        break;
                    case 2:
                    	text = listView.getResources().getString(R.string.soft_info_waitting_install);
                        buttonStyle = 2;
                        break;

                    case 3:
                        text = listView.getResources().getString(R.string.soft_info_waitting_install);
                        buttonStyle = 2;
                        break;
                    case 4:
                        text = listView.getResources().getString(R.string.soft_info_waitting_install);
                        buttonStyle = 2;
                        break;
                    case 5:
                        view.progressBar.setVisibility(View.GONE);
                        text = listView.getResources().getString(R.string.soft_info_next);
                        buttonStyle = 2;
                        break;
                    case 6:
                        view.progressBar.setProgressDrawable(listView.getResources().getDrawable(R.drawable.progress_uninstall));
                        text = listView.getResources().getString(R.string.soft_info_retry);
                        buttonStyle = 3;
                        break;
                    // State 7 depends on the percent computed above. Between 1 and 99 it shows
                    // retry with style 3; at 100 it shows next with style 2; at 0 it stays
                    // installing with style 2.
                    case 7:
                        view.progressBar.setProgressDrawable(listView.getResources().getDrawable(R.drawable.progress_uninstall));
                        text = listView.getResources().getString(R.string.soft_info_installing);
                        if (percent > 0 && percent < 100) {
                            text = listView.getResources().getString(R.string.soft_info_retry);
                            buttonStyle = 3;
                            break;
                        } else if (percent >= 100) {
                            text = listView.getResources().getString(R.string.soft_info_next);
                            buttonStyle = 2;
                            break;
                        }
                        buttonStyle = 2;
                        break;
                    case 8:
                        text = listView.getResources().getString(R.string.soft_info_installing);
                        buttonStyle = 2;
                        break;
                    case 9:
                        text = listView.getResources().getString(R.string.soft_info_waitting_install);
                        buttonStyle = 2;
                        break;
                    case 101:
                        text = listView.getResources().getString(R.string.app_sd_error4_tips);
                        view.progressBar.setVisibility(View.GONE);
                        buttonStyle = 2;
                        break;
                    case 102:
                        text = listView.getResources().getString(R.string.app_local_space_error2_tips);
                        view.progressBar.setVisibility(View.GONE);
                        buttonStyle = 2;
                        break;
                    case 103:
                        text = listView.getResources().getString(R.string.app_restore_error_tips1);
                        view.progressBar.setVisibility(View.GONE);
                        buttonStyle = 1;
                        break;
                    default:
                        text = listView.getResources().getString(R.string.soft_info_installing);
                        buttonStyle = 2;
                        break;
                }
                // Network items show the state text here, while statusText goes to the button. The
                // status is hidden when the item has no package name.
                view.statusView.setText(text);
                view.statusView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(listView.items.get(position).packageName)){
                    view.statusView.setVisibility(View.GONE);
                }
                
            } else {
                view.setFlashVisibe(false);
                // Local items load nothing by URL; the listener applies the item's own icon
                // drawable when the loader reports back.
                ImageLoader.getInstance().displayImage(null, view.getIvIcon(), new SoftItemIconLoadListener(this, view, position));
            }
            // Applied after the switch so that network items use the state-derived style.
            view.setButtonStyle(buttonStyle);
            // New callbacks on every bind replace those from the row's previous position. They
            // keep only the position, so they read the item from the list when invoked.
            view.setListener(new SoftItemActionCallback(this, position));
            view.setSelectedListener(new SoftItemSelectCallback(this, position));
            view.setUpdateListener(new SoftItemUpdateCallback(this, position));
        }
        return convertView;
    } 
}
