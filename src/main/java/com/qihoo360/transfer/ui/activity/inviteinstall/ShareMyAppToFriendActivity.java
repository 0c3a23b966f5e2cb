package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactCallback;
import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactItem;
import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Offers the ways to pass this app to a friend: over this phone's own hotspot (no mobile data, see
 * InstallMyAppActivity) or as a text message to contacts picked from the phone's list
 * (ContactLoader). The extra "BeOldMobile" tells whether this phone is the old (sending) one.
 */
public class ShareMyAppToFriendActivity extends Activity {
    private static ShareMyAppToFriendActivity current = null;

    boolean oldMobile;
    private LinearLayout root;
    private TextView contactsState;
    private ListView contactsList;
    private final List<ContactItem> contacts = new ArrayList<ContactItem>();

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

        root = new LinearLayout(this);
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
                loadContacts(new ContactsShown());
            }
        });
        contactsState = new TextView(this);
        root.addView(contactsState);
        setContentView(root);
    }

    /** Reads the contacts off the main thread and hands them to the callback on it. */
    final void loadContacts(final ContactCallback callback) {
        callback.onLoadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map contactMap = ContactLoader.loadContacts(ShareMyAppToFriendActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contactMap == null) {
                            callback.onLoadError();
                        } else {
                            callback.onLoadResult(contactMap);
                        }
                    }
                });
            }
        }).start();
    }

    /** Lists the numbers in name order to be ticked, with a button that invites the ticked ones. */
    private class ContactsShown implements ContactCallback {
        @Override
        public void onLoadStart() {
            contactsState.setText("Loading contacts...");
        }

        @Override
        public void onLoadResult(Map contactList) {
            contacts.clear();
            for (Object group : contactList.values()) {
                contacts.addAll((List<ContactItem>) group);
            }
            Collections.sort(contacts, new Comparator<ContactItem>() {
                @Override
                public int compare(ContactItem a, ContactItem b) {
                    return a.index - b.index;
                }
            });
            List<String> rows = new ArrayList<String>();
            for (ContactItem item : contacts) {
                rows.add(item.letter + "  " + item.displayName + "  " + item.phone);
            }
            contactsState.setText("Tick the friends to invite:");
            if (contactsList == null) {
                contactsList = new ListView(ShareMyAppToFriendActivity.this);
                contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                root.addView(contactsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                addButton(root, "Send the invitation", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareByMessage(checkedNumbers());
                    }
                });
            }
            contactsList.setAdapter(new ArrayAdapter<String>(ShareMyAppToFriendActivity.this,
                    android.R.layout.simple_list_item_multiple_choice, rows));
        }

        @Override
        public void onLoadError() {
            contactsState.setText("");
            shareByMessage("");
        }
    }

    /** The ticked numbers, separated by ";". */
    final String checkedNumbers() {
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            if (contactsList.isItemChecked(i)) {
                numbers.append(numbers.length() == 0 ? "" : ";").append(contacts.get(i).phone);
            }
        }
        return numbers.toString();
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Opens the messaging app with an invitation naming this app's package, to the given numbers. */
    final void shareByMessage(String numbers) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(numbers, ";")));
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
