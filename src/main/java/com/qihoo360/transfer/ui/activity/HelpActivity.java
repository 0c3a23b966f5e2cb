/*
 * Help screen that shows a back-only navigation bar and the app's version name under a transparent
 * status bar. It attaches a separate click listener, each built with this activity, to the version
 * text, the contact and feedback rows and two more text views. The navigation bar's actions go to
 * HelpActionListener, and the back key finishes with a slide animation.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.TransferUtils;

// 帮助
@SuppressLint("NewApi")
public class HelpActivity extends Activity {

    private XUINavigationBar navigationBar = null; // 导航栏部件
    private RelativeLayout contactLayout = null;
    private RelativeLayout feedbackLayout = null;
    private RelativeLayout faqLayout = null;
    private TextView titleText = null;
    private TextView versionText = null;
    private TextView deviceText = null;

    long lastBackTime = -1;
    int clickCount = 0;

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Below API 19 the status bar is left as it is and only a debug line is logged.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }
    }

    /**
     * 返回键事件监听
     */
    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so that the left_in/left_out slide replaces the
        // default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_help);
        initStatusBar();

        navigationBar = (XUINavigationBar)findViewById(R.id.title_more_bar);
        navigationBar.setTitle(getResources().getString(R.string.help));
        // Only the left (back) button is shown.
        navigationBar.setButtonsVisible(true, false);
        navigationBar.setLeftBtnBackgroundResource(R.drawable.back_icon_resource);

        // The version name comes from the package info through TransferUtils and is shown in
        // device_info, which also gets its own click listener.
        String str = TransferUtils.getAppVersionInfo(this).versionName;
        deviceText = (TextView)findViewById(R.id.device_info);
        deviceText.setText(str);
        deviceText.setOnClickListener(new DebugToggleClickListener(this));

        navigationBar.setListener(new HelpActionListener(this));

        contactLayout = (RelativeLayout)findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(new OpenHelpMoreListener(this));

        feedbackLayout = (RelativeLayout)findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(new OpenFeedbackListener(this));

        titleText = (TextView)findViewById(R.id.title_why_name);
        titleText.setOnClickListener(new OpenWebsiteListener(this));

        versionText = (TextView)findViewById(R.id.title_version_info);
        versionText.setOnClickListener(new OpenSupportSiteListener(this));
    }

    /**
     * onPause and onResume add nothing beyond the framework behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
