/*
 * Defines integer result codes that the network layer places in Message.what. Handlers switch on
 * these codes, as VersionsInfoFragment does for PUBLISH_SUCESS, to tell replies apart and know
 * what msg.obj carries.
 */
package com.dalberio.personalcenter.http;

/**
 * 网络消息回调码
 */
public class HttpCode {
    public static final int SUCHCARDINFO = 0;//提交卡信息
    public static final int CHECKCARD =1;//卡信息
    public static final int REGISTERED_SUCESS = 2;//绑卡
    public static final int REGISTERED_FAIL = 3;//绑卡
    public static final int AUTHCODE_SUCESS = 4;//验证成功
    public static final int AUTHCODE_FAIL = 5;//验证失败
    public static final int AUTHCODE_SUCESS1 = 6;//验证成功
    public static final int AUTHCODE_FAIL1 = 7;//验证失败

    public static final int IS_REFISTER = 8;//校验账号是否已经注册
    public static final int PASSWORD_SUCESS = 9;//验证成功
    public static final int PASSWORD_FAIL = 10;//失败

    public static final int PROVICES = 11;//获取省级列表
    public static final int CITYS = 12;//获取市
    public static final int COUNTRY = 13;//获取区县

    public static final int SCHOOL = 14;//获取学校列表
    public static final int GRADER = 15;//获取年级列表
    public static final int GETINFO = 16;//获取信息

    public static final int SIGN = 17;//获取信息
    public static final int LOGIN_SUCESS = 18;//登录
    public static final int CHILDS_SUCESS = 19;//展示小孩信息列表

    public static final int APPUPDATE_SUCESS = 20;//检查版本更新
    public static final int VERSION_SUCESS = 22;//获取版本信息
    public static final int REGISTER_SUCESS = 23;//用户注册
    /**
     * VersionsInfoFragment's handler expects msg.obj for this code to be a List of
     * DefautPublishInfo.DataBean.
     */
    public static final int PUBLISH_SUCESS = 24;//获取默认版本信息

    public static final int REGISTERINFO_SUCESS = 25;//注册基本信息提交成功
    public static final int GETVIDIO_SUCESS = 26;//视频信息获取成功
    public static final int SUCHCARDINFOONE = 27;
    public static final int PESERNAOL = 28;//修改个人信息
    public static final int TOUXIANG = 29;//修改头像
    public static final int RELOGIN = 30;//重新登录
    public static final int ACTIVATION_SUCCESS = 31;//账号激活成功
    public static final int SCOOL = 29;//修改年级和学校
    public static final int NO_SALES_MAN = 32;//非业务员检测到有课时账号未激活
}
