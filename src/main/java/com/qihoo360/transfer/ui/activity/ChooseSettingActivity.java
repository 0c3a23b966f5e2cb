/*
 * Lets the user pick which settings groups (ringtone, wifi configuration, wallpaper) to transfer,
 * and keeps a running total of their items. onCreate binds the views. refreshCounts then disables
 * each checkbox whose group list from getContactGroups is missing or empty, and restoreSelection
 * rebuilds the checkbox states from the shared TransferSettings singleton. Every checkbox change,
 * whether from a tap, a row click or a programmatic setChecked, goes through onCheckedChanged,
 * which updates the all-selected flag, the navigation bar's right title and the count. Done writes
 * the choices back to TransferSettings and returns RESULT_OK, while back finishes without saving.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.settings.WifiConfigStore;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ChooseSettingActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout ringtoneRow;
    private LinearLayout wifiRow;
    private LinearLayout wallpaperRow;

    private TextView ringtoneText;
    private TextView wifiText;
    private TextView wallpaperText;

    private TextView countText;

    private CheckBox ringtoneCheckBox;
    private CheckBox wifiCheckBox;
    private CheckBox wallpaperCheckBox;

    /**
     * Kept in step with TransferSettings.allSelected: every method here that sets one sets the
     * other to the same value.
     */
    boolean allSelected;

    /**
     * Fetches the group map anew on each call and returns the size of the list under key, or 0
     * when the key is absent; for example, a "wifi" list of 3 entries gives 3.
     */
    private int countItems(String key) {
        Map selectedItems = TransferFacade.getInstance().getBusinessCard().getContactGroups(this);
        List itemList = (List) selectedItems.get(key);
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * On API 19 and above, lays content out behind a translucent status bar; it replaces all
     * system UI visibility flags, so it must run before setLightStatusBar adds its bit.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(systemUiVisibility);
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Assigned in onCreate; restoreSelection, selectAll, deselectAll and onCheckedChanged all
     * dereference it, so they must not run earlier.
     */
    private XUINavigationBar navigationBar = null;

    private void updateCountText(int count){
        countText.setText(String.format(getString(2131231258), count));
    }

    /**
     * A missing or empty group disables its checkbox, and the selection and count logic treats a
     * disabled box as not applicable. Ringtone keeps the zero-count text set in onCreate, while
     * wifi and wallpaper switch to other texts.
     */
    private void refreshCounts() {
        Map selectedItems = TransferFacade.getInstance().getBusinessCard().getContactGroups(this);
        List itemList = (List) selectedItems.get("ringtone");
        if (itemList != null && itemList.size() != 0) {
            ringtoneText.setText(String.format(getString(2131231279),
                    itemList.size()));
        } else {
            ringtoneCheckBox.setEnabled(false);
        }
        itemList = (List) selectedItems.get("wifi");
        if (itemList != null && itemList.size() != 0) {
            wifiText.setText(String.format(getString(2131231283), itemList.size()));
        } else {
            wifiCheckBox.setEnabled(false);
            wifiText.setText(2131231284);
        }
        itemList = (List) selectedItems.get("wallpaper");
        if (itemList != null && itemList.size() != 0) {
            wallpaperText.setText(String.format(getString(2131231282),1));
        } else {
            wallpaperCheckBox.setEnabled(false);
            wallpaperText.setText(2131230790);
        }
    }


    /**
     * Ringtone is stored in ringtoneSelected and wallpaper in wallpaperSelected; wifi is stored
     * only as WIFI_ON or WIFI_OFF, never WIFI_AUTO.
     */
    final void saveAndFinish() {
        TransferSettings.getInstance().ringtoneSelected = ringtoneCheckBox.isChecked();
        TransferSettings.getInstance().wallpaperSelected = wallpaperCheckBox.isChecked();
        TransferSettings.getInstance().wifiMode = wifiCheckBox.isChecked() ? TransferSettings.WIFI_ON
                : TransferSettings.WIFI_OFF;

        // Hands the launching intent back unchanged as result data; the chosen values travel
        // through TransferSettings, not the intent.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        overridePendingTransition(2131034121, 2131034124);
    }

    /**
     * Leaves TransferSettings untouched and sets no result, so the caller receives Android's
     * default RESULT_CANCELED.
     */
    private void cancelAndFinish() {
        finish();
        overridePendingTransition(2131034121, 2131034124);
    }

    /**
     * Each setChecked that changes a box fires onCheckedChanged, which recomputes the count on its
     * own; the final updateCountText replaces that with this method's sum. Example: ringtone
     * selected with 2 items, wifi WIFI_ON with 3 and wallpaper off gives a count of 5.
     */
    private void restoreSelection() {
        int count = 0;
        if (TransferSettings.getInstance().ringtoneSelected) {
            count += countItems("ringtone");

            ringtoneCheckBox.setChecked(true);
        } else {
            ringtoneCheckBox.setChecked(false);
        }
        if (TransferSettings.getInstance().wifiMode == TransferSettings.WIFI_ON) {
            count += countItems("wifi");
            wifiCheckBox.setChecked(true);
        }
        else if (TransferSettings.getInstance().wifiMode == TransferSettings.WIFI_AUTO) {
            if (NetworkUtils.isConnected()) {
                Map selectedItems = TransferFacade.getInstance().getBusinessCard().getContactGroups(this);
                List itemList = (List) selectedItems.get("wifi");
                if (itemList != null && itemList.size() > 0) {
                    count += countItems("wifi");

                    // Written back so that later opens take the WIFI_ON branch directly.
                    TransferSettings.getInstance().wifiMode = TransferSettings.WIFI_ON;
                    wifiCheckBox.setChecked(true);
                }
            }
        } else {
            wifiCheckBox.setChecked(false);
        }
        if (TransferSettings.getInstance().wallpaperSelected) {
            count += countItems("wallpaper");
            wallpaperCheckBox.setChecked(true);
        } else {
            wallpaperCheckBox.setChecked(false);
        }
        // The title follows the stored flag rather than being recomputed from the checkboxes
        // restored above.
        if (TransferSettings.getInstance().allSelected) {
            allSelected = true;
            navigationBar.setRightTitle(getResources().getString(2131230856));
        } else {
            allSelected = false;
            navigationBar.setRightTitle(getResources().getString(2131230855));
        }
        updateCountText(count);
    }

    /**
     * Checks only enabled boxes, and wifi further needs a connection or an available
     * WifiConfigStore, so wifi can stay unchecked while allSelected is true. The count sums just
     * the groups this method checks.
     */
    final void selectAll() {

        int count = 0;
        TransferSettings.getInstance().allSelected = true;
        allSelected = true;
        navigationBar.setRightTitle(getResources().getString(2131230856));

        if (ringtoneCheckBox.isEnabled()) {
            count += countItems("ringtone");

            ringtoneCheckBox.setChecked(true);
        }
        if (wifiCheckBox.isEnabled() && (NetworkUtils.isConnected() || WifiConfigStore.isAvailable())) {
            count += countItems("wifi");

            wifiCheckBox.setChecked(true);
        }
        if (wallpaperCheckBox.isEnabled()) {
            count += countItems("wallpaper");
            wallpaperCheckBox.setChecked(true);
        }
        updateCountText(count);
    }

    /**
     * Disabled boxes keep whatever state they had, and the count is reset straight to 0 rather
     * than recomputed.
     */
    final void deselectAll() {
        TransferSettings.getInstance().allSelected = false;
        allSelected = false;
        navigationBar.setRightTitle(getResources().getString(2131230855));

        if (ringtoneCheckBox.isEnabled()) {
            ringtoneCheckBox.setChecked(false);
        }
        if (wifiCheckBox.isEnabled()) {
            wifiCheckBox.setChecked(false);
        }
        if (wallpaperCheckBox.isEnabled()) {
            wallpaperCheckBox.setChecked(false);
        }
        updateCountText(0);
    }


    /**
     * Shown when the wifi row is tapped with neither a connection nor a WifiConfigStore. A touch
     * outside does not dismiss it, and its button and cancel both go to listener classes given
     * this activity.
     */
    private void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage(getString(2131231280));
        builder.setPositiveButton(2131230900, new  ChooseSettingDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new ChooseSettingCancelListener(this));
        dialog.show();
    }
    /**
     * On API 23 and above, flips only the light-status-bar bit and preserves the other visibility
     * flags through the read-modify-write.
     */
    @TargetApi(11)
    public void setLightStatusBar(boolean enable) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int flag = decorView.getSystemUiVisibility();
                if (enable) {
                    decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968633);
        findViewById(R.id.done).setOnClickListener(this);

        setupStatusBar();
        // Runs after setupStatusBar, because that call overwrites all flags and would clear this
        // bit.
        setLightStatusBar(true);

        navigationBar = (XUINavigationBar) findViewById(R.id.xUINavigationBar);
        navigationBar.setTitle(getResources().getString(2131231257));
        navigationBar.setTitleColor(getResources().getColor(2131492866));
        navigationBar.setTitleSize(20.0f);
        navigationBar.setButtonsVisible(true, true);
        navigationBar.setRightTitleColor(getResources().getColor(2131492966));
        navigationBar.setRightTitle(getResources().getString(2131230855));
        navigationBar.setLeftBtnBackgroundResource(2130837542);
        navigationBar.setListener(new ChooseSettingCallback(this));

        ringtoneText = (TextView)findViewById(R.id.ringtone_valiable);
        // Placeholder texts with a count of 0, which refreshCounts replaces when data exists.
        ringtoneText.setText(String.format(getString(2131231279), 0));
        wifiText = (TextView)findViewById(R.id.wifi_config_valiable);
        wifiText.setText(String.format(getString(2131231283), 0));
        wallpaperText = (TextView)findViewById(R.id.wallpaper_valiable);
        wallpaperText.setText(String.format(getString(2131231282),0));


        ringtoneCheckBox = (CheckBox) findViewById(R.id.ringtone_checkbox);
        ringtoneCheckBox.setOnCheckedChangeListener(this);

        wifiCheckBox = (CheckBox) findViewById(R.id.wifi_config_checkbox);
        wifiCheckBox.setOnCheckedChangeListener(this);

        wallpaperCheckBox = (CheckBox) findViewById(R.id.wallpaper_checkbox);
        wallpaperCheckBox.setOnCheckedChangeListener(this);

        ringtoneRow = (LinearLayout) findViewById(R.id.row_ringtone);
        ringtoneRow.setOnClickListener(this);

        wifiRow = (LinearLayout) findViewById(R.id.row_wifi_config);
        wifiRow.setOnClickListener(this);

        wallpaperRow =(LinearLayout) findViewById(R.id.row_wallpaper);
        wallpaperRow.setOnClickListener(this);

        // On low-RAM devices the wallpaper row is hidden and emptied, and its checkbox disabled so
        // that the all-selected checks and count sums skip it.
        if (TransferApplication.getInstance().lowRamDevice) {
            wallpaperRow.setVisibility(View.INVISIBLE);
            wallpaperRow.removeAllViewsInLayout();
            wallpaperCheckBox.setEnabled(false);
        }

        countText = (TextView)findViewById(R.id.count);
        countText.setText(String.format(getString(2131231258), 0));
        // Must precede restoreSelection, since the onCheckedChanged calls triggered there consult
        // the enabled states that this sets.
        refreshCounts();
        restoreSelection();
    }

    /**
     * Back discards the choices instead of saving them.
     */
    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    /**
     * Runs for user taps and for programmatic setChecked alike. Checking a box enters the
     * all-selected state once every enabled box is checked, and any uncheck may leave that state.
     * The total is then rebuilt from the enabled, checked boxes. Example: ringtone checked with 2
     * items, wifi disabled and wallpaper checked with 1 gives all-selected and a count of 3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int count = 0;
        if (isChecked) {

            // every enabled checkbox checked: switch to the "all selected" state
            if ((!ringtoneCheckBox.isEnabled() || ringtoneCheckBox.isChecked())
                    && (!wifiCheckBox.isEnabled() || wifiCheckBox.isChecked())
                    && (!wallpaperCheckBox.isEnabled() || wallpaperCheckBox.isChecked())) {

                TransferSettings.getInstance().allSelected = true;
                allSelected = true;
                navigationBar.setRightTitle(getResources().getString(2131230856));
            }
        } else {

            // any enabled checkbox unchecked: leave the "all selected" state
            if ((ringtoneCheckBox.isEnabled() && !ringtoneCheckBox.isChecked())
                    || (wifiCheckBox.isEnabled() && !wifiCheckBox.isChecked()) && NetworkUtils.isConnected()
                    || (wallpaperCheckBox.isEnabled() && !wallpaperCheckBox.isChecked())) {

                TransferSettings.getInstance().allSelected = false;
                allSelected = false;
                navigationBar.setRightTitle(getResources().getString(2131230855));
            }
        }
        // Recomputed from scratch each time rather than adjusted by the changed box, so repeated
        // or programmatic changes cannot drift the total.
        if(ringtoneCheckBox.isEnabled()&& ringtoneCheckBox.isChecked()){
            count += countItems("ringtone");
        }
        if (wifiCheckBox.isEnabled() && wifiCheckBox.isChecked()) {
            count += countItems("wifi");
        }
        if (wallpaperCheckBox.isEnabled() && wallpaperCheckBox.isChecked() ) {
            count += countItems("wallpaper");
        }
        updateCountText(count);
        switch (buttonView.getId()) {
        }
    }

    /**
     * Row clicks only toggle their checkbox, and the count and title updates then follow through
     * onCheckedChanged.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.done:
                saveAndFinish();
                break;
            case R.id.row_ringtone:
                ringtoneCheckBox.setChecked(!ringtoneCheckBox.isChecked());
                break;

            case R.id.row_wifi_config:
                // Without a connection or stored wifi configuration, the dialog is shown instead
                // of toggling; with either, a disabled wifi box ignores the tap.
                if (NetworkUtils.isConnected() || WifiConfigStore.isAvailable()) {
                    if (wifiCheckBox.isEnabled())
                        wifiCheckBox.setChecked(!wifiCheckBox.isChecked());
                } else {
                    showConfirmDialog();
                }

                break;

            case R.id.row_wallpaper:
                wallpaperCheckBox.setChecked(!wallpaperCheckBox.isChecked());
                break;

        }
    }
}
