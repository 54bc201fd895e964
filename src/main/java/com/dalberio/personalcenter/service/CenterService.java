/*
 * Serves account, profile and device-card data to bound clients through an AIDL binder. Each
 * answer is built from values read fresh from SaveParam on every call and turned into a JSON
 * string with Gson, so the service keeps no cached copy of the user. Methods return null when the
 * data is not available. viewPage launches the login and register screen from outside any
 * activity.
 */
package com.dalberio.personalcenter.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.model.CardInfo;
import com.dalberio.personalcenter.model.LoginInfo;
import com.dalberio.personalcenter.model.UserInfoModer;
import com.dalberio.personalcenter.util.GetDevicesUtil;

public class CenterService extends BaseService {

    /**
     * One Stub instance is shared by every client that binds; calls from other processes arrive on
     * binder threads, so each method reads the stored values itself instead of keeping any shared
     * mutable state.
     */
    IPresonalInterface.Stub binder = new IPresonalInterface.Stub() {
        @Override
        public String getUserInfo() throws RemoteException {
            // Fields left null by SaveParam are dropped from the JSON, because Gson by default
            // skips null fields.
            Gson gson = new Gson();
            UserInfoModer userInfoModer = new UserInfoModer();
            userInfoModer.setNickName(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTUSERNAME));
            userInfoModer.setGrade(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTGRADES));
            userInfoModer.setSchool(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTSCHOOL));
            userInfoModer.setBirthday(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTCONSTELLATION));
            userInfoModer.setGender(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTSEX));
            userInfoModer.setQq(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTQQ));
            userInfoModer.setAddress(SaveParam.getInstance().getLoginParam(getApplication(), SaveParam.ACCOUNTADRESS));
            userInfoModer.setPortrait(SaveParam.getInstance().getLoginParam(getApplication(),SaveParam.PORTAIT));
            userInfoModer.setGradeid(SaveParam.getInstance().getLoginParam(getApplication(),SaveParam.GRADENS));
            userInfoModer.setIsprototype(SaveParam.getInstance().getLoginParam(getApplication() ,SaveParam.YANGJI));
            return gson.toJson(userInfoModer);
        }

        @Override
        public String getChildsInfo() throws RemoteException {
            return null;
        }

        @Override
        public String getSimpleUser() throws RemoteException {
            // Stays null unless the stored login flag is exactly "true", so a missing or false
            // flag gives callers a null answer instead of an empty object.
            String logininfo = null;
            Gson gson = new Gson();
            LoginInfo loginInfo = new LoginInfo();
            String islogin = SaveParam.getInstance().getLoginParam(getApplication(), "login");
            String childId = SaveParam.getInstance().getCustomizeParam(getApplication(), SaveParam.CHILDSID);
            String accounts = SaveParam.getInstance().getCustomizeParam(getApplication(), SaveParam.ACCOUNT);
            // The literal is placed first so that a null flag simply fails the test instead of
            // throwing.
            if ("true".equals(islogin)) {
                loginInfo.setUsername(SaveParam.getInstance().getLoginParam(getApplication(), "username"));
                loginInfo.setPassword(SaveParam.getInstance().getLoginParam(getApplication(), "password"));
                loginInfo.setAccess_token(SaveParam.getInstance().getLoginParam(getApplication(), "access_token"));
                loginInfo.setLoginStatus(SaveParam.getInstance().getLoginParam(getApplication(), "login"));
                // account type "2" means a child account is active
                if ("2".equals(accounts)) {
                    // For example, if the account type is "2" and the stored child id is "c1", the
                    // JSON userId is "c1" instead of the logged-in userId.
                    loginInfo.setUserId(childId);
                } else {
                    loginInfo.setUserId(SaveParam.getInstance().getLoginParam(getApplication(), "userId"));
                }
                logininfo = gson.toJson(loginInfo);
            }
            return logininfo;
        }

        @Override
        public String getcardUser() throws RemoteException {
            String results;
            CardInfo.DataBean dataBean = new CardInfo.DataBean();
            Gson gson = new Gson();
            // GetDevicesUtil is called once per field. The bean is always filled, even though the
            // flag check below may discard it.
            dataBean.setProductModel(GetDevicesUtil.getDevicesInfo(getApplication()).getDeviceModel());
            dataBean.setDeviceNumber(GetDevicesUtil.getDevicesInfo(getApplication()).getDeviceNumber());
            dataBean.setMacAddress(GetDevicesUtil.getDevicesInfo(getApplication()).getMac());
            dataBean.setCustomerName(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.CUNSTEMNAME));
            dataBean.setCustomerAddress(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.ADRESSCUNSTEM));
            dataBean.setBuyTime(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.SHOPTIME));
            dataBean.setBuyAddress(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.SHOPADRESS));
            dataBean.setAlterSaleCall(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.SHOPTLEPHONE));
            dataBean.setMobilePhone(SaveParam.getInstance().getCustomizeParam(getApplication(),SaveParam.CARDPHONE));
            String yangji = SaveParam.getInstance().getLoginParam(getApplication(),SaveParam.YANGJI);
            // prototype devices report no card info
            if("1".equals(yangji)){
                results = null;
            }else {
                results = gson.toJson(dataBean);
            }

            return results;
        }

        @Override
        public String viewPage(String action_name) throws RemoteException {
            String result = null;
            // action_name must be non-null. It is compared with the enum constant's name, the text
            // "userinfo_activity"; any other value gets a null result and nothing is launched.
            if(action_name.equals(ACTIVITY_ACTION.userinfo_activity.toString())){
                Intent intent =new Intent();
                intent.setClass(CenterService.this,LoginAndRegisterActivity.class);
                // A Service is not an activity context, so Android requires FLAG_ACTIVITY_NEW_TASK
                // here or startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CenterService.this.startActivity(intent);
                result = "跳转成功";
            }

            return result;
        }

        @Override
        public String logout() throws RemoteException {
            // Returns the login-scoped value stored under VERSIONINTEFACE exactly as stored.
            return SaveParam.getInstance().getLoginParam(getApplication(),SaveParam.VERSIONINTEFACE);
        }

        @Override
        public String sayHello() throws RemoteException {
            return "这是测试AIDL的方法";
        }

        @Override
        public String getDeviceID() throws RemoteException {
            return null;
        }

        @Override
        public String validateToken() throws RemoteException {
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Its constant's toString() is its name, which is the action string clients pass to viewPage.
     */
    enum ACTIVITY_ACTION{
        userinfo_activity
    }
}
