/*
 * Top-level tab screen that hosts the transfer, erase, optional valuation and more activities
 * inside a TabHost under a custom navigation bar. onCreate stores the instance in a static field,
 * exposed through getInstance, and builds the tab indicators. It uses
 * TransferApplication.initialized to decide whether the valuation tab and the task button exist.
 * At start it lights the dot on the more tab when hasUnfinishedTask finds pending store items or
 * incomplete downloads. Each onResume picks the task button icon by whether any download task
 * exists, and destroying the activity clears the static field and kills the process.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.HardwareAccelerator;

import java.util.List;

@SuppressLint("NewApi")
public class MainTabActivity extends TabActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so getInstance returns null before creation
     * and after destruction.
     */
    private static MainTabActivity instance = null;

    private TabHost tabHost;
    // 当前的视图
    View currentView;
    /**
     * Tab index selected at creation; 0 is the first, transfer, tab.
     */
    int currentTab = 0;

    private XUINavigationBar navigationBar = null;
    private ImageView moreIcon = null;
    /**
     * Bound to the main looper, so its messages are handled on the UI thread.
     */
    private Handler handler = new MainMessageHandler(this, Looper.getMainLooper());

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 73 dp at density 2.75
     * gives 200.75 + 0.5 = 201.25, truncated to 201.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static MainTabActivity getInstance() {
        return instance;
    }

    /**
     * With a ContactStore present and the network up, the answer is just whether the store holds
     * any items, and the download checks are skipped. Offline, it looks up each item key and
     * returns true at the first non-system AppInfo. Keys with no AppInfo, and system apps, are
     * passed over.
     */
    private boolean hasUnfinishedTask(boolean isNetEanbled) {
        ContactStore store = (ContactStore)ServiceLocator.getInstance(this)
                .getService(ContactStore.class);
        if (store != null) {
            if (isNetEanbled) {
                return store.getItems().size() > 0;
            }
            for (Object p : store.getItems()) {
                AppInfo app = store.findItem((String)p);
                if (app != null) {
                    if (!isNetEanbled && app.isSystemApp()) {
                        continue;
                    }
                    return true;
                }
            }
        }

        // 查询下载任务状态
        List downFinishedAndFileExists = DownloadConfig.getFinishedDownloads();
        // A non-empty finished-download list alone makes the answer true. Only when that list is
        // null or empty are source-type "1" tasks scanned for one still short of its file size,
        // e.g. 500 downloaded of 1000.
        if (downFinishedAndFileExists == null || downFinishedAndFileExists.size() <= 0) {
            List<DownloadTask> tasks = DownloadTaskManager.getInstance(this).getTasksBySourceType("1");
            if (tasks != null && tasks.size() > 0) {
                for (DownloadTask task : tasks) {
                    if (task.getDownloadSize() < task.getFileSize()) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }

    /** True while redDotVisiable last showed the dot on the more icon. */
    public static boolean isRedDot = false;

    /**
     * Shows the dot on the more icon for a count above 0 and hides it for 0.
     */
    public void redDotVisiable(int count) {
        isRedDot = count > 0;
        moreIcon.setVisibility(isRedDot ? View.VISIBLE : View.GONE);
    }

    /**
     * Also refreshes currentView so it tracks the activity view of the newly selected tab.
     */
    public void setCurrentTab(int curTab) {
        tabHost.setCurrentTab(curTab);
        currentView = getTabHost().getCurrentView();
    }

    /**
     * Does nothing when TransferApplication.initialized is set, matching onCreate, which only
     * shows and wires the right button when it is not. show true picks the success-task icon and
     * false the ongoing-task icon.
     */
    public void updateRightButton(boolean show) {
    	if(TransferApplication.initialized) {
    		return;
    	}
        if (show) {
            navigationBar.setRightBtnBackgroundResource(R.drawable.success_task_icon);
        } else {
            navigationBar.setRightBtnBackgroundResource(R.drawable.ongoing_task_icon);
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else so that getInstance, used later in this method, already
        // returns this activity.
        MainTabActivity.instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_main_tab);
        initStatusBar();
        // Removes the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        navigationBar = (XUINavigationBar)findViewById(R.id.titlebar);
        navigationBar.setTitle(getResources().getString(R.string.trade));
        navigationBar.setTitleColor(getResources().getColor(R.color.white));
        // The right button and its listener are only set up when initialized is false;
        // updateRightButton checks the same condition.
        if(!TransferApplication.initialized) {
        	navigationBar.setButtonsVisible(false, true);
            navigationBar.showRightButton();
            navigationBar.setRightBtnBackgroundResource(R.drawable.ongoing_task_icon);
            navigationBar.setListener(new MainTabActionListener(this));
        }
        navigationBar.setTitleImg(R.drawable.app_logo);
        HardwareAccelerator.enableHardwareAcceleration(this.getWindow());
        // 创建4个选项卡视图
        View transferView = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_item, null);
        ((ImageView)transferView.findViewById(R.id.icon_img)).setImageResource(R.drawable.transfer_icon);
        ((TextView)transferView.findViewById(R.id.icon_text)).setText(R.string.transfer);
        
        View clearView = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_item, null);
        ((ImageView)clearView.findViewById(R.id.icon_img)).setImageResource(R.drawable.erase_icon);
        ((TextView)clearView.findViewById(R.id.icon_text)).setText(R.string.erase);
        
        View scoreView = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_item, null);
        ((ImageView)scoreView.findViewById(R.id.icon_img)).setImageResource(R.drawable.valuation_icon);
        ((TextView)scoreView.findViewById(R.id.icon_text)).setText(R.string.evaluation);

        View moreView = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_item, null);
        ((ImageView)moreView.findViewById(R.id.icon_img)).setImageResource(R.drawable.menu_icon);
        ((TextView)moreView.findViewById(R.id.icon_text)).setText(R.string.more);
        // The tip image inside the more indicator is the dot that redDotVisiable and the
        // unfinished-task check show or hide.
        moreIcon = ((ImageView)moreView.findViewById(R.id.icon_tip));

        tabHost = getTabHost();

        tabHost.addTab(tabHost.newTabSpec("transfer").setIndicator(transferView)
                .setContent(new Intent(this, TransferActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("erase").setIndicator(clearView)
                .setContent(new Intent(this, TransferEraseActivity.class)));
        
        // With initialized set, the valuation tab is left out, so the more tab's index drops from
        // 3 to 2.
        if (!TransferApplication.initialized) {
            tabHost.addTab(tabHost.newTabSpec("valuation").setIndicator(scoreView)
                    .setContent(new Intent(this, TransferPhoneValuationActivity.class)));
        }
        tabHost.addTab(tabHost.newTabSpec("more").setIndicator(moreView)
                .setContent(new Intent(this, MoreActivity.class)));
        // Runs after every addTab; currentView then holds the view of the selected tab's activity.
        tabHost.setCurrentTab(currentTab);
        currentView = getTabHost().getCurrentView();

        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up the layout draws under the status bar (see initStatusBar), so the
            // tab host is pushed 73 dp down. The cast assumes its layout params are
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)tabHost.getLayoutParams();
            lp.setMargins(0, dpToPx(this, 73), 0, 0);
            tabHost.setLayoutParams(lp);
        }

        boolean isNetEanbled = new NetworkUtils(TransferApplication.getInstance()).isNetworkAvailable();
        boolean isShow = hasUnfinishedTask(isNetEanbled);
        // This is the same view as moreIcon, since instance was set at the start of onCreate.
        MainTabActivity.getInstance().getMoreIcon()
                .setVisibility(isShow ? View.VISIBLE : View.GONE);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainTabActivity.instance = null;
        // Ends the whole app process, not just this activity, once the main tabs are destroyed.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any task at all, finished or not, selects the success icon; a null or empty list selects
        // the ongoing icon.
        List<DownloadTask> tasks = DownloadTaskManager.getInstance(TransferApplication.getInstance())
                .getAllTasks();
        if (tasks != null && tasks.size() > 0) {
            updateRightButton(true);
        } else {
            updateRightButton(false);
        }
        // The application's exiting flag is set to true on every resume.
        TransferApplication.getInstance().exiting = true;
    }

}
