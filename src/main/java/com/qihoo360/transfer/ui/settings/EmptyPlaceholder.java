/*
 * Declares an empty package-private class with no members.
 */
package com.qihoo360.transfer.ui.settings;

class EmptyPlaceholder {
}
