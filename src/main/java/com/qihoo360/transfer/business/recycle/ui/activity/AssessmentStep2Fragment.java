/*
 * Builds the second assessment step. It creates one expandable OptionRowView per ModelCategory
 * held in RecycleSession, and each row lists that category's SubItems. On submit, collectAndSubmit
 * reads each row's chosen option into the session's model map and tags, then posts a JSON body
 * through Step2SubmitTask while a LoadingDialog spins. fromBack comes from the "backv" argument
 * and is set true in onDestroyView; it makes renderItems restore selections from the session
 * instead of from SubItem flags. loadModelsIfNeeded starts Step2LoadTask only when the verifier
 * has no cached result and the session's max limit is 0.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelCategory;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.qihoo360.transfer.business.recycle.util.NetworkUtil;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.MyScrollView;
import com.qihoo360.transfer.business.recycle.view.OptionRowListener;
import com.qihoo360.transfer.business.recycle.view.OptionRowView;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机回收第二步
 *
 */
public class AssessmentStep2Fragment extends Fragment implements View.OnClickListener{
	private View rootView;
	LinearLayout itemContainer;
	Button submitButton;
	Activity activity;
	int currentIndex = 0;
	MyScrollView scrollView;
	int pageStep = 1;
	int pageMode = 0;
	private boolean fromBack = false;
	private Step2LoadTask checkTask; 
	private Step2SubmitTask renderTask;
	private LoadingDialog progressDialog = null;

