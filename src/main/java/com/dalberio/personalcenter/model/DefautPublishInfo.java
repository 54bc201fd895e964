/*
 * Paged response envelope: a status code and message, the page number and page size, and a list of
 * entries that each hold a subject and a press. The fields are filled by setters and read back
 * unchanged.
 */
package com.dalberio.personalcenter.model;

import java.io.Serializable;
import java.util.List;

public class DefautPublishInfo implements Serializable{
    private int status;
    private int pageSize;
    private String msg;
    private int pageNum;
    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested class, so entries can be created without an enclosing DefautPublishInfo
     * instance.
     */
    public static class DataBean {

        private String subject;
        private String press;

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setPress(String press) {
            this.press = press;
        }

        public String getSubject() {
            return subject;
        }

        public String getPress() {
            return press;
        }
    }
}
