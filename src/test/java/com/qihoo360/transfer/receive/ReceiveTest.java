package com.qihoo360.transfer.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.activity.ReceiveDataActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.ui.view.CommonDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The new phone's side of a transfer, from the transfer tab's "new phone" button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The transfer tab, where the user taps "I am the new phone"; returns the receive screen. */
	private ReceiveDataActivity openReceiveScreen() {
		TransferActivity tab = Robolectric.buildActivity(TransferActivity.class).setup().get();
		tab.findViewById(R.id.receive_layout).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertNotNull("the new phone button opened nothing: " + ShadowToast.getTextOfLatestToast(), next);
		assertEquals(ReceiveDataActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ReceiveDataActivity.class, next).setup().get();
	}

	@Test
	public void aSenderThatNeverComesGivesTheFailDialogAndConfirmingLeaves() {
		ReceiveDataActivity receive = openReceiveScreen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue("no fail dialog before the wait limit", !(ShadowDialog.getLatestDialog() instanceof CommonDialog));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		CommonDialog fail = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(fail.isShowing());
		assertEquals(app.getString(R.string.file_transfer_connect_fail), ((TextView) fail.findViewById(R.id.dialog_message)).getText().toString());
		fail.findViewById(R.id.dialog_mode_sw_oneway_button).performClick();
		assertTrue(!fail.isShowing());
		assertTrue(receive.isFinishing());
	}
}
