package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.net.Uri;

public class UrlParser {
    public static String parseCid(String urlString) {
        if (urlString == null) {
            return null;
        }
        String result = null;
        try {
            Uri uri = Uri.parse(urlString);
            String csid = null;
            String key = "";
            if (urlString != null) {
                key = "csid";
                csid = uri.getQueryParameter("csid");
            }
            try {
                if (csid == null) {
                    key = "cid";
                    csid = uri.getQueryParameter("cid");
                }
                if (csid == null) {
                    key = "cid";
                    if (urlString.contains("/cid/")) {
                        // Takes the text after the first "/cid/" up to the next slash; for
                        // "h/cid/42" there is no later slash, so indexOf returns -1, substring
                        // throws, and csid stays null.
                        String rest = urlString.substring(urlString.indexOf("/cid/") + 5);
                        csid = rest.substring(0, rest.indexOf("/"));
                    }
                }
            } catch (Exception ignored) {

            }
            if (csid != null) {
                result = key + csid;
            }
        } catch (Exception ignored) {
        }
        // Null when urlString is null, when no id is found, or when parsing throws.
        return result;
    }
}
