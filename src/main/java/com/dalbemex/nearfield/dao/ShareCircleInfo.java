package com.dalbemex.nearfield.dao;

import java.io.Serializable;

/**
 * A share circle: the named group a hotspot stands for.
 */
public class ShareCircleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String shareCircleName;
    public int sharecircleType;
    public int maxClients;

    public ShareCircleInfo(String name, int type) {
        this.shareCircleName = name;
        this.sharecircleType = type;
    }

    /**
     * Equal when name and type match.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ShareCircleInfo)) {
            return false;
        }
        ShareCircleInfo info = (ShareCircleInfo) other;
        return sharecircleType == info.sharecircleType
                && (shareCircleName == null ? info.shareCircleName == null
                        : shareCircleName.equals(info.shareCircleName));
    }

    @Override
    public int hashCode() {
        return (shareCircleName == null ? 0 : shareCircleName.hashCode()) * 31 + sharecircleType;
    }
}
