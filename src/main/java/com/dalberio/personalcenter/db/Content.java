/*
 * Static int flags shared across screens, each starting at 0; LoginFragment sets accountflag to 1
 * just before it opens the registration-info screen.
 */
package com.dalberio.personalcenter.db;

public class Content {
    public static int accountflag=0;//账号信息
    public static int authcodeflag=0;//忘记密码
    public static int adressflag=0;//获取小区信息
    public static int cardintentflag=0;//启动电子学生证

    public static int changegradeinfoflag=0;//修改个人中心年级信息
    public static int changeadressinfoflag=0;//修改个人中心地址信息
    public static int changgeaccountflag=0;//修改账号信息

}
