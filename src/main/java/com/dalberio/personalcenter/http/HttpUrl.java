/*
 * Builds every endpoint URL by appending a fixed path to the host returned by GetDomain. Each URL
 * is a static field computed once, during class initialization, so the host is fixed when HttpUrl
 * is first touched. A system property set after that point leaves every URL unchanged.
 */
package com.dalberio.personalcenter.http;

/**
 * URl
 */
public class HttpUrl {
    /**
     * Because this is "DEVELOPMENT" and not "release", GetDomain returns the test host unless the
     * personalcenter.server property is set.
     */
    private static final String Enviroment = "DEVELOPMENT";
    /**
     * The system property personalcenter.server, when set, names the server; else Enviroment
     * picks it: the production host for "release", the test host for any other.
     */
    public static String GetDomain() {
        // The property is read twice, once for the null check and once for the value. If it holds
        // a value S, loginUrl becomes S followed by "/user/access_token". S is used without
        // trimming, so a trailing slash in S produces a double slash before each path.
        return System.getProperty("personalcenter.server") != null ? System.getProperty("personalcenter.server") :
                "release".equals(Enviroment) ? "https://boss.service.example" :
                "https://boss.test.service.example";
    }
    /**
     * Fields are initialized in textual order, and each one calls GetDomain again, so every URL
     * reads the same property at class initialization.
     */
    public static String loginUrl = GetDomain() + "/user/access_token";// 用户登陆

    public static String schoolUrl = GetDomain() + "/school/get";// 学校
    public static String gradesUrl = GetDomain() + "/grades";// 年级

    public static String provinceUrl = GetDomain() + "/ozing/provinces";// 省级
    public static String cityUrl = GetDomain() + "/ozing/cities";// 市级
    public static String countyUrl = GetDomain() + "/ozing/counties";// 区县

    public static String forgetpassword = GetDomain() + "/ozing/timer/user/newpassword";//忘记密码
    /**
     * The account, registration and password endpoints in this group all sit under the
     * "/ozing/timer" path prefix, unlike the region lists above them.
     */
    public static String registeredUrl = GetDomain() + "/ozing/timer/anking/user";// 提交信息
    public static String authCodedUrl = GetDomain() + "/ozing/timer/user/fetchAuthCode";//获取验证码
    public static String isRegiterUrl = GetDomain() + "/ozing/timer/user/registered";

    public static String changepassword = GetDomain() + "/ozing/timer/user/changepassword";//修改密码

    public static String subcardinfo = GetDomain() + "/electronicCard/addCustomer";//提交卡信息
    public static String getcardinfo = GetDomain() + "/electronicCard/info";//获取卡信息
    public static String changecardinfo = GetDomain() + "/electronicCard/updateByUserId";//修改卡信息
    public static String cardcheck = GetDomain() + "/electronicCard/check";//电子卡激活验证
    public static String changepresonalinfo = GetDomain() + "/personal/update";//更新个人信息
    public static String getpresonalinfo = GetDomain() + "/personal/get";//获取个人信息
    public static String signature = GetDomain() + "/signature/addOrUpdateSignature";//修改个性签名
    public static String getsignature = GetDomain() + "/signature/info";//获取个性签名
    public static String feedbackURL = GetDomain() + "/feedback/add";//意见反馈
    public static String childUserURL = GetDomain() + "/childUser/info";//子账号展示信息
    public static String deletechildUserURL = GetDomain() + "/childUser/delete";//子账号解除绑定
    public static String addchildUserURL = GetDomain() + "/childUser/addChildUser";//子账号增加
    public static String changechildUserURL = GetDomain() + "/childUser/update";//子账号编辑
    public static String updateappURL = GetDomain() + "/general/release/version";//版本更新
    public static String headerURL = GetDomain() + "/profile/picture/update";//更换头像
    public static String headerdefaultURL = GetDomain() + "/profile/picture/default";//默认头像
    public static String getversionURL = GetDomain() + "/press/list";//获取版本信息
    public static String isRegisterInfoCompleteURL = GetDomain() + "/register/extrainfo/check";//检查资料是否完善
    /**
     * The default-edition request in VersionsInfoFragment comes back as PUBLISH_SUCESS, whose
     * HttpCode comment names the same default edition info as this URL.
     */
    public static String getpublishURL = GetDomain() + "/userPress/info";//默认版本信息
    public static String getvidioURL = GetDomain() + "/personal/video/recent";//最近收看视频
    public static String submitregisterURL = GetDomain() + "/register/extrainfo/submit";//提交资料
    public static String chagepublishURL = GetDomain() + "/userPress/update";//提交版本信息
    public static String chageaccountphoneURL = GetDomain() + "/electronicCard/updateUserNameByUserId";//修改手机号
    public static String submitEcardURL = GetDomain() + "/ecard/submit";//电子卡激活信息提交
    public static String getSalesInfo = GetDomain() + "/electronicCard/check/salesman";//判断是否为业务员
}
