/*
 * Holds a status and a list of videos, each with a name and a cover string; only the list is
 * exposed.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class VideoInfo {
    private int status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String videoName;
        private String videoCover;

        public String getVideoName() {
            return videoName;
        }

        public String getVideoCover() {
            return videoCover;
        }
    }
}
