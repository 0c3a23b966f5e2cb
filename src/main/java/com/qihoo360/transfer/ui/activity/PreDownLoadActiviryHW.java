/*
 * Shows a list of ad cards, requesting them through QikuAdv and receiving the results over
 * EventBus. A static cache (mAdvListTemp with advTypeTemp) outlives each activity instance, so
 * onCreate can show the last ads at once while a new request for AdvTypeConfig.ME runs and a Timer
 * repeats its task every ten seconds. onEventMainThread handles each AdvEvent. Empty or incomplete
 * events switch to the network error screen only once count is above 10, while a non-empty result
 * with mid 120 replaces the list, refreshes the cache and rebuilds the cards through showView.
 * onDestroy unregisters from EventBus, drops pending handler messages and cancels the timer.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.utils.AdvTypeConfig;
import com.dalrira.adv.cloneit.view.AdvFlurryView;
import com.dalrira.adv.cloneit.view.AdvGpContentView;
import com.dalrira.adv.cloneit.view.AdvGpInstallView;
import com.dalrira.adv.cloneit.view.AdvMaterialView;
import com.dalrira.adv.cloneit.view.AdvSendDataView;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PreDownLoadActiviryHW extends Activity {

    private LinearLayout advContent;
    private XUINavigationBar titleBar;
    /**
     * The cards currently shown, as raw AdvData elements. It is rebuilt by clear followed by
     * addAll.
     */
    private List mAdvList = new ArrayList();
    /**
     * Static, so it is shared by every instance and survives after one is destroyed. It is
     * replaced here but never cleared.
     */
    private static List mAdvListTemp = new ArrayList();
    private TextView noteText;

    private static boolean DEBUG = false;
    private static AdvType advTypeTemp;
    AdvType advType;
    /**
     * Incremented when onCreate starts a request. The failure branches of onEventMainThread act
     * only once it is above 10.
     */
    int count = 0;
    static String TAG = "PreDownLoadActiviryHW";
    /**
     * One Timer per instance. It is cancelled on a successful result, on failures after count
     * passes 10, and in onDestroy. A cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();
    Handler handler = new AdvRequestHandler(this);
    /**
     * A TimerTask can be scheduled only once, and onCreate schedules it once.
     */
    TimerTask task = new AdvRequestTimerTask(this);
    private ImageView ivLoading = null;//加载图标
    private RelativeLayout ll_net_error_layout = null;//异常界面

    public static List getAdvListTemp() {
        return mAdvListTemp;
    }

    public static AdvType getAdvType(){
        return advTypeTemp;
    }

    /**
     * Null or empty lists are ignored, so the cache keeps the last non-empty result. Copying into
     * a new ArrayList means that a later clear of the caller's list, such as mAdvList, leaves the
     * cache intact.
     */
    public static void setAdvDataTemp(List advDatas,AdvType advType) {
        if(advDatas != null && advDatas.size() > 0){
            advTypeTemp = advType;
            mAdvListTemp = new ArrayList(advDatas);
        }
    }

    /**
     * 设置沉侵式状态栏(4.4之上才用得到)
     */
    private void setStatusBarTransparent() {
        // KITKAT is API 19. The flags let the layout draw under a see-through status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            decor.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }
    }


    private void showTempDataView() {
        // The clear does not empty the source, because the cache is always a separate list from
        // mAdvList.
        mAdvList.clear();
        mAdvList.addAll(mAdvListTemp);
        showView(advTypeTemp);
    }

    private void showView(AdvType advType) {
        // Old cards are removed first, so repeated calls do not stack duplicates.
        advContent.removeAllViews();
        int size = mAdvList.size();
        for (int x = 0; x < size; ++x) {
            // The note is hidden inside the loop, so it stays visible when the list is empty.
            noteText.setVisibility(View.GONE);
            AdvData data = (AdvData) mAdvList.get(x);
            // The card type is chosen by data.sid: 8 gives AdvFlurryView with a tracking view, 3
            // gives a native-ad card, and any other value gives a send-data or material card.
            if (data.sid == 8) {
                Log.d(TAG, "1  data = " + data.title);
                AdvFlurryView advFlurryView = new AdvFlurryView(this);
                advFlurryView.setCardData(data, advType);
                advFlurryView.setTrackingView();
                advContent.addView(advFlurryView);
            } else if (data.sid == 3) {
                Log.d(TAG, "2  data = " + data.title);
                // A sid 3 entry without a native ad adds no card. A NativeContentAd gets the
                // content layout, and any other native ad gets the install layout.
                if (data.googleAd != null && data.googleAd.nativeAd != null) {
                    if (data.googleAd.nativeAd instanceof NativeContentAd) {
                        AdvGpContentView view = new AdvGpContentView(this);
                        view.setCardData(data, advType);
                        advContent.addView(view);
                    } else {
                        AdvGpInstallView adView = new AdvGpInstallView(this);
                        adView.setCardData(data, advType);
                        advContent.addView(adView);
                    }
                }
            }
            else {
                Log.d(TAG, "3  data = " + data.title);
                // x is the index in the whole list, not a count of these entries. For example,
                // with [sid 8, sid 5] the second entry has x 1 and gets AdvMaterialView.
                // AdvSendDataView with its ad tag appears only when such an entry comes first.
                if (x == 0) {
                    AdvSendDataView view = new AdvSendDataView(this);
                    view.setCardData(data, advType);
                    view.setAdTagShow();
                    advContent.addView(view);
                } else {
                    AdvMaterialView view2 = new AdvMaterialView(this);
                    view2.setCardData(data, advType);
                    advContent.addView(view2);
                }
            }
        }
    }

    private void startLoadingAnimate(){
        if(ivLoading != null) {
            // Rotates around the image centre, one full turn per 1000 ms, restarting forever. The
            // linear interpolator keeps the speed constant.
            Animation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            ivLoading.startAnimation(rotate);

            ivLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoadingAnimate(){
        if(ivLoading != null) {
            // Clearing the animation stops it from running while the image is hidden.
            ivLoading.clearAnimation();
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adv_view);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        advContent = (LinearLayout) findViewById(R.id.content_view);
        titleBar = (XUINavigationBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.running_tasks));
        titleBar.setTitleColor(getResources().getColor(R.color.local_white));
        titleBar.setButtonsVisible(true, false);
        titleBar.setLeftBtnBackgroundResource(R.drawable.pre_download_back);
        ivLoading = (ImageView)findViewById(R.id.iv_loading);
        titleBar.setListener(new ExitListener(PreDownLoadActiviryHW.this));
        noteText = (TextView) findViewById(R.id.note);
        noteText.setText(R.string.transfer_select_adv_title);

        advType = AdvTypeConfig.ME;
        // Registered before the request begins, so a result event posted for it has a subscriber.
        EventBus.getDefault().register(this);
        Log.i(TAG, "TransferApplication.HW_INIT_FINISH = " + TransferApplication.debugEnabled);

        ll_net_error_layout = (RelativeLayout) findViewById(R.id.ll_net_error_layout);

        // When this flag is false, the error screen shows at once and no request or timer starts.
        if(TransferApplication.debugEnabled){
            // Cached cards are shown immediately. Without a cache, the spinner runs until a result
            // or an error arrives.
            if (mAdvListTemp != null && mAdvListTemp.size() > 0) {
                showTempDataView();
            } else {
                //显示正在加载
                startLoadingAnimate();
            }
            int networkType = NetworkUtils.getNetworkType();
            //网络正常才进行请求
            if (networkType != 0) {
                QikuAdv.getInstance().beginRequestAdvGroup(advType);
                count += 1;
                Log.e(TAG, "start RequestAdvGroup + " + count);
                // The first run comes after 10000 ms and then repeats every 10000 ms until cancel
                // is called.
                timer.schedule(task, 10000, 10000);
            } else if (mAdvListTemp == null || mAdvListTemp.size() == 0) {
                stopLoadingAnimate();
                ll_net_error_layout.setVisibility(View.VISIBLE);
                noteText.setText(R.string.network_check);
            }
        } else {
            ll_net_error_layout.setVisibility(View.VISIBLE);
            noteText.setText(R.string.network_check);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        // Stops the timer's thread. Calling cancel again after an earlier cancel has no effect.
        timer.cancel();
        Log.d(TAG, "onDestroy");
    }

    public void onEventMainThread(AdvEvent event) {
        Log.e(TAG, "onEventMainThread");
        // The three failure cases (no type, no data, empty data) are handled alike. Each only logs
        // until count is above 10, and then it stops retrying and shows the error screen.
        if(event.advType == null) {
            Log.e(TAG, "event.advType = null");
            if (count > 10) {
                timer.cancel();
                stopLoadingAnimate();
                ll_net_error_layout.setVisibility(View.VISIBLE);
                noteText.setText(R.string.network_check);
            }
        } else if(event.advDatas == null) {
            Log.e(TAG, "event.advDatas = null");
            if (count > 10) {
                timer.cancel();
                stopLoadingAnimate();
                ll_net_error_layout.setVisibility(View.VISIBLE);
                noteText.setText(R.string.network_check);
            }
        } else if(event.advDatas.size() == 0) {
            Log.i(TAG, "event.advDatas.size() = 0");
            if (count > 10) {
                timer.cancel();
                stopLoadingAnimate();
                ll_net_error_layout.setVisibility(View.VISIBLE);
                noteText.setText(R.string.network_check);
            }
        } else {
            // Any non-empty result stops the timer and hides the note, error screen and spinner
            // before the mid is checked.
            timer.cancel();
            noteText.setVisibility(View.GONE);
            ll_net_error_layout.setVisibility(View.GONE);
            stopLoadingAnimate();
            Log.e(TAG, "event.advDatas.size() = " + event.advDatas.size());
            if(DEBUG) {
                Log.i(TAG, "onEventMainThread.mid = " + event.advType.getMid());
            }
            Log.d(TAG, "onEventMainThread.debug advDatas = " + event.advDatas.toString());
            // Only mid 120 updates the list. Any other mid leaves the current cards unchanged.
            switch (event.advType.getMid()) {
                case 120:
                    mAdvList.clear();
                    mAdvList.addAll(event.advDatas);
                    if(DEBUG) {
                        Log.d(TAG, "onEventMainThread.adv size = " + mAdvList.size());
                    }
                    // Stores a copy in the static cache, so the next instance can show these cards
                    // at once.
                    setAdvDataTemp(mAdvList,event.advType);
                    showView(event.advType);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @TargetApi(11)
    public void setDarkStatusIcon(boolean isLightStatusBar) {
        // M is API 23. Only bit 0x00002000 of the current flags is set or cleared, and the other
        // bits are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (isLightStatusBar) {
                    ui |= 0x00002000;
                } else {
                    ui &= ~0x00002000;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }
}
