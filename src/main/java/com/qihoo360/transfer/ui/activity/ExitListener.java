/*
 * Navigation bar callbacks for PreDownLoadActiviryHW: the left button does nothing, and the right
 * button finishes the activity.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

//退出接口
class ExitListener implements NavigationBarListener {
    final PreDownLoadActiviryHW activity;

    ExitListener(final PreDownLoadActiviryHW activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
    }

    /*
     * 关闭当前Activity
     */
    @Override
    public void onRightClick() {
        activity.finish();
    }
}
