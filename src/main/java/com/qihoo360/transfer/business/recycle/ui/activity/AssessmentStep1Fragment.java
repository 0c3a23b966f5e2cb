/*
 * Runs the first step of a price assessment. It shows the device's make and model, plus a status
 * line whose text and colors follow an integer state: -1 shows grey text and the estimating label,
 * 0 shows dark text, and 1 shows red text and the no-offer label. onCreate caches the host
 * activity and writes brand and model into the RecycleSession singleton, and then onCreateView
 * inflates the layout and calls initViews. initViews picks the starting state or starts loadData,
 * which runs AssessmentStep1LoadTask behind a HintView. Clicks on the model row branch on the
 * state, and the search row opens AssessmentSearchActivity.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.util.DeviceNameUtil;
import com.qihoo360.transfer.business.recycle.util.NetworkUtil;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.ViewState;
import com.qihoo360.transfer.ui.view.CommonDialog;

public class AssessmentStep1Fragment extends Fragment implements View.OnClickListener{

    private View rootView;
    LinearLayout statusContainer;
    private LinearLayout clickableRow;
    private LinearLayout searchRow;
    private TextView modelText;
    TextView statusText;
    Activity activity;
    private AssessmentStep1LoadTask loadTask;
    private AssessmentStep1SaveTask fetchTask;
    HintView hintView = null;
    /**
     * 当前价格探测状态
     */
    int state = 0;
    

    /**
     * Returns early when no layout was inflated. A cached verifier result with score 2 sets state
     * 1 without loading. When there is no cached result, RecycleApi.loaded being true also sets
     * state 1. Every other case calls loadData and leaves state unchanged, so it stays 0 unless
     * something else changes it. Example: with a cached score of 2, updateStatus(1) turns both
     * labels red.
     */
    private void initViews() {
    	if (rootView == null) {
    		return;
    	}
    	statusContainer = (LinearLayout) rootView.findViewById(R.id.a_container);
    	clickableRow = (LinearLayout) rootView.findViewById(R.id.b_clickable);
    	searchRow = (LinearLayout) rootView.findViewById(R.id.search_row);
    	clickableRow.setOnClickListener(this);
    	searchRow.setOnClickListener(this);
    	modelText = (TextView) rootView.findViewById(R.id.text_model);
    	RecycleSession.getInstance().getPriceRange();
    	modelText.setText(DeviceNameUtil.getDeviceName(Build.MANUFACTURER, Build.MODEL));
    	statusText = (TextView) rootView.findViewById(R.id.text_status);
    	hintView = (HintView) rootView.findViewById(R.id.hint_view);
    	// loadData replaces this listener with AssessmentStep1ActivityClickListener when the
    	// network is down.
    	hintView.setErrorListener(new AssessmentStep1NextClickListener(AssessmentStep1Fragment.this));
    	if (ServiceLocator.getDeviceVerifier(activity).getCachedResult() != null) {
    		int errorCode = ServiceLocator.getDeviceVerifier(activity).getCachedResult().getScore();
    		if (errorCode == 2) {
    			state = 1;
    		} else {
        		loadData();		
    		}
    	} else {
    		if (RecycleApi.loaded) {
    			state = 1;
    		} else {
        		loadData();		
    		}
    	}
    	updateStatus(state);
    }

    /**
     * The parameter shadows the field, so this only renders a state and never stores it. Values
     * other than -1, 0 and 1 change nothing, and state 0 leaves the status text and its visibility
     * as they were.
     */
    void updateStatus(int state) {
    	switch (state) {
		case -1:
			statusText.setTextColor(Color.GRAY);
			statusText.setVisibility(View.VISIBLE);
			modelText.setTextColor(Color.GRAY);
			statusText.setText(R.string.label_estimating_price);
			modelText.setText(DeviceNameUtil.getDeviceName(Build.MANUFACTURER, Build.MODEL));
			break;
		case 0:
			String modelR = DeviceNameUtil.getDeviceName(Build.MANUFACTURER, Build.MODEL);
			modelText.setTextColor(Color.parseColor("#1a1a1a"));
			statusText.setTextColor(Color.parseColor("#1a1a1a"));
			modelText.setText(modelR);
			 break;
		case 1:
			statusText.setText(R.string.price_cannot_offer);
			statusText.setTextColor(Color.RED);
			modelText.setTextColor(Color.RED);
			modelText.setText(R.string.price_cannot_offer);
			 break;

		default:
			break;
		
	}
    }
    /**
     * Cancels any running save task before starting a new one, so the field only ever refers to
     * the latest request.
     */
    void startFetch(String name, String model) {
    	if (fetchTask != null) {
    		fetchTask.cancel(true);
    		fetchTask = null;
    	}
		fetchTask = new AssessmentStep1SaveTask(this);
		fetchTask.execute(name, model);
    	
    }
    /**
     * Hides the status row while data is missing. Without a network it shows an error with a
     * settings label and returns. With a network it shows loading and replaces any earlier load
     * task.
     */
    void loadData() {
    	statusContainer.setVisibility(View.GONE);
    	if (!NetworkUtil.isNetworkAvailable(activity)) {
			hintView.setErrorListener(new AssessmentStep1ActivityClickListener(this));
    		hintView.setState(ViewState.NETWORK_ERROR, getString(R.string.network_unavailable), getString(R.string.label_network_setting));
    		return;
    	}
    	
    	hintView.setState(ViewState.LOADING);
    	if (loadTask != null) {
    		loadTask.cancel(true);
    		loadTask = null;
    	}
    	loadTask = new AssessmentStep1LoadTask(this);
    	loadTask.execute(); 
    }

    /**
     * Requires the host to be an AssessmentActivity; any other host fails on this cast.
     */
    private void returnToActivity() {
    	((AssessmentActivity)activity).showBasicInfo(false);
    }

    @Override
    public void onClick(View v) {
    	// The network check runs before every click, including clicks on the search row.
    	if (!NetworkUtil.isNetworkAvailable(activity)) {
    		Toast.makeText(activity, R.string.network_unvailable, Toast.LENGTH_SHORT).show();
    		return;
    	}
		switch (v.getId()) {
		case R.id.b_clickable:
			switch (state) {
			case 0:
				// A max limit of 0 lets AssessmentStep2Fragment.loadModelsIfNeeded start its load,
				// as long as the verifier has no cached result.
				RecycleSession.getInstance().setMaxLimit(0);
				returnToActivity();
				break;
			case -1:
				Toast.makeText(activity, R.string.cannelTask, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog's ok button is wired to AssessmentStep1DismissListener, which
				// receives both the fragment and the dialog.
				final CommonDialog dialog = new CommonDialog(activity, 8);
				dialog.setMessageId(R.string.dialog_auto_sell_message);
				dialog.setButtonClickListener(R.id.ok, new AssessmentStep1DismissListener(AssessmentStep1Fragment.this, dialog));
				dialog.show(); 
				break;


			default:
				break;
			}
			break;
		case R.id.search_row:
			Intent searchIntent = new Intent(activity, AssessmentSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The activity is cached here, before onCreateView, because initViews uses it for the
    	// verifier lookup and the network checks.
    	activity = getActivity();
    	RecycleSession.getInstance().setPriceTip(Build.BRAND);
    	RecycleSession.getInstance().setPriceRange(Build.MODEL);
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment manager attaches the returned view itself.
    	rootView = inflater.inflate(R.layout.a_recycle_step_one, container, false);
    	initViews();
    	return rootView;
    }  

}
