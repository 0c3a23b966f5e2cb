/*
 * Lists the model aliases of one vendor. The "modeldata" extra holds a JSON array as text; it is
 * wrapped as an object, parsed, and each element's "model_alis" value becomes a UITableView row.
 * The "vendor" extra is the bar title. Row clicks go to ModelNumberSelectListener and the bar's
 * button to ModelNumberBackListener. The back key finishes the activity, and onReturn opens
 * AssessmentSearchActivity before finishing.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.UITableView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelNumberActivity extends Activity {
	private UITableView tableView;
	private int listResId;
	String vendor;
	private String modelAlias="";
	JSONArray modelArray;
    private LUINavigationBar mNavigationBar = null;
  @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.a_table_modelview);	
	listResId=getIntent().getIntExtra("id",0);
	tableView=(UITableView)findViewById(R.id.iterm_list)	;
    final String modelData=getIntent().getStringExtra("modeldata");
    vendor = getIntent().getStringExtra("vendor");
    mNavigationBar = (LUINavigationBar) findViewById(R.id._title);
    mNavigationBar.setTitle(vendor);
    mNavigationBar.setButtonsVisible(true,false);
    mNavigationBar.setLeftBtnBackgroundResource(R.drawable.luinavbar_back_btn);
    mNavigationBar.setTitleColor(Color.WHITE);
    mNavigationBar.setListener(new ModelNumberBackListener(this));
	tableView=(UITableView)findViewById(R.id.iterm_list);
	// Wrapping lets JSONObject parse the array text. Example: [{"model_alis":"X"}] becomes one row
	// labelled X.
	String json = "{\"data\":" + modelData + "}";
	try {
		JSONObject jsonObject=new JSONObject(json);
		modelArray =jsonObject.optJSONArray("data");
		// An empty array returns before rebuildItems and the click listener are set. A parse error
		// is swallowed, and the table is then still rebuilt.
		if(modelArray.length()<=0){
			return;
		}
	    for (int i = 0; i < modelArray.length(); i++) {
		JSONObject item=modelArray.optJSONObject(i);
		// optString yields an empty string when the key is missing, so every element still adds a
		// row.
		tableView.addItem(item.optString("model_alis"));
		}
	    }
	catch (JSONException e) {
		}
	tableView.rebuildItems();
	tableView.setClickListener(new ModelNumberSelectListener(this));
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Consumes the back key and finishes. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    /**
     * The public signature with a View parameter lets a layout name this method as an onClick
     * handler.
     */
    public void onReturn(View v) {
        Intent returnIntent = new Intent(this, AssessmentSearchActivity.class);
        startActivity(returnIntent);
        finish();
    }
}
