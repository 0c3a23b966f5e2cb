/*
 * Video picker list. Items come from TransferSettings.videos or from a background VideoLoadTask,
 * and taps toggle items while keeping the adapter's selected count in step. Commit hands the
 * selected videos and their total size to SendDataCenter under the VIDEO category. The adapter's
 * list is written back to settings on destroy.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.VideoAdapter;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends AbsFileListFragment {

    private VideoAdapter videoAdapter;

    /**
     * List read from settings in onCreate. setVideos updates the adapter and settings but not this
     * field.
     */
    private List items;

    private int position = 0;

    /**
     * When false, the items are stored back to the settings on destroy
     */
    private boolean cacheKept = false;

    @Override
    public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
        videoAdapter = new VideoAdapter(context, this);
        return videoAdapter;
    }

    /**
     * Shows the loaded list and stores it in settings for later instances.
     */
    public void setVideos(List items) {
        videoAdapter.setItems(items);
        TransferSettings.getInstance().videos = items;

    }

    @Override
    public void selectAll() {
        if (videoAdapter != null) {
            // The settings cache is marked as kept only after the adapter has selected every item.
            videoAdapter.selectAll();
            TransferSettings.getInstance().videoCacheKept = true;
        }
    }

    @Override
    public void commitSelection() {
        // The adapter's selected items and size are sent even when nothing is selected. The
        // category is added either way.
        ArrayList<SelectableItem> selectedItems = videoAdapter.getSelectedItems();
        SendDataCenter.getInstance().addCategoryData(FileCategory.VIDEO, selectedItems);
        SendDataCenter.getInstance().setCategorySize(FileCategory.VIDEO, videoAdapter.getSelectedSize());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the view exists, so onCreateView can decide whether a load is needed.
        items = TransferSettings.getInstance().videos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A missing or empty cache triggers a background load; otherwise the cached list is shown
        // with the count taken from its checked items.
        if (items == null || items.size() == 0) {
            new VideoLoadTask(this, this).execute(new Void[0]);
        } else {
            videoAdapter.setItems(items);
            videoAdapter.setSelectedCount(getSelectedCount());
            videoAdapter.notifyDataSetChanged();
        }

        // When isAllSelected reports true, select-all runs again on whatever list is now shown.
        if (isAllSelected()) {
            selectAll();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!cacheKept) {
            // While cacheKept is false, the adapter's current list, including check states, is
            // saved for the next instance.
            TransferSettings.getInstance().videos = videoAdapter.getItems();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (videoAdapter != null) {
            SelectableItem item = videoAdapter.getItemAt(position);
            // Toggles the item, then moves the adapter count one step in the same direction. For
            // example, checking a third video moves the count from 2 to 3.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                videoAdapter.increaseSelectedCount();
            } else {
                videoAdapter.decreaseSelectedCount();
            }

            videoAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Returning true consumes long presses, so they trigger nothing further.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

}
