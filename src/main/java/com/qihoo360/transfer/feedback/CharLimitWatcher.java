/*
 * Enforces a 200-character cap on the feedback field and keeps the "n/200" counter next to it up
 * to date. beforeTextChanged stores the sequence as it stood and resets the text color, and
 * onTextChanged refreshes the counter. afterTextChanged, which runs last, uses that stored
 * sequence and the field's current selection to decide whether to remove the character just typed.
 */
package com.qihoo360.transfer.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.qihoo360.cloneit.R;

class CharLimitWatcher implements TextWatcher {

	@Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.feedbackInput.getSelectionStart();
        selectionEnd = activity.feedbackInput.getSelectionEnd();
        
        // The check uses the sequence stored in beforeTextChanged, not s. Once it exceeds 200
        // characters, the character before the cursor is removed and the cursor put back. For
        // example, with the selection at 202..202, delete(201, 202) removes one character.
        if ((previousText.length()) > 200) {
            Toast.makeText(activity, activity.getString(R.string.feedback_summary_limit), Toast.LENGTH_SHORT).show();
        	s.delete(selectionStart - 1, selectionEnd);
        	int start = selectionStart;
            // start keeps the cursor position so it can be restored after setText replaces the
            // field's content.
            activity.feedbackInput.setText(s);
            activity.feedbackInput.setSelection(start);
        }
    }
    
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
        activity.feedbackInput.setTextColor(Color.BLACK);
    }
    
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
        	// The counter shows the current length, e.g. 37 characters gives "37/200".
        	String counterStr = String.valueOf(s.length()) + "/200";
        	activity.counterView.setText(counterStr);
        } else {
            activity.counterView.setText("0/200");
        }
    }
	
	private CharSequence previousText;
    private int selectionStart;
    private int selectionEnd;
    final FeedBackActivity activity;
    
    CharLimitWatcher(FeedBackActivity activity) {
    	this.activity = activity;
    }
}
