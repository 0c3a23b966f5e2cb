/*
 * Pairs a channel id with a comma-separated list of supported ad ids, and answers whether a given
 * source id may be shown.
 */
package com.dalrira.adv.help;

import android.text.TextUtils;

import java.io.Serializable;

public class AdvType implements Serializable {

	public static final boolean DEBUG = false;
    private static final String TAG="AdvType";
    
	private int mid;       // 渠道id
	private String support; // 支持哪些广告的展示，格式："100,101,102,103"

	public AdvType(int mid ) {
		this.mid=mid; 
	}

    public int getMid() {
        return mid;
    }

    public String getSupport() {
        return support;
    }
	
    /**
     * Source id 0 and a support value of "0" both allow everything. Otherwise sid must equal one
     * token exactly, so "100,101" accepts 101 but not 10. Tokens are not trimmed, so "100, 101"
     * does not accept 101. A null support makes split throw, which is caught and yields false.
     */
    public boolean isAdvSupport(int sid) {
        if (sid == 0)
            return true;
        boolean stype = false;
        if (!TextUtils.equals("0", support)) {
            try {
                String sup[] = support.split(",");
                for (String str : sup) {
                    if (TextUtils.equals(str, String.valueOf(sid))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                stype = false;
            }
        }else {
            return true;
        }
        return stype;
    }
	
    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSupport(String support) {
        this.support = support;
    }

	@Override
	public String toString() {
		return super.toString();
	}
}
