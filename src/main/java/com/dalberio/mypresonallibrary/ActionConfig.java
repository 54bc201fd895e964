package com.dalberio.mypresonallibrary;

/**
 *
 * 个人中心操作配置类
 *
 */

public class ActionConfig {
    /**
     * 个人中心包名
     */
    public static final String PACKAGENAEM = "com.dalberio.personalcenter";
    /**
     * 个人中心Service Action
     */
    public static final String SERVICE_ACTION = "com.dalberio.mypresonallibrary.ICenterService";


}
