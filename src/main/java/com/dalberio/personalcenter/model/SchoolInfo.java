/*
 * Holds a status and a list of schools, each a numeric schoolId with its name; only the list is
 * exposed.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class SchoolInfo {
    private int status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int schoolId;
        private String schoolName;

        public int getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
