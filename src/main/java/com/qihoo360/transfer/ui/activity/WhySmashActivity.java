/*
 * Shows a web page chosen by the from intent extra and the system locale, under a navigation bar
 * whose title matches the page. rlIntroduction, rlProblem and rlNotes select the about, common
 * problem and notes pages. A null or empty extra also shows the problem page, while any other
 * value leaves the title and web view untouched. Within each page, the language picks the URL
 * resource: Chinese is further split by Taiwan or Hong Kong, and languages not listed fall back to
 * the Indonesian URL. onCreate also makes the system bars translucent and turns on the light
 * status bar.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

import java.util.Locale;

public class WhySmashActivity extends Activity{
    
    private XUINavigationBar navigationBar = null;
    private WebView webView;
    
    /**
     * The language checks use endsWith on the language code. isTaiwanOrHongKong looks at the
     * country instead and is consulted only after the Chinese check passes.
     */
    private boolean isChineseLocale(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }
    private boolean isTaiwanOrHongKong(){
        Locale locale = getResources().getConfiguration().locale;
        return (locale.getCountry().endsWith("TW") || locale.getCountry().endsWith("HK"))? true:false;
    }
    private boolean isJapanese(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("ja");
    }
    private boolean isKorean(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("ko");
    }
    private boolean isMalay(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("ms");
    }
    private boolean isBurmese(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("my");
    }
    private boolean isThai(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("th");
    }
    private boolean isIndonesian(){
        return getResources().getConfiguration().locale.getLanguage().endsWith("in");
    }
    
    // 设置状态栏亮色模式。将字体颜色修改成黑色
    @TargetApi(11)  
    public void setLightStatusBar(boolean bDark) {  
        /* Android SDK 23以上可用设置状态栏亮色模式 */  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
            View view = getWindow().getDecorView();  
            if (null != view) {  
                // Reads the current flags and changes only the light-status-bar bit, so other
                // system UI flags survive. true sets the bit, which gives dark status bar icons,
                // and false clears it. Below API 23 the call does nothing.
                int vis = view.getSystemUiVisibility();  
                if (bDark) {  
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
                } else {  
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
                }  
                view.setSystemUiVisibility(vis);  
            }  
        }  
    }  
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The overridePendingTransition call
        // that follows finish() sets down_enter and down_exit as this closing animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.down_enter, R.anim.down_exit);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whysmash);
        // From KitKat on, both the status and navigation bars are made translucent, so the layout
        // extends behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
           }
        navigationBar = (XUINavigationBar) findViewById(R.id.rl_NavigationBar);
        
        // May be null; the branch below treats null and empty the same way.
        String from = getIntent().getStringExtra("from");
        com.tencent.mm.sdk.platformtools.c.a("WhySmashActivity", "from where  " + from);
        navigationBar.setTitleColor(getResources().getColor(R.color.why_smash_black));
        navigationBar.setButtonsVisible(true, false);
        navigationBar.setLeftBtnBackgroundResource(R.drawable.back_byn);
        navigationBar.setListener(new WhySmashCallback(this));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings(); 
        // Text zoom is fixed at 100 percent, so page text keeps its own size regardless of the
        // system font scale.
        ws.setTextZoom(100); 
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        setLightStatusBar(true);
        // A non-empty value matching none of the three names loads no URL and keeps the layout's
        // default title.
        if(null != from && from.length() > 0){
            if("rlIntroduction".equals(from)){
                navigationBar.setTitle(getResources().getString(R.string.setting_about));
                
                if(isChineseLocale()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_CN));
                    // For zh with country TW or HK, the traditional Chinese URL is loaded right
                    // after the simplified one, and this later loadUrl replaces the first request.
                    if(isTaiwanOrHongKong()){
                        webView.loadUrl(getResources().getString(R.string.where_smash_url_TCN));
                    }
                }else if(isJapanese()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_jp));
                }else if(isKorean()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_ko));
                }else if(isMalay()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_ma));
                }else if(isBurmese()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_baima));
                }else if(isThai()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_thai));
                }else if(isIndonesian()){
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_in));
                }else{
                    // Languages not listed get the same URL as Indonesian.
                    webView.loadUrl(getResources().getString(R.string.where_smash_url_in));
                }

                
            }else if("rlProblem".equals(from)){
                // Same locale ladder as the about page, using the problem URL resources.
                navigationBar.setTitle(getResources().getString(R.string.common_problem));
                
                if(isChineseLocale()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_CN));
                    if(isTaiwanOrHongKong()){
                        webView.loadUrl(getResources().getString(R.string.problem_url_TCN));
                    }
                }else if(isJapanese()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_jp));
                }else if(isKorean()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_ko));
                }else if(isMalay()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_ma));
                }else if(isBurmese()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_baima));
                }else if(isThai()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_thai));
                }else if(isIndonesian()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_in));
                }else{
                    webView.loadUrl(getResources().getString(R.string.problem_url_in));
                }
                
            }else if("rlNotes".equals(from)){
                // Notes page: the same ladder again, with the notes URL resources.
                navigationBar.setTitle(getResources().getString(R.string.setting_notes));
                if(isChineseLocale()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_CN));
                    if(isTaiwanOrHongKong()){
                        webView.loadUrl(getResources().getString(R.string.notes_url_TCN));
                    }
                }else if(isJapanese()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_jp));
                }else if(isKorean()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_ko));
                }else if(isMalay()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_ma));
                }else if(isBurmese()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_baima));
                }else if(isThai()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_thai));
                }else if(isIndonesian()){
                    webView.loadUrl(getResources().getString(R.string.notes_url_in));
                }else{
                    webView.loadUrl(getResources().getString(R.string.notes_url_in));
                }
            }
        }else{
            // Without a from extra, the problem page is shown, the same as for rlProblem.
            navigationBar.setTitle(getResources().getString(R.string.common_problem));
            
            if(isChineseLocale()){
                webView.loadUrl(getResources().getString(R.string.problem_url_CN));
                if(isTaiwanOrHongKong()){
                    webView.loadUrl(getResources().getString(R.string.problem_url_TCN));
                }
            }else if(isJapanese()){
                webView.loadUrl(getResources().getString(R.string.problem_url_jp));
            }else if(isKorean()){
                webView.loadUrl(getResources().getString(R.string.problem_url_ko));
            }else if(isMalay()){
                webView.loadUrl(getResources().getString(R.string.problem_url_ma));
            }else if(isBurmese()){
                webView.loadUrl(getResources().getString(R.string.problem_url_baima));
            }else if(isThai()){
                webView.loadUrl(getResources().getString(R.string.problem_url_thai));
            }else if(isIndonesian()){
                webView.loadUrl(getResources().getString(R.string.problem_url_in));
            }else{
                webView.loadUrl(getResources().getString(R.string.problem_url_in));
            }
        }
    }
}
