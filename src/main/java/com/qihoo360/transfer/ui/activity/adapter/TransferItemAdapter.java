/*
 * Shows one row per transfer category with its label, a count detail and a status, which is either
 * text or a progress view. Status comes from each item's count field combined with the
 * adapter-wide selectState. The final list entry is drawn as a blank spacer row instead of data.
 * Rows are inflated fresh on every call, so settings such as the red text colour never carry over
 * to another row.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.FileItem;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;

/**
 * 按类别显示传输进度和状态
 */
public class TransferItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list of FileItem; its last entry is rendered blank.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private int layoutResId;
	/**
	 * -1 picks the failure texts and 1 the success texts; any other value leaves the status text
	 * as inflated.
	 */
	private int selectState = 0;
	/**
	 * Never set to true here, so call logs always take the same branch as contacts and SMS in
	 * getItemDetail.
	 */
	private boolean showCallLogCount = false;

	public TransferItemAdapter(Context context, ArrayList items,
							   int layoutResourceId, int selectState) {

		this.context = context;
		this.items = items;
		this.layoutResId = layoutResourceId;
		this.inflater = LayoutInflater.from(context);
		this.selectState = selectState;
	}

	/**
	 * Contacts, SMS and call logs show "time/time" when size is at least 1, and other categories
	 * show "size/time"; example: an image item with size 3 and time 7 gives "3/7". A size below 1
	 * gives just the time.
	 */
	private String getItemDetail(FileItem item){
		if(item.type.equals(FileCategory.CONTACT) || item.type.equals(FileCategory.SMS) ||
				(!showCallLogCount && item.type.equals(FileCategory.CALLLOG))) {
			if (item.size >= 1) {
				return item.time + "/" + item.time;
			}
		}else if(item.size >= 1){
			return item.size + "/" + item.time;
		}
		return item.time + "";
	}
	/**
	 * The checks are independent ifs; a null or unmatched type yields an empty label.
	 */
	private String getCategoryLabel(FileCategory type){
		String str = "";
		if(type == null){
			str = "";
		}else{
			if(type.equals(FileCategory.CONTACT)){
				str = context.getString(R.string.local_title_contact);
			}
			if(type.equals(FileCategory.SMS)){
				str = context.getString(R.string.local_title_sms);
			}
			if(type.equals(FileCategory.CALLLOG)){
				str = context.getString(R.string.local_title_call_log);
			}
			if(type.equals(FileCategory.IMAGE)){
				str = context.getString(R.string.local_title_image);
			}
			if(type.equals(FileCategory.AUDIO)){
				str = context.getString(R.string.local_title_audio);
			}
			if (type.equals(FileCategory.VIDEO)) {
				str = context.getString(R.string.local_title_video);
			}
			if(type.equals(FileCategory.APK)){
				str = context.getString(R.string.local_title_apk);
			}
			if(type.equals(FileCategory.DOCUMENT)){
				str = context.getString(R.string.local_title_doc);
			}
			if(type.equals(FileCategory.OTHER)){
				str = context.getString(R.string.local_title_other);
			}
		}
		return str;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// items.get throws for an out-of-range position when the list is non-null.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast runs before the blank-row check, so the last entry must also be a FileItem or
		// null.
		final FileItem item = (FileItem) getItem(position);
		View itemView;
		// 每次都重新创建视图，最后一行是空白行
		if(position == getCount() - 1){
			itemView = inflater.inflate(R.layout.alert_item_blank, null);
		}else{
			itemView = inflater.inflate(layoutResId, null);
		}
		TextView tx1 = (TextView) itemView
				.findViewById(R.id.text1);
		TextView tx2 = (TextView) itemView
				.findViewById(R.id.text2);
		TextView txstatus = (TextView) itemView
				.findViewById(R.id.check_status);
		ProgressView pv = (ProgressView) itemView
				.findViewById(R.id.pro_status);
		// The blank layout must contain the same four ids, or these setters fail.
		if(position == getCount() - 1){
			tx1.setText("");
			tx2.setText("");
			txstatus.setVisibility(View.INVISIBLE);
			pv.setVisibility(View.INVISIBLE);
		}else{
			tx1.setText(getCategoryLabel(item.type));

			tx2.setText(getItemDetail(item));

			// count works as a status code: 1 shows the progress view, 2 finished, 3 partial with
			// red text, and anything else the receive texts.
			if(item.count == 2){
				txstatus.setVisibility(View.VISIBLE);
				if(selectState == -1)
					txstatus.setText(R.string.transfer_status_fail);
				else if(selectState == 1)
					txstatus.setText(R.string.transfer_status_success);
				pv.setVisibility(View.INVISIBLE);
			}else if(item.count == 1){
				txstatus.setVisibility(View.INVISIBLE);
				pv.setVisibility(View.VISIBLE);
			}else if(item.count == 3){
				txstatus.setVisibility(View.VISIBLE);
				txstatus.setTextColor(Color.RED);
				if(selectState == -1)
					txstatus.setText(R.string.transfer_status_part);
				else if(selectState == 1)
					txstatus.setText(R.string.transfer_status_part_success);
				pv.setVisibility(View.INVISIBLE);
			}else{
				txstatus.setVisibility(View.VISIBLE);
				if(selectState == -1)
					txstatus.setText(R.string.transfer_status_receive_fail);
				else if(selectState == 1)
					txstatus.setText(R.string.transfer_status_receive_success);
				pv.setVisibility(View.INVISIBLE);
			}
		}
		return itemView;
	}
}
