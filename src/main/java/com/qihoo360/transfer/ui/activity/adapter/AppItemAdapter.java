/*
 * Grid adapter for apps. getView builds a new XUIListViewAppItem per cell or reuses one, and fills
 * in the name, the formatted file size, a selection image and an icon. Icons come from IconLoader.
 * When none comes back, a fallback icon is set, and AppIconCallback can later find the cell by its
 * package-name tag. bindView is empty because getView replaces the base class's row inflation.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.transfer.icon.IconLoader;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;
import com.qihoo360.transfer.util.FileIoUtils;

import java.io.File;

public class AppItemAdapter extends SelectableItemAdapter {

    private Context context2 = null;
    private IconLoader iconLoader;
    /**
     * Package-private so AppIconCallback can search it for the tagged cell.
     */
    GridView gridView;
    private AppFragment fragment;
    private LayoutInflater inflater2 = null;

    public AppItemAdapter(Context context, AppFragment fragment, GridView gridView) {
        super(context);
        this.context2 = context;
        this.inflater2 = LayoutInflater.from(context);
        iconLoader = new IconLoader(context);
        this.gridView = gridView;
        this.fragment = fragment;
    }

    @Override
    public void bindView(int position, AdapterViewHolder viewHolder) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo info = (AppInfo) getItemAt(position);

        XUIListViewAppItem item = null;
        if (convertView == null) {
            item = new XUIListViewAppItem(context2);
        } else {
            item = (XUIListViewAppItem) convertView;
        }

        String name = info.appName;
        File f = new File(info.path);
        // The file's name is used only when appName is empty and the file at path exists.
        // Otherwise appName is shown, even if it is empty.
        item.setName(TextUtils.isEmpty(name) && f.exists() ? f.getName() : name);

        item.setSize(FileIoUtils.formatSize(f.length(), 2));

        // The checked image depends on the application-wide autoResend flag. The unchecked image
        // is the same in both branches.
        if (TransferApplication.getInstance().autoResend) {
            item.setSelect(info.isChecked() ? 2130837803
                    : 2130837800);
        } else {
            item.setSelect(info.isChecked() ? 2130837799
                    : 2130837800);
        }

        // Any exception from hiding the info area is ignored, so the cell still gets its icon and
        // tag.
        try {
            item.setInfoVisibility(false);
        } catch (Exception e) {
        }

        // A null return shows the fallback icon. The callback passed here can replace it once
        // loadIcon reports the real icon.
        Drawable drawable = iconLoader.loadIcon(position, info.packageName, new AppIconCallback(this));
        if (drawable != null) {
            item.setIcon(drawable);
        } else {
            item.setIcon(2130837801);
        }

        // the package name lets the icon callback find this view again
        item.setTag(info.packageName);
        return item;
    }

}
