/*
 * Dialog cancel listener holding an EraseActivity reference. onCancel has an empty body, so
 * cancelling the dialog triggers nothing here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseDialogCancelListener implements DialogInterface.OnCancelListener {
    EraseDialogCancelListener(EraseActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
        public void onCancel(DialogInterface dialog) {

        }


	final EraseActivity activity;
    }
