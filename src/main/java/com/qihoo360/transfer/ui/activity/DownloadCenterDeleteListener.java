/*
 * Handles the confirm button of the delete dialog for one row of the download center list. It
 * reads the item at the stored position from the activity's taskList, removes its task by url from
 * both DownloadTaskManager and DownloadControl, and removes the row. It then lowers the count of
 * the itemType -1 entry that shares the row's section. Finally it refreshes the adapter and shows
 * the empty view once no rows remain. The position and check box are captured when the dialog is
 * built, so the index refers to the list as it was at that time.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.garronia.animator.widget.button.CheckBox;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DownloadTaskManager;

import java.util.List;

import org.zendezo.core.DownloadControl;

class DownloadCenterDeleteListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;
    final int position;
    final CheckBox checkBox;

    DownloadCenterDeleteListener(final DownLoadCenterAcitivity activity, final int position, final CheckBox checkBox) {
        this.activity = activity;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // A null list, or a position outside 0..size-1, makes the click do nothing, so a stale
        // index from a list that has shrunk cannot throw here.
        if ((this.activity.taskList == null) || (this.activity.taskList.size() <= this.position) || (this.position < 0)) {
            return;
        }

        final DownLoadItem downLoadItem = (DownLoadItem) this.activity.taskList.get(this.position);
        // An item without url is still removed from the list, but not from either download
        // manager.
        if ((downLoadItem == null) || TextUtils.isEmpty(downLoadItem.url)) {
        } else {
            DownloadTaskManager.getInstance(this.activity).deleteTaskByUrl(downLoadItem.url);
            // The state of the dialog's check box is passed to DownloadControl.removeTask as its
            // second argument, together with the activity's taskCallback.
            DownloadControl.removeTask(downLoadItem.url, this.checkBox.isChecked(), this.activity.taskCallback);
        }

        // The row is removed by index only after its item has been read, because the loop below
        // still needs downLoadItem.section.
        this.activity.taskList.remove(this.position);

        // The first other entry with the same section and itemType -1 has its totalSize lowered
        // by one. The loop breaks right after a possible remove, so the iterator is never advanced
        // past it.
        for (final DownLoadItem otherDownLoadItem : (List<DownLoadItem>) this.activity.taskList) {
            if (TextUtils.isEmpty(downLoadItem.section) || TextUtils.isEmpty(otherDownLoadItem.section) || !downLoadItem.section.equals(otherDownLoadItem.section) || (otherDownLoadItem.itemType != -1)) {
                continue;
            }
            otherDownLoadItem.totalSize -= 1L;
            if (otherDownLoadItem.totalSize == 0L) {
                this.activity.taskList.remove(otherDownLoadItem);
            }

            break;
        }

        activity.adapter.notifyDataSetChanged();

        // With no rows left, the empty view is made visible and given the download_task_empty
        // text; otherwise the method returns here.
        if ((this.activity.taskList != null) && (this.activity.taskList.size() > 0)) {
            return;
        } else {
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setText(this.activity.getString(R.string.download_task_empty));
        }
    }
}
