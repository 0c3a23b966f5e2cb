/*
 * The three integer result codes passed to ResultListener: 200 for opened, 400 for error and 500
 * for closed.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 热点操作结果码枚举。
 */
public enum ResultCode {

    ResultCodeOK(200),
    ResultCodeError(400),
    ResultCodeClosed(500);

    private final int code;
    private ResultCode(int code) {  
        this.code = code;  
    }  
      
    public int getCode() {  
         return code;  
    } 
}
