/*
 * Serializable record for one ad: ids, display text and images, open and impression URLs, report
 * parameters and native ad objects from each source, plus flags for whether its show and click
 * were reported. The native ad objects are transient, so a serialized copy keeps only the plain
 * fields and reads back with those objects null.
 */
package com.dalrira.adv.help.entity;

import com.facebook.ads.NativeAd;
import com.dalrira.adv.help.nativead.FlurryNativeAd;
import com.dalrira.adv.help.nativead.GpNativeAd;
import com.dalrira.adv.help.nativead.VkNativeAd;

import java.io.Serializable;

public class AdvData implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int DRAG_DEFAULT = 0;
    public static final int DRAG_SHOW_ALL = 1;
    
    public int pid;
    public String adid;
    public int mid;
    public int sid = 0; //由哪个渠道请求获得
    public int backupSid = 0;//备份渠道id
    public String title;
    public String des ;
    public float starLevel ;
    public String icon ;
    public String creatives;
    public String openUrl;
    public String openUrl2;
    public int openType;
    public int tp;
    public String impr;
    public String impr2;
    public String p1;
    public String p2;
    public String c1;
    public String c2;              //媒体调用点位id
    public String c3;               //渠道顺序号
    public String dev;
    public String btnName;
    public String btnDesc;
    public String click_callback;
    public String market_url; //点击马上安装后，需要上报的地址

    public int parserType;//解析类型
    public String fbprUrl;
    public String pkg;
    public String adid2;
    public String installs;//显示的下载数量
    public String size;
    public transient NativeAd nativeAd = null;

    /** 控制是否需要抛弃随机，按照原有顺序处理 1 直接展示广告；0根据情况判别 **/
    public int drag = DRAG_DEFAULT;

    public transient GpNativeAd googleAd;
    public transient FlurryNativeAd fNativeAd;
    public transient VkNativeAd vkAd;
    public boolean isReportShow;
    public boolean isReportClick;
    public boolean isCache;

    public boolean hasStraightOff = false;
    public boolean hasRealTime = false;

    /**
     * Builds an identity string from mid, pid, sid, adid and title. For example, mid 1, pid 2, sid
     * 3, adid "x" and title "t" give "mid=1 pid=2 sid=3adidx title=t". Null fields print as
     * "null".
     */
    public String getKey() {
        return "mid="+mid+" pid="+pid+" sid="+sid+"adid"+adid+" title="+title;
    }

    @Override
	public String toString() {
		// Prints sid under the label "type". It leaves out many fields, such as the impression
		// URLs, pkg and the native ad objects.
		return "AdvData [pid=" + pid + ", adid=" + adid + ", type=" + sid + ", title=" + title + ", des=" + des + ", starLevel=" + starLevel
				+ ", icon=" + icon + ", creatives=" + creatives + ", openUrl=" + openUrl+ ", openType=" + openType + ", tp=" + tp + ", btnName=" + btnName + ", btnDesc=" + btnDesc
				+ ", c3=" + c3 + ", click_callback=" + click_callback + ", market_url=" + market_url + "]";
	}

}
