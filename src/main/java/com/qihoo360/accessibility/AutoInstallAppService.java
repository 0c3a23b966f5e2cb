package com.qihoo360.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;

/**
 * Accessibility service the user turns on so received apps install without tapping through the
 * system installer: in the package installer's windows it presses the install, next, done and
 * confirm buttons. Its events and packages are set in the service's accessibility meta-data.
 */
public class AutoInstallAppService extends AccessibilityService {

	private static final String[] INSTALLER_PACKAGES = {
			"com.android.packageinstaller", "com.google.android.packageinstaller"};

	/**
	 * Button labels pressed, in the order they are looked for.
	 */
	private static final String[] BUTTON_TEXTS = {
			"安装", "Install", "下一步", "Next", "继续", "Continue", "完成", "Done", "确定", "OK"};

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event == null || event.getPackageName() == null) {
			return;
		}
		if (!isInstaller(event.getPackageName().toString())) {
			return;
		}
		AccessibilityNodeInfo root = getRootInActiveWindow();
		if (root == null) {
			return;
		}
		for (String text : BUTTON_TEXTS) {
			if (clickButton(root, text)) {
				Log.i("AutoInstallAppService", "clicked " + text);
				break;
			}
		}
	}

	private static boolean isInstaller(String pkg) {
		for (String installer : INSTALLER_PACKAGES) {
			if (installer.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	private static boolean clickButton(AccessibilityNodeInfo root, String text) {
		List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
		if (nodes == null) {
			return false;
		}
		for (AccessibilityNodeInfo node : nodes) {
			CharSequence label = node.getText();
			if (label != null && text.equalsIgnoreCase(label.toString().trim())
					&& node.isEnabled() && node.isClickable()) {
				return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
			}
		}
		return false;
	}

	@Override
	public void onInterrupt() {
	}
}
