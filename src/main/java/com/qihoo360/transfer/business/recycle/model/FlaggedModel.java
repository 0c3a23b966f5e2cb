/*
 * Abstract base that gives subclasses one boolean flag, false until setFlag changes it.
 */
package com.qihoo360.transfer.business.recycle.model;

public abstract class FlaggedModel {

    private boolean flag = false;

    public FlaggedModel() {
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
