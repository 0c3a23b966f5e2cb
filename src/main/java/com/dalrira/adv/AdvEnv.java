/*
 * Shared constants for the ad layer: display states, request result codes, option flags, ad source
 * ids, parser modes, layout types, open types, two app package names and a debug switch. The
 * source ids are matched against AdvData.sid in AdvCardHelper.onAdvClick to decide how a clicked
 * ad is opened.
 */
package com.dalrira.adv;

public class AdvEnv {

	/** 判断广告是否显示请求广告**/
	public final static int ADV_STATE_HIDE 					= 0;
	public final static int ADV_STATE_SHOW  				= 1;

	/** 请求是否成功**/
	public final static int ADV_REQUEST_CODE_SUCCESS 	    = 0;
	public final static int ADV_REQUEST_CODE_FAILED  		= 1;

    /** 标志位 **/
    public final static int FLAG_ADV_PRE_LOAD				= 0x0001;//是否需要预加广告
    public final static int FLAG_REQUEST_FB_AFTER_SHOW		= 0x0002;//加载并显示上一次请求的Face book广告，并在广告显示后继续去请求广告
    public final static int FLAG_TIMER_EVENT_BUS			= 0x0003;//是否开启定时器通知广告SDK更新广告
    public final static int FLAG_IMM_GET_DATA    			= 0x0004;//是否需要立即获取广告数据

	/**
	 * Source ids identify which ad network supplied an AdvData; value 5 is not assigned here, and
	 * the last id jumps to 100.
	 */
	public final static int ADV_SID_SPARE 					= 0;//备用广告
	public final static int	ADV_SID_FACEBOOK				= 1;
	public final static int ADV_SID_API						= 2;
	public final static int ADV_SID_GOOGLE					= 3;
	public final static int ADV_SID_APPLOVIN                = 4;
	public final static int ADV_SID_UC                      = 6;
	public final static int ADV_SID_VK						= 7;
	public final static int ADV_SID_FLURRY                  = 8;
	public final static int ADV_SID_PR                      = 100;

	/** 解析方式**/
    public final static int ADV_PARSER_TYPE_BROWSER     = 1;
    public final static int ADV_PARSER_TYPE_PARALLEL 	= 2;
    public final static int ADV_PARSER_TYPE_SERIAL 		= 3;
    
    /**
     * Layout ids start at 11, so they do not overlap the source ids or parser modes above.
     */
    public final static int ADV_TP_ICON_ONLY                = 11;
    public final static int ADV_TP_ICON_AND_BIGIMG          = 12;
    public final static int ADV_TP_ICON_AND_BIGIMG_MIX      = 13;


	/** 打开广告类型 **/
	public static final int ADV_OPENTYPE_PREPARSE = 1;//预解析
	public static final int ADV_OPENTYPE_GOOGLEPLAY = 2;//开启googleplay
	public static final int ADV_OPENTYPE_BROWSER = 3;//打开浏览器

	/**
	 * Package names of the Google Play store app and the Facebook app.
	 */
	public static final String PKG_GOOGLE_PLAY = "com.android.vending";
	public static final String PKG_FACE_BOOK = "com.facebook.katana";
	public static final boolean DEBUG = false;
}
