/*
 * Hosts a three-screen assessment flow in one fragment container: step 1, basic info and step 2,
 * each shown by replacing the fragment in R.id.assessment_fragment with a fade. The "goto" intent
 * extra chooses the first screen. currentFragment records which screen is showing, so
 * onBackPressed can step back from step 2 to basic info to step 1 before closing. Closing from
 * step 1 clears RecycleApi.loaded, while an intent flagged recycle_complete closes at once without
 * touching it.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;

public class AssessmentActivity extends FragmentActivity {
  private LUINavigationBar navigationBar;
  private Fragment currentFragment;

  /**
   * Writes the shared static RecycleApi.loaded flag; within this class it is called only when the
   * user backs out past the first screen.
   */
  private static void setRecycleFlag(final boolean flag) {
    RecycleApi.loaded = flag;
  }

  public void showStep1() {
    final FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // A fresh fragment instance is made on every call, so nothing from an earlier visit to step 1
    // is reused.
    currentFragment = new AssessmentStep1Fragment();
    fragmentTransaction.replace(R.id.assessment_fragment,
        currentFragment);
    fragmentTransaction.commit();
  }

  public void showBasicInfo(final boolean isBack) {
    final FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    final BasicInfoFragment fragment = new BasicInfoFragment();
    final Bundle bundle = new Bundle();
    // isBack tells BasicInfoFragment whether it was reached by going back from step 2 (true) or
    // opened directly through the goto extra (false).
    bundle.putBoolean("isBack", isBack);
    fragment.setArguments(bundle);
    currentFragment = fragment;
    fragmentTransaction.replace(R.id.assessment_fragment, currentFragment);
    fragmentTransaction.commit();
  }

  public void showStep2() {
    final FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    currentFragment = new AssessmentStep2Fragment();
    fragmentTransaction.replace(R.id.assessment_fragment, currentFragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onBackPressed() {
    // When the launching intent carries recycle_complete=true, which
    // AssessmentOrderCompletedActivity.returnToAssessment adds, back finishes immediately whatever
    // screen is showing and leaves RecycleApi.loaded unchanged.
    if (getIntent().getBooleanExtra("recycle_complete", false)) {
      this.finish();
      overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
      return;
    }
    // Back order is step 2 to basic info with isBack true, then basic info to step 1; anything
    // else, including step 1 or no fragment at all, closes the activity.
    if (currentFragment instanceof AssessmentStep2Fragment) {
      showBasicInfo(true);
    } else if (currentFragment instanceof BasicInfoFragment) {
      showStep1();
    } else {
      AssessmentActivity.this.finish();
      setRecycleFlag(false);
      overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assessment);
    navigationBar = (LUINavigationBar) findViewById(R.id.navigationBar);
    navigationBar.setTitle(getResources().getString(R.string.assessment_main_title));
    navigationBar.setTitleColor(getResources().getColor(R.color.black));
    navigationBar.setButtonsVisible(true, false);
    navigationBar.setLeftBtnBackgroundResource(R.drawable.lui_back_drawable);
    navigationBar.setListener(new AssessmentBackListener(this));
    // A missing or empty goto opens step 1, "step2" opens step 2 and "basic_info" opens basic info
    // with isBack false. Any other value shows no fragment and leaves currentFragment null, so the
    // next back press closes the activity.
    final String state = getIntent().getStringExtra("goto");
    if (TextUtils.isEmpty(state)) {
      showStep1();
    } else if ("step2".equals(state)) {
      showStep2();
    } else if (TextUtils.equals("basic_info", state)) {
      showBasicInfo(false);
    }
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
