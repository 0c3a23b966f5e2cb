/*
 * Grid adapter for audio files. getView builds a new XUIListViewMusicItem per cell or reuses one,
 * and sets only its name and selection image. Because it skips the base class's row inflation, the
 * bindView override (title, checkbox image and toggle listener on a holder) is not reached through
 * getView.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.media.AudioFile;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.icon.IconLoader;
import com.qihoo360.transfer.ui.activity.fragment.AudioFragment;
import com.qihoo360.transfer.ui.view.XUIListViewMusicItem;
import com.qihoo360.transfer.util.FileIoUtils;

import java.io.File;

public class AudioItemAdapter extends SelectableItemAdapter {

    private IconLoader iconLoader;
    private Context context3 = null;
    private LayoutInflater inflater3 = null;
    private AudioFragment fragment;
    private GridView gridView;

    public AudioItemAdapter(Context context, AudioFragment fragment, GridView gridView) {
        super(context);
        this.fragment = fragment;
        this.context3 = context;
        this.inflater3 = LayoutInflater.from(context);
        iconLoader = new IconLoader(context);
        this.gridView = gridView;
    }

    @Override
    public void bindView(int position, AdapterViewHolder viewHolder) {
        SelectableItem info = getItemAt(position);

        // Items that are not AudioFile are left unbound.
        if (info instanceof AudioFile) {
            AudioFile audioInfo = (AudioFile) info;
            viewHolder.title.setText(audioInfo.getName());
            viewHolder.checkBox.setImageResource(info.isChecked() ? 2130837799
                    : 2130837800);
            // The item is stored as the checkbox's tag, so ItemCheckClickListener can toggle it
            // and adjust this adapter's selected count.
            viewHolder.checkBox.setTag(info);
            viewHolder.checkBox.setOnClickListener(new ItemCheckClickListener(this));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioFile info = (AudioFile) getItemAt(position);

        XUIListViewMusicItem item = null;
        if (convertView == null) {
            item = new XUIListViewMusicItem(context3);
        } else {
            item = (XUIListViewMusicItem) convertView;
        }

        // The name is taken from the path. If that comes out empty and the file exists,
        // File.getName() is used instead.
        String name = FileIoUtils.getFileName(info.getPath());
        File f = new File(info.getPath());
        item.setName(TextUtils.isEmpty(name) && f.exists() ? f.getName() : name);

        item.setSelect(info.isChecked() ? 2130837799
                : 2130837800);
        return item;
    }

}
