/*
 * Builds a table indexed by ViewState ordinal that holds fixed case numbers 1 to 5, so lookups
 * don't depend on declaration order: HINDDEN, ordinal 2, maps to 5, while DATA_ERROR, ordinal 3,
 * maps to 3.
 */
package com.qihoo360.transfer.business.recycle.view;

class StateSwitchMap {

	static final int $SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[];
	
	static {
		$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState = new int[ViewState.values().length];
		// A NoSuchFieldError for a missing constant is ignored, leaving that slot 0.
		try {
			$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[ViewState.LOADING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[ViewState.NETWORK_ERROR.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[ViewState.DATA_ERROR.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[ViewState.NO_DATA.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$qihoo360$transfer$business$recycle$view$ViewState[ViewState.HINDDEN.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
