/*
 * Collects profile values to be edited, all as strings, including grade and school names and a
 * separate gradeid. It offers setters only, so values are put in here and nothing in this class
 * reads them back; fields left unset stay null.
 */
package com.dalberio.personalcenter.model;

public class UserInfoModer {
    private String nickName;
    private String grade;
    private String school;
    private String birthday;
    private String gender;
    private String qq;
    private String address;
    private String portrait;
    private String gradeid;
    private String isprototype;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public void setIsprototype(String isprototype) {
        this.isprototype = isprototype;
    }
}
