/*
 * Shows the saved contact backup history as a list and offers dialogs to restore an entry or leave
 * the screen. onCreate styles the window and navigation bar, then asks ReceiveDataCenter for the
 * history folder names. Each name is split into a display prefix and a trailing timestamp part
 * whose length equals that of dateFormat, and both go into the list view with the full name. The
 * navigation bar's right button and the empty-state text both depend on whether any history came
 * back. The dialog methods only build and show dialogs; their button and cancel actions are
 * listener objects given this activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.view.XUIMoreRestoryContactListView;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class RestoreHistoryContactActivity extends Activity {

    /**
     * Only the length of this pattern is used: 19 characters, the width of the timestamp part at
     * the end of every history folder name.
     */
    final String dateFormat = "yyyy-MM-dd-HH-mm-ss";
    XUINavigationBar navigationBar = null;
    XUIMoreRestoryContactListView listView = null;
    private AlertDialog dialog;
    private TextView emptyView = null;

    /**
     * On KitKat and later this lets the layout extend under a translucent status bar. Every other
     * system UI flag is overwritten, so this must run before setLightStatusBar, which ORs its bit
     * into whatever is already set.
     */
    private void setFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);

            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    /**
     * The message is the folder's short name followed by a string resource. Only fileName reaches
     * the restore listener. The dialog is kept in a field, cannot be dismissed by an outside
     * touch, and a back-key cancel goes to its own cancel listener.
     */
    final void showRestoreConfirmDialog(final String fileName, final String folderLastName) {
        String restoreString = folderLastName + getString(2131231033);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(2131231034);
        builder.setMessage(restoreString);
        builder.setPositiveButton(2131230900, new RestoreFileClickListener(this, fileName));
        builder.setNegativeButton(2131230827, new RestoreHistoryNoopClickListener(this));
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new RestoreHistoryCancelListener(this));
        dialog.show();
    }

    /**
     * Returns the last 19 characters of the name. For a 25-character name this is characters 6
     * through 24. A name shorter than 19 characters throws StringIndexOutOfBoundsException.
     */
    private String extractTimeSuffix(String folderName) {
        int len = dateFormat.length();
        String suffix = folderName.substring(folderName.length() - len, folderName.length());
        return suffix;
    }

    /**
     * Same setup as the restore dialog, but the dialog is a local and is not stored in the field.
     */
    final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(2131231219));
        builder.setMessage(getString(2131231032));
        builder.setPositiveButton(2131230900, new RestoreHistoryContactConfirmListener(this));
        builder.setNegativeButton(2131230896, new RestoreHistoryContactNoopListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new RestoreHistoryContactCancelListener(this));
        dialog.show();
    }

    /**
     * The counterpart of extractTimeSuffix: it drops the last 19 characters. A 25-character name
     * keeps its first 6, and a name of exactly 19 gives an empty string.
     */
    private String stripTimeSuffix(String folderName) {
        int len = dateFormat.length();
        String suffix = folderName.substring(0, folderName.length() - len);
        return suffix;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean isLight) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Only that one bit is toggled,
        // so the layout flags set earlier are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            View view = getWindow().getDecorView();
            if (view != null) {
                int vis = view.getSystemUiVisibility();
                if (isLight) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(vis);
            }
        }
    }

    public boolean isHistoryTempExists(String historyFolderName) {
        // Looks for the named entry inside the histroyListTemp directory of the transfer temp
        // folder. The directory name is spelled exactly as it is on disk.
        File file = new File(TransferFileUtils.getTempFolder(), "histroyListTemp" + File.separator + historyFolderName);
        return file.exists();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The extra finish is harmless and is
        // followed by a custom exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(2131034121, 2131034124);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968603);
        setFullScreenFlags();
        setLightStatusBar(true);
        navigationBar = (XUINavigationBar) findViewById(R.id.history_navigationbar);
        navigationBar.setTitle(getResources().getString(2131231073));
        navigationBar.setTitleColor(getResources().getColor(2131492866));
        navigationBar.setButtonsVisible(true, true);
        navigationBar.setLeftBtnBackgroundResource(2130837542);
        navigationBar.setListener(new RestoreHistoryContactBarListener(this));


        listView = (XUIMoreRestoryContactListView) findViewById(R.id.listview);
        // The adapter is attached before the listener is set or any item is added.
        listView.attachAdapter();

        listView.setListener(new RestoreHistoryContactItemListener(this));

        emptyView = (TextView) findViewById(R.id.empty_view);

        // Clears the list so it is rebuilt from ReceiveDataCenter's history each time the activity
        // is created.
        listView.clearItems();
        ReceiveDataCenter instance = ReceiveDataCenter.getInstance();
        List<String> historyList = instance.loadHistory(this);

        // Hides the right button first. The loop shows it again, with its title and color, only
        // when at least one history entry exists; with none, it stays hidden.
        navigationBar.setButtonsVisible(true, false);
        for (String historyFolderName : historyList) {
            navigationBar.setButtonsVisible(true, true);
            navigationBar.setRightTitle(getResources().getString(2131231031));
            navigationBar.setRightTitleColor(getResources().getColor(2131492966));
            // Each item gets the name without its timestamp, the timestamp alone, an empty third
            // field, and the full folder name. For example, a 25-character name gives a
            // 6-character title and a 19-character time.
            listView.addItem(stripTimeSuffix(historyFolderName), extractTimeSuffix(historyFolderName), "", historyFolderName);
        }

        listView.setBackgroundColor(Color.rgb(239, 239, 240));
        // The empty-state text is visible only when the history list has no entries.
        emptyView.setVisibility(historyList.size() > 0 ? View.GONE : View.VISIBLE);


    }
}
