/*
 * Fragment that lists installed apps for selection and sends the chosen ones through
 * SendDataCenter under the APK category. On the first resume it starts AppListLoadTask.
 * scanApkFiles queries the apps and drops entries whose files are missing, and setList copies the
 * earlier checked state onto the new list by path. The selection is shared with later instances
 * through the TransferSettings singleton: appList holds the items and appsAllSelected the
 * select-all flag, and onDestroy writes the adapter items back unless keepSelection is set.
 * commitSelection hands the selected items and their total size to SendDataCenter and
 * TransferApplication.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.CardQuery;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.AppItemAdapter;
import com.qihoo360.transfer.ui.activity.adapter.SelectableItemAdapter;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AppFragment extends AbsFileListFragment {
    
    // Mirrors TransferSettings.appList. It is seeded in onCreate and replaced in setList, and its
    // size is what onCountChanged compares against.
    private List cachedApps;
    
    // The same object as the inherited adapter field, kept under its concrete type for
    // app-specific calls.
    AppItemAdapter adapter2;
    
    CheckBox selectAllCheckBox;
    
	// Makes onResume start loading only once per fragment instance.
	private boolean firstResume = true;
	
	// A positive value skips loading in loadApps and is used as the adapter's selected count in
	// onCreateView.
	private int savedPosition = 0;
	
	ImageView loadingView = null;
	
    private boolean hideHeader = false;
	
    private Handler handler = new Handler(Looper.getMainLooper());
    
    // When false, onDestroy saves the adapter's items to TransferSettings.appList.
    private boolean keepSelection = false;
    
    
    
	// The dialog cannot be dismissed by touching outside it. Back-key cancellation goes to
	// AppCancelListener, and each listener receives this fragment.
	final void showUninstallDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.getActivity(), 5);
        mBuilder.setTitle(this.getString(R.string.settings_tips)).setMessage(this.getString(R.string.apk_manager_uninstall));
        mBuilder.setPositiveButton(R.string.btn_common_ok,new AppConfirmListener(this));
        mBuilder.setNegativeButton(R.string.btn_common_cancel,new AppNoOpClickListener(this));
		AlertDialog dialog = mBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
	    dialog.setOnCancelListener(new AppCancelListener(this));
	    dialog.show();
	    
	}
	
    private void loadApps() {
    	// Loading only starts while savedPosition is zero or negative.
    	if(savedPosition <= 0){//第一次进入时,需要loadAll
    		new AppListLoadTask(this).execute();
    	}
    }

    final List scanApkFiles() {
        CardQuery query = CardQuery.getInstance();
        TransferApplication transferapplication = TransferApplication.getInstance();
        // May return null. In that case, and for an empty list, the result is returned unchanged.
        List list = query.queryApps(transferapplication.getApplicationContext(), 1, false, true);
        
        if(list!=null&&list.size()!=0)
        {
	        AppInfo appInfo=null;
	        // Removes through the iterator so the list can shrink during the loop. For example,
	        // three apps with one deleted package file leave two.
	        for (Iterator it = list.iterator(); it.hasNext();)
	        {
	            String path = ((AppInfo) (appInfo = (AppInfo) it.next())).path;
	            
	            if(!(new File(path).exists()))
	            	it.remove();
	        }
        }
        
        return list;
    }
	
	@Override
	public SelectableItemAdapter createAdapter(Context context, Fragment fragment) {
		// Built with getActivity() rather than the context argument, and bound to gridView for its
		// own use.
		adapter2 = new AppItemAdapter(this.getActivity(), this, gridView);
		return adapter2;
	}

	@Override
	public void onCountChanged(int count) {
		super.onCountChanged(count);
		// Only clears the flag. For example, 5 cached apps with 4 selected sets appsAllSelected
		// false, while a full selection leaves the flag as it was.
		if (cachedApps != null && count != cachedApps.size()) {
			TransferSettings.getInstance().appsAllSelected = false;
		}
	}
	
    public void toggleItem(final int position, final View view) {
        // Flips the check mark and moves the adapter's running count the same way, so the count
        // stays in step without a rescan.
        final SelectableItem selectableItem = adapter2.getItemAt(position);
        selectableItem.setChecked(!selectableItem.isChecked());
        if (selectableItem.isChecked()) {
        	adapter2.increaseSelectedCount();
        } else {
        	adapter2.decreaseSelectedCount();
        }
        adapter2.notifyDataSetChanged();
    }
	
	
    public void setList(List list)
    {
    	// Does nothing until the adapter exists, so calling this before onCreateView drops the
    	// list.
    	if(list != null && adapter2 != null)
        {
	    	if(TransferSettings.getInstance().appList != null && TransferSettings.getInstance().appList.size() > 0)
	    	{
	    		// Only previously checked items are copied over, matched by path with case
	    		// ignored. For example, a checked /a/x.apk marks /A/X.apk in the new list; items
	    		// that were unchecked before keep whatever state the new list gives them.
	    		for(SelectableItem prePkg : (List<SelectableItem>)TransferSettings.getInstance().appList)
	    		{
	    			if(prePkg.isChecked())
	    			{
	    				for(SelectableItem curPkg : (List<SelectableItem>)list)
	    				{
	    					if(prePkg.getPath().equalsIgnoreCase(curPkg.getPath()))
	    					{
	    						curPkg.setChecked(prePkg.isChecked());
	    						break;
	    					}
	    				}
	    			}	    			
	    		}
	    	}
			// The new list becomes the shared copy in TransferSettings, the local cache and the
			// adapter's data, so all three refer to one list.
			TransferSettings.getInstance().appList = list;
		    cachedApps = list;
		    adapter2.setItems(cachedApps);
    	}
    }
    
	@Override
	public void selectAll() {
		// Unlike the inherited version, this also records the all-selected state in
		// TransferSettings.
		if(adapter2 != null){
			adapter2.selectAll();
			TransferSettings.getInstance().appsAllSelected = true;
		}
	}
	
	@Override
	public void commitSelection() {
		// The send size is always the selected size. When autoResend is set, the APK
		// category size is the fixed 1024 instead.
		final ArrayList selectedItems = adapter2.getSelectedItems();
		SendDataCenter.getInstance().addCategoryData(FileCategory.APK, selectedItems);
		// The selected size is read three times, for TransferApplication.appSendSize, the overall
		// send size and, unless autoResend is on, the APK category size.
		TransferApplication.getInstance().appSendSize = adapter2.getSelectedSize();
        SendDataCenter.getInstance().setSendSize(adapter2.getSelectedSize());
		if(!TransferApplication.getInstance().autoResend) {
			SendDataCenter.getInstance().setCategorySize(FileCategory.APK, adapter2.getSelectedSize());
		}else{
			SendDataCenter.getInstance().setCategorySize(FileCategory.APK, 1024L);
		}
		// Logs a zero count when the adapter returns no list.
		if(Config.debugMode)Log.i("Send", "Commit app " + (selectedItems == null ? 0 : selectedItems.size()));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Picks up the list a previous instance left behind, which onCreateView then shows without
        // reloading.
        cachedApps = TransferSettings.getInstance().appList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_fragment, container, false);
		// The header panel is hidden again further down whatever this flag is.
		if(hideHeader){
			rootView.findViewById(R.id.header_panel).setVisibility(View.GONE);
		}
        initGridView(inflater);
        // selectAllCheckBox is only created when the option is visible, and onResume checks the
        // same flag before touching it.
        if(TransferApplication.hideAppOption){
        	rootView.findViewById(R.id.select_container).setVisibility(View.GONE); 
        }else{
        	rootView.findViewById(R.id.select_container).setVisibility(View.VISIBLE);
        	selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.select_all_chb);
        	selectAllCheckBox.setOnCheckedChangeListener(new AppCheckListener(this));
        }
        
        ((LinearLayout) rootView.findViewById(R.id.header_panel)).setVisibility(View.GONE);
        // Single full-width column, so the adapter's width callback in setColumns is not reached.
        setColumns(1);
        loadingView = (ImageView)rootView.findViewById(R.id.transfer_loading_view);
         // Restores the cached list into the new adapter before loading starts in onResume.
         if (cachedApps != null) {
           adapter2.setItems(cachedApps);
           adapter2.notifyDataSetChanged();
           if(savedPosition > 0){
           adapter2.setSelectedCount(savedPosition);}
        }
        
        // Also true for an empty adapter, which sets appsAllSelected to true with nothing
        // selected.
        if(isAllSelected()){
        	selectAll();
        }
        return rootView;
		 }

		    @Override
		    public void onDestroy() {
		        super.onDestroy();
		        // Saves the current items, check marks included, for the next instance. adapter2
		        // must exist, which means onCreateView must have run.
		        if (!keepSelection) {TransferSettings.getInstance().appList = adapter2.getItems();}
		    }

		    @Override
		    public void onItemClick(AdapterView parent, View view, int position, long id) {
		        // Any click on a row toggles it.
		        if (adapter2 != null) {toggleItem(position, view);}	    
		    }

		    @Override
		    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				if ((AppInfo) adapter2.getItemAt(position) == null) {
				}
				return true;	    
			}
		    
			@Override
		    public void onResume() {
		        super.onResume();
		        
		        // Loading waits until the first resume instead of starting in onCreateView.
		        if (firstResume) {
		    	   firstResume = false;
		           loadApps();
		        }
		        
		        if(!TransferApplication.hideAppOption){
		        	// The select-all box follows autoResend on every resume, and its change
		        	// listener reacts to that.
		        	selectAllCheckBox.setChecked(TransferApplication.getInstance().autoResend);
		        }
		        
		        if(TransferApplication.getInstance().autoResend){//若为全选，则不显示此区域
		        	rootView.findViewById(R.id.header_panel).setVisibility(View.GONE);
		        }
		        
		        Handler handler = new Handler();  
		        // Schedules AppRefreshRunnable 1500 ms later on a Handler tied to the calling
		        // thread's looper.
		        handler.postDelayed(new AppRefreshRunnable(this), 1500);
		    }

}
