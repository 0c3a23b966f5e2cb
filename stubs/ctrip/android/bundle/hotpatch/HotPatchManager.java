// Stand-in for the plug-in framework's HotPatchManager (applies downloaded patches to bundles).
// This stand-in holds no patches: purge and run have nothing to do.
package ctrip.android.bundle.hotpatch;

public class HotPatchManager {

    private static final HotPatchManager INSTANCE = new HotPatchManager();

    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public void purge() {
    }

    public void run() {
    }
}
