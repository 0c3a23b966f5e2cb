/*
 * An HTTP server that maps URL paths to registered local files and serves them whole or by byte
 * range, after copying any android_asset files into app storage. Each client is identified by its
 * socket IP. serve hands each request to serveFile, which handles the logout routes, redirects the
 * root to the home URL, or streams a mapped file. For file responses, serveFile attaches a
 * FileCallback or RangeCallback, and these call back through static bridges into recordBytes and
 * updateServed. Those methods update the client's ClientStats in statsByKey and notify listeners
 * held by weak reference. One shared instance on port 36360 comes from getInstance, and files must
 * be registered with registerFile before they can be served.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.IpAddressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FileServer extends HttpServer implements HttpHandler {

    /**
     * updateServed compares its values against each client's served set, and isEmpty reports
     * whether it has no entries.
     */
    final private HashMap activeClients;
    /**
     * Client stats keyed by socket IP: getStats creates entries on first use, and the logout
     * routes remove them.
     */
    final private HashMap statsByKey;
    /**
     * Maps a URL path without its leading slash to an absolute local file path, and is filled by
     * registerFile.
     */
    private HashMap fileMap;
    private String homeUrl;
    static FileServer instance;
    /**
     * Template of per-file byte counts, cloned shallowly into each new client's bytesByFile; its
     * Long values are immutable, so sharing them is harmless.
     */
    final private HashMap defaultTotals;
    boolean started;
    int requestCount;
    /**
     * Copied into the startTime of every ClientStats created by getStats.
     */
    private long createdTime;
    private final boolean debug;
    /**
     * Maps a lowercase file extension to a MIME type for the Content-Type of file responses.
     */
    private static final Map mimeTypes = new MimeTypeTable();
    /**
     * Holds WeakReference wrappers around listeners, so a listener that is no longer referenced
     * elsewhere is dropped at the next notification; the set also serves as its own lock.
     */
    Set clientsObservers;
    Set entryObservers;

    public FileServer(String hostname, int port, boolean debug){
        super(hostname, port);
        this.createdTime = 0L;
        this.requestCount = 0;
        this.homeUrl = null;
        this.started = false;
        this.debug = debug;
        this.activeClients = new HashMap();
        this.defaultTotals = new HashMap();
        this.fileMap = new HashMap();
        this.statsByKey = new HashMap();
        this.clientsObservers = new HashSet();
        this.entryObservers = new HashSet();
    }

    private String extractAsset(String assetUrl, String folderName, Context context)
    {
        String targetPath = "";
        String filesDir = context.getFilesDir().getAbsolutePath();
        String assetPath = assetUrl.substring("file:///android_asset/".length());
        String[] parts = assetPath.split("/");
        if (parts.length > 2) {
            targetPath = "";
        } else if (parts.length == 2) {
            String dirPath = filesDir + "/" + folderName + "/" + parts[0];
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            targetPath = dirPath + "/" + parts[1];
            copyAsset(assetPath, targetPath, context);
        } else if (parts.length == 1) {
            String dirPath = filesDir + "/" + folderName;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            targetPath = dirPath + "/" + parts[0];
            copyAsset(assetPath, targetPath, context);
        }
        return targetPath;
    }

    /**
     * Returns the client's stats, creating and storing them on first use with the default byte
     * totals, an empty served set and createdTime. Its callers hold the server lock.
     */
    private ClientStats getStats(String key)
    {
        ClientStats stats = (ClientStats)this.statsByKey.get(key);
        if (stats == null) {
            stats = new ClientStats(this);
            stats.key = key;
            stats.bytesByFile = ((HashMap)this.defaultTotals.clone());
            stats.servedFiles = new HashSet();
            stats.startTime = this.createdTime;
            stats.totalBytes = 0;
            this.statsByKey.put(key, stats);
            FileServer.ensureInstance();
        }
        return stats;
    }

    /**
     * A copy failure is only printed, so the caller still returns the target path, and
     * registerFile decides by whether the file exists.
     */
    private static void copyAsset(String assetPath, String targetPath, Context context)
    {
        File target = new File(targetPath);
        try {
            FileIoUtils.copyStream(context.getAssets().open(assetPath), new FileOutputStream(target), -1L);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Compares only the path part, ignoring case and query, so "/method/nvlogout?x=1" matches. The
     * uri comes decoded, so it is cut at the query rather than parsed as a URI (a decoded space
     * would not parse).
     */
    private boolean isNvLogoutPath(String uri){
        String path = uri.split("\\?")[0];
        return path.equalsIgnoreCase("/method/nvlogout");
    }

    /**
     * Uses the same path-only, case-insensitive test as isNvLogoutPath, for the plain logout
     * route.
     */
    private static boolean isLogoutPath(String uri){
        String path = uri.split("\\?")[0];
        return path.equalsIgnoreCase("/method/logout");
    }

    public static void ensureInstance() {
        if (instance == null){

        }
    }

    /**
     * Creates the singleton if needed and starts it; start ignores repeat calls once the server
     * has started.
     */
    public static void startInstance() {
        if (instance == null) {
            getInstance();
        }
        instance.start();
    }

    // entry points used by the transfer callbacks
    static void recordBytesFromCallback(FileServer fs, String path, String key, long bytes)
    {
    	fs.recordBytes(path, key, bytes);
    	return;
    }
    /**
     * FileCallback and RangeCallback pass true here when a transfer completes, and the call goes
     * through the synchronized updateServed.
     */
    static void updateServedFromCallback(FileServer fs, String path, String key, boolean served)
    {
    	fs.updateServed(path, key, served);
    	return;
    }

    /**
     * Lazily creates the shared server with a null hostname, port 36360 and debug on; the method
     * is synchronized so concurrent first calls build only one instance.
     */
    public static synchronized FileServer getInstance() {
        if (instance == null) {
            String tempString = null;
            int port = 36360;
            instance = new FileServer(tempString, port, true);
        }
        return instance;
    }

    /**
     * Passes every live listener the live values view of statsByKey, not a copy. Cleared
     * references are gathered and removed after the loop, because removing inside it would break
     * the iteration. A listener must not register another listener from inside the callback, since
     * the set is being iterated.
     */
    private void notifyClientsObservers()
    {
        synchronized (this.clientsObservers) {
            HashSet deadRefs = new HashSet();
            for (Object item : this.clientsObservers) {
                WeakReference reference = (WeakReference) item;
                ClientsListener listener = (ClientsListener) reference.get();
                if (listener == null) {
                    deadRefs.add(reference);
                }
                else {
                    listener.onClientsChanged(this.statsByKey.values());
                }
            }
            this.clientsObservers.removeAll(deadRefs);
        }
        return;
    }

    /**
     * Uses the same weak-reference sweep as notifyClientsObservers, but hands one client's stats
     * to each live entry listener.
     */
    private void notifyEntryObservers(ClientStats stats)
    {
        synchronized (this.entryObservers) {
            HashSet deadRefs = new HashSet();
            for (Object item : this.entryObservers) {
                WeakReference reference = (WeakReference) item;
                EntryListener listener = (EntryListener) reference.get();
                if (listener == null) {
                    deadRefs.add(reference);
                }
                else {
                    listener.onEntryChanged(stats);
                }
            }
            this.entryObservers.removeAll(deadRefs);
        }
        return;
    }

    /**
     * Replaces the stored count for the path with the reported value rather than adding to it,
     * then re-sums all files. For example, with a.png=100 and b.png=50, a report of 300 for a.png
     * gives a total of 350.
     */
    private synchronized void recordBytes(String path, String key, long bytes) {
        ClientStats stats = this.getStats(key);
        stats.bytesByFile.put(path, Long.valueOf(bytes));
        long totalBytes = 0;
        for (Object item : stats.bytesByFile.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            totalBytes += ((Long) entry.getValue()).longValue();
        }

        stats.totalBytes = totalBytes;
        this.notifyEntryObservers(stats);
        return;
    }
    /**
     * Adds or removes the path in the client's served set, recomputes allServed, and may then
     * notify the clients listeners.
     */
    private synchronized void updateServed(String path, String key, boolean served){
    	ClientStats stats = this.getStats(key);
    	Set servedFiles = stats.servedFiles;
    	if(served){
    		servedFiles.add(path);
    	}else{
    		servedFiles.remove(path);
    	}
    	// containsAll on an empty collection is true, so allServed becomes true whenever
    	// activeClients holds no values.
    	stats.allServed = servedFiles.containsAll(this.activeClients.values());
    	if(stats.allServed){}
    	// A null path (an unmapped request) and the fixed QR code cache path produce no clients
    	// notification.
    	if(path != null && !(path.equalsIgnoreCase("/data/data/com.qihoo.appstore/cache/QRCode")))
    	{
    		this.notifyClientsObservers();
    	}
    }

    /**
     * Registers a URL key without a leading slash, to match serveFile's lookup; for example,
     * "index.html" is served at "/index.html". Asset URLs are copied under "web" first. A missing
     * file returns false and leaves the map unchanged.
     */
    public boolean registerFile(String url, String fileName, Context context) {
        if (fileName.indexOf("file:///android_asset/") != -1) {
            fileName = this.extractAsset(fileName, "web", context);
        }
        File file = new File(fileName);
        boolean exists = file.exists();
        if (!exists){
            return false;
        }
        fileMap.put(url,fileName);
        return true;
    }

    /**
     * Adds a listener that hears of every client after a logout or a change in served state. It
     * is held weakly, like every observer here.
     */
    public void addClientsListener(ClientsListener listener) {
        synchronized (this.clientsObservers) {
            this.clientsObservers.add(new WeakReference(listener));
        }
    }

    /**
     * Adds a listener that hears of one client's stats after each byte-count update, held weakly
     * too.
     */
    public void addEntryListener(EntryListener listener) {
        synchronized (this.entryObservers) {
            this.entryObservers.add(new WeakReference(listener));
        }
    }

    /**
     * Used as the redirect target for "/", appended after the slash, so a value like "index.html"
     * gives Location "/index.html".
     */
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Only the uri, headers and socket IP reach serveFile; params and uploaded files play no part
     * in the response.
     */
    @Override
    public HttpResponse serve(String uri, HttpSession session, Map headers, Map parms, Map files, String socketIp) {
        if (!debug) {
            for(Object p : headers.keySet()) {
            }
            for(Object p : parms.keySet()) {
            }
            for(Object p : files.keySet()) {
            }
        }
        return serveFile(uri, headers, socketIp);
    }

    /**
     * The client is identified only by socketIp. Logout, root and file requests are told apart by
     * the uri alone.
     */
    HttpResponse serveFile(String uri, Map headers, String socketIp) {
        HttpResponse res = null;
        if (isLogoutPath(uri)){
            // Dropping the stats means the next request from this IP starts fresh stats through
            // getStats.
            this.statsByKey.remove(socketIp);
            notifyClientsObservers();
            res = new HttpResponse(ResponseStatus.OK, "text/plain","exit success.");
        } else if (isNvLogoutPath(uri)) {
            this.statsByKey.remove(socketIp);
            notifyClientsObservers();
            res = new HttpResponse(ResponseStatus.OK, "text/plain","exit success.");
        } else if (uri.equals("/")) {
            res = new HttpResponse(ResponseStatus.REDIRECT, "text/plain", "");
            res.addHeader("Location",uri + homeUrl);
        } else {
            boolean useDummyFile = false;
            // get mapped file name
            String fileName = (String)fileMap.get(uri.substring(1));
            if (fileName != null) {
                useDummyFile = false;
            } else {
                fileName = null;
                useDummyFile = true;
            }

            // find file
            File file = null;
            if(fileName != null){
                file = new File(fileName);
            }
            boolean isQRCode = false;
            String QRStr = "/data/data/com.qihoo.appstore/cache/QRCode";
            if(fileName != null && (fileName.equalsIgnoreCase(QRStr))){
                isQRCode = true;
            }
            // Each file request first marks the file unserved for this client, so it counts as
            // served again only when a completion callback fires; this also creates the client's
            // stats on its first request.
            this.updateServed(fileName, socketIp, Boolean.valueOf(false));
            boolean exists = false;
            String contentType = null;
            if(file != null && file.exists()){
                exists = true;
            }

            // Setting res here skips the body-building block below, leaving only the Accept-Ranges
            // header to add.
            if(!exists){
                res = new HttpResponse(ResponseStatus.NOT_FOUND,"text/plain","Error 404, file not found.");
            }

            if(res == null){
                try {
                    // The MIME type comes from the text after the last dot of the canonical path,
                    // lowercased, so "Photo.JPG" looks up "jpg"; with no match the type is
                    // application/octet-stream.
                    int lastDot = file.getCanonicalPath().lastIndexOf('.');
                    if(lastDot >= 0){
                        String modified = ((String)mimeTypes.get(file.getCanonicalPath().substring(lastDot + 1).toLowerCase()));
                        contentType = modified;
                    }
                    if(contentType == null){
                        contentType = "application/octet-stream";
                    }
                    // Hashing the path, modification time and length means the ETag changes when
                    // the file is edited or resized.
                    String eTag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());
                    long startFrom = 0;
                    long endAt = -1;
                    // The header is looked up by its lowercase name.
                    String range = (String)headers.get("range");
                    if(range!=null){
                        // "bytes=100-199" gives 100 and 199. "bytes=100-" keeps 100 and sets the
                        // end to -1. "bytes=-500" has its dash at index 0, so it is not parsed and
                        // the range starts at 0.
                        if(range.startsWith("bytes=")){
                            range = range.substring("bytes=".length());
                            int minus = range.indexOf('-');
                            if(minus > 0){
                                try {
                                    startFrom = Long.parseLong(range.substring(0,minus));
                                    endAt = Long.parseLong(range.substring(minus+1));
                                } catch (NumberFormatException e) {
                                    // an open or malformed end serves up to the end of the file
                                    endAt = -1;
                                }
                            }
                        }
                    }

                    long fileLength = file.length();
                    // Any Range header, even one not in bytes= form, leads to the partial-content
                    // branch.
                    if ((range != null) && (startFrom >= 0)) {
                        // A start at or beyond the file length gets status 416 and no body.
                        if (startFrom >= fileLength) {
                            res = new HttpResponse(ResponseStatus.RANGE_NOT_SATISFIABLE, "text/plain", "");
                            res.addHeader("Content-Range", "bytes 0-0/" + fileLength);
                            res.addHeader("ETag", eTag);
                        } else {
                            // An open or oversized end is clamped to the last byte. For a
                            // 1000-byte file, "bytes=900-" becomes 900-999, a length of 100, and
                            // "bytes 900-999/1000".
                            if(endAt < 0 || endAt >= fileLength){
                                endAt = fileLength - 1;
                            }
                            long newLength = endAt - startFrom + 1;
                            // An end before the start, as in "bytes=500-100", yields a zero-length
                            // body.
                            if(newLength < 0){
                                newLength = 0;
                            }
                            final long dataLen = newLength;
                            // The stream reports dataLen through available(), then skips to
                            // startFrom so that reading begins at the range start.
                            RangeFileStream fis = new RangeFileStream(FileServer.this, file,dataLen);
                            if(fis.skip(startFrom) == -1){
                                throw new RuntimeException(": unexpected EOF");
                            }
                            // The QR code file gets no callback, so serving it never changes any
                            // client's stats.
                            RangeCallback callback = new RangeCallback(FileServer.this, fileName, socketIp);
                            if(isQRCode == true){
                                callback = null;
                            }
                            FileServer server = null;
                            if(useDummyFile == true){
                                server = this;
                            }
                            res = new HttpResponse(ResponseStatus.PARTIAL_CONTENT, contentType, fis, callback, server, startFrom);
                            res.addHeader("Content-Length", "" + dataLen);
                            res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLength);
                            res.addHeader("ETag", eTag);
                        }
                    }else{
                        // Without a Range header, a matching If-None-Match gets a 304 with an
                        // empty body instead of the file.
                        if(eTag.equals(headers.get("if-none-match"))){
                            res = new HttpResponse(ResponseStatus.NOT_MODIFIED, contentType, "");
                        } else {
                            FileCallback callback = new FileCallback(FileServer.this,fileName, socketIp);
                            if(isQRCode == true){
                                callback = null;
                            }
                            res = new HttpResponse(ResponseStatus.OK, contentType, new FileInputStream(file),
                                    callback, useDummyFile == true ? this : null, startFrom);
                            res.addHeader("Content-Length", "" + fileLength);
                            res.addHeader("ETag", eTag);
                        }
                    }
                }
                catch(IOException e){
                    // An IOException from resolving or opening the file turns into a 403.
                    res = new HttpResponse(ResponseStatus.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
                }
            }
            // This applies to every file response, including a 404.
            res.addHeader("Accept-Ranges", "bytes");
        }
        return res;
    }

    /**
     * Reports emptiness from activeClients alone, not from statsByKey or fileMap.
     */
    @Override
    public boolean isEmpty(){
        return activeClients.isEmpty();
    }

    /**
     * Falls back to the hotspot address when no local address is found or it lacks the prefix
     * checked below. That address is 192.168.43.1 unless the setting dalbemex.ap.address names
     * another (runs and tests point it at this machine).
     */
    public String getIpAddress(){
        String ip = IpAddressHelper.getLocalIpAddress();
        if (TextUtils.isEmpty(ip)) {
            ip = System.getProperty("dalbemex.ap.address", "192.168.43.1");
        }
        if (!ip.startsWith("192.168.")) {
            ip = System.getProperty("dalbemex.ap.address", "192.168.43.1");
        }
        return ip;
    }

    /**
     * Returns the shared instance's port, creating that instance if needed, rather than the port
     * of this object.
     */
    public int getPort() {
        FileServer server = getInstance();
        return (server == null ? -1 : instance.port);
    }
    @Override
    public synchronized void start(){
        if(!started){
            try {
                super.start();
                started = true;
            }
            catch(IOException ignored){
            }
        }
    }

}
