/*
 * Confirms a submitted order. It reads firstPrice and orderPrice from the intent, shows
 * orderPrice, and picks one of two items depending on whether the two prices match. It finishes
 * AssessmentOrderActivity on creation. Both back and the complete button restart
 * AssessmentActivity with CLEAR_TOP and recycle_complete=true.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.util.DensityUtil;

public class AssessmentOrderCompletedActivity extends Activity implements View.OnClickListener {
  private LUINavigationBar navigationBar;
  private TextView priceText;

  private int moreThan = 0;
  private int price = 0;

  /**
   * recycle_complete makes AssessmentActivity close on back instead of stepping back through its
   * screens.
   */
  final void returnToAssessment() {
    final Intent intent = new Intent();
    intent.setClass(AssessmentOrderCompletedActivity.this, AssessmentActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("recycle_complete", true);
    startActivity(intent);
    this.finish();
    overridePendingTransition(R.anim.zoomout_ex, R.anim.zoomin_ex);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    returnToAssessment();
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
    case R.id.complete_btn:
      returnToAssessment();
      break;
    default:
      break;
    }

  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assessment_order_completed);
    // Closes the order form so it does not remain in the stack under this screen.
    AssessmentOrderActivity.finishIfOpen();
    navigationBar = (LUINavigationBar) findViewById(R.id.navigationBar);
    navigationBar.setTitle(getResources().getString(R.string.assessment_title));
    navigationBar.setTitleColor(getResources().getColor(R.color.black));
    navigationBar.setButtonsVisible(true, false);
    navigationBar.setLeftBtnBackgroundResource(R.drawable.lui_back_drawable);
    navigationBar.setListener(new AssessmentOrderCompletedListener(this));
    priceText = (TextView) findViewById(R.id.price_value);
    findViewById(R.id.complete_btn).setOnClickListener(this);

    final Intent intent = getIntent();
    // moreThan receives the firstPrice extra and price the orderPrice extra. Both default to 0, so
    // when both extras are missing the values compare equal.
    moreThan = intent.getIntExtra("firstPrice", 0);
    price = intent.getIntExtra("orderPrice", 0);
    priceText.setText(String.format("%d", price));
    // item_rise shows by default. When the values match, item_lock is hidden; otherwise item_rise
    // is hidden and item_lock shown. For example, 800 and 800 leaves only item_rise.
    findViewById(R.id.item_rise).setVisibility(View.VISIBLE);
    if (moreThan == price) {
      findViewById(R.id.item_lock).setVisibility(View.GONE);
    } else {
      findViewById(R.id.item_rise).setVisibility(View.GONE);
      findViewById(R.id.item_lock).setVisibility(View.VISIBLE);
    }
    // On screens 320 dp wide or narrower the margins are tightened; setMargins takes pixel values,
    // not dp.
    if (DensityUtil.pxToDp(this, DensityUtil.getScreenWidth((Context) this)) <= 320) {
      LinearLayout.LayoutParams params;
      final LinearLayout assessmentContentLayout =
          (LinearLayout) findViewById(R.id.content_layout);
      params = (LinearLayout.LayoutParams) assessmentContentLayout.getLayoutParams();
      params.setMargins(20, 10, 20, 0);
      assessmentContentLayout.setLayoutParams(params);

      final LinearLayout assessmentNumContainer =
          (LinearLayout) findViewById(R.id.pricecontainer);
      params = (LinearLayout.LayoutParams) assessmentNumContainer.getLayoutParams();
      params.setMargins(0, 10, 0, 0);
      assessmentNumContainer.setLayoutParams(params);

      final RelativeLayout assessmentButtonGroup = (RelativeLayout) findViewById(R.id.button_group);
      // Layout params follow the parent's type, which is why the params of this RelativeLayout are
      // cast to LinearLayout.LayoutParams.
      params = (LinearLayout.LayoutParams) assessmentButtonGroup.getLayoutParams();
      params.setMargins(20, 10, 20, 5);
      assessmentButtonGroup.setLayoutParams(params);
    }
  }
}
