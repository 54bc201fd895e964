/*
 * Holds a list of child accounts: a top-level int status plus one DataBean per child. Each
 * DataBean has name, grade, school, region, image, ids and a per-child status, all read-only
 * through getters.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class ChildsInfo {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String name;
        private String grade;
        private String school;
        private String region;
        private String image;
        private String gradeId;
        /**
         * Unlike the top-level int status, this one is a String.
         */
        private String status;
        private String subAccountId;
        /**
         * parentId is a long while the other ids here are strings, so it is compared as a number,
         * not as text.
         */
        private long parentId;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getGrade() {
            return grade;
        }

        public String getSchool() {
            return school;
        }

        public String getRegion() {
            return region;
        }

        public String getImage() {
            return image;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getStatus() {
            return status;
        }

        public String getSubAccountId() {
            return subAccountId;
        }

        public long getParentId() {
            return parentId;
        }
    }
}
