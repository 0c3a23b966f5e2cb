/*
 * Grid adapter for documents. getView builds a new XUIListViewAppItem per cell or reuses one, and
 * shows the name, the size, a selection image and a type icon. The icon is picked from the file's
 * detected category and its extension. bindView would fill a holder row instead (title, size, a
 * fixed thumbnail, a checkbox toggle), but getView overrides the base path, so bindView is not
 * reached from here.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.media.BookItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.ui.activity.fragment.BookFragment;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;

public class BookItemAdapter extends SelectableItemAdapter {
    private Context context4 = null;

    /**
     * Only the context is kept; the fragment and gridView arguments are not stored.
     */
    public BookItemAdapter(Context context, BookFragment fragment, GridView gridView) {
        super(context);
        this.context4 = context;
    }

    @Override
    public void bindView(int position, AdapterViewHolder viewHolder) {
        SelectableItem info = getItemAt(position);

        if (info instanceof BookItem) {
            BookItem bookInfo = (BookItem) info;
            viewHolder.title.setText(bookInfo.getName());

            String mBooksize = FileIoUtils.formatSize(bookInfo.getSize());
            viewHolder.subtitle.setText(mBooksize);
            viewHolder.thumbnail.setImageResource(2130837802);
            viewHolder.checkBox.setImageResource(info.isChecked() ? 2130837799
                    : 2130837800);
            viewHolder.checkBox.setTag(info);
            viewHolder.checkBox.setOnClickListener(new ItemCheckClickListener(this));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItem info = (BookItem) getItemAt(position);

        XUIListViewAppItem item = null;
        if (convertView == null) {
            item = new XUIListViewAppItem(context4);
        } else {
            item = (XUIListViewAppItem) convertView;
        }

        String name = info.getName();
        File f = new File(info.getPath());
        // The file's name is used only when getName() is empty and the file exists.
        item.setName(TextUtils.isEmpty(name) && f.exists() ? f.getName() : name);

        // The size is read from the file on disk, unlike bindView, which uses bookInfo.getSize().
        // File.length() returns 0 for a missing file.
        item.setSize(FileIoUtils.formatSize(f.length(), 2));
        item.setSelect(info.isChecked() ? 2130837799
                : 2130837800);

        // Any exception from hiding the info area is ignored, so an icon is still chosen.
        try {
            item.setInfoVisibility(false);
        } catch (Exception e) {
        }

        // The category detected from the path picks the icon. DOCUMENT and UNKNOWN then also
        // switch on the extension of the name.
        FileCategory detectCategory = TransferFileUtils.detectCategory(info.getPath());
        switch (detectCategory) {
        case IMAGE:
            item.setIcon(2130837910);
            break;
        case DOCUMENT:
            // Extensions are compared lower-cased, so "Report.DOCX" gets the same icon as "a.doc".
            // doc/docx, ppt/pptx and xls/xlsx share one icon per pair, and unlisted extensions get
            // the same icon as the default branch.
            String name1 = FileIoUtils.getFileExtensionFromPath(info.getName());
            if ("txt".equals(name1.toLowerCase())) {
                item.setIcon(2130837913);
            } else if ("doc".equals(name1.toLowerCase())) {
                item.setIcon(2130837915);
            } else if ("docx".equals(name1.toLowerCase())) {
                item.setIcon(2130837915);
            } else if ("ppt".equals(name1.toLowerCase())) {
                item.setIcon(2130837911);
            } else if ("pptx".equals(name1.toLowerCase())) {
                item.setIcon(2130837911);
            } else if ("pdf".equals(name1.toLowerCase())) {
                item.setIcon(2130837909);
            } else if ("xls".equals(name1.toLowerCase())) {
                item.setIcon(2130837906);
            } else if ("xlsx".equals(name1.toLowerCase())) {
                item.setIcon(2130837906);
            } else {
                item.setIcon(2130837908);
            }
            break;
        case VIDEO:
            item.setIcon(2130837914);
            break;
        case APK:
            item.setIcon(2130837905);
            break;
        case AUDIO:
            item.setIcon(2130837907);
            break;
        case UNKNOWN:
            // unknown file type
            String name2 = FileIoUtils.getFileExtensionFromPath(info.getName());
            // rar and zip share one icon. Any other unknown extension gets the default-branch
            // icon.
            if ("rar".equals(name2.toLowerCase())) {
                item.setIcon(2130837912);
            } else if ("zip".equals(name2.toLowerCase())) {
                item.setIcon(2130837912);
            } else {
                item.setIcon(2130837908);
            }
            break;
        // Any other category gets the same icon as an unmatched extension.
        default:
            item.setIcon(2130837908);
        }

        return item;
    }

}
