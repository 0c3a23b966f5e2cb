/*
 * Ringtone picker list. Items come from TransferSettings.ringtones or from a background
 * RingtoneLoadTask, taps toggle items while keeping the adapter's selected count in step, and the
 * adapter's list is saved back to settings on destroy. commitSelection is empty, so this screen
 * sends no selection onward.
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
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.RingtoneAdapter;
import com.qihoo360.transfer.ui.settings.TransferSettings;

import java.util.List;

public class RingtoneFragment extends AbsFileListFragment {

    private RingtoneAdapter ringtoneAdapter;

    private int position = 0;

    /**
     * When false, the items are stored back to the settings on destroy
     */
    private boolean cacheKept = false;

    /**
     * List shown by this fragment. It is read from settings in onCreate and replaced by
     * setRingtones.
     */
    private List items;

    @Override
    public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
        ringtoneAdapter = new RingtoneAdapter(context, this);
        return ringtoneAdapter;
    }

    @Override
    public void onCountChanged(int count) {
        super.onCountChanged(count);

        // A count that differs from the list size means not everything is selected, so the
        // ringtone cache flag is cleared. For example, 4 of 5 clears it and 5 of 5 leaves it
        // unchanged.
        if (items != null)
            if (count != items.size()) {
                TransferSettings.getInstance().ringtoneCacheKept = false;
            }
    }

    public void setRingtones(List items) {
        // Updates the adapter, this fragment and settings together, so later instances start from
        // the same list.
        ringtoneAdapter.setItems(items);
        this.items = items;
        TransferSettings.getInstance().ringtones = items;

    }

    @Override
    public void selectAll() {
        if (ringtoneAdapter != null) {
            // The settings cache is marked as kept only after the adapter has selected every item.
            ringtoneAdapter.selectAll();
            TransferSettings.getInstance().ringtoneCacheKept = true;
        }
    }

    @Override
    public void commitSelection() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the view exists, so onCreateView can decide whether a load is needed.
        items = TransferSettings.getInstance().ringtones;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null or empty cache starts a background load; otherwise the cached list is shown with
        // the adapter count taken from its checked items.
        if (items == null || items.size() == 0) {
            new RingtoneLoadTask(this, this).execute(new Void[0]);
        } else {
            ringtoneAdapter.setItems(items);
            ringtoneAdapter.setSelectedCount(getSelectedCount());
            ringtoneAdapter.notifyDataSetChanged();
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

        // Saves the adapter's current list, including check states, for the next instance.
        if (!cacheKept) {
            TransferSettings.getInstance().ringtones = ringtoneAdapter.getItems();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ringtoneAdapter != null) {
            SelectableItem item = ringtoneAdapter.getItemAt(position);
            // Toggles the item, then moves the adapter count one step in the same direction,
            // keeping it equal to the number of checked items.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                ringtoneAdapter.increaseSelectedCount();
            } else {
                ringtoneAdapter.decreaseSelectedCount();
            }

            ringtoneAdapter.notifyDataSetChanged();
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
