/*
 * Gathers the data for the loading page: a list of WelcomePicDto entries, about_page, version,
 * path, force_update_flg and update_info, plus service_tel, service_name, service_head_pic and
 * sys_msg_head_pic. Every value except the list is a string. Every setter returns this, so the
 * response can be built in one chain.
 */
package com.syrarel.chankedoctor.responsedto;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:加载界面图片 的返回参数
 */
public class LoadingPageResponseDto {
    /**
     * Starts as an empty ArrayList, so getWelcomePicList returns an empty list rather than null
     * until setWelcomePicList replaces it, possibly with null.
     */
    private List<WelcomePicDto> welcome_pic_list = new ArrayList<>();
    private String about_page;
    private String version;
    private String path;
    /**
     * force_update_flg is a string, and this class gives no meaning to its values.
     */
    private String force_update_flg;
    private String update_info;

    private String service_tel;
    private String service_name;
    private String service_head_pic;
    private String sys_msg_head_pic;

    public List<WelcomePicDto> getWelcomePicList() {
        return welcome_pic_list;
    }

    /**
     * Replaces the list reference instead of adding to the default list; the caller's list is
     * stored, and later edits to it show through.
     */
    public LoadingPageResponseDto setWelcomePicList(List<WelcomePicDto> welcome_pic_list) {
        this.welcome_pic_list = welcome_pic_list;
        return this;
    }

    public String getAboutPage() {
        return about_page;
    }

    public LoadingPageResponseDto setAboutPage(String about_page) {
        this.about_page = about_page;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public LoadingPageResponseDto setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getPath() {
        return path;
    }

    public LoadingPageResponseDto setPath(String path) {
        this.path = path;
        return this;
    }

    public String getForceUpdateFlg() {
        return force_update_flg;
    }

    public LoadingPageResponseDto setForceUpdateFlg(String force_update_flg) {
        this.force_update_flg = force_update_flg;
        return this;
    }

    public String getUpdateInfo() {
        return update_info;
    }

    public LoadingPageResponseDto setUpdateInfo(String update_info) {
        this.update_info = update_info;
        return this;
    }

    public String getServiceTel() {
        return service_tel;
    }

    public LoadingPageResponseDto setServiceTel(String service_tel) {
        this.service_tel = service_tel;
        return this;
    }

    public String getServiceName() {
        return service_name;
    }

    public LoadingPageResponseDto setServiceName(String service_name) {
        this.service_name = service_name;
        return this;
    }

    public String getServiceHeadPic() {
        return service_head_pic;
    }

    public LoadingPageResponseDto setServiceHeadPic(String service_head_pic) {
        this.service_head_pic = service_head_pic;
        return this;
    }

    public String getSysMsgHeadPic() {
        return sys_msg_head_pic;
    }

    public LoadingPageResponseDto setSysMsgHeadPic(String sys_msg_head_pic) {
        this.sys_msg_head_pic = sys_msg_head_pic;
        return this;
    }

    /**
     * Package-private and non-static, so only code in this package can name it, and each instance
     * needs an enclosing LoadingPageResponseDto, as in page.new WelcomePicDto().
     */
    class WelcomePicDto{
        public String getWelcomePic() {
            return welcome_pic;
        }

        public WelcomePicDto setWelcomePic(String welcome_pic) {
            this.welcome_pic = welcome_pic;
            return this;
        }

        private String welcome_pic;
    }
}
