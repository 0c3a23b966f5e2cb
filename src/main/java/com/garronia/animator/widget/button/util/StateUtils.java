package com.garronia.animator.widget.button.util;

/**
 * Reads drawable state sets.
 */
public class StateUtils {

    /** Whether state is one of the entries of stateSet. */
    public static boolean hasState(int[] stateSet, int state) {
        if (stateSet == null) {
            return false;
        }
        for (int s : stateSet) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
