/*
 * Forwards contact restore progress to activity.handler. onProgress always posts message 1 with a
 * ContactProgressMessage and the overall percent; onStart posts message 2, and onFinish posts
 * message 3, which RestoreContactProcessHandler ignores. The current category's total and done
 * counts are also written into static fields of RestoreContactProcessActivity, so every call
 * overwrites them for all instances.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;

class RestoreContactRecoverCallback implements ProgressCallback {
    final RestoreContactProcessActivity activity;

    RestoreContactRecoverCallback(final RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (Config.debugMode) {
            Log.e("RestoreContactProcessActivity", "onTryRoot");
        }
        this.activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onProgress(final int totalCount, final int currentTotalCount, final FileCategory curCategory, final int curCategoryTotal, final int curCategoryDealed, final String fileName) {
        if (Config.debugMode) {
            Log.e("RestoreContactProcessActivity", "onRecoverProgress curGategory = " + curCategory);
            Log.e("RestoreContactProcessActivity", "onRecoverProgress curCategoryTotal = " + curCategoryTotal);
            Log.e("RestoreContactProcessActivity", "onRecoverProgress curCategoryDealed = " + curCategoryDealed);
        }

        final Message msg = new Message();
        msg.what = 1;
        msg.obj = new ContactProgressMessage(curCategory, curCategoryTotal, curCategoryDealed, fileName);
        // Overall percent, capped at 100 below: 45 of 60 gives 75. This callback keeps no item
        // list, so it posts on every call, even when no category matches.
        msg.arg1 = (int) ((currentTotalCount / (double) totalCount) * 100.0D);
        RestoreContactProcessActivity.totalCount = curCategoryTotal;
        RestoreContactProcessActivity.dealedCount = curCategoryDealed;
        if (msg.arg1 >= 100) {
            msg.arg1 = 100;
        }
        this.activity.handler.sendMessage(msg);
    }

    @Override
    public void onStart() {
        if (Config.debugMode) {
            Log.e("RestoreContactProcessActivity", "onRecoverEnd");
        }
        this.activity.handler.sendEmptyMessage(2);
    }
}
