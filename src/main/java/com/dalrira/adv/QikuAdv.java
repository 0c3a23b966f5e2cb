/*
 * Process-wide entry point to the ad SDK, whose working implementation is loaded at run time. init
 * starts a background thread that first sets up the bundle plugin framework and then creates
 * com.dalrira.adv.sdkimpl.QikuAdvImpl by reflection, storing it in qikuAdvImpl. Every other public
 * method forwards to that object and does nothing, or returns an empty string, until it is set.
 * The framework setup compares the app's version key with the one saved last time. When they
 * differ, it purges hot patches, clears saved ad version data and reinstalls the .so bundles
 * packed under assets/baseres/ in the APK.
 */
package com.dalrira.adv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;

import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleException;
import ctrip.android.bundle.hotpatch.HotPatchManager;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class QikuAdv {
	
	private static String TAG = "QikuAdv";
	private static String MAGIC_SO_FILE_NAME ="magic.so";
	/**
	 * Stays null until the background init thread has built the implementation. If loading fails
	 * it stays null for the life of the process, so every forwarding call is silently dropped.
	 */
	IQikuAdv qikuAdvImpl;
	
	QikuAdv(){	
	}
	
	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
	 * class initialisation keeps that to one instance.
	 */
	private static class InstanceHolder {
		final static QikuAdv INSTANCE = new QikuAdv();
	}
	
	public static QikuAdv getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public String getEnhancedNetworkApkpath(){
		return qikuAdvImpl != null ? qikuAdvImpl.getEnhancedNetworkApkpath() : "";
	}
	
	public String getEnhancedNetworkPackage() {
		return qikuAdvImpl != null ? qikuAdvImpl.getEnhancedNetworkPackage() : "";
	}
	
	public void init(Application application, QikuAdvProvider qikuAdvProvider) {
		init(application, qikuAdvProvider, null);
	}
	
	/**
	 * Returns at once; all loading runs on a new thread. Plugin setup must come first so the
	 * bundles that hold the implementation class are installed before Class.forName looks for it.
	 * The callback is only handed to the implementation; if loading fails, this class never calls
	 * it.
	 */
	public void init(final Application application, final QikuAdvProvider qikuAdvProvider, final InitCompletionCallback initCompletionCallback){
		new Thread(new Runnable() {

			@Override
			public void run() {
				initPluginFramework(application);

				Class<?> qikuAdvImplClass = null;
				try {
					// A failed lookup is printed and leaves the class null, which skips
					// construction below.
					qikuAdvImplClass = Class.forName("com.dalrira.adv.sdkimpl.QikuAdvImpl");
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if(qikuAdvImplClass != null)
				{
					Constructor<?> constructor = null;

					try {

						constructor = qikuAdvImplClass.getConstructor();
						qikuAdvImpl = (IQikuAdv) constructor.newInstance();
						// A RuntimeException thrown here, or a failed cast above, is not caught by
						// these handlers and ends the thread.
						qikuAdvImpl.init(application, qikuAdvProvider, initCompletionCallback);
					} catch (InstantiationException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void reportAdvShow(android.content.Context context, ArrayList advDatas){
		if(qikuAdvImpl != null)
			qikuAdvImpl.reportAdvShow(context, advDatas);
	}
	
	public void reportAdvClick(android.content.Context context, List advDatas){
		if(qikuAdvImpl != null)
			qikuAdvImpl.reportAdvClick(context, advDatas);
	}
	
	public void getAdvData(AdvType advType, List advDataList){
		if(qikuAdvImpl != null)
			qikuAdvImpl.getAdvData(advType, advDataList);
	}
	
 	public void beginRequestAdvGroup(AdvType advType) {
 		if(qikuAdvImpl != null)
 			qikuAdvImpl.beginRequestAdvGroup(advType);
	}
	
    public void openAdv(AdvData advData)
    {
		if(qikuAdvImpl != null)
			qikuAdvImpl.openAdv(advData);
    }
    
    public void loadImage(String url, final ImageView imageView, int defaultResId) {
    	if(qikuAdvImpl != null)
    		qikuAdvImpl.loadImage(url, imageView, defaultResId);
	}
    
    final void initPluginFramework(Application application) {
		try{
			
			{
				boolean performQuickstart = true;
				
				// Initialize the BundleCore
				BundleCore.getInstance().init(application);
				
				// Passing "ctrip.bundle.init" = true to startup marks a fresh install of the
				// bundles. quickstart instead reruns what is already installed.
				BundleCore.getInstance().ConfigLogger(true, 1);
				
				// Reinstall the bundles from the apk when the app version changed
				Properties p = new Properties();
				// On first launch nothing is saved, so lasts is "" and never equals the built key,
				// which forces a full reinstall.
				String lasts = application.getApplicationContext().getSharedPreferences("bundlecore_configs", Context.MODE_PRIVATE)
			            .getString("last_bundle_key", "");
				
				String current = buildBundleKey(application);
				
				if(!TextUtils.equals(current, lasts)) {
					p.put("ctrip.bundle.init", "true");
					performQuickstart = false;
					
					HotPatchManager.getInstance().purge();
					
					// Blanks the saved magic and sdkimpl version codes and the last ad update
					// time, so values from the previous app version are not reused.
					SharedPreferences pref = application.getSharedPreferences("sp_app_adv", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("sp_magic_old_version_code", "");
					editor.putString("sp_sdkimpl_old_version_code", "");
					editor.putString("sp_last_update_time_adv", "");
					editor.commit();
				}
				// Start the framework.
				BundleCore.getInstance().startup(p);
				
				if (performQuickstart) {
					HotPatchManager.getInstance().run();
					BundleCore.getInstance().run();
				}else {
					ZipFile apk = null;
					try{
						
						apk = new ZipFile(application.getApplicationInfo().sourceDir);
						List bundleEntryNames = getBundleEntryNames(apk, "assets/baseres/", ".so");
						
						// The new key is saved only when at least one bundle was found. If none
						// were found, the next launch tries the reinstall again.
						if(bundleEntryNames!=null && bundleEntryNames.size()>0){
							processLibsBundles(apk, bundleEntryNames);
							SharedPreferences sp = application.getSharedPreferences("bundlecore_configs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("last_bundle_key", current);
							editor.commit();
						}else
						{
							Log.e(TAG,"not found bundle in apk");
						}
						
					}finally {
						if(apk != null) {
							try{
								apk.close();
							}catch(IOException e) {
								e.printStackTrace();
							}
							
						}
					}
					BundleCore.getInstance().run();
				}
				
			}
	       }catch(Exception e)
	       {
	          e.printStackTrace();
	       }
	}
    
    /**
     * Installs one bundle from the APK entry unless a bundle with that package name is already
     * installed. It returns true only on a new install, and false if the bundle already exists or
     * install failed. processLibsBundles ignores the result.
     */
    private boolean processLibsBundle(ZipFile apk, String entryName) {
		String packName = getPackageNameFromEntryName(entryName);
		if (BundleCore.getInstance().getBundle(packName) == null) {
			try {
				BundleCore.getInstance().installBundle(packName, apk.getInputStream(apk.getEntry(entryName)));
				Log.e("Succeed install", "Succeed to install bundle " + packName);
				return true;
			} catch (BundleException e) {
				Log.e("Fail install", "Could not install bundle.", e);
			} catch(IOException e) {
				Log.e("Fail install", "Could not install bundle.", e);
			}
		}
		return false;
	}
    
    private void processLibsBundles(ZipFile apk, List bundleEntryNames) {
		for (Iterator iterator = bundleEntryNames.iterator(); iterator.hasNext();) {
		  String entryName = (String) iterator.next();
		  processLibsBundle(apk, entryName);
		}
	  }
    
	  /**
	   * Scans every APK entry and keeps names that start with path and end with ext. If the scan
	   * throws, it logs the error and returns the names gathered so far, or an empty list, never
	   * null.
	   */
	  private List getBundleEntryNames(ZipFile apk, String path, String ext) {
		  List bundlePathList = new ArrayList();
		  try{
			  for (Enumeration entries = apk.entries(); entries.hasMoreElements();) {
				  ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				  String entryName = zipEntry.getName();
				  if (entryName.startsWith(path) && entryName.endsWith(ext)) {
					  bundlePathList.add(entryName);
				  }
			  }
		  }catch(Throwable t){
			  Log.e("getBundleEntryNames","Exception while get bundles in assets or lib", t);
		  }
		  
		  return bundlePathList;
	  }
	  
	  /**
	   * Takes the text between the assets/baseres/ prefix and the first ".so", then turns
	   * underscores into dots. For example, "assets/baseres/com_foo_bar.so" becomes "com.foo.bar".
	   */
	  private String getPackageNameFromEntryName(String entryName) {
		  String packageName = entryName.substring(entryName.indexOf("assets/baseres/") + ("assets/baseres/").length(), entryName.indexOf(".so"));
		  packageName = packageName.replace("_", ".");
		  return packageName;
	  }
	  
	  private String getPluginVersion(String pluginId) {
		  int seperatorIndex = pluginId.lastIndexOf("@");
		  return pluginId.substring(seperatorIndex+1);
	  }
	
	 private String buildBundleKey(Application application) throws PackageManager.NameNotFoundException {
	        PackageInfo packageInfo;
			int verCode = 0x4000;
	        packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), verCode);
	        // Key is versionCode, then "_", then versionName, for example 12 and "1.2" give
	        // "12_1.2". Any change to either value triggers a reinstall.
	        return String.valueOf(packageInfo.versionCode) + "_" + packageInfo.versionName;
	  }
	
}
