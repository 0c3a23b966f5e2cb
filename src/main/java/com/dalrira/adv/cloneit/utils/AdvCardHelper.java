/*
 * Static helpers for ad cards that handle clicks and attach or detach card views from the native
 * ad objects. A click is first reported to the ad centre and to the click log hook, and then
 * handled by source id. Spare, API and AppLovin ads open through QikuAdv. Facebook and VK ads fire
 * the view's own click so their SDK handles it, and Google ads are left alone.
 */
package com.dalrira.adv.cloneit.utils;

import android.content.Context;
import android.view.View;

import com.dalrira.adv.AdvEnv;
import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public class AdvCardHelper {


    /**
     * 广告点击
     *
     * @param context
     * @param advData
     * @param advType
     * @param view
     */
    public static void onAdvClick(Context context, AdvData advData, AdvType advType, View view) {

        // reportAdvClick takes a list, so the single ad is wrapped.
        List<AdvData> list = new ArrayList<>();
        list.add(advData);
        QikuAdv.getInstance().reportAdvClick(context, list);//点击上报到广告中心
        AdvUtils.doAdvClickDblog(context, advData);

        switch (advData.sid) {
            case AdvEnv.ADV_SID_SPARE://备用
            case AdvEnv.ADV_SID_API:
                //打开广告中心的广告
                QikuAdv.getInstance().openAdv(advData);
                break;
            case AdvEnv.ADV_SID_APPLOVIN:
                QikuAdv.getInstance().openAdv(advData);
                break;
            // performClick only reaches the network when the view was registered with
            // registerViewForInteraction. Without the SDK object or the view, the click does
            // nothing here.
            case AdvEnv.ADV_SID_VK:
                if(advData.vkAd != null && view!=null) {
                    view.performClick();
                }
                break;
            case AdvEnv.ADV_SID_FACEBOOK:
                if(advData.nativeAd != null && view!=null) {
                    view.performClick();
                }
                break;
            // Google clicks are not opened or forwarded here.
            case AdvEnv.ADV_SID_GOOGLE:
                break;
            // Any other source is opened only when hasRealTime is set and is otherwise ignored.
            default:
                if (advData.hasRealTime) {
                    QikuAdv.getInstance().openAdv(advData);
                }
                break;
        }
    }

    /**
     * Attaches the view to each native object present, Facebook and VK, so that their SDKs receive
     * clicks on it. A null ad or view does nothing.
     */
    public static void registerViewForInteraction(AdvData advData, View view){
        if(advData!=null && view!= null) {
            if(advData.nativeAd !=null)
                advData.nativeAd.registerViewForInteraction(view);

            if(advData.vkAd!=null && advData.vkAd.nativeAd != null)
                advData.vkAd.nativeAd.registerView(view);
        }
    }

    /**
     * Detaches views from each ad's native objects and skips null entries. It then empties the
     * caller's list, so the same list can be refilled.
     */
    public static void unRegisterView(List<AdvData> list) {
        if(list == null)
            return;
        for(AdvData advData: list) {
            if(advData !=null) {
                if(advData.nativeAd!=null)
                    advData.nativeAd.unregisterView();
                if(advData.vkAd!=null && advData.vkAd.nativeAd != null)
                    advData.vkAd.nativeAd.unregisterView();
            }
        }
        list.clear();
    }

}
