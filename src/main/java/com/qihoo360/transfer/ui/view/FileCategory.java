/*
 * Nine data categories, in the same order as the erase rows.
 */
package com.qihoo360.transfer.ui.view;

public enum FileCategory {
    App,
    Sms,
    Contact,
    Calllog,
    Image,
    Video,
    Audio,
    Document,
    Other
}
