/*
 * Any button press finishes ReceiveDataActivity through finishWithReason, passing the reason
 * versionNotMatch and true, just as ShowListDialogCancelListener does on cancel.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : VersionMismatchClickListener.java
 */
class VersionMismatchClickListener implements
        android.content.DialogInterface.OnClickListener {
    /**
     * 外部对象
     */
    private final ReceiveDataActivity activity;

    VersionMismatchClickListener(ReceiveDataActivity act) {
        activity = act;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithReason("versionNotMatch",
                true);
    }

}