	private HintView hintView = null; //提示view
	/**
	 * Does nothing if no progress dialog has been created yet.
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates one dialog lazily and reuses it for later messages.
	 */
	private void showProgress(int msgId) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.setMessage(getResources().getString(msgId));
        progressDialog.show();
        progressDialog.startRotation();
	}

	/**
	 * Without a network it shows a toast and starts nothing. Otherwise it replaces any running
	 * submit task and shows the progress dialog after the task is queued.
	 */
	private void submitData(String param) {
    	if (!NetworkUtil.isNetworkAvailable(activity)) {
    		Toast.makeText(activity, R.string.network_unvailable, Toast.LENGTH_SHORT).show();
    		return;
    	}

    	if (renderTask != null) {
    		renderTask.cancel(true);
    		renderTask = null;
    	}
    	renderTask = new Step2SubmitTask(this);
    	renderTask.execute(param);
        showProgress(R.string.ready_to_recycle);
	
	}

	Handler handler = new Step2Handler(this);
	
	/**
	 * Returns when the list is null or empty, or when the container already has rows, so a second
	 * call never duplicates rows. Rows are numbered from 1 and only the first starts expanded.
	 * Example: three categories give rows 1, 2 and 3, with rows 2 and 3 collapsed.
	 */
	private void renderItems(List models) {
		if (models == null ||  models.size() < 1 || itemContainer.getChildCount() >=1) {
			return;
		}
			
		itemContainer.removeAllViews();
		for (int i = 0; i < models.size(); i++) {
			OptionRowView itemView = new OptionRowView(activity, itemListener);
			ModelCategory cat = (ModelCategory) models.get(i);
			itemView.setDesc(cat.getLabel());
			itemView.setTitle(cat.getCode());
			itemView.setTitleTag(cat.getSortIndex());
			itemView.setItemIdx(i + 1);
			if (i==0) {
				itemView.setExpandView(View.VISIBLE);
			} else {
				itemView.setExpandView(View.GONE);
			}
				List subItems = cat.getModels();
				itemView.setViews(subItems.size());
				for (int j = 0; j < subItems.size(); j++) {
					SubItem subItem = ((SubItem) subItems.get(j));
					// Categories with sortIndex -1 show name and remark tags. On a fresh visit, a
					// preselected item sets that row's choice and stores its name as the session
					// verify id. Other categories show subId/name pairs.
					if (((ModelCategory) models.get(i)).getSortIndex() == -1) {
						itemView.setOptionTag(j, subItem.getName(), subItem.getRemark());
						if (subItem.isSelected() && !fromBack) {
								
							itemView.setSubOption(subItem.getName());
							RecycleSession.getInstance().setVerifyId(subItem.getName());
						}
					} else {
						itemView.setOptionValue(j, subItem.getSubId(), subItem.getName());
					}
				}
				// On return, a sortIndex -1 row restores its choice from the verify id. Other rows
				// restore theirs from the model map, keyed by the row's title tag, which
				// collectAndSubmit filled in earlier.
				if (fromBack) {
					itemView.markSelected();

					if(((ModelCategory) models.get(i)).getSortIndex() == -1) {


						itemView.setSubOption(RecycleSession.getInstance().getVerifyId());
					} else {
						itemView.setSubOption((String) RecycleSession.getInstance().getModelMap().get(itemView.getTitleTag()));
					}

				}
				itemContainer.addView(itemView);
			}
		}
	
	/**
	 * This is an instance field initializer, so it is set before onCreateView calls renderItems.
	 */
	OptionRowListener itemListener = new AssessmentStep2ExpandListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.a_recycle_step_two, container, false);
		currentIndex = 0;
		submitButton = (Button) rootView.findViewById(R.id.a_submit_btn);
		submitButton.setOnClickListener(this);
		itemContainer = (LinearLayout) rootView.findViewById(R.id.item_contianer);

		// With no arguments, fromBack keeps its current value, which is true after a previous
		// onDestroyView.
		Bundle bundle = getArguments();
		if(bundle != null) {
			fromBack = bundle.getBoolean("backv");
			
		}
		hintView = (HintView) rootView.findViewById(R.id.hint_view);
		renderItems(RecycleSession.getInstance().getModelItems());
		handler.sendEmptyMessage(0);
		scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
		scrollView.setOnScrollStoppedListener(new AssessmentStep2RefreshListener(this));
		return rootView;
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Marks that the next onCreateView on this instance is a return, so renderItems restores
	    // saved choices.
	    fromBack = true;
	}

	/**
	 * The confirm button is handled by AssessmentStep2DialogClick, which also receives the dialog.
	 */
	void showConfirmDialog() {
		com.qihoo360.transfer.business.recycle.view.LoadingDialog dialog = com.qihoo360.transfer.business.recycle.view.LoadingDialog.getInstance(activity);
    	dialog.setTitle(R.string.dialog_no_model_message);
    	dialog.confirmButton.setOnClickListener(new AssessmentStep2DialogClick(this,dialog));
    	dialog.show(); 
	}
	void loadModelsIfNeeded() {
        if (ServiceLocator.getDeviceVerifier(activity).getCachedResult() != null
        		|| (RecycleSession.getInstance().getMaxLimit() != 0)) {
        	return;
        }
		if (checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
		checkTask = new Step2LoadTask(this);
		checkTask.execute();

	}

	/**
	 * Clears the model map, then collapses every row. Each chosen option is appended, with a comma
	 * after every row except the last. Each unchosen row is re-expanded, highlighted and marks the
	 * form incomplete. Only a complete form is submitted. Example: options 3 and 7 with a session
	 * model id of "12,15," give tags ["3","7"] and sub_options "12,15,3,7". The joined string is
	 * returned even when the form is incomplete.
	 */
	private String collectAndSubmit() {
		RecycleSession.getInstance().getModelMap().clear();
		String result;
		StringBuilder prms = new StringBuilder("");
		boolean hasComplete = true;
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			OptionRowView item = (OptionRowView) itemContainer.getChildAt(i);
			item.setExpandView(View.GONE);
			if (item.getCurrentOption() != -1) {
				if (i != itemContainer.getChildCount() -1) {
					prms.append(item.getCurrentOption()).append(",");
				} else {
					prms.append(item.getCurrentOption());
				}
				
			RecycleSession.getInstance().getModelMap().put(item.getTitleTag(), String.valueOf(item.getCurrentOption()));
			} else {
				item.setExpandView(View.VISIBLE);
				item.setTitleBg(10002);
				hasComplete = false;
			}
		}
		if (!hasComplete) {
		     itemContainer.forceLayout();
			Toast.makeText(activity, R.string.toast_step_two_not_complete, Toast.LENGTH_SHORT).show();
		} else {
			RecycleSession.getInstance().setTags(prms.toString().split(","));
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("model_id", RecycleSession.getInstance().getPostageInfo());
				jsonObj.put("sub_options", RecycleSession.getInstance().getModelId() + prms.toString());
				String token = RecycleApi.getToken();
				// A null or empty token falls back to channel "110".
				jsonObj.put("f_channel", (token == null||"".equals(token) ? "110" : token));
				submitData(jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		result = prms.toString();
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a_submit_btn: //提交
			// Submitting with no rows does nothing.
			if (itemContainer.getChildCount() >= 1) {
				collectAndSubmit();
			}
			
			break;
		}
	}
}
