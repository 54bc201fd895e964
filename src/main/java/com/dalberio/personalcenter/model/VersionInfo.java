/*
 * Holds a status and a list of versions, each with a press name, which VersionAdapter shows, and a
 * cover string.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class VersionInfo {
    private int status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pressName;
        private String pressCover;

        public String getPressName() {
            return pressName;
        }

        public String getPressCover() {
            return pressCover;
        }
    }
}
