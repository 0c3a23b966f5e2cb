/*
 * Dialog click listener that holds a ChooseSettingActivity but ignores every click, since onClick
 * has an empty body whatever the button index.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ChooseSettingDialogListener implements DialogInterface.OnClickListener {
    ChooseSettingDialogListener(ChooseSettingActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }


	final ChooseSettingActivity activity;
    }
