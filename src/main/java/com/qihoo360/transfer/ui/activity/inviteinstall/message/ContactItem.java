package com.qihoo360.transfer.ui.activity.inviteinstall.message;

/**
 * One phone number of a contact, as ContactLoader lists it: its place in name order, the contact,
 * the number and the initial letter it is grouped under.
 */
public class ContactItem {
    public int index;
    public int contactId;
    public String displayName;
    public String phone;
    public String letter;
}
