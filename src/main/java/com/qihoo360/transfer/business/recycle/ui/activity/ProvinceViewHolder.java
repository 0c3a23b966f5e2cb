/*
 * Caches the header text, flow layout and container of one recycled province row so the adapter
 * can skip repeated view lookups.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.business.recycle.view.FlowLayout;

class ProvinceViewHolder {
    final ProvinceSelector selector;
    TextView provinceText;
    FlowLayout provinceFlow;
    LinearLayout provinceContainer;

    ProvinceViewHolder(ProvinceSelector selector) {
        this.selector = selector;
    }
}
