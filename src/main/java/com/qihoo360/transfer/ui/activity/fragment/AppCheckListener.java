/*
 * Reacts to a checkbox change by matching the application-wide autoResend flag to the fragment's
 * select-all checkbox, and then refreshes the fragment's second adapter.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.widget.CompoundButton;

import com.qihoo360.cloneit.TransferApplication;

class AppCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final AppFragment fragment;

	AppCheckListener(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// The branch reads selectAllCheckBox, not isChecked, so any checkbox wired to this
		// listener follows the select-all box. Only an unchecked select-all box pushes a fresh
		// selected count to the fragment.
		if (!fragment.selectAllCheckBox.isChecked())
		{
			TransferApplication.getInstance().autoResend = false;
			fragment.onCountChanged(fragment.getSelectedCount());
		}
		else
		{
			TransferApplication.getInstance().autoResend = true;
		}

		fragment.adapter2.notifyDataSetChanged();
	}
}
