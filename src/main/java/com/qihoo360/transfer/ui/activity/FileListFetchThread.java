/*
 * A background thread that posts the installed package names as JSON to a fixed file-list endpoint
 * and parses the JSON reply into DownloadTask records stored in the activity's items.
 * buildPackageListJson builds the request body, run does the exchange, and parseFileList turns the
 * response into tasks. In the finally block, message 1101 goes to the activity's handler with arg1
 * 1, after refreshing items from the database, when the list is non-empty, and with arg1 0
 * otherwise. The items field is written from this thread, not from the handler's thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FileListFetchThread extends Thread {
    final PreDownLoadActiviry activity;

    FileListFetchThread(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    /**
     * Returns null for a null or empty string, a data array with no entries, or any JSON error.
     * One entry missing a key such as fileSize discards the whole list, so three entries with the
     * second incomplete give null, not two tasks.
     */
    private List parseFileList(String jsonstr) {
        List result = null;
        if (jsonstr == null || jsonstr.equals(""))
            result = null;
        else {
            try {
                JSONObject jobjcet = new JSONObject(jsonstr);
                JSONArray datas = jobjcet.getJSONArray("data");
                int leng = datas.length();
                Log.d("PreDownLoadActiviry", "receive data.leng = " + leng);
                if (leng <= 0)
                    result = null;
                else {
                    result = new ArrayList();
                    for (int i = 0; i < leng; i++) {
                        JSONObject singledata = (JSONObject) datas.get(i);
                        DownloadTask dtask = new DownloadTask(activity);
                        dtask.fileId = singledata.getString("fileId");
                        dtask.fileName = singledata.getString("fileName");
                        // The image path and the file path are each appended as given to a fixed
                        // download base to form the task's URLs.
                        dtask.imageUrl = "http://api.filestore.example:80/cms/file/download.action?filePath=" + singledata.getString("fileImagePath");
                        dtask.downloadUrl = "http://api.filestore.example:80/cms/file/download.action?filePath=" + singledata.getString("filePath");
                        Log.e("PreDownLoadActiviry", "downUrl = " + dtask.downloadUrl);
                        dtask.introduction = singledata.getString("fileIntroduction");
                        dtask.fileSize = singledata.getLong("fileSize");
                        dtask.packageName = singledata.getString("filePackageName");
                        // Every parsed task starts with status, downloaded bytes and stage at 0.
                        dtask.status = 0;
                        dtask.downloadedBytes = 0;
                        dtask.stage = 0;
                        dtask.displayName = singledata.getString("fileName");

                        result.add(dtask);
                    }
                }
            } catch (JSONException e) {
                result = null;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns an object with a fixed templetName and a packageName array of every installed
     * package, or null when no packages are listed; flag 0 asks for no extra package details.
     */
    protected String buildPackageListJson() {
        String jsonstr = null;

        List packages = activity.getPackageManager().getInstalledPackages(0);

        Iterator iterPackages = packages.iterator();
        JSONObject jobject = new JSONObject();
        JSONArray packageName = new JSONArray();
        while (iterPackages.hasNext()) {
            PackageInfo curPackage = (PackageInfo) (iterPackages.next());
            packageName.put(curPackage.applicationInfo.packageName);
        }
        if (packageName.length() > 0) {
            try {
                jobject.put("templetName", "bibei");
                jobject.put("packageName", packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonstr = jobject.toString();
        }

        return jsonstr;
    }

    @Override
    public void run() {
        try {

            URL url = new URL(
                    "http://api.filestore.example:80/cms/file/getFileListByTempletName.action");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // setDoOutput must be true for getOutputStream to accept the request body. The
            // timeouts are 5 seconds to connect and 10 seconds to read.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();

            String params = buildPackageListJson();

            OutputStream outstream = conn.getOutputStream();
            outstream.write(params.getBytes("UTF-8"));
            outstream.flush();

            // On any status other than 200, the body is not read and items keep their earlier
            // value, but the finally block still sends the notice.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return;
            }

            InputStreamReader inStreamReader = new InputStreamReader(conn.getInputStream());
            BufferedReader br = new BufferedReader(inStreamReader);
            StringBuilder sb = new StringBuilder("");
            String tmpstr = "";
            // readLine drops line breaks, so a JSON reply spread over several lines is joined into
            // one string, which the parser still accepts.
            while ((tmpstr = br.readLine()) != null) {
                sb.append(tmpstr);
            }
            String filesInfoStr = sb.toString();

            // Items are assigned only after the whole response is read, and a parse failure sets
            // them to null. An exception before this line leaves the earlier items in place.
            activity.items = parseFileList(filesInfoStr);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Notify the activity exactly once, whatever the outcome of the fetch
            if (activity.items != null && activity.items.size() > 0) {
                // The database refresh runs before the message is sent, so the refreshed items are
                // in place when the handler shows the list.
                activity.refreshItemsFromDb();
                Message activityMsg = activity.handler
                        .obtainMessage();
                activityMsg.what = 1101;
                activityMsg.arg1 = 1;
                activityMsg.sendToTarget();
            } else {
                Message activityMsg = activity.handler
                        .obtainMessage();
                activityMsg.what = 1101;
                activityMsg.arg1 = 0;
                activityMsg.sendToTarget();
            }
        }

    }

}
