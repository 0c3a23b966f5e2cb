/*
 * Fragment that lists documents for selection and sends the chosen ones under the DOCUMENT
 * category. Items come from two sources: a BookLoadTask scan, and files picked in
 * NetDiskUploadSelectListActivity, which are passed in through the static pendingFiles list.
 * onResume hands pending files to BookHandler. mergePendingFiles checks matching scanned items,
 * adds unknown files as checked BookItems, skips names that contain a backup file name, reports
 * how many were skipped, then calls setList and empties the pending list. The list and the
 * select-all flag are shared with later instances through TransferSettings.bookList and
 * booksAllSelected.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cloud.android.netdisk.model.FileItem;
import com.cloud.android.netdisk.util.LoadingDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.ScanPaths;
import com.qihoo360.mobilesafe.businesscard.media.BookItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.NetDiskUploadSelectListActivity;
import com.qihoo360.transfer.ui.activity.SendMainActivity;
import com.qihoo360.transfer.ui.activity.adapter.BookItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BookFragment extends AbsFileListFragment {
	// The same object as the inherited adapter, held as BookItemAdapter.
	private BookItemAdapter adapter4;
	
	private List list;
	
	private int savedPosition = 0;
    
    private boolean keepSelection = false;
    
    ImageView loadingView = null;
    
    // Used as the message code sent to BookHandler, not as the activity request code, which is
    // 100.
    int requestCode = 1001;
    
    Handler handler = new BookHandler(this);
    
    private String currentPath = "";
    
    // selectPath and rootPath are sent to the file picker as the SELECTPATH and ROOTPATH extras.
    private String selectPath = "/";

    private String rootPath = "/";
    
    // Static, so every instance shares it. Each onCreate replaces it with an empty list, which
    // means setPendingFiles must run after onCreate or its files are dropped.
    private static ArrayList<FileItem> pendingFiles;
	
    void openSelectList(int filetype,String path) {
    	Context context = TransferApplication.getInstance().getApplicationContext();
        // The activity starts from the fragment, so its result comes back to this fragment's
        // onActivityResult.
        Intent intent = new Intent(context,NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", filetype);//文件类型
        intent.putExtra("PATH", path);
        intent.putExtra("SELECTPATH", selectPath);
        intent.putExtra("ROOTPATH", rootPath);
        startActivityForResult(intent,100);
    }
    
	public static void setPendingFiles(ArrayList<FileItem> books) {
		// Copies the given list, so later changes by the caller do not affect the merge; a null
		// argument makes the ArrayList constructor throw.
		pendingFiles = new ArrayList<FileItem>(books);
	}
	
	final void mergePendingFiles() {
		int count = 0;
		// list must be non-null here; onResume creates an empty one before posting the merge.
		for (FileItem fileItem : pendingFiles) {
			boolean suc = true;
			boolean success = false;
			for(SelectableItem scanedItem : (List<SelectableItem>)list){
				// Exact, case-sensitive path match; a matching scanned item is checked and the
				// search stops.
				if(scanedItem.getPath().equals(fileItem.getPath())){
					success = true;
					scanedItem.setChecked(suc);
					break;
				}
			}
			
			// The lowercased file name is tested against each backup name; a hit counts the file
			// and stops it from being added as a new item.
			for (String filePath : ScanPaths.backupFileNameSet) {				
				if (fileItem != null && fileItem.getName().toLowerCase().length() >0 && fileItem.getName().toLowerCase().contains(filePath)){
					count++;
					suc = false;
					break;
				}
		    }
			// New items are added only for paths not found in the scan and not filtered. Because
			// the scan match comes first, a scanned item is still checked even when its name
			// matches the filter.
			if (suc && !success){
				BookItem bookItem = new BookItem();
				bookItem.setTag("oo");
				bookItem.setPath(fileItem.getPath());
				bookItem.setName(fileItem.getName());
				bookItem.setChecked(suc);
				bookItem.setSize(fileItem.getSize());
				bookItem.setTime(0L);
				// Adds straight to the shared list, which setList below pushes to the adapter and
				// to TransferSettings.
				list.add(bookItem);
			}
		}
		// For example, two filtered files show the message once with the count 2.
		if(count > 0)Toast.makeText(TransferApplication.getInstance().getApplicationContext(), String.format(getString(R.string.os_sdcard_pull_file_change), count), Toast.LENGTH_SHORT).show();
		
		setList(list);
		// Emptied so a later resume does not merge the same files again.
		pendingFiles.clear();//置空
	}
	

	
	@Override
	public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
		adapter4 = new BookItemAdapter(context, this, gridView);
		return adapter4;
	}
	
	@Override
	public void onCountChanged(int count) {
		super.onCountChanged(count);
		// Clears booksAllSelected when the selected count differs from the list size; it is never
		// set back here.
		if (list != null && count != list.size()) {
			TransferSettings.getInstance().booksAllSelected = false;
		}
	}
	
	// Also stops the loading spinner, so a finished load or merge removes it.
	public void setList(List list) {
		adapter4.setItems(list);
		this.list = list;
		TransferSettings.getInstance().bookList = list;
		if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
	}
	
    @Override
	public void selectAll() {
    	// Records the all-selected state in TransferSettings as well as selecting every item.
    	if(adapter4 != null){
			adapter4.selectAll();
			TransferSettings.getInstance().booksAllSelected = true;
    	}
	}
    
    @Override
    public void commitSelection(){
        // Takes the transfer-specific selection from the adapter, with its total size as the
        // DOCUMENT category size.
        final ArrayList selectedItems = adapter4.getSelectedItemsForTransfer();
     	SendDataCenter.getInstance().addCategoryData(FileCategory.DOCUMENT, selectedItems);
    	SendDataCenter.getInstance().setCategorySize(FileCategory.DOCUMENT, adapter4.getSelectedSize());
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        list = TransferSettings.getInstance().bookList;
        
        // With no cached books and a document count of 0, the file picker opens at once with request code 100.
        if((list == null || list.size() <= 0)&&SendMainActivity.documentCount == 0){
    		openSelectList(7, "/NetdiskLocalRootPath");
        }
        // Resets the shared pending list for this instance, discarding anything set before this
        // point.
        pendingFiles = new ArrayList<FileItem>();
	}

    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grid_view_book_fragment, container, false);
        initGridView(inflater);
        LinearLayout secBtnLocation = (LinearLayout) rootView.findViewById(R.id.grid_view_item_ll_2);
		// The second button row opens the local root through BookLocalRootClickListener.
		secBtnLocation.setOnClickListener(new BookLocalRootClickListener(this));
		rootView.setBackgroundColor(0xffFFFFFF);

        loadingView = (ImageView)rootView.findViewById(R.id.transfer_loading_view);
        
		// A null or empty list starts a scan; otherwise the saved list is shown and the count
		// recomputed.
		if (list == null || list.size() == 0) {
			BookLoadTask loadTask = new BookLoadTask(this,this);
			loadTask.execute();
		}else{
			adapter4.setItems(list);
			// Runs after setItems, so getSelectedCount scans the newly set items.
			adapter4.setSelectedCount(getSelectedCount());
			adapter4.notifyDataSetChanged();
		}
        // Also true for an empty adapter, which marks documents as all selected.
        if(isAllSelected()){
        	selectAll();
        }
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the items and their check marks for the next instance; this needs adapter4,
		// created in onCreateView.
		if (!keepSelection) {TransferSettings.getInstance().bookList = adapter4.getItems();}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (adapter4!= null) {
	        final SelectableItem selectableItem = adapter4.getItemAt(position);
	        // Flips the item and adjusts the adapter's counter to match before redrawing.
	        selectableItem.setChecked(!selectableItem.isChecked());
	        if (selectableItem.isChecked()) {
	        	adapter4.increaseSelectedCount();
	        } else {
	        	adapter4.decreaseSelectedCount();
	        }
	        adapter4.notifyDataSetChanged();
	     }
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
    public void onResume() {
        super.onResume();
        
        list = TransferSettings.getInstance().bookList;
        // The list is read again from TransferSettings because another instance may have replaced
        // it. A loading dialog is shown, then the merge is posted as message 1001 to BookHandler.
        if(pendingFiles != null && pendingFiles.size() > 0){
	        if(list == null){
	        	list = new  ArrayList<SelectableItem>();
	        }
	        
	        LoadingDialog.getInstance().showLoading(this.getActivity(), R.string.dialog_title_loading, false);
	        handler.sendEmptyMessage(requestCode);
        }
        
        Handler handler = new Handler();  
        // Schedules BookRefreshRunnable 1500 ms later on a Handler tied to the calling thread's
        // looper.
        handler.postDelayed(new BookRefreshRunnable(this), 1500);
    }
    
	
}
