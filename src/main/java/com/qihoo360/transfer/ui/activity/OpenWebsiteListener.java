/*
 * Opens the URI from the smash_url string resource in whichever app handles ACTION_VIEW for it,
 * using the push_in/pop_out transition.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.cloneit.R;

class OpenWebsiteListener implements View.OnClickListener {
    OpenWebsiteListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        // Any exception, such as a missing handler for the URI, is swallowed and the click has no
        // visible effect.
        try {
            Uri uri = Uri.parse(activity.getResources().getString(R.string.smash_url));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
			activity.overridePendingTransition(R.anim.push_in, R.anim.pop_out);
        } catch (Exception e) {
            
        }
    }


	final HelpActivity activity;
    }
