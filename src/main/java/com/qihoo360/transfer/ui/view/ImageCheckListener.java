/*
 * Callback interface whose single method receives the XUIImageCheck view concerned.
 */
package com.qihoo360.transfer.ui.view;

public interface ImageCheckListener {
    
    public void onCheck(XUIImageCheck checkImage);

}
