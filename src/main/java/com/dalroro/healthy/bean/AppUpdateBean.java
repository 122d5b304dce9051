/*
 * Describes an available app update: the target version, a platform category, release notes,
 * download and image links, and whether the update is forced. All values are read and written
 * through getters and setters.
 */
package com.dalroro.healthy.bean;

public class AppUpdateBean {

    private String version;// 升级后版本号
    private String category;// 手机系统分类
    private String introduction;// 主要更新的内容
    private String file_url;// 下载地址
    private String show_url;// 显示图片地址
    private boolean is_force;// 强制更新

    /**
     * Exposes the is_force field under the bean name force. It is false until it is set.
     */
    public boolean isForce() {
        return is_force;
    }

    public void setForce(boolean is_force) {
        this.is_force = is_force;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * The accessor name differs from the field: Down_url reads and writes file_url, which holds
     * the download address.
     */
    public String getDown_url() {
        return file_url;
    }

    public void setDown_url(String file_url) {
        this.file_url = file_url;
    }

}
