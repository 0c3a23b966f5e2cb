/*
 * Keeps the app rows of a received-software list in the in-memory items list and draws them
 * through a SoftListAdapter once attachAdapter binds it. Rows enter through addItem,
 * addDownloadItem or upsertItem. Later events find them by id, key, package name or download url
 * and copy status, progress or selection onto them. Each change ends with either a full
 * notifyDataSetChanged or the adapter's single-row refresh by key or url. Both toggle methods tell
 * the OnToggleListener whether every selectable row is checked and then call the show-install
 * callback, so setShowInstallAppSelectedListener must be called before any toggle.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetAppInfo;

import java.util.ArrayList;
import java.util.List;

public class XUIMoreReceiveSoftListView extends ListView {
	Context context = null;
	/**
	 * Rows behind the adapter, in display order. getAllItems returns this same list, so a caller's
	 * changes to it appear on the next refresh.
	 */
	List<AppItem> items=new ArrayList<AppItem>();
	private List<AppItem> pendingItems = new ArrayList<AppItem>();
	
	
	private List<AppItem> cachedItems = new ArrayList<AppItem>();
	private ArrayMap<Object,Object> indexMap = new ArrayMap<Object,Object>();
	
	
	protected OnTaskChangeListener listener = null;
	protected OnToggleListener selectedListener = null;
	
	/**
	 * notifyUpdate calls this once for each row whose id matches.
	 */
	protected OnTaskSelectedListener updateListener=null;
	/**
	 * Built with this view as its argument; nothing is drawn until attachAdapter sets it on the
	 * list.
	 */
	private SoftListAdapter adapter = new SoftListAdapter(this);
	
	public XUIMoreReceiveSoftListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public XUIMoreReceiveSoftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * An index outside 0..size-1 returns null instead of throwing.
	 */
	public AppItem getItem(int index){
		if(index >=0 && index < items.size()){
			return items.get(index);
		}else{
			return null;
		}
	}
	
	/**
	 * Linear search that returns the first row whose key equals the argument. Rows with a null key
	 * are skipped, and a null argument finds nothing because equals(null) is false.
	 */
	public AppItem findItem(String key){
		for(AppItem a:items){
			if(a.key !=null && a.key.equals(key)){
				return a;
			}
		}
		return null;
	}
	
	public void init(){
	}
	
	/**
	 * Builds one row and appends it without notifying the adapter, so callers must refresh or
	 * attach afterwards. An installed cached row is copied field by field. Otherwise the row is
	 * built from the icon, the AppInfo's package and version, and the status text, which arrives
	 * in file_path.
	 */
	public void addItem(Drawable icon,String file_name,String file_size,String file_path,String item_key,boolean installed,AppInfo info,boolean preinstalled, AppItem taskItemCache){
		AppItem item=new AppItem();
		
		if(taskItemCache != null && taskItemCache.installed){
			item.fileName = taskItemCache.fileName;
			item.filePath = taskItemCache.filePath;
			item.sizeText = taskItemCache.sizeText;
			item.path = taskItemCache.path;
			item.packageName = taskItemCache.packageName;
			item.extraInfo = taskItemCache.extraInfo;
			item.extraU = taskItemCache.extraU;
			item.sourceUrl = taskItemCache.sourceUrl;
			item.iconUrl = taskItemCache.iconUrl;
			item.checked = taskItemCache.checked;
			item.selectable = taskItemCache.selectable;
			item.installed = true;
			item.key = taskItemCache.key;
			// Installed cached rows get a fixed status text whatever file_path holds.
			item.statusText = "下载";
			item.installed = true;
		}else{
			// The row keeps what its caller set on it: the received file, or the flash app's
			// package, url and download state.
			item.filePath = taskItemCache != null ? taskItemCache.filePath : "";
			if(taskItemCache != null){
				item.packageName = taskItemCache.packageName;
				item.url = taskItemCache.url;
				item.state = taskItemCache.state;
				item.isFlashApp = taskItemCache.isFlashApp;
				item.version = taskItemCache.version;
				item.totalSize = taskItemCache.totalSize;
			}
			item.icon = icon;
			if(info != null){
				item.packageName = info.packageName;
				item.versionCode=info.versionCode+"";
			}
			item.installed = false;
			item.statusText = file_path;
			// selectable is the inverse of the installed flag passed in, so apps already on the
			// device cannot be checked.
			item.selectable = !installed;
			item.key = item_key;
			// file_path is compared as status text here. upsertItem, for example, passes the
			// is-installed string, which gives statusType 1; any other text gives 2.
			if(file_path.equals(TransferApplication.getInstance().getString(R.string.task_status_is_installed))){
				item.statusType = 1;
			}else{
				item.statusType = 2;
			}
		}
		// Set for every row from either branch: name and description come from file_name and
		// file_size, and id equals the key.
		item.hasUpdate=false;
		item.name=file_name;
		item.description=file_size;
		item.id=item_key;
		// iconUrl is taken from taskItemCache when there is one, whichever branch ran.
		item.iconUrl = taskItemCache != null ? taskItemCache.iconUrl : null;
		items.add(item);
	}
	
	/**
	 * Adds a network app as its own row. Its id and key are its package name, as for local rows,
	 * and it can be selected once it is installable.
	 */
	public void addDownloadItem(AppItem item){
		item.id = item.key = item.packageName;
		item.name = item.showName;
		item.selectable = item.installable;
		// It takes the place of a row of the same store app: the list's placeholder for it
		// (loadLocalFlashData) or the entry of an earlier answer.
		for (int i = items.size() - 1; i >= 0; i--) {
			AppItem a = items.get(i);
			if ((a.isFlashApp || a.fromNet) && TextUtils.equals(a.packageName, item.packageName)) {
				items.remove(i);
			}
		}
		items.add(item);
	}
	
	/**
	 * Adds a network app that has no download url: it can be neither installed nor selected.
	 */
	public void addUnavailableItem(AppItem item){
		item.installable = false;
		addDownloadItem(item);
	}
	
	/**
	 * Finds the first row whose id equals the given item's key, counting its index while
	 * iterating. It deletes through removeItemAt so the adapter is notified; if nothing matches,
	 * nothing happens.
	 */
	public void removeItem(AppItem item){
		int i = 0;
		boolean found = false;
		for(AppItem a:items){
			if(a.id.equals(item.key)){
				found = true;
				break;
			}
			i ++;
		}
		if(found){
			removeItemAt(i);
		}
	}
	
	/**
	 * Copies status, size, source url, selection and status type onto every row with the same
	 * non-empty package name. With strict set the row keeps its icon url; otherwise a null icon
	 * url becomes an empty string. Only that row is redrawn, looked up by package name, or by the
	 * item's key when it has no package name.
	 */
	public void updateItem(AppItem item,boolean strict){
		for(AppItem a:items){
			if(!TextUtils.isEmpty(item.packageName) && !TextUtils.isEmpty(a.packageName) && a.packageName.equals(item.packageName)){
				
				a.statusText = item.statusText;
				a.sizeText = item.sizeText;
				a.sourceUrl = item.sourceUrl;
				if(!strict){
					a.iconUrl = item.iconUrl != null?item.iconUrl:"";
				}
				a.selectable = item.selectable;
		
				a.checked = item.checked;
				a.statusType = item.statusType;
			}
		}
		if(!TextUtils.isEmpty(item.packageName)){
			adapter.refreshItemByKey(this, item.packageName);
		}else{
			adapter.refreshItemByUrl(this, item.key);
		}
	}
	
	/**
	 * Applies checked states from another list. Only selectable rows take the state. The result is
	 * true once any such row matched, even if its value did not change.
	 */
	public boolean mergeItems(List<AppItem> list){
		boolean changed = false;
		for(AppItem i:list){
			for(AppItem a:items){
				// && binds tighter than ||, so the package-name match applies only to installed
				// rows; a match on equal ids counts for any row.
				if(a.id.equals(i.id) || a.installed && a.packageName != null && i.packageName != null && a.packageName.equals(i.packageName)){
					if(a.selectable){
						a.checked = i.checked;
						changed = true;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		return changed;
	}
	
	public void attachAdapter(){
		this.setAdapter(adapter);
	}
	
	public void removeItemAt(int index){
		if(index >= 0 && index < items.size()){
			items.remove(index);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Finds the first row whose id equals item.key. If that row is installed, it is updated in
	 * place. If it is not installed, it is removed and rebuilt through addItem, which also happens
	 * when nothing matched. The rebuilt row goes to the end of the list, carries the is-installed
	 * status text and uses item as its cache.
	 */
	public void upsertItem(AppItem item){
		int i = 0;
		// found: an installed entry was updated in place; remove: a non-installed entry is replaced
		boolean found=false,remove=false;
		for(AppItem a : items){
			if(a.id.equals(item.key)){
				if(a.installed){
					remove = false;
					a.fileName = item.fileName;
					a.sizeText = item.sizeText;
					a.filePath = item.filePath;
					a.path = item.path;
					a.packageName = item.packageName;
					a.extraInfo = item.extraInfo;
					a.sourceUrl = item.sourceUrl;
					a.iconUrl = item.iconUrl;
					a.checked = item.checked;
					a.selectable = item.selectable;
					found = true;
				}else{
					remove = true;
				}
				break;
			}else{
				// i stops counting at the match, so after the loop it is that row's index.
				i ++;
			}
		}
		
		if(remove){
			removeItemAt(i);
		}
		if(!found){
			addItem(null, item.filePath, "0", TransferApplication.getInstance().getString(R.string.task_status_is_installed), item.key, false,null,true,item);
		}
	}
	
	/**
	 * Works like updateItem, but a row also matches when item's non-empty key equals the row's
	 * key; that test calls equals on the row's key, so those rows need a non-null key.
	 */
	public void refreshItem(AppItem item,boolean strict){
		for(AppItem a:items){
			// The package-name && chain groups before ||, so either the package test or the key
			// test alone is enough.
			if(!TextUtils.isEmpty(item.packageName) && !TextUtils.isEmpty(a.packageName) && a.packageName.equals(item.packageName) ||
					(!TextUtils.isEmpty(item.key) && a.key.equals(item.key))){
				
				a.statusText = item.statusText;
				a.sizeText = item.sizeText;
				a.sourceUrl = item.sourceUrl;
				if(!strict){
					a.iconUrl = item.iconUrl != null?item.iconUrl:"";
				}
				a.selectable = item.selectable;
		
				a.checked = item.checked;
				a.statusType = item.statusType;
			}
		}
		if(!TextUtils.isEmpty(item.packageName)){
			adapter.refreshItemByKey(this, item.packageName);
		}else{
			adapter.refreshItemByUrl(this, item.key);
		}
	}
	
	/**
	 * Copies a download event onto the rows with the same url: state, button text, tip and flags,
	 * and the file when the event has one. The event's sizeText holds the downloaded bytes. Only
	 * that row is redrawn unless refreshAll is set.
	 */
	public void updateItemByUrl(AppItem item,boolean refreshAll){
		for(AppItem a:items){
			if(a.url != null && a.url.equals(item.url)){
				a.state = item.statusCode;
				a.statusText = item.statusText;
				a.tip = item.speed;
				a.showAction = item.showAction;
				a.showProgress = item.showProgress;
				if(!TextUtils.isEmpty(item.sizeText)){
					// sizeText must hold a plain decimal byte count such as "1048576"; other text
					// throws NumberFormatException.
					a.downloadedSize = Long.parseLong(item.sizeText);
				}
				// filePath follows localPath only when the event carries one, so a progress event
				// without a file keeps the earlier paths.
				if(item.localPath != null){
					a.localPath = item.localPath;
					a.filePath = item.localPath;
				}
			}
		}
		if(refreshAll){
			adapter.notifyDataSetChanged();
		}else{
			adapter.refreshItemByUrl(this, item.url);
		}
	}
	
	/**
	 * Sets the downloaded bytes (held in the event's sizeText), the speed text and the state of
	 * the rows with the same url, and redraws that row.
	 */
	public void updateProgress(AppItem item){
		for(AppItem a:items){
			if(a.url != null && a.url.equals(item.url)){
				a.state = item.statusCode;
				a.statusText = item.statusText;
				// Unlike updateItemByUrl, this parses sizeText without an emptiness check, so
				// progress events must always carry it.
				a.downloadedSize = Long.parseLong(item.sizeText);
				a.tip = item.speed;
			}
		}
		adapter.refreshItemByUrl(this, item.url);
	}
	
	/**
	 * Flips the checked state of selectable rows whose id equals url. In the same pass it works
	 * out whether every selectable row is checked. A null url flips nothing but still reports and
	 * redraws.
	 */
	public void toggleItem(String url){
		boolean toggled = true;
		for(AppItem a:items){
			if(a.selectable){
				if(url != null && a.id.equals(url)){
					a.checked = !a.checked;
				}
			}
			// Unselectable rows count as satisfied, so a list with no selectable rows, or no rows
			// at all, reports true.
			if(!a.selectable || a.checked){
				toggled = toggled && true;
			}else{
				toggled = toggled && false;
			}
		}
		if(selectedListener != null){
			selectedListener.onToggle(toggled);
		}
		adapter.notifyDataSetChanged();
		showInstallListener.onConfirm();
	
	}

	public void refresh(){
		adapter.notifyDataSetChanged();
	}
	
	public void notifyUpdate(AppItem item){
		for(AppItem a:items){
			if(a.id.toString().equals(item.id)){
				updateListener.onTaskSelected(a);
			}
		}
	}
	/**
	 * Same flow as toggleItem but matched by package name; calling equals on the argument lets
	 * rows with a null package pass through.
	 */
	public void toggleItemByPackage(String packageName){
		boolean toggled = true;
		for(AppItem a:items){
			if(a.selectable){
				if(packageName != null && packageName.equals(a.packageName)){
					a.checked = !a.checked;
				}
			}
			if(!a.selectable || a.checked){
				toggled = toggled && true;
			}else{
				toggled = toggled && false;
			}
		}
		if(selectedListener != null){
			selectedListener.onToggle(toggled);
		}
		adapter.notifyDataSetChanged();
		showInstallListener.onConfirm();
	}
	
	public void clearItems(){
		items.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies detail text onto rows with the same package. equals is called on each row's package
	 * name, so every row needs a non-null one here. A null icon url becomes an empty string.
	 */
	public void updateItemDetails(AppItem item){
				
		for(AppItem a:items){
			if(a.packageName.equals(item.packageName)){
				a.extraInfo = item.extraInfo;
				a.extraU = item.extraU;
				a.fileName = item.fileName;
				a.sizeText = item.sizeText;
				a.statusText = item.statusText;
				a.sourceUrl = item.sourceUrl;
				a.iconUrl = item.iconUrl != null?item.iconUrl:"";
			}
		}
		
		adapter.refreshItemByKey(this, item.packageName);
	}
	
	/**
	 * Only selectable rows change; unselectable rows keep their checked value, here and in
	 * deselectAll.
	 */
	public void selectAll(){
		for(AppItem a:items){
			if(a.selectable){
				a.checked = true;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	public void deselectAll(){
		for(AppItem a:items){
			if(a.selectable){
				a.checked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * True when every selectable row is checked, and true for an empty list.
	 */
	public boolean isAllSelected(){
		boolean selected = true;
		for(AppItem a: items){
			if(!a.selectable || a.checked){
				selected = selected && true;
			}else{
				selected = selected && false;
			}
		}
		return selected;
	}
	
	public List getAllItems(){
		return items;
	}
	/**
	 * Returns a new list of checked, selectable rows in display order, and also triggers a full
	 * redraw.
	 */
	public List getAllSelectedItem(){
		List list=new ArrayList();
		for(AppItem a: items){
			if(a.selectable && a.checked){
				list.add(a);
			}
		}
		adapter.notifyDataSetChanged();
		return list;
	}

	public int getItemCount(){
		return items.size();
	}
	
	public void setListener(OnTaskChangeListener listener){
		this.listener = listener;
	}
	
	public void setSelectedListener(OnToggleListener l){
		selectedListener = l;
	}
	
	private SimpleActionCallback showInstallListener=null;
	public void setShowInstallAppSelectedListener(SimpleActionCallback l){
		showInstallListener=l;
	}
	
	public void setUpdateAppListener(OnTaskSelectedListener l){
		updateListener=l;
	}
	
	/**
	 * For each row, scans the network apps for one whose package equals the row id, ignoring case.
	 * For a non-installed row it compares integer version codes: a higher network code sets
	 * hasUpdate and copies the new version name, description and code; anything else clears
	 * hasUpdate. The first match decides and ends the inner scan. Installed rows keep scanning
	 * without any change. A null or empty list only logs.
	 */
	public void setUpdateEnable(List<NetAppInfo> appListDown){
		if(appListDown !=null && appListDown.size()>0){
			int version=0;
			for(AppItem a:items){
				for(NetAppInfo i: appListDown){
					version++;
					if(i.packageName.equalsIgnoreCase(a.id.toString())){
						if(!a.installed){
							int netVersionCode = 0;
							int itemVeriosnCode=0;
							try{
								 netVersionCode = Integer.parseInt(i.versionCode);
								 itemVeriosnCode=Integer.parseInt(a.versionCode);
							}catch (Exception e) {
								Log.e("setUpdateEnable", "[parseInt][netVersionCode]"+i.versionCode+"[itemVeriosnCode]"+a.versionCode);
							}
							// A row code that failed to parse, or is really 0, means no update. If
							// the network code fails first, the row code is never parsed and also
							// stays 0. For example, row "12" and network "15" give 15 > 12, so the
							// row is marked as having an update.
							if(itemVeriosnCode == 0){
								a.hasUpdate=false;
								break;
							}
							if(netVersionCode > itemVeriosnCode){
								a.hasUpdate=true;
								a.newVersionName=i.versionName;
								a.newVersionDesc=i.versionDesc;
								a.newVersionCode=i.versionCode;
								break;
							}else{
								a.hasUpdate=false;
								break;
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}else{
			Log.e("setUpdateEnable", "[Empty][appListDown]");
		}
	}
}
