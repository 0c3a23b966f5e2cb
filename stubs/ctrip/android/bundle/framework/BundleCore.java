// Stand-in for the plug-in framework's BundleCore (loads ad-helper plug-ins from bundles shipped
// in the apk). This stand-in loads nothing: no bundle is ever installed or found, and installBundle
// reports that with a BundleException.
package ctrip.android.bundle.framework;

import android.app.Application;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class BundleCore {

    private static final String TAG = "BundleCore";

    private static final BundleCore INSTANCE = new BundleCore();

    public static BundleCore getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void ConfigLogger(boolean enabled, int level) {
    }

    public void startup(Properties properties) {
        Log.i(TAG, "no plug-in framework: nothing to start");
    }

    public void run() {
    }

    /** No bundle is ever installed, so there is none to return. */
    public Object getBundle(String location) {
        return null;
    }

    public Object installBundle(String location, InputStream stream) throws BundleException {
        throw new BundleException("no plug-in framework: bundle " + location + " not installed");
    }
}
