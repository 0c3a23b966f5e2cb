/*
 * Fragment that lists audio files for selection and sends the chosen ones under the AUDIO
 * category. The list is taken from TransferSettings.audioList in onCreate. onCreateView either
 * starts AudioListLoadTask when that list is null or empty, or restores it with a recomputed
 * selected count. setList updates the adapter, the local field and TransferSettings together,
 * onDestroy saves the adapter items back unless keepSelection is set, and clicks toggle items
 * while keeping the adapter's count in step.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.cloneit.R;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.AudioItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AudioFragment extends AbsFileListFragment {
	// The same object as the inherited adapter, held as AudioItemAdapter.
	private AudioItemAdapter adapter3;
	
	private List list;
	
	// Nothing in this class reads it.
	private int savedPosition = 0;
	
	private boolean keepSelection = false;
	
	public AudioFragment() {
	}

	@Override
	public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
		adapter3 = new AudioItemAdapter(context, this, gridView);
		return adapter3;
	}
	
	@Override
	public void onCountChanged(int count) {
		super.onCountChanged(count);
		// Clears audioAllSelected whenever the selected count differs from the list size; a full
		// selection does not set it back.
		if (list != null && count != list.size()) {
			TransferSettings.getInstance().audioAllSelected = false;
		}
	}

	// adapter3 must already exist, so this works only after onCreateView.
	public void setList(List list) {
		
		adapter3.setItems(list);
		this.list = list;

		// Stored in TransferSettings so a later instance starts from this list in onCreate.
		TransferSettings.getInstance().audioList = list;
	}
	
    @Override
	public void selectAll() {
    	// Records the all-selected state in TransferSettings as well as selecting every item.
    	if(adapter3 != null){
			adapter3.selectAll();
			TransferSettings.getInstance().audioAllSelected = true;
    	}
	}
    
    @Override
    public void commitSelection(){
       	// Adds the selected items and their total size to SendDataCenter under AUDIO.
       	final ArrayList selectedItems = adapter3.getSelectedItems();
     	SendDataCenter.getInstance().addCategoryData(FileCategory.AUDIO, selectedItems);
    	SendDataCenter.getInstance().setCategorySize(FileCategory.AUDIO, adapter3.getSelectedSize());
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        list = TransferSettings.getInstance().audioList;
	}

    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grid_view_audio_fragment, container, false);
        initGridView(inflater);
		// A null or empty list triggers a fresh scan, so a restored list with no items is loaded
		// again.
		if (list == null || list.size() == 0) {
			new AudioListLoadTask(this,this).execute();
		}else{
			// The count comes from the items' own check marks, so the adapter's counter matches
			// the restored selection before the items are set.
			adapter3.setSelectedCount(countChecked(list));
	        adapter3.setItems(list);
	        adapter3.notifyDataSetChanged();
		}
		
        // With an empty list this is true, which marks audio as all selected.
        if(isAllSelected()){
        	selectAll();
        }
		return rootView;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the items and their check marks for the next instance; this needs adapter3,
		// created in onCreateView.
		if (!keepSelection) {TransferSettings.getInstance().audioList = adapter3.getItems();}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		
		if (adapter3!= null) {
	        final SelectableItem selectableItem = adapter3.getItemAt(position);
	        // Flips the item and adjusts the adapter's counter to match before redrawing.
	        selectableItem.setChecked(!selectableItem.isChecked());
	        if (selectableItem.isChecked()) {
	        	adapter3.increaseSelectedCount();
	        } else {
	        	adapter3.decreaseSelectedCount();
	        }
	        adapter3.notifyDataSetChanged();
	     }
	}

	private int countChecked(List items) {
		int n = 0;
		// Counts checked items; for example, 3 items with 2 checked gives 2.
		for (Object o : items) {
			if (((SelectableItem) o).isChecked()) {
				n++;
			}
		}
		return n;
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}
	

}
