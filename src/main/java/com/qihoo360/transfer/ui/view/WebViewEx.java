package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * A WebView whose chrome and page clients report every navigation and progress change back to it.
 * The page title is kept as the view's content description.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebViewChromeClient(this));
        setWebViewClient(new WebViewPageClient(this));
    }

    /**
     * Answers a page's prompt() with the default value the page offered. Returns whether the prompt
     * was answered.
     */
    boolean handleJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        result.confirm(defaultValue);
        return true;
    }

    /** Called when the page, its title or its load progress changes. */
    void notifyStateChanged(WebView view) {
        setContentDescription(view.getTitle());
    }
}
