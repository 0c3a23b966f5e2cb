package com.qihoo360.mobilesafe.businesscard.settings.entry;

/**
 * The current wallpaper, saved as a file at path.
 */
public class WallpaperEntry extends MediaEntry {
}
