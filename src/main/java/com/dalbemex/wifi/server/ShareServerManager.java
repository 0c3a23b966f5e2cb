package com.dalbemex.wifi.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.ApManager;
import com.dalbemex.wifi.WifiConnectManager;
import com.dalbemex.wifi.util.WifiConstants;

import java.io.File;
import java.util.UUID;

/**
 * Singleton that shares a file over a hotspot. init creates the AP and Wi-Fi managers, a
 * main-looper ServerEventHandler and a FileShareServer on port 8080, so it must run before the
 * other methods. share posts 1, stores the file and opens the AP with serverHandler as the reply
 * target. startServerThread waits for the AP IP before starting the server on its own thread.
 * restoreState stops the server, posts 1031 and closes the AP.
 */
public class ShareServerManager {
	private static ShareServerManager instance;
	
    FileShareServer server;
    ServerEventHandler serverHandler;
    Handler callbackHandler;
    private ApManager wifiHelper;
    /**
     * Holds a WifiConnectManager, which handles openAp and closeAp.
     */
    private WifiConnectManager apManager;
    private Context context;
    /**
     * Only ever set to true in this class, so stopShare closes the AP on every call.
     */
    private boolean restoreRequired = true;
    File shareFile;
    
    protected Handler uiHandler;
    
    private ShareServerManager() {
    	restoreRequired = true;
    }
    
    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ShareServerManager getInstance() {
    	if (instance == null) {
    		instance = new ShareServerManager();
    	}
    	
    	return instance;
    }

    /**
     * Registers the file under a random UUID key and returns what server.addFile returns.
     */
    private String registerFile(String fileName, File file) {
        UUID uuid = UUID.randomUUID();
        return server.addFile(fileName, uuid.toString(), file);
    }
    
    private void startShare(String shareName, File file, Handler handler, boolean autoClose) {
    	// Replies from openAp go to handler, which share passes as serverHandler.
    	apManager.openAp(shareName, "", 17, autoClose, handler);
    }
    
    /**
     * Stops the server only when it is serving, always posts 1031, and then closes the AP with
     * results sent to handler.
     */
    private void stopShare(Handler handler) {
    	if (server.isServing()) {
    		server.stopServer();
    	}
    	
    	serverHandler.sendEmptyMessage(1031);
        if (restoreRequired) {
        	apManager.closeAp(handler);
        }

    }
    
    /**
     * Checks ApManager.getApIpAddress every 500 ms for i from 0 through AP_IP_WAIT_MS inclusive,
     * so a limit of 5000 gives 11 checks. It returns the first non-null IP, or null on timeout,
     * and blocks the caller while it waits.
     */
    final String waitForIp() {
        String hotspotIp = null;
        for (int i = 0; i <= WifiConstants.AP_IP_WAIT_MS; i += 500) {
            hotspotIp = ApManager.getApIpAddress();
            if (hotspotIp == null) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                	SDKLog.log(Log.getStackTraceString(e));
                }
            } else {
                break;
            }
        }
        return hotspotIp;
    }
    


	public void init(Context context, Handler callbackHandler) {
		// Stores the application context, so later work does not hold on to the caller's context.
		// Calling init again replaces every object, including the server.
		this.context = context.getApplicationContext();
		
		this.wifiHelper = new ApManager(this.context);
		this.apManager = new WifiConnectManager(this.context);
		serverHandler = new ServerEventHandler(this, Looper.getMainLooper());
		this.callbackHandler = callbackHandler;
		server = null;
		server = new FileShareServer(8080, "STANDALONE");
		uiHandler = new Handler(this.context.getMainLooper());
	}
	
	public void restoreState(Handler callbackHandler) {
		// callbackHandler is replaced first. Any exception thrown while stopping becomes message
		// 1028 on serverHandler.
		this.callbackHandler = callbackHandler;
		try {
			stopShare(serverHandler);
		} catch (Exception e) {
			SDKLog.log(Log.getStackTraceString(e));
			serverHandler.sendEmptyMessage(1028);
		}
	}

	public void share(String shareName, File file, boolean autoClose) {
		// Posted before openAp is called, so serverHandler handles the start message ahead of any
		// openAp reply posted to the same looper.
		serverHandler.sendEmptyMessage(1);
		this.shareFile = file;
		this.startShare(shareName, file, this.serverHandler, autoClose);
		
	}
	
	/**
	 * Blocks the caller for up to AP_IP_WAIT_MS. If no IP appears, it posts 1030 and starts
	 * nothing.
	 */
	public void startServerThread() {
        if (waitForIp() == null) {
            serverHandler.sendEmptyMessage(1030);
            return;
        }
        (new ServerStartThread(this)).start();
	}
}
