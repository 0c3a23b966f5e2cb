/*
 * Parcelable merchant record whose fields default to empty strings, zero and false.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant extends FlaggedModel implements Parcelable {

    private String monthTotal = "";
    private String priceRate = "";
    private String rankVal = "";
    private String name = "";
    private String label = "";
    private long id = 0;

    private String tip = "";
    private boolean offline = false;
    private int index;

    @Override
    public String toString() {

        // A fresh object prints as
        // {id:0,monthTotal:,priceRate:,rankVal:,name:,tip:,index:0,isOffline:false}; and label is
        // not included.
        StringBuffer sb = new StringBuffer();
        sb.append("{")
                .append("id:" + id)
                .append(",monthTotal:" + monthTotal)
                .append(",priceRate:" + priceRate)
                .append(",rankVal:" + rankVal)
                .append(",name:" + name)
                .append(",tip:" + tip)
                .append(",index:" + index)
                .append(",isOffline:" + offline)
                .append("};");
        return sb.toString();
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
