/*
 * Binds a list of DownloadTask items to rows of the activity's listView and repaints single
 * visible rows as download events arrive. getView inflates or recycles a row, caches its views in
 * a ViewHolder tag together with one DownloadActionListener, and fills the labels, size text,
 * progress and icon from the item's fields. updateItemState and updateProgress bypass the adapter
 * cycle: each finds the on-screen child for a list position, reads its ViewHolder and patches it
 * in place. Status numbers pick the button label, and DownloadActionListener later matches that
 * label's text to choose an action.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;


import java.text.DecimalFormat;
import java.util.List;

/**
 * 应用列表的Adapter，负责更新列表及显示下载、安装状态
 */
class DownLoadListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    final PreDownLoadActiviry activity;

    public DownLoadListAdapter(final PreDownLoadActiviry activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * 通过DownloadTask、下载状态 更新状态 按钮内容显示
     */
    @SuppressLint("NewApi")
    public void updateItemState(int position, int state) {
        // Children of the ListView exist only for visible rows, so a list position becomes a child
        // index by subtracting the first visible position. With row 10 first on screen, position
        // 12 maps to child 2, while position 8 gives -2 and is skipped.
        int firstListItemPosition = activity.listView.getFirstVisiblePosition() ;
        if(position - firstListItemPosition >= 0){
            View updateView = activity.listView.getChildAt(position - firstListItemPosition);

            // getChildAt returns null when the index is past the last visible child, so rows below
            // the screen are skipped too; getView paints them when they scroll back into view.
            if(updateView == null){
                return;
            }
            ViewHolder holder = (ViewHolder) updateView.getTag();
            // A missing holder is only logged, and nothing else runs in this branch.
            if(holder == null){
                Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
            }else {
                // The position must also index items; otherwise the call returns without changes.
                if(items == null || items.size() <= position){
                    return;
                }
                DownloadTask mDownloadObject = (DownloadTask) items.get(position);
                // The state selects the changes: states 3, 4, 7, 8 and 9 only clear the speed
                // text, 5 sets label 2131230934, and 6 sets label 2131230926 and swaps the
                // progress drawable to 2130837516.
                switch (state) {
                    case 3:
                        holder.speedView.setText("");
                        break;
                    case 4:
                        holder.speedView.setText("");
                        break;
                    case 5:
                        holder.speedView.setText("");
                        holder.actionButton.setText(activity.getResources().getString(2131230934));
                        break;
                    case 6:
                        holder.speedView.setText("");
                        holder.actionButton.setText(activity.getResources()
                                .getString(2131230926));
                        // Context.getDrawable(int) exists from API 21 on, so older releases use
                        // Resources.getDrawable(int).
                        if(Build.VERSION.SDK_INT >= 21){
                            holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
                        }else {
                            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
                        }
                        break;
                    case 7:
                        holder.speedView.setText("");
                        break;
                    case 8:
                        holder.speedView.setText("");
                        break;
                    case 9:
                        holder.speedView.setText("");
                        break;
                    // States 30 and 32 also store status 33 in the item, and 31 stores 34, so a
                    // later getView for this row reaches its 33 or 34 case and keeps the same
                    // label. The item changes only while its row is on screen, because the earlier
                    // returns leave it untouched.
                    case 30:
                        holder.speedView.setText("");
                        holder.actionButton.setText(activity.getResources()
                                .getString(2131231135));
                        mDownloadObject.status = 33;
                        break;
                    case 31:
                        holder.speedView.setText("");
                        holder.actionButton.setText(activity.getResources()
                                .getString(2131230934));
                        mDownloadObject.status = 34;
                        break;
                    case 32:
                        holder.speedView.setText("");
                        holder.actionButton.setText(activity.getResources()
                                .getString(2131231135));
                        mDownloadObject.status = 33;
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 更新进度条显示、下载状态等
     */
    @SuppressLint("NewApi")
	public void updateProgress(int position, org.zendezo.core.DownloadTask downloadObject,
                               float speed) {
        // Uses the same position-to-child mapping as updateItemState, but reads size, status, url
        // and path from the org.zendezo.core.DownloadTask passed in rather than from the entry in
        // items, which this method does not change.
        int firstListItemPosition = activity.listView.getFirstVisiblePosition() ;

        if(position - firstListItemPosition >= 0){
            View updateView = activity.listView.getChildAt(position - firstListItemPosition);

            if(updateView == null){
                return;
            }
            ViewHolder holder = (ViewHolder) updateView.getTag();
            // Unlike in updateItemState, a missing holder ends the call here.
            if(holder == null){
                Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                return;
            }
            // Percent uses integer arithmetic on the byte counts: 3145728 of 10485760 bytes gives
            // 314572800 / 10485760 = 30. A zero total leaves 0, and any result above 100 is
            // capped.
            int percent = 0;
            if (downloadObject.getTotalSize() != 0) {
                percent = (int) (downloadObject.getDownloadedSize() * 100 / downloadObject.getTotalSize());
            }
            if (percent >= 100) {
                percent = 100;
            }

            // The drawable is reset to 2130837515 on each update, so a row that status 6 switched
            // to 2130837516 switches back unless this update's status is 6 again.
            if(Build.VERSION.SDK_INT >= 21){
                holder.progressBar.setProgressDrawable(activity.getDrawable(2130837515));
            }else {
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837515));
            }

            // Speed is printed with at most one decimal and no trailing zero: 12.34 becomes "12.3"
            // and 5.0 becomes "5".
            String currentSpeed = new DecimalFormat("#.#").format(speed);
            String fileSizeStr;
            String downSizeStr;
            // Sizes under 1073741824 bytes (1024 cubed) are shown in megabytes and larger ones in
            // gigabytes, so 1610612736 bytes gives "1.5G". Only the total carries a unit here,
            // giving text such as "50.0/100.0M".
            if(downloadObject.getTotalSize() < 1073741824){
                fileSizeStr = new DecimalFormat("0.0")
                        .format(downloadObject.getTotalSize() / 1024f / 1024f)
                        + "M";
                downSizeStr = new DecimalFormat("0.0")
                        .format(downloadObject.getDownloadedSize() / 1024f / 1024f);
            }else {
                fileSizeStr = new DecimalFormat("0.0")
                        .format(downloadObject.getTotalSize() / 1024f / 1024f/ 1024f)
                        + "G";
                downSizeStr = new DecimalFormat("0.0")
                        .format(downloadObject.getDownloadedSize() / 1024f / 1024f/ 1024f);
            }

            // The row's listener is refreshed from the live task so that a click acts on the
            // current url, status and downloaded size. The file path is filled only when empty, so
            // a path already bound by getView is kept.
            holder.clickListener.setUrl(downloadObject.getUrl());
            holder.clickListener.setState(downloadObject.getStatus());
            holder.clickListener.setDownloadedSize(downloadObject.getDownloadedSize());
            if(TextUtils.isEmpty(holder.clickListener.getFilePath())){
                holder.clickListener.setFilePath(downloadObject.getFilePath());
            }

            // The bar is made visible before the switch, and statuses 0 and 5 hide it again.
            holder.progressBar.setVisibility(View.VISIBLE);

            // Status 4 is the only case that shows the speed. Status 5 forces the bar to 100 and
            // shows just the total size, and 6 adds label 2131230926 with drawable 2130837516; the
            // other listed statuses differ only in the button label. An unlisted status leaves the
            // row as the lines above set it.
            switch (downloadObject.getStatus()) {
                case 0:
                    holder.speedView.setText("");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230946));
                    break;
                case 1:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230955));
                    break;
                case 2:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230954));
                    break;
                case 3:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230954));
                    break;
                case 4:
                    // 下载状态下需要显示速度
                    holder.speedView.setText(currentSpeed + "KB/s");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230954));
                    break;
                case 5:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(100);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeView.setText(fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230934));
                    break;
                case 6:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230926));
                    if(Build.VERSION.SDK_INT >= 21){
                        holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
                    }else {
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
                    }
                    break;
                case 7:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230946));
                    break;
                case 8:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230946));
                    break;
                case 9:
                    holder.speedView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                    holder.actionButton.setText(activity.getResources()
                            .getString(2131230954));
                    break;
                default:
                    break;
            }

        }


    }

    @Override
    public int getCount() {
        // Count, items and ids all come straight from items, and a row's id is its position.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取列表项的相关view
     */
    @Override
    @SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated from resource 2130968678 only when convertView
        // is null. Its ViewHolder, including one DownloadActionListener, is created at that point
        // and kept as the view's tag for every later reuse.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    2130968678,
                    null);
            holder = new ViewHolder(activity);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressBar1);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.textView_size);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textView_title);
            holder.speedView = (TextView) convertView.findViewById(R.id.textView_size1);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.button1);
            holder.infoView = (TextView) convertView.findViewById(R.id.textView_info);
            holder.clickListener = new DownloadActionListener(activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default drawable is set on each bind because a recycled row may still carry drawable
        // 2130837516 from an earlier status 6 item.
        if(Build.VERSION.SDK_INT >= 21){
            holder.progressBar.setProgressDrawable(activity.getDrawable(2130837515));
        }else {
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837515));
        }

        // The same listener instance is attached again on each bind, and its fields are
        // overwritten below with this position's data, so a click acts on the item last bound to
        // or updated in the row.
        holder.actionButton.setOnClickListener(holder.clickListener);

        DownloadTask mDownloadObject = (DownloadTask) items.get(position);

        holder.clickListener.setPackageName(mDownloadObject.packageName);
        holder.clickListener.setUrl(mDownloadObject.downloadUrl);
        holder.clickListener.setState(mDownloadObject.status);
        holder.clickListener.setPosition(position);
        // The listener's file path comes from the item's label field, and updateProgress keeps
        // this value once it is non-empty.
        holder.clickListener.setFilePath(mDownloadObject.label);
        holder.clickListener.setFileSize(mDownloadObject.fileSize);
        holder.clickListener.setDownloadedSize(mDownloadObject.downloadedBytes);

        holder.titleView.setText(mDownloadObject.displayName);
        // Percent is computed as in updateProgress: 52428800 of 104857600 bytes gives 50, a zero
        // fileSize gives 0, and results are capped at 100.
        int percent = 0;
        if (mDownloadObject.fileSize != 0) {
            percent = (int) (mDownloadObject.downloadedBytes * 100
                    / mDownloadObject.fileSize);
        }
        if (percent >= 100) {
            percent = 100;
        }

        holder.speedView.setText("");
        // The size text first shows the raw status number, and every case below except 34 replaces
        // it.
        holder.sizeView.setText(mDownloadObject.status + "");
        holder.progressBar.setProgress(percent);
        holder.infoView.setText(mDownloadObject.introduction);

        String fileSizeStr;
        String downSizeStr;
        // This uses the same megabyte and gigabyte split as updateProgress, but both strings carry
        // a unit here, giving text such as "50.0M/100.0M".
        if(mDownloadObject.fileSize < 1073741824){
             fileSizeStr = new DecimalFormat("0.0")
                    .format(mDownloadObject.fileSize / 1024f / 1024f)
                    + "M";
             downSizeStr = new DecimalFormat("0.0")
                    .format(mDownloadObject.downloadedBytes / 1024f / 1024f)
                    + "M";
        }else {
             fileSizeStr = new DecimalFormat("0.0")
                    .format(mDownloadObject.fileSize / 1024f / 1024f/ 1024f)
                    + "G";
             downSizeStr = new DecimalFormat("0.0")
                    .format(mDownloadObject.downloadedBytes / 1024f / 1024f/ 1024f)
                    + "G";
        }
        // Statuses 0 to 9 mirror the labels used in updateProgress. Statuses 33 and 34 are the
        // values updateItemState stores for states 30, 31 and 32, and any other status gets label
        // 2131230946 with the total size.
        switch (mDownloadObject.status) {
            case 0:
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setVisibility(View.GONE);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230946));
                break;
            case 1:
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230955));
                break;
            case 2:
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230954));
                break;
            case 3:
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230954));
                break;
            case 4:
                // Status 4 formats the item's progress field as the speed, using the same
                // one-decimal pattern as updateProgress.
                String speedStr = new DecimalFormat("#.#")
                        .format(mDownloadObject.progress);
                holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.speedView.setText(speedStr + "KB/s");
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230954));
                break;
            case 5:
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(100);
                holder.progressBar.setVisibility(View.GONE);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230934));
                break;
            case 6:
                holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230926));
                if(Build.VERSION.SDK_INT >= 21){
                    holder.progressBar.setProgressDrawable(activity.getDrawable(2130837516));
                }else {
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(2130837516));
                }
                break;
            // From case 7 on, no case sets the bar's visibility, so a recycled row keeps the
            // visibility its previous item left.
            case 7:
                holder.sizeView.setText(downSizeStr + "/" + fileSizeStr);
                holder.progressBar.setProgress(percent);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230946));
                break;
            case 8:
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230946));
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setProgress(percent);
                break;
            case 9:
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230954));
                holder.sizeView.setText(fileSizeStr);
                break;
            // Status 33 shows a full bar and label 2131231135, matching states 30 and 32 in
            // updateItemState.
            case 33:
                holder.speedView.setText("");
                holder.sizeView.setText(fileSizeStr);
                holder.progressBar.setProgress(100);
                holder.actionButton.setText(activity.getResources().getString(2131231135));
                break;
            case 34:
                holder.speedView.setText("");
                holder.actionButton.setText(activity.getResources().getString(2131230934));
                break;
            default:
                holder.sizeView.setText(fileSizeStr);
                holder.actionButton.setText(activity.getResources()
                        .getString(2131230946));
                break;
        }

        // The options cache the icon in memory and on disk. displayImage loads imageUrl into
        // iconView without blocking getView, and the options object is rebuilt on each call.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .build();
        ImageLoader.getInstance().displayImage(mDownloadObject.imageUrl,  holder.iconView, displayImageOptions);
        return convertView;
    }

}
