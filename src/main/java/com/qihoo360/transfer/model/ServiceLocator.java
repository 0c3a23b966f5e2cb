package com.qihoo360.transfer.model;

import android.content.Context;

import com.qihoo360.transfer.core.callback.CallbackRegistry;
import com.qihoo360.transfer.install.GuidePrefs;
import com.qihoo360.transfer.install.InstallCacheImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the app's services, looked up by their type. Each service is made on
 * first request with the application context and kept for the life of the process. Types it does
 * not know give null.
 */
public class ServiceLocator {

	private static ServiceLocator instance;

	private final Context context;
	private final Map<Class, Object> services = new HashMap<Class, Object>();

	private ServiceLocator(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ServiceLocator getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceLocator(context);
		}
		return instance;
	}

	public synchronized Object getService(Class type) {
		Object service = services.get(type);
		if (service == null) {
			if (type == ContactStore.class) {
				service = new InstallCacheImpl(context);
			} else if (type == ToggleSettings.class) {
				service = new GuidePrefs(context);
			} else if (type == CallbackRegistry.class) {
				service = new CallbackRegistry();
			}
			if (service != null) {
				services.put(type, service);
			}
		}
		return service;
	}
}
