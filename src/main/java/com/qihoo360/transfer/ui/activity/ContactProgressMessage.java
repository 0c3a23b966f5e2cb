package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

/**
 * The progress of one restore step, carried to RestoreContactProcessActivity's handler: the
 * category, how many of its items there are and how many are done, and the file being restored.
 */
class ContactProgressMessage {
    final FileCategory category;
    final int total;
    final int dealed;
    final String fileName;

    ContactProgressMessage(FileCategory category, int total, int dealed, String fileName) {
        this.category = category;
        this.total = total;
        this.dealed = dealed;
        this.fileName = fileName;
    }
}
