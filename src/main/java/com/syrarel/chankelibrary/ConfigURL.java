/*
 * Builds server URLs from a host that the app.host system property can override, and turns file
 * keys and image URLs into fetchable addresses. The static URL constants read the host once, when
 * the class loads; makeGetFileUrl reads it again on each call.
 */
package com.syrarel.chankelibrary;

import com.syrarel.chankelibrary.utils.StringUtils;

public class ConfigURL {

    /**
     * Must end with a slash because every URL here appends its path directly; the same holds for
     * an app.host value.
     */
    public static final String HOST = "https://app-admin.example/";

    public final static String COMMON =getHost()+ "api/common/";
    
    public final static String DOCTOR =getHost()+"api/doctor/";
    
    public final static String PATIENT =getHost()+"api/patient/";
    
    public static String getHost() {
		return System.getProperty("app.host", HOST);
    }
    
    /**
     * 图片、音视频发送请求
     */
    public final static String BIZCOMMON_SENDFILE =getHost()+"api/common/bizcommon/sendFile";

    /**
     * 图片、音视频查询请求
     */
    public final static String APICOMMONUTILS_GETFILE =getHost()+"api/common/apicommonutils/getFile";
    
    /**
     * 令牌校验
     */
    public final static String APICOMMONUTILS_CHECKTOKEN =getHost()+"api/common/apicommonutils/checkToken";
    
    /**
     * 刷新令牌
     */
    public final static String APICOMMONUTILS_REFRESHTOKEN =getHost()+"api/common/apicommonutils/refreshToken";
    
    /**
     * 分配专属客服
     */
    public final static String SERVICECENTER_DISTRIBUTESERVICE =getHost()+"api/common/servicecenter/distributeService";
    
    public final static String HELPERMANAGE_CHECKCHATDELETE =getHost()+"api/doctor/helpermanage/checkChatDelete";

    public static String makeGetFileUrl(String key) {
    	if(StringUtils.isBlank(key)) {
			key = "";
		} else {
			String tmpKey = key.toLowerCase();
			if(tmpKey.startsWith("http://") || tmpKey.startsWith("https://")) {
				// absolute URLs are used as they are
			} else {
				if(tmpKey.startsWith("/")) {
					key = getHost() + key.substring(1);
				} else {
					StringBuilder sb = new StringBuilder(APICOMMONUTILS_GETFILE);
					sb.append("?key=").append(key);
					key = sb.toString();
				}
                
            }
        }
    	
    	return key;
    }

    /**
     * A "type=s" marker becomes "type=o". A URL with neither marker gets "&type=o" appended, which
     * assumes it already has a query string.
     */
    public static String toOriginalImageUrl(String url) {
    	if(!StringUtils.isBlank(url)) {
    		if(url.contains("type=s")) {
				url = url.replace("type=s", "type=o");
			} else if(!url.contains("type=o")) {
				url = url.concat("&type=o");
			}
    	}
        return url;
    }
}
