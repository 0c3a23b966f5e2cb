/*
 * Secondary help page listing three rows, each opened through its own click listener built with
 * this activity. onCreate sets up a transparent, light status bar and a back-only navigation bar
 * titled with the why_smash string, then wires the rows. The back key finishes with a left slide
 * animation.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

// 帮助更多
@SuppressLint("NewApi")
public class HelpMoreActivity extends Activity {

    private XUINavigationBar navigationBar = null;
    private RelativeLayout itemTwoLayout = null;
    private RelativeLayout itemOneLayout = null;
    private RelativeLayout itemThreeLayout = null;

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // From API 19 the layout extends under a translucent status bar; older versions only log a
        // line.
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
     * Sets or clears only the light-status-bar bit on API 23 and up and keeps the rest of the
     * current flags; below 23 it has no effect.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean changed) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (changed) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                decor.setSystemUiVisibility(ui);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After super and finish, the slide animation replaces the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_help_more);
        initStatusBar();
        // Runs after initStatusBar because that call overwrites the whole visibility value; in the
        // reverse order the light bit would be lost.
        setLightStatusBar(true);

        navigationBar = (XUINavigationBar)findViewById(R.id.title_more_bar);
        navigationBar.setTitle(getResources().getString(R.string.why_smash));
        navigationBar.setTitleColor(getResources().getColor(R.color.white));
        navigationBar.setButtonsVisible(true, false);
        navigationBar.setLeftBtnBackgroundResource(R.drawable.back_icon);

        navigationBar.setListener(new HelpMoreActionListener(this));

        // Field names and view ids differ: itemOne binds item_six_layout, itemTwo binds
        // item_seven_layout and itemThree binds item_eight_layout.
        itemOneLayout = (RelativeLayout)findViewById(R.id.item_six_layout);
        itemOneLayout.setOnClickListener(new OpenWhySmashIntroListener(this));

        itemTwoLayout = (RelativeLayout)findViewById(R.id.item_seven_layout);
        itemTwoLayout.setOnClickListener(new OpenWhySmashProblemListener(this));

        itemThreeLayout = (RelativeLayout)findViewById(R.id.item_eight_layout);
        itemThreeLayout.setOnClickListener(new OpenWhySmashNotesListener(this));
    }

    /**
     * Both lifecycle overrides only delegate to the framework.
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
