/*
 * Handles a tap on a contact history row, identifying the row by its title text joined to its size
 * text. If no temp file exists for that key, the history entry and the matching row are dropped
 * and a toast is shown. Otherwise a restore confirm dialog opens with the key and the title.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.ui.view.RestoreContactItemCallback;
import com.qihoo360.transfer.ui.view.XUIMoreRestoryContactItem;

class RestoreHistoryContactItemListener implements RestoreContactItemCallback {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactItemListener(final RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    //处理联系人导入点击事件
    @Override
    public void onContactClick(final XUIMoreRestoryContactItem item) {
        // The key is the two texts joined with nothing between them: a title of Contacts and a
        // size of 2KB give Contacts2KB, so rows with equal text share a key.
        final String fileKey = item.titleView.getText().toString() + item.sizeView.getText().toString();
        boolean isExistFile = this.activity.isHistoryTempExists(fileKey);
        if (!isExistFile) {
            com.qihoo360.transfer.send.ReceiveDataCenter.getInstance();
            com.qihoo360.transfer.send.ReceiveDataCenter.removeHistoryEntry(fileKey, this.activity);
            //这里做文件异常的提醒
            Toast.makeText(this.activity.getApplicationContext(), "文件异常！", Toast.LENGTH_LONG).show();
            // Rows are matched by their text rather than by the tapped instance, and only the
            // first row with the same key is removed.
            for (int i = 0; i < this.activity.listView.getItemCount(); ++i) {
                final XUIMoreRestoryContactItem historyItem = this.activity.listView.getItem(i);
                final String tempFileKey = historyItem.titleView.getText().toString() + historyItem.sizeView.getText().toString();
                if (fileKey.equals(tempFileKey)) {
                    this.activity.listView.removeItemAt(i);
                    break;
                }
            }
        } else {
            this.activity.showRestoreConfirmDialog(fileKey, item.titleView.getText().toString());
        }
    }
}
