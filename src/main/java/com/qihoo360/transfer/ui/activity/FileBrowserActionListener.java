/*
 * Navigation bar handler for the file browser. The left button toggles select-all on the
 * activity's file fragment, and the right button goes back through handleBack with the
 * pop_in/push_out transition.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class FileBrowserActionListener implements NavigationBarListener {
    FileBrowserActionListener(FileBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        // The right title is set to the action the next left click will perform: select all after
        // a deselect, and deselect all after a select.
        if (activity.fileFragment.isAllSelected()) {
            activity.fileFragment.deselectAll();
            activity.navigationBar.setRightTitle(activity.getResources().getString(R.string.action_select_all));
        } else {
            activity.fileFragment.selectAll();
            activity.navigationBar.setRightTitle(activity.getResources().getString(R.string.action_deselect_all));
        }
    }

    @Override
    public void onRightClick() {
        activity.handleBack();
		activity.overridePendingTransition(R.anim.pop_in, R.anim.push_out);
    }


	final FileBrowserActivity activity;
    }
