// Stand-in for the ad plug-in that QikuAdv loads by name (com.dalrira.adv.sdkimpl.QikuAdvImpl),
// which ships as a separate bundle no registry serves. It loads no ad: every request ends at once
// with an empty list on the EventBus, and an ad image shows its default picture.
package com.dalrira.adv.sdkimpl;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.dalrira.adv.IQikuAdv;
import com.dalrira.adv.InitCompletionCallback;
import com.dalrira.adv.QikuAdvProvider;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QikuAdvImpl implements IQikuAdv {

	public QikuAdvImpl() {
	}

	@Override
	public void init(Application application, QikuAdvProvider qikuAdvProvider, InitCompletionCallback initCompletionCallback) {
	}

	@Override
	public String getEnhancedNetworkApkpath() {
		return "";
	}

	@Override
	public String getEnhancedNetworkPackage() {
		return "";
	}

	@Override
	public void reportAdvShow(Context context, ArrayList advDatas) {
	}

	@Override
	public void reportAdvClick(Context context, List advDatas) {
	}

	@Override
	public void getAdvData(AdvType advType, List advDataList) {
	}

	@Override
	public void beginRequestAdvGroup(AdvType advType) {
		AdvEvent event = new AdvEvent();
		event.advType = advType;
		event.advDatas = new ArrayList();
		EventBus.getDefault().post(event);
	}

	@Override
	public void openAdv(AdvData advData) {
	}

	@Override
	public void loadImage(String url, ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
	}
}
