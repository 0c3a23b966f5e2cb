/*
 * Sends one statistics or update-check request on an AsyncTask background thread. The code passed
 * to execute picks the URL from ReportUrls, and an HTTP GET goes out through DefaultHttpClient; if
 * it throws, the code is put back into ReportUrls.pendingReports for the next ReportUrls.report
 * call. ReportUrls.reporting is raised at the start of each send.
 */
package com.qihoo360.transfer.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class StatReportTask extends AsyncTask<Integer, Void, Integer> {
    StatReportTask() {
    }

    protected Integer sendReport(Integer... show) {
        boolean error = true;
        ReportUrls.reporting = true;
        int iShow = show[0].intValue();
        String url = null;
        // Code 0 builds the update URL and 1 to 5 each build a report URL with its own statistic
        // code; any other value leaves url null and nothing is sent.
        if (iShow == 0) {
            url = ReportUrls.buildUpdateUrl();
        } else if (iShow == 1) {
            url = ReportUrls.buildReportUrl("0002");
        } else if (iShow == 2) {
            url = ReportUrls.buildReportUrl("0003");
        } else if (iShow == 3) {
            url = ReportUrls.buildReportUrl("0004");
        } else if (iShow == 4) {
            url = ReportUrls.buildReportUrl("0005");
        } else if (iShow == 5) {
            url = ReportUrls.buildReportUrl("0006");
        }
        if (url != null) {
            try {
                HttpGet request = new HttpGet(url);
                new DefaultHttpClient().execute(request);
                // Any response, whatever its HTTP status, counts as sent; only the caught
                // exceptions leave error set.
                error = false;
            } catch (ClientProtocolException e) {
            } catch (ParseException e2) {
            } catch (IOException e3) {
            }
            if (error) {
                // Requeues the code unless it is already waiting.
                if (!ReportUrls.pendingReports.contains(Integer.valueOf(iShow))) {
                    ReportUrls.pendingReports.add(Integer.valueOf(iShow));
                }
            }
            ReportUrls.reporting = false;
        }
        // The result is always null.
        return null;
    }

    @Override
    protected Integer doInBackground(Integer... show) {
        return sendReport(show);
    }
}
