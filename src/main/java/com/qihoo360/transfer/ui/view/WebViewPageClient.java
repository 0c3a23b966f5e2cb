/*
 * Page callbacks for a WebViewEx that notify the owner of a state change when history updates, a
 * page starts or a page finishes, before the default behaviour runs.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewPageClient extends WebViewClient {
	
	final WebViewEx webView;

	public WebViewPageClient(WebViewEx owner) {
		webView = owner;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
		webView.notifyStateChanged(view);
		
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
    /**
     * Resource loads only pass through to the default and trigger no notification.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
    	super.onLoadResource(view, url);
    }

	@Override
	public void onPageFinished(WebView view, String url) {
		webView.notifyStateChanged(view);
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.notifyStateChanged(view);
		
		super.onPageStarted(view, url, favicon);
	}
	
}
