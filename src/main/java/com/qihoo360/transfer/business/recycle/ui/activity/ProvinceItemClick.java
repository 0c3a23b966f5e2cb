/*
 * Click listener bound to one province label. It carries that label's entry and, when tapped,
 * hands it to the selector behind the adapter.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.model.ModelEntry;

class ProvinceItemClick implements View.OnClickListener {
    final ProvinceAdapter adapter;
    final ModelEntry province;

    ProvinceItemClick(ProvinceAdapter adapter, ModelEntry province) {
        this.adapter = adapter;
        this.province = province;
    }

    @Override
    public void onClick(View view) {
        adapter.selector.onProvinceSelected(province);
    }
}
