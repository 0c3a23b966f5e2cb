/*
 * Snapshots the list's window attach count so later work can tell whether the view was detached
 * and reattached in the meantime.
 */
package com.cloud.android.netdisk.view;

class AttachCountGuard {
  final BaseListView listView;
  private int attachCount;

  AttachCountGuard(BaseListView listView) {
    this.listView = listView;
  }

  public void recordAttachCount() {
    attachCount = listView.getWindowAttachCount();
  }

  public boolean isAttachCountUnchanged() {
    return listView.getWindowAttachCount() == attachCount;
  }
}
