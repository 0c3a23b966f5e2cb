/*
 * Shows a one-time guide dialog for either the send or the receive side, and records in the
 * default shared preferences whether it has been seen. The constructor reads the matching flag
 * once, and show does nothing when the flag was already set. Dismissing, including through the
 * back key, writes the flag so that later instances stay hidden.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import com.qihoo360.transfer.R;

public class GuideDialog extends Dialog{

    private Context context;
    private Window window = null;
    
    private boolean isSend = true;
    /**
     * Fixed at construction, so later preference writes don't change it for this instance.
     */
    private boolean showGuide = true;

    public GuideDialog(Context context, boolean isSend) {
        super(context, R.style.xui_dialog);
        this.context = context;
        this.isSend = isSend;
        
        initShowState();
    }
    
    private void initShowState() {
        boolean isShown = readGuideShown();
        showGuide = !isShown;
    }
    
    private SharedPreferences getPrefs(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    } 
    
    private boolean readGuideShown() {
        SharedPreferences pref = getPrefs();
        boolean isShown = false;
        if(isSend)
            isShown = pref.getBoolean("sendGuideHasShown", false);
        else
            isShown = pref.getBoolean("receiveGuideHasShown", false);
        
        return isShown;
    }
    
    public void setShown(boolean showState) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if(isSend)
            editor.putBoolean("sendGuideHasShown", showState);
        else
            editor.putBoolean("receiveGuideHasShown", showState);

        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public boolean shouldShow() {
        return showGuide;
    }
    
    public void markShown() {
        setShown(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        
        setShown(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and dismisses the dialog, which also persists the shown flag;
        // other keys get the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void show() {
        if(showGuide) {
            // Failures from showing the window are swallowed, so the guide simply does not appear.
            try {
                super.show();
            } catch(Exception e) {
                
            }
        }
    }
}
