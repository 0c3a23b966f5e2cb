/*
 * Applies a ringtone URI through a RingtoneManager method that is looked up at runtime.
 */
package com.qihoo360.mobilesafe.businesscard.settings;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.qihoo360.transfer.android.common.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RingtoneSetter {

	/**
	 * The method is invoked with ctx, a fixed 0 for its int parameter, and the uri. Every failure,
	 * including a missing method or an exception thrown inside it, is only logged, so the call
	 * returns normally whether or not the ringtone changed.
	 */
	public static void setRingtoneWithType(Context ctx, Uri uri){    		
        RingtoneManager mRingtoneMgr=new RingtoneManager(ctx);
        try{
        	// Device-specific API, looked up by reflection since it is not part of the public SDK
        	Method m = mRingtoneMgr.getClass().getMethod("setActualRingtoneUriBySubId",new Class[]{Context.class,int.class,Uri.class});
            m.setAccessible(true);
            m.invoke(mRingtoneMgr, new Object[]{ctx,0,uri});
        }catch(NoSuchMethodException e){
            	Log.e("[setRingtoneWithType]", "[getMethod failed(NoClassDefFoundError)]: " + e.getMessage());
		} catch (IllegalAccessException e) {
        	Log.e("[setRingtoneWithType]", "[getMethod failed(IllegalAccessException)]: " + e.getMessage());
		} catch (IllegalArgumentException e) {
        	Log.e("[setRingtoneWithType]", "[getMethod failed(IllegalArgumentException)]: " + e.getMessage());
		} catch (InvocationTargetException e) {
        	Log.e("[setRingtoneWithType]", "[getMethod failed(InvocationTargetException)]: " + e.getMessage());
		} catch (Exception e) {
        	Log.e("[setRingtoneWithType]", "[getMethod failed(Exception)]: " + e.getMessage());
        }
    }
}
