package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.os.Bundle;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.core.RedirectServers;
import com.qihoo360.transfer.wifiinvite.wifihotspot.ShareFirendSelfAppFragmentActivity;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCode;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultListener;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.ClientStats;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.ClientsListener;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.EntryListener;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.FileServer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets a phone without this app install it from this one: opens a hotspot, serves this app's own
 * APK from the file server with a download page that links it, answers the friend's DNS queries
 * and web pages with the way to that page (RedirectServers), and shows the hotspot name, the
 * address to open on the other phone and which friends got the app. The extra "fromMoreActivity"
 * tells whether it was opened from the More tab.
 */
public class InstallMyAppActivity extends ShareFirendSelfAppFragmentActivity implements ClientsListener,
        EntryListener {
    /** The name the APK is served under. */
    static final String APK_NAME = "cloneit.apk";
    /** The download page; "/" and the redirect server send the friend to it. */
    static final String PAGE_NAME = "index.html";

    private static InstallMyAppActivity current = null;

    boolean fromMoreActivity;
    private TextView stateView;
    private TextView ssidView;
    private TextView addressView;
    private TextView clientsView;
    private RedirectServers redirectServers;
    /** One line per friend, by address. */
    private final Map<String, String> friendLines = new LinkedHashMap<String, String>();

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
        fromMoreActivity = getIntent().getBooleanExtra("fromMoreActivity", false);

        setContentView(R.layout.activity_invite_install);
        stateView = (TextView) findViewById(R.id.invite_state);
        ssidView = (TextView) findViewById(R.id.invite_ssid);
        addressView = (TextView) findViewById(R.id.invite_address);
        clientsView = (TextView) findViewById(R.id.invite_clients);

        FileServer.startInstance();
        startHotspot(APK_NAME, getApplicationInfo().sourceDir);
        startHotspot(PAGE_NAME, "file:///android_asset/web/" + PAGE_NAME);
        sendMessage(PAGE_NAME);
        FileServer.getInstance().addClientsListener(this);
        FileServer.getInstance().addEntryListener(this);
        redirectServers = new RedirectServers();
        redirectServers.startDns();
        redirectServers.startHttp();
        stateView.setText(R.string.invite_opening_hotspot);
        share(new HotspotResult());
    }

    /** Shows how to reach the app once the hotspot is open, or that it could not be opened. */
    final void showHotspotResult(int resultCode) {
        if (resultCode == ResultCode.ResultCodeOK.getCode()) {
            stateView.setText(R.string.invite_join_hotspot);
            ssidView.setText(getSsid());
            addressView.setText(getString(R.string.invite_address, getAddress()));
        } else {
            stateView.setText(R.string.invite_hotspot_failed);
            ssidView.setText("");
            addressView.setText("");
        }
    }

    /** Lists each friend that asked for a file, with the bytes sent and whether the app is among them. */
    @Override
    public void onClientsChanged(Collection clientStats) {
        synchronized (friendLines) {
            friendLines.clear();
            for (Object item : clientStats) {
                putFriendLine((ClientStats) item);
            }
            showFriends();
        }
    }

    /** Updates one friend's line as bytes are sent. */
    @Override
    public void onEntryChanged(ClientStats stats) {
        synchronized (friendLines) {
            putFriendLine(stats);
            showFriends();
        }
    }

    private void putFriendLine(ClientStats stats) {
        boolean hasApp = stats.servedFiles.contains(getApplicationInfo().sourceDir);
        friendLines.put(stats.key, getString(R.string.invite_friend_line, stats.key, stats.totalBytes)
                + (hasApp ? getString(R.string.invite_friend_got_app) : ""));
    }

    /** Called under the lines' lock, so the texts are posted in the order of the changes. */
    private void showFriends() {
        final StringBuilder text = new StringBuilder();
        int gotApp = 0;
        for (String line : friendLines.values()) {
            if (line.endsWith(getString(R.string.invite_friend_got_app))) {
                gotApp++;
            }
            text.append("\n").append(line);
        }
        text.insert(0, getString(R.string.invite_friends, friendLines.size(), gotApp));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clientsView.setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        redirectServers.stopDns();
        redirectServers.stopHttp();
        super.onDestroy();
    }

    /** The hotspot answers on any thread; the screen is updated on the UI thread. */
    private class HotspotResult implements ResultListener {
        @Override
        public void onResult(final int resultCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHotspotResult(resultCode);
                }
            });
        }
    }
}
