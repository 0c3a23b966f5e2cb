/*
 * Receives transfer events for the receiving screen and turns them into messages for
 * activity.mHandler. Message 1 carries a progress map, message 2 carries the FileItem of a
 * category that was updated, and message 3, with no payload, is sent from onStart. Category
 * updates are written into the shared receiveDataList items before posting. They are only posted
 * while the list is at rest, as recorded in isScrollingEnd by ReceivingDataScrollListener.
 * onCancel, onFinish and onResume do nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.TransferView;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;

class ReceivingDataCallback implements TransferView {
    final ReceivingDataActivity activity;

    ReceivingDataCallback(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCategory(final FileCategory fileCategory) {
        if (Config.debugMode) {
            Log.e("ReceivingDataAcitivity", "onReceiveCategoryBegin = " + fileCategory);
        }

        FileItem fileItem = null;
        // Only the first dataCount entries are scanned. Every entry of the category gets its
        // received count refreshed, and count is set to 2 once that count equals the item's time
        // value. The last match is the one that is posted.
        for (int i = 0; i < this.activity.dataCount; ++i) {
            final FileItem dataItem = (FileItem) this.activity.receiveDataList.get(i);
            if (fileCategory == dataItem.type) {
                dataItem.size = this.activity.getReceiveSuccessByCategory(dataItem);
                if (dataItem.size == dataItem.time) {
                    dataItem.count = 2;
                }
                fileItem = dataItem;
            }
        }

        if ((fileItem == null) || !this.activity.isScrollingEnd) {
            return;
        }
        Log.e("ReceivingDataAcitivity", "onReceiveCategoryBegin sendMessage " + fileItem);
        final Message msg = new Message();
        msg.what = 2;
        msg.obj = fileItem;
        this.activity.mHandler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(final int sendCount, final int curTotal, final long totalSize, final long currentSize, final long remainTime, final String curPath) {
        final String path = FileIoUtils.getFileName(curPath);
        if (Config.debugMode) {
            Log.e("ReceivingDataAcitivity", "onReceiveProgress fileName = " + path);
        }
        // Percent of files sent, clamped to 0..100: 3 of 12 gives 25. With a curTotal of 0, the
        // double division gives NaN, which becomes 0, or Infinity, which is clamped to 100.
        int progress = (int) ((sendCount / (double) curTotal) * 100.0D);
        if (progress < 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        }
        if (this.activity.needHightSpeed) {
            // needHightSpeed bends the curve with a square root, so early progress shows larger:
            // 25 becomes sqrt(0.25)*100 = 50, and 81 becomes 90.
            progress = (int) (Math.sqrt(progress / 100.0) * 100.0D);
            if (progress >= 100) {
                progress = 100;
            }
        }
        // An empty path falls back to the receive_data_processfile string before the file name is
        // taken from it for FILENAME.
        final String tmpPath = TextUtils.isEmpty(curPath) ? this.activity.getString(R.string.receive_data_processfile) : curPath;
        final Message msg = new Message();
        final ArrayMap<String, Object> progressMap = new ArrayMap<String, Object>();
        progressMap.put("PROGRESS", Integer.valueOf(progress));
        progressMap.put("REMAIN", Long.valueOf(remainTime));
        progressMap.put("FILENAME", FileIoUtils.getFileName(tmpPath));
        progressMap.put("TOTALSIZE", Long.valueOf(totalSize));
        progressMap.put("CURRENTSIZE", Long.valueOf(currentSize));
        msg.obj = progressMap;
        msg.what = 1;
        this.activity.mHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
        if (Config.debugMode) {
            Log.e("ReceivingDataAcitivity", "onReceiveFinish");
        }

        this.activity.mHandler.sendEmptyMessage(3);
    }
}
