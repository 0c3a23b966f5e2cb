package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Offers the ways to pass this app to a friend: over this phone's own hotspot (no mobile data, see
 * InstallMyAppActivity) or as a text message. The extra "BeOldMobile" tells whether this phone is
 * the old (sending) one.
 */
public class ShareMyAppToFriendActivity extends Activity {
    private static ShareMyAppToFriendActivity current = null;

    boolean oldMobile;

    /** Closes the screen if it is open. */
    public static void finishInstance() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        oldMobile = getIntent().getBooleanExtra("BeOldMobile", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        addButton(root, "Share over this phone's hotspot", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareMyAppToFriendActivity.this, InstallMyAppActivity.class);
                intent.putExtra("fromMoreActivity", false);
                startActivity(intent);
            }
        });
        addButton(root, "Share by text message", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByMessage();
            }
        });
        setContentView(root);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Opens the messaging app with an invitation naming this app's package. */
    final void shareByMessage() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", "Install " + getApplicationInfo().loadLabel(getPackageManager())
                + " (" + getPackageName() + ") to move your data to your new phone.");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
