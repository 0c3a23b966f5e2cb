/*
 * Builds the province list with one row per section letter of the selector. Each row holds a flow
 * layout of clickable province labels whose brand matches that letter. Rows are recycled through a
 * ProvinceViewHolder kept in the view tag, and the list rows themselves are disabled. Each label
 * tap goes through ProvinceItemClick to the selector.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.ModelEntry;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;

/**
 * 省份选择
 * 
 */
class ProvinceAdapter extends BaseAdapter implements SectionIndexer {
    final ProvinceSelector selector;
    private Context context;

    public ProvinceAdapter(ProvinceSelector selector, Context context) {
        this.selector = selector;
        this.context = context;
    }

    /**
     * There is one row per letter, so a letter without provinces still gets a row, which getView
     * then hides.
     */
    @Override
    public int getCount() {
        return selector.sectionLetters.length;
    }

    @Override
    public Object getItem(int position) {
        return selector.sectionLetters[position];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Linear search for the row whose letter equals the given char code. With the A-to-Z letters,
     * 'C' (67) gives 2, and an absent letter gives -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < selector.sectionLetters.length; i++) {
            if (selector.sectionLetters[i] == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ProvinceViewHolder holder;
        // A new row inflates the layout and caches its three views in a holder; a recycled row
        // takes the holder back from its tag.
        if (convertView == null) {
            holder = new ProvinceViewHolder(selector);
            view = LayoutInflater.from(context)
                    .inflate(2130968693, null);
            holder.provinceText = (TextView) view.findViewById(R.id.pro_index);
            holder.provinceFlow = (FlowLayout) view
                    .findViewById(R.id.pro_flowlayout);
            holder.provinceContainer = (LinearLayout) view
                    .findViewById(R.id.model_item_container);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProvinceViewHolder) view.getTag();
        }

        TextView tv = holder.provinceText;
        tv.setText("" + selector.sectionLetters[position]);

        // Labels left from a recycled row's previous letter are cleared before this letter's
        // provinces are added.
        holder.provinceFlow.removeAllViews();
        int count = 0;
        for (int i = 0; i < selector.provinceNames.length; i++) {
            ModelEntry p = (ModelEntry) ProvinceSelector.provinces.get(i);
            char c = p.brand.toUpperCase().charAt(0);
            // A province joins this row when its brand is all digits and the row is '#', when it
            // equals '_' and the row is '★', or when it starts with the row's letter once
            // upper-cased. For example, brand "c" lands in row 'C'.
            if ((TextUtils.isDigitsOnly(p.brand) == true && selector.sectionLetters[position] == '#')
                    || (p.brand.equalsIgnoreCase("_") == true && selector.sectionLetters[position] == '★')
                    || c == selector.sectionLetters[position]) {
                count++;
                TextView ptv = new TextView(this.context);
                ptv.setText(p.vendor);
                ptv.setTag(p);
                ptv.setTextColor(0xCC000000);
                ptv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ptv.setBackgroundResource(2130837580);
                ptv.setPadding(8, 8, 8, 8);
                holder.provinceFlow.addView(ptv);
                ptv.setOnClickListener(new ProvinceItemClick(this, p));
            }
            // A row with no matching labels is hidden entirely, header and container included.
            if (count == 0) {
                holder.provinceText.setVisibility(View.GONE);
                holder.provinceFlow.setVisibility(View.GONE);
                holder.provinceContainer.setVisibility(View.GONE);
            } else {
                holder.provinceText.setVisibility(View.VISIBLE);
                holder.provinceFlow.setVisibility(View.VISIBLE);
                holder.provinceContainer.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
