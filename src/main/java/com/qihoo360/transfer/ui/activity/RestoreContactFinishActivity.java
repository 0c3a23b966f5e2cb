/*
 * Final screen after a contact restore, which reports success or failure from the intent extras
 * "isSuccess", "total" and "dealed". onCreate clears the seen marks, binds the result list, lets
 * loadResult fill it and style the page, and only then attaches the item click listener. isSuccess
 * is static, so showFailureToast reads the value stored by the latest loadResult rather than its
 * caller's argument.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.ReportUrls;
import com.qihoo360.transfer.util.TransferFileUtils;

@SuppressLint("NewApi")
public class RestoreContactFinishActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rootLayout = null;
	private Button closeButton;
	private XUITransferFinishedListView resultListView = null;
	
	private static boolean isSuccess = false;

	private void setFullScreen() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(flags);
			decorView.setOnSystemUiVisibilityChangeListener(null);
			// 获得代表透明状态栏的Flag
			int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			getWindow().addFlags(flag);
		}
	}

	/**
	 * Opens the people list through the legacy Contacts URI; if the launch throws, a toast about
	 * there being no contacts is shown. A failed restore shows the failure toast and opens
	 * nothing.
	 */
	final void showContacts(boolean isSuccess) {
		if (!isSuccess) {
			showFailureToast();
			return;
		}
		try{
		Intent contactIntent = new Intent(Intent.ACTION_VIEW);
		contactIntent.setData(Contacts.People.CONTENT_URI);
		startActivityForResult(contactIntent, 0);
		} catch (Exception e) {
			Toast.makeText(this, R.string.there_is_no_contact, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Missing extras fall back to false and 0, so an intent without extras is shown as a failure
	 * with "0/0".
	 */
	private void loadResult() {
		ReportUrls.queueReport(5);
		int total = 0;
		int currentLength = 0;
		isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		try {
			total = getIntent().getIntExtra("total", 0);
			currentLength = getIntent().getIntExtra("dealed", 0);
		}catch(Exception e) {}
		
		if (isSuccess) {
			resultListView.addItem(true, this.getString(R.string.retore_finished_textview),
					this.getString(R.string.retore_finished_textviewDetail), true);
		}
		else {
			// The failure entry shows how many contacts were handled out of the total, such as
			// "3/10".
			resultListView.addItem(false, this.getString(R.string.retore_finished_textview),
					String.format(this.getString(R.string.backup_finished_textviewDetail), currentLength + "/" + total), false);
		}
		// Failure swaps the background, the icon and the button text. The button text is set
		// twice, and the check-contact label set last is the one displayed.
		if (!isSuccess) { // 恢复失败
			rootLayout.setBackgroundResource(0);
			((ImageView) findViewById(R.id.backup_status_icon)).setImageResource(R.drawable.ic_failed_finished);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.failed_backup_finished_bg_color));
			((TextView) findViewById(R.id.transfer_close)).setText(R.string.trans_recordingdata_fail_exit);
			((TextView) findViewById(R.id.backup_status_text)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.backup_status_detail)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.transfer_close)).setText(R.string.trans_check_contact);
			((TextView) findViewById(R.id.backup_status_text)).setText(R.string.add_contact_fail);
		}
		((TextView) findViewById(R.id.backup_status_detail)).setText(getString(R.string.backup_finished_textviewDetail, total));

	}

	/**
	 * Checks the static flag, not a parameter, so it only shows the toast after loadResult has
	 * recorded a failure.
	 */
	private void showFailureToast() {
		if (isSuccess)
			return;
		Toast toast = Toast.makeText(this, R.string.add_contact_fail, Toast.LENGTH_LONG);
		toast.show();
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer_close:
			finish();
			break;
		}

	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TransferFileUtils.clearSeenMarks();

		setContentView(R.layout.transfer_finish_restore_succuss);
		setFullScreen();
		Log.e("RestoreContactFinishActivity", "******* come from where " + getIntent().getStringExtra("from"));
		closeButton = (Button) findViewById(R.id.transfer_close);
		closeButton.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.root_ui_layout);
		
		resultListView = (XUITransferFinishedListView) findViewById(R.id.backup_list_view);
		resultListView.bindAdapter();
		loadResult();
		resultListView.setListener(new RestoreContactItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Clears the background resource before the activity is destroyed.
		rootLayout.setBackgroundResource(0);
		super.onDestroy();
	}
}
