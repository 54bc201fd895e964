/*
 * Stores and reads string values in three private SharedPreferences files: "loginparam" for login
 * data, "presoninfo" for student and account details, and "saveCityParam" for region names.
 * Callers get the single lazily created instance, then pass a Context and one of the public key
 * constants. Each save commits at once, each get returns null for an absent key, and each clear
 * empties only its own file.
 */
package com.dalberio.personalcenter.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveParam {

    /**
     * Created on the first getInstance call. It holds no state, so every method works only through
     * the Context passed in.
     */
    private static SaveParam instance;

    //判断首次登陆
    public static String GRADERFLAG="graderflag";//首次登陆的标志
    //登陆后的信息
    public static String CHILDSID="childID";//孩子的ID
    /**
     * None of these key fields is final, so reassigning one at runtime changes which entry later
     * saves and reads touch.
     */
    public static String CHILDSGRADENS="childs";//分角色账号后包含孩子的年级信息
    public static String CHILDSGRADENSss="childssss";//分角色账号后包含孩子的年级信息
    public static String GRADENS="gradens";//父母账号年级信息
    public static String SCHOOOlID="schoolid";//登录成功后保存schoolid的值
    public static String VIEGREADE="vergrade";//登录成功后保存viewgrader的值
    public static String ISYANGJI="isyangji";
    //提交个人信息返回的错误信息
    public static String NICKNAME="nickname";
    public static String REGION="region";
    /**
     * The value is "gadens", not the "gradens" used by GRADENS, so these two constants address
     * separate entries.
     */
    public static String GRADES="gadens";
    public static String SCHOOL="school";

    public static String REALNAME="realName";//账号信息
    public static String ADDRESS="address";
    public static String CONSTELLATION="constellations";
    public static String HEADURL="headurl";
    public static String ACCOUNTUSERNAME="accountusernames";//账号信息check
    public static String ACCOUNTADRESS="accountadress";//账号信息check
    public static String ACCOUNTGRADES="accountgadens";//账号信息check
    public static String ACCOUNTSCHOOL="accountschool";//账号信息check
    public static String ACCOUNTCONSTELLATION="accountbthday";//账号信息check
    public static String ACCOUNTSEX="accountsex";//账号信息check
    public static String ACCOUNTQQ="accountqq";//账号信息check
    public static String ACCOUNTXINGZUO="accountxingzuo";//账号信息check
    public static String PORTAIT="portrait";//个人中心头像
    //电子学生信息
    public static String ADRESSID="adressid";
    public static String MAINSHOOLID="mainshoolid";
    public static String CARDPHONE="cardphone";
    public static String CUNSTEMNAME="cunstemname";
    public static String ADRESSCUNSTEM="adresscunstem";
    public static String SHOPTIME="shoptime";
    public static String SHOPADRESS="shopadress";
    public static String SHOPADRESS_ID="shopadress_id";
    public static String SHOPTLEPHONE="shoptlephone";
    public static String SALES_PHONE = "sales_phone";
    public static String SALES_ID = "sales_id";
    //搜索省市区名称
    public static String PROVINCES="provinces";//省名称
    public static String CITYS="citys";
    public static String COUNTRY="country";
    //用户登录信息
    public static String ACCOUNT="account";
    public static String SUBJECT="subject";
    public static String YANGJI="yangji";
    //服务器图标URL
    public static String IMGURL="imgurl";
    //当前应用的版本信息
    public static String VERSION="version";
    //版本号对应的接口信息
    public static String VERSIONINTEFACE="versioninterface";




    /**
     * Returns the same instance on every call after the first, which creates it.
     */
    public static SaveParam getInstance() {
        if(instance == null){
            instance = new SaveParam();
        }
        return instance;
    }


    /***
     * 温馨提示获取保存数据
     *         SaveParam.getInstance().saveLoginParam(getActivity(),"gradeid",data2);
     * 获取
     * String a=SaveParam.getInstance().getLoginParam(getActivity(),"gradeid");
     */
    public void saveLoginParam(Context context,String spname,String spstr) {
        // commit writes to storage before returning, so a get straight after a save sees the new
        // value.
        SharedPreferences sp = context.getSharedPreferences("loginparam",Context.MODE_PRIVATE);
        sp.edit().putString(spname,spstr).commit();
    }




    public String getLoginParam(Context context,String spname) {
        // Returns null when the key was never saved or has been cleared, so callers must check for
        // null before using the string.
        return context.getSharedPreferences("loginparam",Context.MODE_PRIVATE).getString(spname,null);
    }
    /**
     * Empties every key in "loginparam", including the "login" flag that LoginFragment sets to
     * "true". "presoninfo" and "saveCityParam" are left untouched.
     */
    public void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginparam",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
    //保存学生信息
    public void saveCustomizeParam(Context context,String spname,String spstr) {
        // Same pattern as saveLoginParam but on the "presoninfo" file. LoginFragment saves an
        // empty string under CARDPHONE here, which a later get returns as "" rather than null.
        SharedPreferences sp = context.getSharedPreferences("presoninfo",Context.MODE_PRIVATE);
        sp.edit().putString(spname,spstr).commit();
    }

    public String getCustomizeParam(Context context,String spname) {
        return context.getSharedPreferences("presoninfo",Context.MODE_PRIVATE).getString(spname,null);
    }
    public void clearCustomizeParam(Context context) {
        SharedPreferences sp = context.getSharedPreferences("presoninfo",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
    /**
     * Province, city and district names go to their own "saveCityParam" file, which only
     * clearsaveCityParam empties.
     */
    public void saveCityParam(Context context,String spname,String spstr) {
        SharedPreferences sp = context.getSharedPreferences("saveCityParam",Context.MODE_PRIVATE);
        sp.edit().putString(spname,spstr).commit();
    }

    public String getsaveCityParam(Context context,String spname) {
        return context.getSharedPreferences("saveCityParam",Context.MODE_PRIVATE).getString(spname,null);
    }
    public void clearsaveCityParam(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveCityParam",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }


}
