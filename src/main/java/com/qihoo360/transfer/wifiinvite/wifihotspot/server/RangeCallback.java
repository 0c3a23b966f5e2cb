/*
 * Progress listener for partial-content responses, working like FileCallback: it reports one
 * client's byte counts for one file to FileServer, and marks the file served when the transfer
 * completes.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

class RangeCallback implements TransferListener {

    final FileServer owner;
    final String filePath;
    final String clientId;
    RangeCallback(FileServer owner, String filePath, String clientId){
        this.owner = owner;
        this.filePath = filePath;
        this.clientId = clientId;
    }

    @Override
    public void onComplete(){
        FileServer.updateServedFromCallback(owner, filePath, clientId, true);
    }
    @Override
    public void onBytes(long bytes){
        FileServer.recordBytesFromCallback(owner,filePath, clientId, bytes);
    }
}
