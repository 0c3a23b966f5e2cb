package com.dalrira.adv;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the implementation loaded at runtime offers. QikuAdv forwards each of its calls here once
 * the implementation is built.
 */
public interface IQikuAdv {

	void init(Application application, QikuAdvProvider qikuAdvProvider, InitCompletionCallback initCompletionCallback);

	String getEnhancedNetworkApkpath();

	String getEnhancedNetworkPackage();

	void reportAdvShow(Context context, ArrayList advDatas);

	void reportAdvClick(Context context, List advDatas);

	void getAdvData(AdvType advType, List advDataList);

	void beginRequestAdvGroup(AdvType advType);

	void openAdv(AdvData advData);

	void loadImage(String url, ImageView imageView, int defaultResId);
}
