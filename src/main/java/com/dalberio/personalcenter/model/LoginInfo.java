/*
 * Carries a login's username, password, access token, login status and user id as strings; it has
 * setters only, so nothing in this class reads the values back.
 */
package com.dalberio.personalcenter.model;

public class LoginInfo {
    private String username;
    private String password;
    private String access_token;
    private String loginStatus;
    private String userId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
