package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity base that reads tag, a cid parsed from the urlString extra and a banner index from its
 * launch intent. It tracks whether it is resumed and can take over the back key through
 * backEnabled. When the activity is embedded in a parent activity, setContentView swaps the decor
 * view's first child itself.
 */
public abstract class StatFragmentActivity extends ShareFirendSelfAppFragmentActivity {
    private String tag;
    private String cid;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    public String title = "";
    protected boolean backEnabled = true;

    /**
     * Runs in place of the default back action when backEnabled is false; it is empty, and being
     * final, no subclass can change it.
     */
    public final void handleBack() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tag = extras.getString("tag");
            // cid stays null when urlString is absent or holds no csid or cid; see
            // UrlParser.parseCid.
            cid = UrlParser.parseCid(extras.getString("urlString"));
            String bannerIndexStr = extras.getString("bannerIndex");
            if (!TextUtils.isEmpty(bannerIndexStr)) {
                try {
                    // Stored one above the extra, so "0" becomes 1, while a non-numeric value
                    // leaves the default of -1.
                    bannerIndex = Integer.parseInt(bannerIndexStr) + 1;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is reported as handled only when backEnabled is false; otherwise the default finish runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && !backEnabled) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // An activity with no parent uses the normal path.
        if (this.getParent() == null) {
            super.setContentView(layoutResID);
        } else {
            View view = getLayoutInflater().inflate(layoutResID, null);
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            // The decor view's current first child is removed, and the inflated layout is added in
            // its place.
            rootView.removeView(rootView.getChildAt(0));
            rootView.addView(view);
        }
    }

    /**
     * Stays -1 unless a numeric bannerIndex extra is present.
     */
    private int bannerIndex = -1;
}
