/*
 * A WebViewEx that installs a FeedbackClient as its WebViewClient and overlays the horizontal
 * scrollbar on the page content.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

public class FeedbackWebView extends WebViewEx {

    private final WebViewClient client;

    public FeedbackWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // The client must exist before initWebView runs, because that method installs this field.
        client = new FeedbackClient(this);
        initWebView();
    }
    
    private void initWebView() {
        this.setWebViewClient(client);
        this.setHorizontalScrollbarOverlay(true);
    }

}
