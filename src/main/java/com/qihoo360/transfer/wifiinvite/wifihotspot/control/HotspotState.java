/*
 * Lifecycle states that HotspotManager moves its hotspot through.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 热点状态枚举，供内部状态机使用。
 */
enum HotspotState {
	DEFAULT,
	OPENNING,
	OPENED,
	CLOSING,
	CLOSED
}
