/*
 * Feedback screen where the user types a message of up to 200 characters, optionally attaches
 * transfer logs, and submits. onCreate binds the views and attaches CharLimitWatcher,
 * CheckedChangeListener and FeedBackNavListener, each of which reaches back into this activity's
 * package-private fields. On submit the input is validated and a LogSendRunnable is started on a
 * new thread. That runnable hands the message to FeedbackSender and posts code 0 to handler, whose
 * FeedbackHandler shows a toast and closes the screen.
 */
package com.qihoo360.transfer.feedback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.dalrira.sdk.base.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FeedBackActivity extends Activity implements View.OnClickListener{
    private Context context;
    private XUINavigationBar navBar = null;
    /**
     * These views are package-private so the listener classes in this package can read and change
     * them.
     */
    EditText feedbackInput;
    TextView counterView;
    CheckBox logCheckBox;
    private Button submitButton;
    
    TextWatcher textWatcher = new CharLimitWatcher(this);
    
    /**
     * The handler is built on the main thread together with the activity, so messages sent from
     * the worker thread are handled on the UI thread.
     */
    public Handler handler = new FeedbackHandler(this);
    
    /**
     * On API 19 and later, the content is laid out under a translucent status bar; older versions
     * keep the default window.
     */
    private void setImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View rootView = getWindow().getDecorView();
			rootView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			rootView.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
    
    /**
     * Collects the paths of files in the transfer folder's "Log" subdirectory whose names contain
     * "ransferLog". It returns an empty list, never null, when the directory is missing or empty.
     */
    final List getLogFiles() {
		List logFiles = new ArrayList();
		String logPath = TransferFileUtils.getTransferFolder() + File.separator + "Log";
		File logDir = new File(logPath);
		// listFiles gives null for a missing directory, which is why the null check below is
		// needed.
		File[] files = logDir.listFiles();
		if (logDir.exists() && files != null && files.length > 0) {
			for (File f : files) {
				String fileName = f.getName();
				if (fileName.contains("ransferLog")) {
					logFiles.add(f.getPath());
				}
			}
		}
		return logFiles;
	}
    
    /**
     * 6.0以上切换状态栏的浅色模式
     * @param enable  true 浅色背景，深色文本； false 背景深色，浅色文本
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setLightStatusBar(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // Only the light-status-bar bit is changed. Reading the current flags first keeps
                // the ones already set, such as those from setImmersiveMode.
                int ui = decor.getSystemUiVisibility();
                if (enable) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
        	// The checks run in order: an empty message first, then a missing SD card. Only when
        	// both pass does the send start, and it runs off the UI thread.
        	if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
        		Toast.makeText(context, getString(R.string.feedback_summary_emptyhint), Toast.LENGTH_SHORT).show();
        	} else if (!DeviceUtils.isSdCardAvailable(context)) {
        		Toast.makeText(context, getString(R.string.pick_no_sdcard), Toast.LENGTH_SHORT).show();
        	} else {
        		new Thread(new LogSendRunnable(this)).start();
        	}			
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        setImmersiveMode();
        // This runs after setImmersiveMode so the light-bar flag is OR-ed into the layout flags
        // that call set.
        setLightStatusBar(true);
        
        navBar = (XUINavigationBar) findViewById(R.id.custom_navbar);
		navBar.setTitle(getResources().getString(R.string.feedback_problem));
		navBar.setTitleColor(getResources().getColor(R.color.black));
		navBar.setButtonsVisible(true, false);
		navBar.setLeftBtnBackgroundResource(R.drawable.ic_arrow_back_dark);
		navBar.setListener(new FeedBackNavListener(this));
        
		// The application context is the one used for the toasts in onClick.
		context = getApplicationContext();
		
		feedbackInput = (EditText) findViewById(R.id.feedback_input);
		counterView = (TextView) findViewById(R.id.counter);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		logCheckBox = (CheckBox) findViewById(R.id.pluginlog);
		feedbackInput.addTextChangedListener(textWatcher);
		// The checkbox starts checked only when log files exist; CheckedChangeListener then
		// refuses to leave it checked when none do.
		logCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
		
		if (getLogFiles().size() > 0) {
			logCheckBox.setChecked(true);
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
