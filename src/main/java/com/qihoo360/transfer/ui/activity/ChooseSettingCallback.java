/*
 * Forwards navigation bar clicks to ChooseSettingActivity: the left button selects all items, or
 * deselects them all when allSelected is already true, and the right button saves and finishes the
 * activity.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

class ChooseSettingCallback implements NavigationBarListener {

    final ChooseSettingActivity activity;

    ChooseSettingCallback(ChooseSettingActivity chooseSettingActivity) {
        this.activity = chooseSettingActivity;
    }

    @Override
    public void onLeftClick() {
        if (activity.allSelected) {
            // 如果当前全选,点击左侧按钮,取消全选
            activity.deselectAll();
        } else {
            // 如果当前未全选,点击左侧按钮,进行全选
            activity.selectAll();
        }

    }

    @Override
    public void onRightClick() {
        activity.saveAndFinish();
    }

}
