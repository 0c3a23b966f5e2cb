package com.qihoo360.transfer.model;

/**
 * Guide and tip flags kept across launches.
 */
public interface ToggleSettings {

	void setFlagOne(boolean value);

	boolean isFlagOne();

	void setFlagTwo(boolean value);

	boolean isFlagTwo();

	void setFlagThree(boolean value);

	boolean isFlagThree();

	boolean isFlagFour();
}
