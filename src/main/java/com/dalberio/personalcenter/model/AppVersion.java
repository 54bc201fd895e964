/*
 * Serializable bean for one app release record: version name and code, download and encrypted
 * URLs, a size, a forced-update marker, a release timestamp and several string flags. It only
 * stores and returns values, with no validation or derived state. Being Serializable, it can
 * travel in an Intent or Bundle extra.
 */
package com.dalberio.personalcenter.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to this exact set of fields, and
 * adding, removing or renaming one breaks reading older serialized copies.
 */
public class AppVersion implements Serializable {
    private String version_name;
    /**
     * Numeric build code, kept apart from the display string in version_name.
     */
    private int versioncode;
    private String pid;
    private String downloads;
    private String app_name;
    private String msg;
    private String url;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String forceupdate;
    private int size;
    /**
     * Read through getEncrypted rather than isEncrypted, so bean tools that only look for
     * is-getters on booleans will not find it.
     */
    private boolean encrypted;
    private String encryptedUrl;
    private String order;
    private String visiable;
    /**
     * A long timestamp; the unit is not fixed here and is whatever the producer stores.
     */
    private long release_date;

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setForceupdate(String forceupdate) {
        this.forceupdate = forceupdate;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setEncryptedUrl(String encryptedUrl) {
        this.encryptedUrl = encryptedUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setVisiable(String visiable) {
        this.visiable = visiable;
    }

    public void setRelease_date(long release_date) {
        this.release_date = release_date;
    }

    public String getVersion_name() {
        return version_name;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getPid() {
        return pid;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public int getSize() {
        return size;
    }

    /**
     * Plain getter with no fallback: every field holds its Java default (null, 0 or false) until
     * its setter runs.
     */
    public boolean getEncrypted() {
        return encrypted;
    }

    public String getEncryptedUrl() {
        return encryptedUrl;
    }

    public String getOrder() {
        return order;
    }

    public String getVisiable() {
        return visiable;
    }

    public long getRelease_date() {
        return release_date;
    }
}
