/*
 * Each run requests an owner redraw and reposts itself on the owner's handler after 100 ms.
 */
package com.qihoo360.transfer.ui.view;

class WipeAnimRefresher implements Runnable {
  final WipeAnimView owner;
  
  WipeAnimRefresher(WipeAnimView paramWipeAnimView) {
    owner = paramWipeAnimView;
  }
  
  public void run() {
    owner.postInvalidate();
    owner.handler.postDelayed(this, 100L);
  }
}
