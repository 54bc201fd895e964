/*
 * Holds the parameter names used when building request parameters, grouped by feature: account and
 * password, card and customer data, personal profile, and the subject keys for textbook editions.
 * Callers use these names so the spelling of each key lives in one place.
 */
package com.dalberio.personalcenter.http;

/**
 * Key
 */

public class HttpKey {
    /**
     * Each value is the literal key string, and matching is by exact text, so changing a value
     * changes the name sent with every request that uses it.
     */
    public static String USERNAME = "username";//用户名
    public static String PASSWORD = "password";//密码
    public static String SMSCODE = "smscode";
    public static String SOURCE = "source";
    public static String AUTHCODE = "authCode";
    public static String TYPE = "type";
    public static String MOBIL = "mobile";//手机号
    public static String OLDPASS = "oldPass";//原密码
    public static String NEWPASS = "newPass";//新密码
    public static String USEID = "userId";//用户id
    public static String CUSTOMENAME = "customerName";//客户名称
    public static String CUSTOMADRESS = "customerAddress";//客户地址
    public static String BUYADREES = "buyAddress";//购买地址
    public static String BUYTIME = "buyTime";//购买时间
    public static String ALTERSALECALL = "alterSaleCall";//成交代表电话
    public static String PRODUCTMODEL = "productModel";//产品型号
    public static String DEVICENUMBER = "deviceNumber";//设备序列号
    public static String MACADRESS = "macAddress";//mac地址
    public static String MOBILPHONE = "customerPhone";//用户手机号
    public static String SALESMANID = "salesmanId";//业务员id
    public static String PARENTID = "parentId";//用户id
    public static String IMAGE = "image";//头像
    public static String NAME = "name";//昵称
    public static String GRADE = "gradeId";//年级
    public static String SCHOOL = "schoolId";//学校
    public static String REGION = "regionId";//区域id
    /**
     * DEVINUMBER and DEVICENUMBER hold the same string, so either one yields the parameter
     * "deviceNumber".
     */
    public static String DEVINUMBER = "deviceNumber";//设备号

    public static String REGIONNAME = "regionName";//区域
    public static String ADDDRESS = "address";//地址
    public static String REALNAME = "realName";

    public static String ID = "id";
    public static String BIRDays = "birthday";
    public static String QQ = "qq";
    public static String GENDER = "gender";

    /**
     * These ten keys cover the same subjects, in the same order, as the ten press fields that
     * VersionsInfoFragment passes to changepublishinfo.
     */
    public static String CHINESE = "chinese";
    public static String MATH = "math";
    public static String ENGLISH = "english";
    public static String PHYSICES = "physics";
    public static String CHEMISTRY = "chemistry";
    public static String HISTIRY = "history";
    public static String GEOGRAPHY = "geography";
    public static String POLITICAL = "political";
    public static String BIOLOGY = "biology";
    public static String SCIENCE = "science";
}
