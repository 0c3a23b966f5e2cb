/*
 * Holds ready-built contact-restore row views in items and shows them through a
 * RestoreContactListAdapter once attachAdapter is called. addItem creates one
 * XUIMoreRestoryContactItem per entry, stores the caller's tag on it and gives it a
 * RestoreContactListForwarder for this list. Every add, remove or clear notifies the adapter.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class XUIMoreRestoryContactListView extends ListView {
	Context context = null;
	List<XUIMoreRestoryContactItem> items=new ArrayList<XUIMoreRestoryContactItem>();
	
	protected RestoreContactItemCallback listener = null;
	private RestoreContactListAdapter adapter = new RestoreContactListAdapter(this);
	
	public XUIMoreRestoryContactListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public XUIMoreRestoryContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){

	}
	
	/**
	 * An index out of range returns null instead of throwing.
	 */
	public XUIMoreRestoryContactItem getItem(int index){
		if(index >=0 && index < items.size()){
			return items.get(index);
		}else{
			return null;
		}
	}
	
	public void attachAdapter(){
		this.setAdapter(adapter);
	}
	
	
	public void addItem(String file_name,String file_size,String file_path,Object tag){
		XUIMoreRestoryContactItem item=new XUIMoreRestoryContactItem(context);
		item.setTitle(file_name);
		item.setSize(file_size);
		item.setTag(tag);
		item.setListener(new RestoreContactListForwarder(this));
		items.add(item);
		adapter.notifyDataSetChanged();
	}
	
	public void clearItems(){
		items.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * An index out of range is ignored, and the adapter is not notified.
	 */
	public void removeItemAt(int index){
		if(index >= 0 && index < items.size()){
			items.remove(index);
			adapter.notifyDataSetChanged();
		}
	}
	
	public int getItemCount(){
		return items.size();
	}
	
	public void setListener(RestoreContactItemCallback listener){
		this.listener = listener;
	}
}
