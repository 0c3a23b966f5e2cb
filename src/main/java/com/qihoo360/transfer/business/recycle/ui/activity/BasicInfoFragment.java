/*
 * Handles the basic-info step, which offers two mutually exclusive buttons, A and B. Under A sits
 * a FlowLayout of SubItem tags taken from the session's model info. A fresh view loads the sub
 * options through BasicInfoLoadTask, using the session's postage info. A view reached with
 * "isBack" restores the selection from the session's maxId and rebuilds the tags without
 * reloading. On next, A stores the selected sub ids and moves to step 2. B stores maxId 2 and
 * submits fixed sub options through BasicInfoSaveTask. Every click ends with refreshNextButton,
 * which keeps the next button's visibility and text in step with the selection.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.qihoo360.transfer.business.recycle.util.NetworkUtil;
import com.qihoo360.transfer.business.recycle.view.LoadingDialog;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.ViewState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicInfoFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	View placeholderView;
	/**
	 * 选项A
	 */
	private Button optionAButton;
	/**
	 * 选项B
	 */
	private Button optionBButton;
	/**
	 * 子选项tag容器，选项A下方子选项
	 */
	private View subOptionsPanel;
	/**
	 * 标记容器
	 */
	private FlowLayout flowLayout;
	/**
	 * 下一步按钮
	 */
	private Button nextButton;
	/**
	 * 加载
	 */
	private BasicInfoLoadTask loadTask;
	/**
	 * False from onCreateView until onDestroyView sets it true.
	 */
	boolean destroyed;
	/**
	 * The session's SubItem list, assigned in populateOptions. The tag views hold the same
	 * objects, so toggling a tag updates this list.
	 */
	private List options;

	private BasicInfoSaveTask submitTask;

	/**
	 * 刷新按钮状态：两项都未选时隐藏；选中B，或选中A且子项有选中时为同一文字；选中A且子项无选中时为另一文字
	 */
	private void refreshNextButton() {
		if (optionAButton.isSelected()) {
			nextButton.setVisibility(View.VISIBLE);
			boolean subSelected = false;
			// The loop never stops early, so subSelected ends up true when any item is selected.
			for (SubItem item : (List<SubItem>) options) {
				if (item.isSelected()) {
					subSelected = true;
				}
			}
			if (subSelected) {
				nextButton.setText(R.string.text_next);
			} else {
				nextButton.setText(R.string.text_fetch_price);
			}
		} else if (optionBButton.isSelected()) {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText(R.string.text_next);
		} else {
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 进度显示
	 */
	private com.qihoo360.transfer.ui.view.LoadingDialog  progressDialog = null;

	/**
	 * Creates one dialog lazily and reuses it, updating only the message.
	 */
	private void showProgress(int msgId) {
		if (progressDialog == null) {
			progressDialog = new com.qihoo360.transfer.ui.view.LoadingDialog (activity);
		}
		progressDialog.setMessage(getResources().getString(msgId));
        progressDialog.show();
        progressDialog.startRotation();
	}

	/**
	 * 初始化各view
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		if (view == null) {
			return;
		}
		placeholderView = view.findViewById(R.id.main_container_base);
		// Stays invisible on a fresh load. The return path makes it visible once the data is
		// shown.
		placeholderView.setVisibility(View.INVISIBLE);
		optionAButton = (Button) view.findViewById(R.id.a_button);
		optionBButton = (Button) view.findViewById(R.id.b_button);
		optionAButton.setOnClickListener(this);
		optionBButton.setOnClickListener(this);
		subOptionsPanel = view.findViewById(R.id.a_suboptions_panel);
		flowLayout = (FlowLayout) view.findViewById(R.id.flow_view);
		nextButton = (Button) view.findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		// On a fresh view both buttons start unselected, so this hides the next button.
		refreshNextButton();
		hintView = (HintView) view.findViewById(R.id.hint_view);
		hintView.setErrorListener(new BasicInfoSaveClick(BasicInfoFragment.this));
		// 判断是否是返回而来，若是，回显数据
		boolean isBack = false;
		if (getArguments() != null) {
			isBack = getArguments().getBoolean("isBack");
		}
		if (!isBack) {
			subOptionsPanel.setVisibility(View.INVISIBLE);
			// 重新加载数据
			loadSubOptions();
		} else {
			// Reads back the values written by submitSelection: 1 selects A, 2 selects B, and
			// anything else clears both buttons.
			int maxId = RecycleSession.getInstance().getMaxId();
			if (maxId == 1) {
				optionAButton.setSelected(true);
				optionBButton.setSelected(false);
			} else if (maxId == 2) {
				optionBButton.setSelected(true);
				optionAButton.setSelected(false);
			} else {
				optionAButton.setSelected(false);
				optionBButton.setSelected(false);
			}
			populateOptions(); // 用已有数据初始化子选项
			hintView.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);
			subOptionsPanel.setVisibility(View.VISIBLE);
			refreshNextButton();
		}
	}

	/**
	 * 提交信息、进行下一步
	 */
	private void submitSelection() {
		// 下一步时将选中项目记录到RecycleSession中
		if (optionAButton.isSelected()) {
			// Each selected id is followed by a comma. Example: ids 12 and 15 give "12,15,", and
			// step 2 prepends this to its own options. With nothing selected the model id is ""
			// and the step still advances. If neither button is selected, nothing happens.
			StringBuffer sb = new StringBuffer();
			for (SubItem item : (List<SubItem>) options) {
				if (item.isSelected()) {
					sb.append(item.getSubId() + ",");
				}
			}
			RecycleSession.getInstance().setModelId(sb.toString());
			RecycleSession.getInstance().setMaxId(1); // 选择A
			advanceToNextStep();
		} else if (optionBButton.isSelected()) {
			RecycleSession.getInstance().setMaxId(2); // 选择B
			submitNoneSelected();
		}
	}

	/**
	 * 跳转至步骤2
	 */
	private void advanceToNextStep() {
		((AssessmentActivity) activity).showStep2();
	}

	/**
	 * 填充选项tag，根据会话的选项集合进行初始化
	 */
	void populateOptions() {
		// Each inflated tag view keeps its SubItem as its tag and mirrors the item's selected
		// flag. New views are appended to flowLayout.
		RecycleSession session = RecycleSession.getInstance();
		options = session.getModelInfo().getModels();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (SubItem item : (List<SubItem>) options) {
			View itemView = inflater.inflate(R.layout.basic_info_flow_item,
					null);
			TextView textView = (TextView) itemView.findViewById(R.id.textView);
			textView.setText(item.getName()); // 设置标记文字
			textView.setTag(item); // 设置tag携带数据
			textView.setSelected(item.isSelected()); // 设置选中状态
			textView.setOnClickListener(this);
			flowLayout.addView(itemView);
		}
	}

	HintView hintView = null;

	/**
	 * 加载子选项数据
	 */
	void loadSubOptions() {
		// Without a network it shows an error with a settings label and returns before any task
		// starts. Otherwise it replaces any earlier load task.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hintView.setState(ViewState.NETWORK_ERROR, getString(R.string.network_unavailable),
					getString(R.string.label_network_setting));
			return;
		}

		hintView.setState(ViewState.LOADING, getString(R.string.loading), "");
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new BasicInfoLoadTask(this);
		loadTask.execute(RecycleSession.getInstance().getPostageInfo());
	}

	/**
	 * 选中B时直接提交评估
	 */
	private void submitNoneSelected() {
		// 默认为2000
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("model_id", RecycleSession.getInstance()
					.getPostageInfo());
			jsonObj.put("sub_options", "2000");
			String token = RecycleApi.getToken();
			jsonObj.put("f_channel", token == null || "".equals(token) ? "110" : token);
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, R.string.network_unvailable,
						Toast.LENGTH_SHORT).show();
			} else {
				// 获取总价
				if (submitTask != null) {
					submitTask.cancel(true);
					submitTask = null;
				}
				submitTask = new BasicInfoSaveTask(this);
				submitTask.execute(jsonObj.toString());
				showProgress(R.string.ready_to_recycle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing if no progress dialog was ever created.
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 评估时直接回收的dialog
	 */
	void showInfoDialog(){
			// The confirm button is handled by BasicInfoDialogClick, which also receives the
			// dialog.
			LoadingDialog dialog = LoadingDialog.getInstance(activity);
	        dialog.setTitle(R.string.dialog_no_model_message);
	        dialog.confirmButton.setOnClickListener(new BasicInfoDialogClick(this,dialog));
	        dialog.show(); 
	}

	@Override
	public void onClick(View v) {
		// Tapping a selected button clears both buttons. Tapping an unselected button selects it
		// and clears the other. The sub-option panel is visible only while A is selected. Tag taps
		// toggle the view and copy the new state into its SubItem, which is what refreshNextButton
		// and submitSelection read.
		switch (v.getId()) {
		case R.id.a_button: // 选项a
			if (optionAButton.isSelected()) {
				optionAButton.setSelected(false);
				optionBButton.setSelected(false);
				subOptionsPanel.setVisibility(View.INVISIBLE);
			} else {
				optionAButton.setSelected(true);
				optionBButton.setSelected(false);
				subOptionsPanel.setVisibility(View.VISIBLE);
			}
			refreshNextButton();
			break;
		case R.id.b_button:
			if (optionBButton.isSelected()) {
				optionAButton.setSelected(false);
				optionBButton.setSelected(false);
			} else {
				optionAButton.setSelected(false);
				optionBButton.setSelected(true);
			}
			subOptionsPanel.setVisibility(View.INVISIBLE);
			refreshNextButton();
			break;

		case R.id.next_button: // 下一步按钮
			submitSelection();
			break;

		case R.id.textView: // 子选项
			v.setSelected(v.isSelected() ? false : true);
			((SubItem) v.getTag()).setSelected(v.isSelected());
			refreshNextButton();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared before initViews so the flag is false for the new view.
		destroyed = false;
		View view = inflater.inflate(R.layout.a_recycle_iterm, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyed = true;
	}

}
