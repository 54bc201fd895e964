/*
 * Holds a user's profile: a status and one DataBean of strings such as nickname, real name,
 * birthday, gender, address and portrait. It also holds nested region, school and grade beans,
 * each pairing an id with a name. All fields are read through getters, and the nested getters
 * never return null.
 */
package com.dalberio.personalcenter.model;

public class PesonalInfo {
    private int status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;
        private String realName;
        private String birthday;
        private String qq;
        private String gender;
        private String address;
        private String portrait;
        private RegionBean region;
        private SchoolBean school;
        private GradeBean grade;

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getQq() {
            return qq;
        }

        public String getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getPortrait() {
            return portrait;
        }

        public RegionBean getRegion() {
            // A missing region yields a new empty RegionBean rather than null, so
            // getRegion().getRegionName() returns null instead of throwing. The empty bean is
            // built on each call and not stored, so two calls return different objects.
            return region != null ? region : new RegionBean();
        }

        public SchoolBean getSchool() {
            // Same fallback as getRegion: with no school, getSchool().getSchoolName() is null.
            return school != null ? school : new SchoolBean();
        }

        public GradeBean getGrade() {
            return grade != null ? grade : new GradeBean();
        }

        public static class RegionBean {
            private String regionId;
            private String regionName;

            /**
             * regionId is a String here, while ProvinceInfo, CityInfo and CountyInfo use int.
             */
            public String getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }
        }

        public static class SchoolBean {
            private String schoolId;
            private String schoolName;

            public String getSchoolId() {
                return schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }
        }

        public static class GradeBean {
            private String gradeId;
            private String gradeName;

            public String getGradeId() {
                return gradeId;
            }

            public String getGradeName() {
                return gradeName;
            }
        }
    }
}
