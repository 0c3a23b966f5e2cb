/*
 * Chrome callbacks for a WebViewEx that tell the owner its state changed on progress and title
 * updates, and that route JavaScript prompts to it.
 */
package com.qihoo360.transfer.ui.view;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {
	
	final WebViewEx webView;
	
	public WebViewChromeClient(WebViewEx owner) {
		webView = owner;
	}
	
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
    		String defaultValue, JsPromptResult result) {
    	// Returns true whether or not the owner handles the prompt, so the default prompt dialog
    	// is not shown.
    	if (view instanceof WebViewEx) {
            if (webView.handleJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
    	return true;
    }
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webView.notifyStateChanged(view);
		
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		webView.notifyStateChanged(view);
	}
    
}
