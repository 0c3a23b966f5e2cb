// Stand-in for the plug-in framework's BundleException, thrown when a bundle cannot be installed.
package ctrip.android.bundle.framework;

public class BundleException extends Exception {

    public BundleException(String message) {
        super(message);
    }
}
