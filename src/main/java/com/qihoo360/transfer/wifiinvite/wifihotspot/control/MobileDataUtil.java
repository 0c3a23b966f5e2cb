/*
 * Reads and switches mobile data through hidden ConnectivityManager APIs reached by reflection.
 * The reader calls getMobileDataEnabled on the manager itself. The setter goes one level down, to
 * the manager's internal mService object, and calls its setMobileDataEnabled. Both swallow every
 * exception, so a failed read reports false and a failed write returns false.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 移动数据开关操作工具。
 */
public class MobileDataUtil {

	/**
	 * 检查移动数据是否开启。
	 */
	public static boolean isMobileDataEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		Class<?> clazz = cm.getClass();
		// Stays false when the method is missing or throws.
		Boolean enable = false;
		try {
			Method method = clazz.getMethod("getMobileDataEnabled");// 反射获取相应的方法(这里为获取是否开启移动数据的方法)
			enable = (Boolean) method.invoke(cm);
		} catch (Exception e) {
		}
		
		return enable;
	}

	/**
	 * 设置移动数据开关状态。
	 */
	public static boolean setMobileDataEnabled(Context context, boolean enabled) {
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean isOpen = false;
		try {
			Field iConnectivityManagerField = null;
			// getDeclaredField searches only the exact runtime class, so the field must be
			// declared there and not in a superclass.
			iConnectivityManagerField = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
		
			iConnectivityManagerField.setAccessible(true);
			
			Object iConnectivityManager = iConnectivityManagerField.get(cm);
			Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			
			Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			 
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			
			// True means only that the call returned without throwing, not that the data state
			// changed.
			isOpen = true;
		} catch (Exception e) {
		}
		return  isOpen;
	}

}
