/*
 * Display states; StateSwitchMap assigns each a case number by ordinal.
 */
package com.qihoo360.transfer.business.recycle.view;

public enum ViewState {
	LOADING, NETWORK_ERROR, HINDDEN, DATA_ERROR, NO_DATA;
	private ViewState() {
	}
}
