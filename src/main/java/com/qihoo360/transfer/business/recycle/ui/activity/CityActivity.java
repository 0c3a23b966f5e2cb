/*
 * Lists city names from a string-array resource whose id comes in the "id" extra, under a
 * navigation bar titled with the choose-city string. Row clicks go to CitySelectListener and the
 * bar's left button goes to CityBackListener. The back key opens ProvinceSelector before the
 * default back handling finishes this screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.UITableView;

public class CityActivity extends Activity{

	private int listResId;
	private UITableView tableView;
	String cityNames[];
    private LUINavigationBar mNavigationBar = null;
	/**
	 * With CLEAR_TOP, an existing ProvinceSelector in the task is brought forward and the
	 * activities above it are removed.
	 */
	private void goToProvinceSelector(){
		Intent intent = new Intent(this, ProvinceSelector.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		goToProvinceSelector();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_table_subview);
        mNavigationBar = (LUINavigationBar) findViewById(R.id._title);
        mNavigationBar.setTitle(getResources().getString(R.string.choice_city));
        mNavigationBar.setButtonsVisible(true,false);
        mNavigationBar.setLeftBtnBackgroundResource(R.drawable.luinavbar_back_btn);
        mNavigationBar.setTitleColor(Color.WHITE);
        mNavigationBar.setListener(new CityBackListener(this));
		// The extra must be a string-array resource id, because it is passed straight to
		// getStringArray.
		listResId = getIntent().getIntExtra("id", 0);
		tableView=(UITableView)findViewById(R.id.iterm_list);
		cityNames=getResources().getStringArray(listResId);
		for (int i = 0; i < cityNames.length; i++) {
			tableView.addItem(cityNames[i]);
		}
		// Called once after every name has been added, so the table is built in a single pass.
		tableView.rebuildItems();
		tableView.setClickListener(new CitySelectListener(this));
	}
	
}
