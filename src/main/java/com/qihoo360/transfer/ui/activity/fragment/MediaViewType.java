package com.qihoo360.transfer.ui.activity.fragment;

/**
 * How the picture picker shows its items: all pictures in one grid, or grouped into albums.
 */
public enum MediaViewType {
    Gallery_Type,
    Album_Type
}
