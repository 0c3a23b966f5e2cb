/*
 * Five states for a switch, including the transitional enabling and disabling states and unknown.
 */
package com.qihoo360.mobilesafe.businesscard.settings;

public enum ToggleState {
    ENABLING, ENABLED, DISABLING, DISABLED, UNKNOWN
}
