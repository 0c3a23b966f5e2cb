package com.qihoo360.transfer.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Keeps web pages of the feedback view inside it; other links (mail, phone) go to the app that
 * handles them.
 */
class FeedbackClient extends WebViewPageClient {

    FeedbackClient(FeedbackWebView owner) {
        super(owner);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }
}
