/*
 * Collects the seller's order details (phone, name, pay channel, region and account) and submits
 * them with the session's assess key as a JSON string to AssessmentOrderLoadTask. Form values live
 * in the RecycleSession singleton rather than in this activity. onPause copies the inputs into the
 * session, onResume refills the inputs from it, and validateForm writes each accepted value back
 * before submitAssessment reads them all. Same-package code reaches in through updateLoading,
 * setPayChannel, hidePanel and openCompleted. A static instance lets
 * AssessmentOrderCompletedActivity close this screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.CategoryList;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.util.NetworkUtil;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import org.json.JSONObject;

public class AssessmentOrderActivity extends Activity implements View.OnClickListener {
  private LUINavigationBar navigationBar;
  /**
   * Set in onCreate; finishIfOpen uses it to close this screen from another activity.
   */
  private static AssessmentOrderActivity instance;

  private ListView optionList;
  /**
   * Set by fillFromStore when the stored channel equals the fixed channel string, and never reset
   * in this class once true. While it is true, validateForm skips the region check and checks the
   * account with isValidPhone or isValidEmail instead of the 15-character account rule, and the
   * holder-input row is hidden.
   */
  boolean isAlipay = false;
  AssessmentOrderAdapter adapter;

  private TextView payChannelText;

  private EditText telInput;
  private EditText nameInput;
  private EditText accountInput;
  private TextView addressText;

  private EditText holderInput;
  RelativeLayout accountLayout;
  private Button submitButton;

  /**
   * Only one submission runs at a time, because submitAssessment cancels any earlier task before
   * starting a new one.
   */
  private AssessmentOrderLoadTask submitTask;

  RelativeLayout contentLayout;

  /**
   * Does nothing when no instance has been created yet.
   */
  public static void finishIfOpen() {
    if (instance != null) {
      instance.finish();
    }
  }

  /**
   * Linear search of the pay_channels string array; with three entries, a match on the third
   * returns 2. An unlisted channel yields 0, the first entry, not -1, so it still counts as a
   * chosen channel. channel must not be null.
   */
  private int getPayIndex(final String channel) {
    final String[] array =
        getResources().getStringArray(R.array.pay_channels);
    for (int i = 0; i < array.length; ++i) {
      if (channel.equals(array[i])) {
        return i;
      }
    }
    return 0;
  }

  /**
   * price goes out as the firstPrice extra and moreThan as orderPrice; the completed screen shows
   * orderPrice and compares the two. CLEAR_TOP plus finish removes this form from the back stack.
   */
  final void openCompleted(final int price, final int moreThan) {
    final Intent intent =
        new Intent(AssessmentOrderActivity.this, AssessmentOrderCompletedActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("firstPrice", price);
    intent.putExtra("orderPrice", moreThan);
    startActivity(intent);
    this.finish();
    overridePendingTransition(R.anim.zoomout_ex, R.anim.zoomin_ex);
  }

  // 供同包的类切换加载框
  static void updateLoading(final AssessmentOrderActivity activity, final boolean loading) {
    activity.setLoading(loading);
  }

  private LoadingDialog loadingDialog = null;

  /**
   * Does nothing until onCreate has created the dialog.
   */
  private void setLoading(final boolean loading) {
    if (loading) {
      if (loadingDialog != null) {
        loadingDialog.show();
        loadingDialog.startRotation();
      }
    } else {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * -1 means no channel has been chosen: validateForm rejects the form and saveInputs skips
   * storing a channel while it stays -1.
   */
  int selectedPayIndex = -1;

  /**
   * Runs on every resume and overwrites the inputs with the session values, so only text saved by
   * saveInputs or validateForm survives a pause.
   */
  private void fillFromStore() {
    telInput.setText(RecycleSession.getInstance().getHighPrice());
    nameInput.setText(RecycleSession.getInstance().getLowPrice());
    accountInput.setText(RecycleSession.getInstance().getMaxPrice());
    holderInput.setText(RecycleSession.getInstance().getMinPrice());

    final String payChannel = RecycleSession.getInstance().getMediumPrice();
    // getMediumPrice must not return null here. An empty value means no channel yet, so the index,
    // channel label and visible section are left as they were.
    if (!payChannel.equalsIgnoreCase("")) {
      if (payChannel.equalsIgnoreCase("\u652f\u4ed8\u5b9d")) {
        isAlipay = true;
      }
      selectedPayIndex = getPayIndex(RecycleSession.getInstance().getMediumPrice());
      payChannelText.setText(RecycleSession.getInstance().getMediumPrice());
      showAccountSection();
    }
    // Hides the holder-input row for the fixed channel and shows it for every other case,
    // including when no channel is stored.
    if (isAlipay) {
      accountLayout.setVisibility(View.GONE);
    } else {
      accountLayout.setVisibility(View.VISIBLE);
    }

    // Both model name and alias must be non-empty to show them joined by a comma, e.g. "A,B";
    // otherwise the region_selection prompt is shown.
    if (!"".equals(RecycleSession.getInstance().getModelName()) &&
        !"".equals(RecycleSession.getInstance().getModelAlias())) {
      addressText.setText(RecycleSession.getInstance().getModelName() +
          "," +
          RecycleSession.getInstance().getModelAlias());
    } else {
      addressText.setText(R.string.region_selection);
    }
  }

  /**
   * Called by same-package code when a channel is picked or cleared. It stores the value through
   * setMinPrice, then a non-empty channel switches to the account section and an empty or null one
   * returns to the channel list.
   */
  final void setPayChannel(final String channel) {
    payChannelText.setText(channel);
    RecycleSession.getInstance().setMinPrice(channel);
    if (!TextUtils.isEmpty(channel)) {
      showAccountSection();
    } else {
      showPayChannelSection();
    }
  }

  /**
   * The network check comes first, so when offline only the network toast appears and no field is
   * validated or saved.
   */
  private void submitIfValid() {
    if (!NetworkUtil.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    } else if (validateForm()) {
      submitAssessment();
    }
  }

  /**
   * Reads every value from the session, so it must run after validateForm has stored them.
   * pay_channel joins the channel, model name and alias with '|': channel X, name A and alias B
   * give "X|A|B".
   */
  private void submitAssessment() {
    final JSONObject object = new JSONObject();
    try {
      object.put("assess_key", RecycleSession.getInstance().getAssessKey());
      object.put("tel", RecycleSession.getInstance().getHighPrice());
      object.put("saler_name", RecycleSession.getInstance().getLowPrice());
      object.put("pay_channel", RecycleSession.getInstance().getMediumPrice() + "|" +
          RecycleSession.getInstance().getModelName() + "|" +
          RecycleSession.getInstance().getModelAlias());
      object.put("pay_account", RecycleSession.getInstance().getMaxPrice());
      object.put("account_holder", RecycleSession.getInstance().getMinPrice());
      final String content = object.toString();

      if (submitTask != null) {
        submitTask.cancel(true);
        submitTask = null;
      }
      // The dialog is shown before the task starts; same-package code can hide it through
      // updateLoading.
      setLoading(true);
      submitTask = new AssessmentOrderLoadTask(this);
      submitTask.execute(content);
    } catch (Exception e) {
    }
  }

  /**
   * Opened by a click on address_area; same-package code closes it with hidePanel.
   */
  private void showPanel() {
    final View panelLayout = findViewById(R.id.panelLayout);
    panelLayout.setVisibility(View.VISIBLE);
  }

  final void hidePanel() {
    final View panelLayout = findViewById(R.id.panelLayout);
    panelLayout.setVisibility(View.GONE);
  }

  /**
   * The account and channel sections are shown alternately: this method and showPayChannelSection
   * each hide the other section and show their own.
   */
  private void showAccountSection() {
    View view = findViewById(R.id.channel_area);
    if (view.getVisibility() == View.VISIBLE) {
      view.setVisibility(View.GONE);
    }

    view = findViewById(R.id.account_area);
    view.setVisibility(View.VISIBLE);
  }

  private void showPayChannelSection() {
    View view = findViewById(R.id.account_area);
    if (view.getVisibility() == View.VISIBLE) {
      view.setVisibility(View.GONE);
    }

    view = findViewById(R.id.channel_area);
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Blank input (null, empty or whitespace only) and a number failing isValidPhone each get their
   * own toast. Only a valid trimmed number is written to the session.
   */
  private boolean validateTel() {
    if (telInput.getText() == null || TextUtils.isEmpty(telInput.getText().toString().trim())) {
      Toast.makeText(this, R.string.tel_required,
          Toast.LENGTH_SHORT).show();
      return false;
    } else {
      final String tel = telInput.getText().toString().trim();
      if (!NetworkUtil.isValidPhone(tel)) {
        Toast.makeText(this, R.string.invalid_tel, Toast.LENGTH_SHORT).show();
        return false;
      } else {
        RecycleSession.getInstance().setHighPrice(tel);
        return true;
      }
    }
  }

  /**
   * Checks run in a fixed order and stop at the first failure with one toast: phone, name, channel
   * chosen, region (skipped when the fixed-channel flag is set), holder input, account input, then
   * account format. Each value that passes is written to the session as it is checked, so a later
   * failure still leaves the earlier ones stored.
   */
  private boolean validateForm() {
    if (!validateTel()) {
      return false;
    }

    final String name = nameInput.getText().toString().trim();
    if (name.equalsIgnoreCase("")) {
      Toast.makeText(this, R.string.account_holder_required, Toast.LENGTH_SHORT).show();
      return false;
    } else {
      RecycleSession.getInstance().setLowPrice(name);
    }

    // R.id.holder_input is the same view already held in holderInput.
    final EditText addressInput = (EditText) findViewById(R.id.holder_input);
    if (selectedPayIndex < 0) {
      Toast.makeText(this, R.string.pay_channel_required, Toast.LENGTH_SHORT).show();
      return false;
    } else if (!isAlipay && ("".equals(RecycleSession.getInstance().getModelName()) ||
        "".equals(RecycleSession.getInstance().getModelAlias()))) {
      Toast.makeText(this, R.string.region_selection_required,
              Toast.LENGTH_SHORT).show();
      return false;
    } else if (addressInput.getText() == null ||
        TextUtils.isEmpty(addressInput.getText().toString().trim())) {
      Toast.makeText(this, R.string.account_required,
          Toast.LENGTH_SHORT).show();
      return false;
    } else if (accountInput.getText() == null ||
        TextUtils.isEmpty(accountInput.getText().toString().trim())) {
      Toast.makeText(this, R.string.account_number_required,
          Toast.LENGTH_SHORT).show();
      return false;
    } else {
      final String accountHolder = addressInput.getText().toString().trim();
      final String bankAccount = accountInput.getText().toString().trim();

      // The channel name comes from the adapter at selectedPayIndex. The channel and the holder
      // are stored before the account format is checked.
      RecycleSession.getInstance().setMediumPrice(adapter.getItemName(selectedPayIndex));
      RecycleSession.getInstance().setMinPrice(accountHolder);
      if (!isAlipay) {
        // For other channels the account must pass isValidAccount and be at least 15 characters
        // long, so a 14-digit value is rejected.
        if (!(NetworkUtil.isValidAccount(bankAccount) && bankAccount.length() >= 15)) {
          Toast.makeText(AssessmentOrderActivity.this, R.string.invalid_account_number, Toast.LENGTH_SHORT)
              .show();
          return false;
        }
      } else if (RecycleSession.getInstance().getMediumPrice().equals("\u652f\u4ed8\u5b9d")
          && !NetworkUtil.isValidPhone(bankAccount)
          && !NetworkUtil.isValidEmail(bankAccount)) {
        Toast.makeText(AssessmentOrderActivity.this, R.string.invalid_alipay_account, Toast.LENGTH_SHORT)
            .show();
        return false;
      }

      // The account reaches the session only after its format check passes.
      RecycleSession.getInstance().setMaxPrice(bankAccount);
      return true;
    }
  }

  private AdapterView.OnItemClickListener itemClickListener = new AssessmentOrderItemClickListener(this);

  /**
   * Copies the raw, untrimmed text into the session on every pause so the next resume can restore
   * it. The channel name here comes from pay_channels by index, not from the adapter as in
   * validateForm.
   */
  private void saveInputs() {
    RecycleSession.getInstance().setHighPrice(telInput.getText().toString());
    RecycleSession.getInstance().setMinPrice(holderInput.getText().toString());
    RecycleSession.getInstance().setMaxPrice(accountInput.getText().toString());
    RecycleSession.getInstance().setLowPrice(nameInput.getText().toString());
    if (selectedPayIndex != -1) {
      RecycleSession.getInstance().setMediumPrice(getResources().
          getStringArray(R.array.pay_channels)[selectedPayIndex]);
    }
  }

  @Override
  public void onClick(final View view) {
    // address_area opens the panel, assessment_btn submits and change_btn goes back to the channel
    // list.
    switch (view.getId()) {
    case R.id.address_area:
      showPanel();
      break;
    case R.id.assessment_btn:
      submitIfValid();
      break;
    case R.id.change_btn:
      showPayChannelSection();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assessment_order);
    instance = this;
    navigationBar = (LUINavigationBar) findViewById(R.id.navigationBar);
    navigationBar.setTitle(getResources().getString(R.string.assessment_title));
    navigationBar.setTitleColor(getResources().getColor(R.color.black));
    navigationBar.setButtonsVisible(true, false);
    navigationBar.setLeftBtnBackgroundResource(R.drawable.lui_back_drawable);
    navigationBar.setListener(new AssessmentOrderBackListener(this));
    telInput = (EditText) findViewById(R.id.tel_input);

    optionList = (ListView) findViewById(R.id.item_list_1);
    adapter = new AssessmentOrderAdapter(this, this, new CategoryList(this).getItems());
    optionList.setAdapter(adapter);
    optionList.setOnItemClickListener(itemClickListener);
    findViewById(R.id.address_area).setOnClickListener(this);

    payChannelText = (TextView)findViewById(R.id.address_text);

    submitButton = (Button) findViewById(R.id.assessment_btn);
    submitButton.setOnClickListener(this);

    // The displayed price is the session's price range, or the plain price when the max limit is 0
    // or the range is null or empty.
    String priceRange =  RecycleSession.getInstance().getPriceRange();
    if (RecycleSession.getInstance().getMaxLimit() == 0) {
      priceRange = RecycleSession.getInstance().getPrice();
    }
    if (priceRange == null ||
        "".equals(priceRange)) {
      ((TextView)(findViewById(R.id.submit_price)))
          .setText(
              RecycleSession.getInstance().getPrice());
    } else {
      ((TextView)(findViewById(R.id.submit_price))).setText(priceRange);
    }

    // Formats the price into assessment_more_than_price; skipped when the session has no price.
    final String firstPrice = RecycleSession.getInstance().getPrice();
    if (firstPrice != null) {
      ((TextView)findViewById(R.id.price)).setText(
          String.format(getString(R.string.assessment_more_than_price), firstPrice));
    }

    accountInput = (EditText) findViewById(R.id.account_edittext);
    findViewById(R.id.change_btn).setOnClickListener(this);

    addressText = (TextView) findViewById(R.id.address_input);
    addressText.setOnClickListener(new OpenProvinceClick(this));

    accountLayout = (RelativeLayout)findViewById(R.id.holder_input_layout);

    // contentLayout is the address_area view, made visible again on each resume.
    contentLayout = (RelativeLayout) findViewById(R.id.address_area);

    holderInput = (EditText) findViewById(R.id.holder_input);
    nameInput = (EditText) findViewById(R.id.name_input);
    // The dialog is created last; setLoading does nothing until then.
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Inputs are saved before super.onPause so the session holds the latest text when the user
    // leaves this screen.
    saveInputs();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Sets the session's model-found flag to true, shows the address area, then reloads the form
    // from the session.
    RecycleSession.getInstance().setModelFound(true);
    contentLayout.setVisibility(View.VISIBLE);
    fillFromStore();
  }
}
