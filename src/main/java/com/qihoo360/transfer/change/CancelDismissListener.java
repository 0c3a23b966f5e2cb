/*
 * Closes the download activity's shared dialog when the user cancels it, for example with the back
 * key or by touching outside it.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 *取消对话框监听器
 *
 */
class CancelDismissListener implements DialogInterface.OnCancelListener {
	final ChangePrerequisitesDownLoadActivity activity;

	CancelDismissListener(ChangePrerequisitesDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}

}
