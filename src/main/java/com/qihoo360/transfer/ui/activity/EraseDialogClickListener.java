/*
 * Dialog click listener holding an EraseActivity reference. onClick ignores the dialog and the
 * button index and does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseDialogClickListener implements DialogInterface.OnClickListener {
    EraseDialogClickListener(EraseActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
        public void onClick(DialogInterface dialog, int which) {
        }


	final EraseActivity activity;
    }
