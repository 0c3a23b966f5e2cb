/*
 * Click handler that asks the book fragment to open its selection list with code 7 and the path
 * "/NetdiskLocalRootPath".
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.view.View;

class BookLocalRootClickListener implements View.OnClickListener
{
	final BookFragment fragment;

	BookLocalRootClickListener(BookFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.openSelectList(7, "/NetdiskLocalRootPath");
	}
}
