package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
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
    private TextView contactsState;
    private ListView contactsList;
    private View sendButton;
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

        setContentView(R.layout.activity_invite_share);
        findViewById(R.id.invite_by_hotspot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareMyAppToFriendActivity.this, InstallMyAppActivity.class);
                intent.putExtra("fromMoreActivity", false);
                startActivity(intent);
            }
        });
        findViewById(R.id.invite_by_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContacts(new ContactsShown());
            }
        });
        contactsState = (TextView) findViewById(R.id.invite_contacts_state);
        contactsList = (ListView) findViewById(R.id.invite_contacts);
        sendButton = findViewById(R.id.invite_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByMessage(checkedNumbers());
            }
        });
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
            contactsState.setText(R.string.invite_loading_contacts);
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
                rows.add(getString(R.string.invite_contact_row, item.letter, item.displayName, item.phone));
            }
            contactsState.setText(R.string.invite_tick_friends);
            contactsList.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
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

    /** Opens the messaging app with an invitation naming this app's package, to the given numbers. */
    final void shareByMessage(String numbers) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(numbers, ";")));
        intent.putExtra("sms_body", getString(R.string.invite_message,
                getApplicationInfo().loadLabel(getPackageManager()), getPackageName()));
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
