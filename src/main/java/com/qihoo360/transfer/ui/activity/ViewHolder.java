/*
 * Caches one row's child views and its DownloadActionListener so that DownLoadListAdapter looks
 * them up once per inflation. getView stores the holder as the row's tag, and updateItemState and
 * updateProgress read it back from there.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 * 列表对应的ViewHolder
 */
class ViewHolder {
    ProgressBar progressBar;
    ImageView iconView;
    TextView titleView;
    TextView sizeView;
    TextView speedView;
    TextView infoView;
    Button actionButton;
    DownloadActionListener clickListener;
    final PreDownLoadActiviry activity;

    ViewHolder(final PreDownLoadActiviry activity) {
        this.activity = activity;
    }
}
