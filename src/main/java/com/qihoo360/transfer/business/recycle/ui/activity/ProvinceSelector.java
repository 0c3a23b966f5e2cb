/*
 * Lists provinces grouped by initial letter and opens the city list for the one tapped. On create
 * it sets up the navigation bar, adapter and side bar. It then builds one entry per province name,
 * with the brand set to the first pinyin letter. A tapped province is matched to a parallel array
 * of resource names, resolved to an array id and sent with the province name to the city screen,
 * after which this screen finishes.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.ModelEntry;
import com.qihoo360.transfer.business.recycle.util.TextHelper;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择
 *
 */
public class ProvinceSelector extends Activity {
    private LUINavigationBar navBar = null;
    private TextView sectionHint;
    private SideBar sideBar;
    /**
     * Row letters for the adapter, also installed as the static side bar index while this screen
     * is resumed.
     */
    char[] sectionLetters;
    /**
     * Parallel to provinceArrayNames: the name at index i is paired with the array resource name
     * at the same index.
     */
    String[] provinceNames;
    String[] provinceArrayNames;
    private ListView listView;
    /**
     * Static and only appended to, so entries persist across instances of this activity, and each
     * loadProvinces call adds the full set again.
     */
    public static List provinces = new ArrayList();
    private ProvinceAdapter adapter;
    private char[] symbolLetters;

    private void showViews() {
        listView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
    }

    final void onProvinceSelected(ModelEntry province) {
        Intent intent = new Intent(this, CityActivity.class);
        // Matches on display name. With no match the intent gets no id extra, and getIdentifier
        // yields 0 when no array resource has that name.
        for (int i = 0; i < provinceNames.length; i++) {
            if (province.vendor.equals(provinceNames[i])) {
                intent.putExtra("id",
                        getResources().getIdentifier(
                                provinceArrayNames[i], "array", getPackageName()));
                break;
            }
        }
        intent.putExtra("province", province.vendor);
        startActivity(intent);
        this.finish();
    }

    private void loadProvinces() {
        provinceNames = getResources().getStringArray(
                2131361815);
        provinceArrayNames = getResources().getStringArray(
                2131361816);
        for (int i = 0; i < provinceNames.length; i++) {
            ModelEntry province = new ModelEntry();
            province.vendor = provinceNames[i];
            // 重庆 gets brand C set directly instead of the first character of its pinyin
            // conversion.
            if ("重庆".equals(province.vendor)) {
                province.brand = "C";
            } else
                province.brand = String.valueOf(TextHelper
                        .toPinyin(provinceNames[i]).charAt(0));
            provinces.add(province);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968684);
        navBar = (LUINavigationBar) findViewById(R.id.nabar);
        navBar.setTitle(getResources().getString(2131231203));
        navBar.setButtonsVisible(true, false);
        navBar.setLeftBtnBackgroundResource(2130837541);
        navBar.setTitleColor(0xFFFFFFFF);
        navBar.setListener(new ProvinceBackListener(this));
        symbolLetters = new char[]{ '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
                'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        sectionLetters = new char[]{ 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
                'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        adapter = new ProvinceAdapter(this, this);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        SideBar.indexChars = sectionLetters;
        sectionHint = (TextView) findViewById(R.id.hint);
        sideBar.setTextView(sectionHint);
        sideBar.bind(listView, adapter);
        // Runs after the adapter is set on the list, because loadProvinces notifies the adapter
        // after each added entry.
        loadProvinces();
    }

    public void onGetModel(View v) {
        loadProvinces();
    }

    @Override
    protected void onPause() {
        // While the screen is paused, the shared static SideBar index holds the symbol set;
        // onResume puts the letters back.
        SideBar.indexChars = symbolLetters;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showViews();
        SideBar.indexChars = sectionLetters;
    }
}
