/*
 * Turns data-only restore progress into RestoreDataOnlyHandler messages on activity.handler.
 * onProgress updates the matching FileItem in dataTypes and posts it as message 1, with the
 * overall percent in arg1. onStart posts message 2 and onFinish posts message 3. The items belong
 * to the activity's dataTypes list, so the handler reads the values written here.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;

class RestoreDataOnlyRecoverCallback implements ProgressCallback {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyRecoverCallback(final RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (Config.debugMode) {
            Log.e("AAA", "onTryRoot");
        }
        this.activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onProgress(final int totalCount, final int currentTotalCount, final FileCategory curCategory, final int curCategoryTotal, final int curCategoryDealed, final String fileName) {
        FileItem fileItem = null;
        if (Config.debugMode) {
            Log.e("AAA", "onRecoverProgress curGategory = " + curCategory);
            Log.e("AAA", "onRecoverProgress curCategoryTotal = " + curCategoryTotal);
            Log.e("AAA", "onRecoverProgress curCategoryDealed = " + curCategoryDealed);
        }

        final Message msg = new Message();
        msg.what = 1;

        // Overall percent, capped at 100: 9 of 36 gives 25. A totalCount of 0 gives 0 or 100.
        msg.arg1 = (int) ((currentTotalCount / (double) totalCount) * 100.0D);
        if (msg.arg1 >= 100) {
            msg.arg1 = 100;
        }

        // Only the first item of the current category is updated. Its size takes the done count as
        // given, with no cap at time as in RecordingRecoverCallback.
        for (int i = 0, size = this.activity.dataTypes.size(); i < size; ++i) {
            final FileItem item = (FileItem) this.activity.dataTypes.get(i);
            if (curCategory == item.type) {
                item.size = curCategoryDealed;
                item.path = fileName;
                fileItem = item;
                break;
            }
        }

        // When no item matches the category, no message is sent for that step.
        if (fileItem != null) {
            msg.obj = fileItem;
            this.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onStart() {
        if (Config.debugMode) {
            Log.e("AAA", "onRecoverEnd");
        }
        this.activity.handler.sendEmptyMessage(2);
    }
}
