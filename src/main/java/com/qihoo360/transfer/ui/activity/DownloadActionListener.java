/*
 * Handles a click on a row's action button by matching the button's label against four string
 * resources: pause by url, start through the activity, open the finished file as an APK, or launch
 * the installed package. Its fields hold the data DownLoadListAdapter last bound or refreshed for
 * the row. Each click ends by reporting the row position and a new state to the activity under
 * code 1001.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qihoo360.transfer.android.common.log.Log;

import org.zendezo.core.DownloadControl;

import java.io.File;

/**
 * 列表项中 进度条按钮的监听类
 */
class DownloadActionListener implements View.OnClickListener {
    private String url;
    private int state;
    private long fileSize;
    private long downloadedSize;
    private String filePath;
    /**
     * position indexes activity.items and is sent back in the final status message.
     */
    private int position;
    private String packageName;
    final PreDownLoadActiviry activity;

    DownloadActionListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 监听方法
     * 根据按钮文字执行 暂停 下载 安装 打开 相应的操作
     */
    @Override
    public void onClick(View view) {
        // newState stays 0 when no label matches, and 0 is still reported.
        int newState = 0;
        if (activity.getResources().getString(2131230954)
                .equals(((Button) view).getText().toString())) {
            newState = 6;
            DownloadControl.pause(url);
        } else if (activity.getResources()
                .getString(2131230946)
                .equals(((Button) view).getText().toString())
                || activity.getResources()
                .getString(2131230926)
                .equals(((Button) view).getText().toString())) {
            newState = 4;
            // The bounds check skips the start when items is null or no longer reaches position,
            // yet state 4 is still reported.
            if (activity.items != null
                    && activity.items.size() > position) {
                activity.onDownloadClick((DownloadTask) activity.items.get(position));
            }
        } else if (activity.getResources()
                .getString(2131230934)
                .equals(((Button) view).getText().toString())) {
            newState = 5;
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // Opening needs an existing file whose downloadedSize equals fileSize exactly, so
                // 5242880 of 5242881 bytes shows the toast instead.
                if (file.exists() && downloadedSize == fileSize) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    // This MIME type makes the platform hand the file to the package installer.
                    intent2.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent2);
                } else {
                    Toast.makeText(activity,activity.getString(2131230898),
                            Toast.LENGTH_SHORT).show();
                    Log.e("PreDownLoadActiviry","[downSize != fileSize]");
                }
            } else {
                Log.e("PreDownLoadActiviry","[filePath][isEmpty]");
            }
        }else if (activity.getResources()
                .getString(2131231135)
                .equals(((Button) view).getText().toString())){
            Intent intent = new Intent();
            try {
                // getLaunchIntentForPackage returns null for a package without a launch entry. The
                // exception that follows, like a failed start, lands in the catch, and state 33 is
                // set either way.
                intent = activity.getPackageManager().getLaunchIntentForPackage(
                        packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "open error", Toast.LENGTH_SHORT).show();
                Log.e("PreDownLoadActiviry", "Open App error "+packageName);
            }
            newState = 33;
        }
        activity.sendStatusMessage(1001, position, newState);


    }
}
