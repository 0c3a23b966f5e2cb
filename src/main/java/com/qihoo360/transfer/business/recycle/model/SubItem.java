/*
 * One option inside a ModelCategory group, filled by RecycleApi.parseModelList with name and
 * sub_id. selected starts false, and remark stays empty because no setter exists.
 */
package com.qihoo360.transfer.business.recycle.model;

public class SubItem extends FlaggedModel {

    private int subId;
    private String name = "";
    private String remark = "";
    private boolean selected = false;

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRemark() {
        return remark;
    }

    public int getSubId() {
        return subId;
    }

    public String getName() {
        return name;
    }
}
