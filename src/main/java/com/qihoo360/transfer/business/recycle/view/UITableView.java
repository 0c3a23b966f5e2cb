/*
 * Holds a list of items in an inflated container and turns them into rows only when rebuildItems
 * runs. Each row is inflated from one layout and bound by item type: value items fill tag, text
 * and color, while side-bar items place their own view into the row's cell container. Enabled rows
 * are tagged with their position and given a listener that holds this table.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {
	ItemClickListener clickListener;
	private LinearLayout container;
	/**
	 * Raw list of Toggleable items; addItem adds only ValueItem entries.
	 */
	private List items = new ArrayList();
	private LinearLayout contentView;
	private LayoutInflater inflater;
	private int itemIndex = 0;
	
	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params are supplied when it is added below.
		contentView = (LinearLayout) inflater.inflate(R.layout.uitableview, null);
		
		addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		container = (LinearLayout) contentView.findViewById(R.id.container);
	}
	
	private void bindTextItem(View convertView, com.qihoo360.transfer.business.recycle.model.ValueItem item, int i) {
		if(item.getIndex() >-1){
			
		}
		// A null tag hides the tag text.
		if(item.getTag()!=null){
			((TextView) convertView.findViewById(R.id.item_tag)).setText(item.getTag());
		}else{
			((TextView) convertView.findViewById(R.id.item_tag)).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(item.getText());
		// Any count above -1 is applied as the text color.
		if (item.getCount() > -1) {
			((TextView) convertView.findViewById(R.id.item_text)).setTextColor(item.getCount());
		}
		convertView.setTag(i);
		// Enabled text rows get the position tag and listener on the whole row; disabled ones hide
		// groupView instead.
		if (item.isEnabled()) {
			convertView.setOnClickListener(new TableRowClickListener(this));
		} else {
			((ImageView) convertView.findViewById(R.id.groupView)).setVisibility(View.GONE);
		}
	}
	
	private void bindItem(View itemView, com.qihoo360.transfer.business.recycle.model.Toggleable item, int i) {
		if (item instanceof com.qihoo360.transfer.business.recycle.model.ValueItem) {
			bindTextItem(itemView, (com.qihoo360.transfer.business.recycle.model.ValueItem) item, itemIndex);
		} else if (item instanceof com.qihoo360.transfer.business.recycle.model.SideBarItem) {
			bindViewItem(itemView, (com.qihoo360.transfer.business.recycle.model.SideBarItem) item, itemIndex);
		}
	}
	
	private void bindViewItem(View convertView, com.qihoo360.transfer.business.recycle.model.SideBarItem item, int i) {
		// With no item view, the row keeps its inflated content; otherwise the cell container
		// holds only the item's view and, when enabled, the tag and listener.
		if (item.getItemView() != null) {
			LinearLayout cell_container = (LinearLayout) convertView.findViewById(R.id.item_container);
			cell_container.removeAllViews();
			cell_container.addView(item.getItemView());
			if (item.isEnabled()) {
				cell_container.setTag(i);
				cell_container.setOnClickListener(new TableCellClickListener(this));
			}
		}
	}
	
	public void rebuildItems(){
		// Positions restart at 0 on each build; bindItem passes the itemIndex field, which the
		// loop keeps equal to the position.
		itemIndex=0;
		if(items.size()>1){
			for (com.qihoo360.transfer.business.recycle.model.Toggleable item : (List<com.qihoo360.transfer.business.recycle.model.Toggleable>) items) {
				View view = inflater.inflate(R.layout.uitableitem, null);
				bindItem(view,item,itemIndex);
				view.setClickable(item.isEnabled());
				container.addView(view);
				itemIndex ++ ;
			}
		}else if(items.size()==1){
			// A single item is bound at index 0; an empty list adds no rows.
			View view = inflater.inflate(R.layout.uitableitem, null);
			com.qihoo360.transfer.business.recycle.model.Toggleable item = (com.qihoo360.transfer.business.recycle.model.Toggleable) items.get(0);
			bindItem(view,item,itemIndex);
			view.setClickable(item.isEnabled());
			container.addView(view);
		}
		
	}
	
	public void addItem(String item_text){
		items.add(new com.qihoo360.transfer.business.recycle.model.ValueItem(item_text));
	}
	public int getCount() {
		return items.size();
	}
	public void setClickListener(ItemClickListener clickListener){
		this.clickListener = clickListener ;
	}
}
