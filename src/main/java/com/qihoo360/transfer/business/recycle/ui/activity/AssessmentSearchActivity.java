/*
 * Lets the user pick a model from a browse list indexed by a letter side bar, or from a separate
 * search-results list that replaces it while searching. onCreate makes sure the shared
 * RecycleApi.categories and RecycleApi.models lists exist. It then wires the adapters, search-box
 * listeners and side bar, and calls loadModels, which starts AssessmentSearchTask after a network
 * check. Same-package listeners and tasks switch between the lists through showBrowseList and
 * showSearchList and open a model through openModelNumberOf. The back key always closes the
 * screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelEntry;
import com.qihoo360.transfer.business.recycle.util.NetworkUtil;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.SideBar;
import com.qihoo360.transfer.business.recycle.view.ViewState;

import java.util.ArrayList;
import java.util.List;

public class AssessmentSearchActivity extends Activity {
  private LUINavigationBar navigationBar = null;
  /**
   * Created empty in onCreate.
   */
  List results;
  Context context;
  HintView hintView;
  /**
   * 28 index characters: '*' and '#', then A to Z.
   */
  char[] indexLetters;
  // 主列表及其拥有的Adapter和添加的字母
  private ListView resultList;
  private AssessmentSearchIndexAdapter resultAdapter;

  // 搜索列表及其拥有的Adapter
  AssessmentSearchResultAdapter searchAdapter;
  private ListView searchResultList;

  // 侧边栏
  private SideBar sideBar;
  private TextView sideBarHint;

  EditText searchInput;
  private TextWatcher searchWatcher;

  private AssessmentSearchTask searchTask;

  /**
   * The browse list with its side bar and the search list are shown alternately: this method and
   * showSearchList each show one and hide the other.
   */
  final void showBrowseList() {
    resultList.setVisibility(View.VISIBLE);
    sideBar.setVisibility(View.VISIBLE);
    searchResultList.setVisibility(View.GONE);
  }

  /**
   * Passes modeldata, vendor and id to ModelNumberActivity. CLEAR_TOP removes any activities above
   * an existing ModelNumberActivity in the task.
   */
  private void openModelNumber(final ModelEntry model) {
    final Intent intent = new Intent(AssessmentSearchActivity.this, ModelNumberActivity.class);
    intent.putExtra("modeldata", model.modelData);
    intent.putExtra("vendor", model.vendor);
    intent.putExtra("vendor", model.vendor);
    intent.putExtra("id", model.modelId);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  // 供同包的类打开机型页面
  static void openModelNumberOf(final AssessmentSearchActivity activity, final ModelEntry model) {
    activity.openModelNumber(model);
  }

  final void showSearchList() {
    resultList.setVisibility(View.GONE);
    sideBar.setVisibility(View.GONE);
    searchResultList.setVisibility(View.VISIBLE);
  }

  /**
   * The loading hint is set first. When offline it is replaced by the network-error state and no
   * task starts. Otherwise any running task is cancelled so that only the newest search is active.
   */
  final void loadModels() {
    hintView.setState(ViewState.LOADING,
        getString(R.string.loading_hint),
        "");
    if (!NetworkUtil.isNetworkAvailable(this)) {
      hintView.setState(ViewState.NETWORK_ERROR);
    } else {
      if (searchTask != null) {
        searchTask.cancel(true);
        searchTask = null;
      }
      searchTask = new AssessmentSearchTask(AssessmentSearchActivity.this);
      searchTask.execute();
    }
  }

  /**
   * Refreshes only the browse-list adapter; the Boolean argument is not used.
   */
  public void onDataChanged(final Boolean data) {
    resultAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_model_search);
    context = this;
    navigationBar = (LUINavigationBar) findViewById(R.id.navigationBar);
    navigationBar.setTitle(getResources().getString(R.string.title_search));
    navigationBar.setButtonsVisible(true,
        false);
    navigationBar.setLeftBtnBackgroundResource(R.drawable.lui_close_drawable);
    navigationBar.setTitleColor(Color.WHITE);

    navigationBar.setListener(new AssessmentSearchCloseListener(this));

    // The shared lists are created only when absent, so data kept from an earlier load stays in
    // place.
    if (RecycleApi.categories == null) {
      RecycleApi.categories = new ArrayList();
    }
    if (RecycleApi.models == null) {
      RecycleApi.models = new ArrayList();
    }
    // 自动加载提示区域
    hintView = (HintView) findViewById(R.id.layoutHint);
    hintView.setErrorListener(new AssessmentSearchClickListener(this));
    results = new ArrayList();
    // 存放主列表与侧边栏的字母
    indexLetters = new char[]
        { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z' };
    // Adapter初始化
    resultAdapter = new AssessmentSearchIndexAdapter(
        AssessmentSearchActivity.this, context);
    resultList = (ListView) findViewById(R.id.result_list);
    resultList.setAdapter(resultAdapter);
    // Passing null removes the divider between rows.
    resultList.setDivider(null);
    // 设置结果列表
    searchAdapter = new AssessmentSearchResultAdapter(AssessmentSearchActivity.this,
            context);

    searchResultList = (ListView) findViewById(R.id.result_list_search);
    searchResultList.setAdapter(searchAdapter);
    // 获取搜索框并设置按键监听
    searchInput = (EditText) findViewById(R.id.search_input);
    searchInput.setOnKeyListener(new AssessmentSearchKeyListener(this));
    // 监听输入变化
    searchWatcher = new AssessmentSearchTextWatcher(this);
    searchInput.addTextChangedListener(searchWatcher);
    searchInput.setOnFocusChangeListener(new AssessmentSearchFocusListener(this));
    // 设置侧边栏
    sideBar = (SideBar) findViewById(R.id.sideBar);
    sideBarHint = (TextView) findViewById(R.id.sideBar_hint);
    sideBar.setTextView(sideBarHint);
    // The hint TextView is handed to the side bar before the side bar is bound to the browse list
    // and its adapter.
    sideBar.bind(resultList, resultAdapter);
    // 加载数据
    loadModels();
  }

  @Override
  public boolean onKeyDown(final int keyCode,
                           final KeyEvent event) {
    // Back finishes at once and consumes the key, so the default back handling does not run; other
    // keys get the default behaviour.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
