/*
 * Sends the app's account, warranty-card, profile, child-account, avatar, region and version
 * requests over the shared HttpClient, and turns each server reply into a Toast, a saved
 * preference, a screen change or a Message for the caller's Handler. Every public method follows
 * the same path: build RequestParams or a query string, set headers and timeouts on the shared
 * client, then start an asynchronous GET or POST. Most replies are JSON whose "status" field picks
 * the branch. Success codes differ by endpoint: "100" for passwords, 100 for regions, 1 for most
 * others. One progress dialog slot, mProgress, is shared by every call; closeProgress and
 * onKeyDown are the only ways it is dismissed.
 */
package com.dalberio.personalcenter.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.BangDingCode;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.TheStartPageActivity;
import com.dalberio.personalcenter.customdialog.IllegalDialog;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.gson.GsonTool;
import com.dalberio.personalcenter.model.AppVersion;
import com.dalberio.personalcenter.model.CardInfo;
import com.dalberio.personalcenter.model.ChildsInfo;
import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.DefautPublishInfo;
import com.dalberio.personalcenter.model.GradeInfo;
import com.dalberio.personalcenter.model.PesonalInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.model.SchoolInfo;
import com.dalberio.personalcenter.model.SignInfo;
import com.dalberio.personalcenter.model.VersionInfo;
import com.dalberio.personalcenter.model.VideoInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.DialogPermission;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述:所有网络交互的管理类
 */
public class HttpManager {

    /**
     * Lazily created single instance returned by getInstance; every caller shares it, and with it
     * the one mProgress slot.
     */
    private static HttpManager instance = null;
    /**
     * The progress dialog from the most recent call that showed one. A later call replaces the
     * reference, so the earlier dialog can no longer be reached through closeProgress. It is
     * cleared only by closeProgress, after a successful dismiss.
     */
    private ProgressDialog mProgress = null;

    // 单例
    public static HttpManager getInstance() {
        // The instance is created on the first call and reused after that, so state such as
        // mProgress carries over between screens that call into this class.
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }


    /**
     * 登录接口
     */
    public void login(String username,String password, final Context mContext, final Handler handler){
        // The dialog is stored in the shared slot so that either callback below can dismiss it
        // through closeProgress.
        mProgress = DialogPermission.showProgress(mContext, null, "正在登录...", true, true, null);
        // Headers and timeouts are set on the shared client instance, not on this request alone,
        // so every method sets the Accept value it needs before sending.
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Build.SERIAL is sent as the device-number header with the login form.
        HttpClient.getInstance().addHeader("device-number", Build.SERIAL);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USERNAME, username);
        params.put(HttpKey.PASSWORD, password);
      // Username and password go as form parameters through a plain AsyncHttpResponseHandler, so
      // the body reaches the caller as raw bytes and is not parsed here.
      HttpClient.getInstance().post(HttpUrl.loginUrl, params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
              // The dialog is closed before the Handler is notified, so the receiving screen never
              // sees it still showing.
              closeProgress();
              Message msg = Message.obtain();
              msg.what = HttpCode.LOGIN_SUCESS;
              // The raw body is decoded with the platform default charset (UTF-8 on Android) and
              // passed unparsed as msg.obj. The Handler must read the status itself from the
              // LOGIN_SUCESS message.
              msg.obj = new String(responseBody);
              handler.sendMessage(msg);
              
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              closeProgress();
              AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
          }
      });
        
    }

    /**
     * 注册接口
     *
     * @param username
     * @param password
     * @param smscode
     * @param source
     */
    public void register(final Context context, String username, String password, String smscode, String source,final Handler handler) {

        // Unlike login, registration sends a JSON body rather than form fields, and it shows a
        // non-cancelable dialog.
        mProgress = DialogPermission.showProgress(context, null, "正在注册...", false, true, null);
        JSONObject jsonObject = new JSONObject();
        ByteArrayEntity entity = null;
        try {
            jsonObject.put(HttpKey.USERNAME, username);
            jsonObject.put(HttpKey.PASSWORD, password);
            jsonObject.put(HttpKey.SMSCODE, smscode);
            jsonObject.put(HttpKey.SOURCE, source);
            // The JSON text is encoded as UTF-8 bytes and labeled application/json, so the server
            // reads username, password, smscode and source as one JSON object.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            e.printStackTrace();
        }
        HttpClient.getInstance().addHeader("Accept", "*/*");
        // JsonHttpResponseHandler parses the reply, so the onSuccess overload below runs only when
        // the body is a JSON object.
        HttpClient.getInstance().post(context, HttpUrl.registeredUrl, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                closeProgress();
                Log.e("test", "onSuccess" + response);
                Message msg = Message.obtain();
                msg.what = HttpCode.REGISTERED_SUCESS;
                // The parsed JSONObject itself, not a string, is the payload of the
                // REGISTERED_SUCESS message.
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                closeProgress();
                // errorResponse may be null when the failed reply carried no JSON body, so this
                // log can print "onFailure null".
                Log.e("test", "onFailure" + errorResponse);
                AlertUtils.showToast(context, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 获取验证码接口
     */
    public void authCode(String type,String mobile,final Handler handler,final Context mContext) {
        // Requests an SMS code for a mobile number. The type value is passed through unchanged,
        // and no progress dialog is shown.
        RequestParams params = new RequestParams();
        params.put(HttpKey.TYPE, type);
        params.put(HttpKey.MOBIL,mobile);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // The reply is parsed to a JSONObject and handed over whole in an AUTHCODE_SUCESS message.
        // The caller decides from its status whether the code was sent.
        HttpClient.getInstance().post(HttpUrl.authCodedUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("test", "onSuccess-----" + response);
                Message msg = Message.obtain();
                msg.what = HttpCode.AUTHCODE_SUCESS;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 判断用户是否已经注册
     * @param mobile
     * @param handler
     */
    public void isregistered(String mobile,final Handler handler,final Context mContext){
        RequestParams params = new RequestParams();
        params.put(HttpKey.USERNAME,mobile);
        // The mobile number is appended to the URL as given, without URL encoding, and the request
        // is a GET. The parsed reply goes to the Handler as an IS_REFISTER message.
        HttpClient.getInstance().get(HttpUrl.isRegiterUrl+"?mobile="+mobile, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("test", "isregistered" + response.toString());
                        Message msg = Message.obtain();
                        msg.what = HttpCode.IS_REFISTER;
                        msg.obj = response;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                    }
                });
    }

    /**
     * 修改密码接口
     */
    public void changepwd(final Context context,String username,String old_pwd1,String newpassword3) {
        // Unlike most methods, this one reports its result only through Toasts and navigation and
        // takes no Handler.
        mProgress = DialogPermission.showProgress(context, null, "正在修改密码...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USERNAME,username);
        params.put(HttpKey.OLDPASS,old_pwd1);
        params.put(HttpKey.NEWPASS,newpassword3);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        // A 10 second timeout is set on the shared client, where it stays in place for later
        // requests unless another method changes it.
        HttpClient.getInstance().setTimeout(10000);
        HttpClient.getInstance().post(HttpUrl.changepassword, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    // The body is parsed here rather than by a JSON handler, so a non-JSON reply
                    // raises JSONException, which is only printed. The dialog is already closed by
                    // then, and nothing is shown.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    // This endpoint reports success with the string "100", not "1". Any other
                    // value, including a missing status (optString gives ""), is treated as
                    // failure.
                    if (status.equals("100")) {
                        Toast.makeText(context, "密码修改成功！", Toast.LENGTH_LONG).show();
                        // After a password change, the saved login data is cleared and the user is
                        // sent to LoginAndRegisterActivity. The context must be an Activity, or
                        // these casts throw ClassCastException.
                        SaveParam.getInstance().clearData((Activity) context);
                        Intent intent = new Intent();
                        intent.setClass(context, LoginAndRegisterActivity.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, "密码修改失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(context, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 忘记密码接口
     */
    public void forgetpassword(final Context context,String forot_pwd_phone1,String forot_pwd_pwd3,String forot_pwd_anthcode1,final Handler handler) {
        // Resets the password using the phone number and SMS code. No dialog is shown, and the
        // outcome appears only as a Toast.
        RequestParams params = new RequestParams();
        params.put(HttpKey.USERNAME,forot_pwd_phone1);
        params.put(HttpKey.PASSWORD,forot_pwd_pwd3);
        params.put(HttpKey.AUTHCODE,forot_pwd_anthcode1);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(HttpUrl.forgetpassword, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    // On "100" the current activity is finished, so the user goes back to the
                    // previous screen. Any other status leaves the user on this screen with a
                    // failure Toast.
                    if (status.equals("100")) {
                        Toast.makeText(context, "密码修改成功！", Toast.LENGTH_LONG).show();
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, "密码修改失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(context, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }
    
    /**
     * 保存登录信息
     */
    public void  saveLoginInfo(Context context,String username,String password,String access_token,String userId){
        // The four values are written one by one under fixed keys through SaveParam. The same
        // "username" key is updated again by changeaccountphone.
        SaveParam.getInstance().saveLoginParam(context, "username", username);
        SaveParam.getInstance().saveLoginParam(context, "password", password);
        SaveParam.getInstance().saveLoginParam(context, "access_token", access_token);
        SaveParam.getInstance().saveLoginParam(context, "userId", userId);
    }


    /**
     * 根据手机号获取关联销售员的Id;
     */

    public void checkSalesmanPhone(Context mContext,String phone,final Handler handler){
        // Looks up a salesperson by phone number and sends the id, or a no-salesperson signal, to
        // the Handler.
        mProgress = DialogPermission.showProgress(mContext, null, "正在加载...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // The phone number is appended to the query string without encoding.
        HttpClient.getInstance().get(HttpUrl.getSalesInfo+"?salesmanPhone="+phone,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // optInt returns 0 when status is missing, so such a reply takes the
                    // NO_SALES_MAN branch.
                    int status = jsonObject.optInt("status");
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    Message msg = Message.obtain();
                    // Two conditions must both hold for a success message: status 1 and a "data"
                    // object. For example, {"status":1,"data":null} still yields NO_SALES_MAN.
                    if (status == 1){
                        if (dataObj != null){
                            msg.what = 0;
                            // what is the literal 0 here, not an HttpCode constant, so the
                            // receiving Handler must treat 0 as "salesmanId found". getString
                            // throws if data has no salesmanId; that exception is caught below and
                            // no message is sent.
                            msg.obj = dataObj.getString("salesmanId");
                            handler.sendMessage(msg);
                        }else {
                            // The NO_SALES_MAN message carries no obj.
                            msg.what = HttpCode.NO_SALES_MAN;
                            handler.sendMessage(msg);
                        }
                    }else {
                        msg.what = HttpCode.NO_SALES_MAN;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /*
     *设备绑定接口
     * 客户姓名 customename
     * 客户地址 customadress
     * 购买地址 buyadress
     * 安装销售电话 altersalecall
     * CPU序列号 devicenumber
     * MAC地址 macadress
     * 手机号 mobilephone
     * 省市区 region
     * 产品型号 productmodel
     * 销售员id  salesmanid
     */
    public void subcardinfo(final Context context, long userId, String customerName, String customerAddress,
                            String buyAddress, String alterSaleCall, String productModel,
                            String deviceNumber, String macAddress, final String mobilePhone, String regionId, String salesId) {
        // Binds a warranty card to the device. The navigation after success depends on the static
        // Content.cardintentflag set elsewhere.
        mProgress = DialogPermission.showProgress(context, null, "正在绑定保卡...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USEID, userId);
        params.put(HttpKey.CUSTOMENAME, customerName);
        params.put(HttpKey.CUSTOMADRESS, customerAddress);
        params.put(HttpKey.BUYADREES, buyAddress);
        params.put(HttpKey.ALTERSALECALL, alterSaleCall);
        params.put(HttpKey.PRODUCTMODEL, productModel);
        params.put(HttpKey.DEVICENUMBER, deviceNumber);
        params.put(HttpKey.MACADRESS, macAddress);
        params.put(HttpKey.MOBILPHONE, mobilePhone);
        params.put(HttpKey.REGION, regionId);
        // salesmanid is sent only when a non-empty id is given. A null or "" salesId leaves the
        // field out of the request entirely.
        if (salesId != null && !salesId.isEmpty()){
            params.put(HttpKey.SALESMANID, salesId);
        }
        HttpClient.getInstance().addHeader("Accept", "*/*");
        Log.e("test", "params" + params);
        HttpClient.getInstance().setTimeout(5000);
        // The context overload is used here, so the request is registered against this context in
        // the client.
        HttpClient.getInstance().post(context, HttpUrl.subcardinfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    // Status "1" is success, "2003" shows IllegalDialog, and every other value
                    // (including a missing status, read as "") clears the saved card phone and
                    // shows a failure Toast.
                    if (status.equals("1")) {
                        Log.e("test", "onSuccess" + jsonObject);
                        Toast.makeText(context, "保卡绑定成功！", Toast.LENGTH_LONG).show();
                        // The bound phone is stored under CARDPHONE, and changecardinfophone later
                        // overwrites the same key.
                        SaveParam.getInstance().saveCustomizeParam(context, SaveParam.CARDPHONE, mobilePhone);
                        // The flag picks where to go after binding: 1 opens TheStartPageActivity,
                        // 2 opens BangDingCode, and any other value stays on the current screen
                        // with only the Toast shown.
                        if (Content.cardintentflag == 1){
                            Intent intent = new Intent();
                            intent.setClass(context, TheStartPageActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.rightin, R.anim.rightout);
                            ((Activity) context).finish();
                        }else if (Content.cardintentflag == 2){
                            Intent intent = new Intent();
                            intent.setClass(context, BangDingCode.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.rightin, R.anim.rightout);
                            ((Activity) context).finish();
                        }
                    }else if (status.equals("2003")){
                        // Showing the dialog requires a FragmentActivity context for
                        // getSupportFragmentManager. The tag "feifa" names the fragment instance.
                        IllegalDialog.getInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "feifa");
                    }else {
                        // On failure the saved card phone is reset to an empty string, so a phone
                        // stored by an earlier successful bind is removed.
                        SaveParam.getInstance().saveCustomizeParam((FragmentActivity) context, SaveParam.CARDPHONE, "");
                        Toast.makeText(context, "保卡绑定失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("test", "onFailure" + error);
                closeProgress();
                AlertUtils.showToast(context, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 获取保卡信息接口
     *
     * @param deviceNumber
     */
    public void getcardinfo(Context mContext, String deviceNumber,final Handler handler) {
        // Fetches the card bound to a device number. The status check happens before Gson mapping,
        // so a non-1 reply never reaches CardInfo.
        mProgress = DialogPermission.showProgress(mContext, null, "正在获取保卡信息...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        
        HttpClient.getInstance().get(HttpUrl.getcardinfo+"?deviceNumber="+deviceNumber,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The body is parsed twice: once here as a JSONObject to read status, then
                    // again by GsonTool into CardInfo.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        // Only the inner DataBean, not the whole CardInfo, is sent as
                        // SUCHCARDINFO.
                        CardInfo cardInfo = GsonTool.getPerson(new String(responseBody), CardInfo.class);
                        CardInfo.DataBean cardInfoBean = cardInfo.getData();
                        //发送保卡信息
                        Message msg = Message.obtain();
                        msg.what = HttpCode.SUCHCARDINFO;
                        msg.obj = cardInfoBean;
                        handler.sendMessage(msg);
                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }


    /**
     * 获取保卡信息接口
     *
     * @param deviceNumber
     */
    public void getcardinfo1(Context mContext, String deviceNumber,final Handler handler) {
        // Same endpoint as getcardinfo, but without a dialog and without parsing. The caller gets
        // the raw body and must check the status itself.
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

        HttpClient.getInstance().get(HttpUrl.getcardinfo+"?deviceNumber="+deviceNumber,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // No dialog is opened here, so this call acts on the shared slot and dismisses
                // whatever dialog another pending request left in mProgress.
                closeProgress();
                //发送保卡信息
                Message msg = Message.obtain();
                msg.what = HttpCode.SUCHCARDINFOONE;
                // The body is passed as a String under SUCHCARDINFOONE, whatever its status.
                msg.obj = new String(responseBody);
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /**
     * 提交注册信息
     */
    public void submitEcard(Context mContext, String deviceNumber, String activationCode, final Handler handler) {
        mProgress = DialogPermission.showProgress(mContext, null, "正在验证注册激活码...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

        // The device number and activation code are both appended to the query string without
        // encoding.
        HttpClient.getInstance().get(HttpUrl.submitEcardURL+"?deviceNumber="+deviceNumber+"&code="+activationCode,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                Message msg = Message.obtain();
                msg.what = HttpCode.ACTIVATION_SUCCESS;
                // If the body is not JSON, msg.obj stays null, but the message is still sent. A
                // Handler for ACTIVATION_SUCCESS must accept a null obj.
                try {
                    msg.obj = new JSONObject(new String(responseBody));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message is sent on every successful HTTP reply, so ACTIVATION_SUCCESS means
                // only that the server answered. The server's verdict is inside obj.
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });


    }


    /**
     * 修改手机号
     * @param mContext
     * @param userId
     * @param username
     */
    public void changeaccountphone(final Context mContext, long userId, final String username,String authCode){
        // Changes the account's login phone. Success rewrites the saved "username" to the new
        // number, so later logins use it.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("username", username);
        params.put("authCode",authCode);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(HttpUrl.chageaccountphoneURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    // Status "1" saves and finishes the screen, "1001" and "1006" each have their
                    // own message, and any other value falls through to the generic connection
                    // Toast.
                    if (status.equals("1")) {
                        Toast.makeText(mContext, "手机号修改成功", Toast.LENGTH_LONG).show();
                        SaveParam.getInstance().saveLoginParam(mContext,"username",username);
                        ((Activity) mContext).finish();
                    }else if(status.equals("1001")){
                        // "1001" shows its own message and leaves the screen open so the code can
                        // be entered again.
                        Toast.makeText(mContext,"验证码输入错误",Toast.LENGTH_LONG).show();
                    }else if(status.equals("1006")){
                        AlertUtils.showToast(mContext,"该手机号已存在，请使用其他手机号重新绑定!");
                    }else {
                        // An unrecognized status shows the same text as a network failure.
                        AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /**
     * 保卡手机号修改接口
     *
     * @param deviceNumber
     * @param customerPhone
     * @param authCode
     */
    public void changecardinfophone(final Context mContext, String deviceNumber, final String customerPhone, String authCode) {
        // Changes the phone number stored on a warranty card, checked by an SMS code. Success
        // updates CARDPHONE to match.
        RequestParams params = new RequestParams();
        params.put("deviceNumber", deviceNumber);
        params.put("customerPhone", customerPhone);
        params.put("authCode", authCode);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(HttpUrl.changecardinfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    // The same status handling as changeaccountphone but without the "1006"
                    // branch, so that code lands in the generic Toast here.
                    if (status.equals("1")) {
                        Toast.makeText(mContext, "手机号修改成功", Toast.LENGTH_LONG).show();
                        SaveParam.getInstance().saveCustomizeParam(mContext,SaveParam.CARDPHONE,customerPhone);
                        ((Activity) mContext).finish();
                    }else if(status.equals("1001")){
                        Toast.makeText(mContext,"验证码输入错误",Toast.LENGTH_LONG).show();
                    } else {
                        AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 保卡地址修改接口
     *
     * @param deviceNumber
     * @param customerPhone
     * @param authCode
     * @param customerAddress
     */
    public void changecardadressinfo(final Context mContext, String deviceNumber, String customerPhone, String authCode, final String customerAddress) {
        // Posts to the same changecardinfo URL as changecardinfophone; the extra customerAddress
        // field is the one carried along here.
        RequestParams params = new RequestParams();
        params.put("deviceNumber", deviceNumber);
        params.put("customerPhone", customerPhone);
        params.put("authCode", authCode);
        params.put("customerAddress", customerAddress);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(HttpUrl.changecardinfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
                        // Success stores the new address under ADRESSCUNSTEM and closes the
                        // screen.
                        SaveParam.getInstance().saveCustomizeParam(mContext, SaveParam.ADRESSCUNSTEM, customerAddress);
                        ((Activity) mContext).finish();
                    }else if(status.equals("1001")){
                        Toast.makeText(mContext,"验证码输入错误",Toast.LENGTH_LONG).show();
                    } else {
                        AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }


    /**
     * 保卡信息验证
     * @param mContext
     * @param deviceNumber
     */
    public void cardinfocheck(final Context mContext, String deviceNumber,final Handler handler){
        mProgress = DialogPermission.showProgress(mContext, null, "正在验证保卡信息...", false, true, null);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // The raw reply is forwarded under CHECKCARD without any status check, so the receiving
        // screen decides validity.
        HttpClient.getInstance().get(HttpUrl.cardcheck+"?deviceNumber="+deviceNumber,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                Message msg = Message.obtain();
                msg.what = HttpCode.CHECKCARD;
                // As in the other raw forwards, the body becomes a String through the platform
                // default charset.
                msg.obj = new String(responseBody);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }
    /**
     * 获取年级的接口
     */

    public void  getgrade(final Context mContext,final Handler handler){
        // Loads the grade tree and flattens its second level into one list for the Handler. No
        // status check is done before Gson mapping.
        HttpClient.getInstance().addHeader("Accept", "application/json");
        HttpClient.getInstance().get(HttpUrl.gradesUrl,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GradeInfo gradeInfo = GsonTool.getPerson(new String(responseBody), GradeInfo.class);
                List<GradeInfo.DataBean.ChildrenBean> gradeInfoLists = new ArrayList<>();
                // The outer loop stops two entries short of the end, so the last two top-level
                // groups are left out. For example, with 5 groups only indexes 0, 1 and 2 are
                // read; with 2 or fewer groups the list sent is empty.
                for (int i = 0; i < gradeInfo.getData().size()-2; i++) {
                    String name = gradeInfo.getData().get(i).getName();
                    int id = gradeInfo.getData().get(i).getId();
                    List<GradeInfo.DataBean.ChildrenBean> gradeinfoList = gradeInfo.getData().get(i).getChildren();
                    for (int j = 0; j < gradeinfoList.size(); j++) {
                        String secondname = gradeinfoList.get(j).getName();
                        int secondid = gradeinfoList.get(j).getId();
                        // Each child is copied into a new ChildrenBean with only name and id set,
                        // so any other fields of the parsed child are dropped.
                        GradeInfo.DataBean.ChildrenBean dataBean = new GradeInfo.DataBean.ChildrenBean();
                        dataBean.setName(secondname);
                        dataBean.setId(secondid);
                        gradeInfoLists.add(dataBean);
                    }
                }
                Message message = Message.obtain();
                message.what = HttpCode.GRADER;
                // The message carries a flat List of ChildrenBean in group order, then child order
                // within each group.
                message.obj = gradeInfoLists;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取学校的接口
     * 省下的区id
     * 年级id
     */
    public void getschool(final Context mContext,final int regionId,final int gradeId, final Handler handler){
        HttpClient.getInstance().addHeader("Accept", "application/json");
        // Region and grade ids are appended as numbers, so no encoding is needed for this URL.
        HttpClient.getInstance().get(HttpUrl.schoolUrl+"?regionId="+regionId+"&gradeId="+gradeId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        SchoolInfo schoolInfo = GsonTool.getPerson(new String(responseBody), SchoolInfo.class);
                        List<SchoolInfo.DataBean> schoolInfoBeanList = schoolInfo.getData();
                        Message message = Message.obtain();
                        message.what = HttpCode.SCHOOL;
                        message.obj = schoolInfoBeanList;
                        handler.sendMessage(message);
                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取个人信息接口
     */
    public void getpresonalinfo(Context mContext,long userId,int type, final Handler handler){
        HttpClient.getInstance().addHeader("Accept","application/json");
        // Only the connect timeout is set here, not the overall timeout the other methods set.
        // Whatever timeout an earlier call left on the shared client stays in effect.
        HttpClient.getInstance().setConnectTimeout(5000);
        // Reads the profile for a user id and type. Status 1 delivers the DataBean, and 1011 asks
        // the caller to log in again.
        HttpClient.getInstance().get(HttpUrl.getpresonalinfo+"?userId="+userId+"&type="+type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // No dialog is shown by this method, so this closes any dialog another call still
                // holds in mProgress.
                closeProgress();
                Log.e("test", "个人信息" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    Message message = Message.obtain();
                    if (status == 1) {
                        PesonalInfo pesonalInfo = GsonTool.getPerson(new String(responseBody), PesonalInfo.class);
                        PesonalInfo.DataBean pesonalInfoBean = pesonalInfo.getData();
                        message.what = HttpCode.GETINFO;
                        message.obj = pesonalInfoBean;
                        handler.sendMessage(message);
                    }else if(status == 1011){
                        // A RELOGIN message has no obj. The Handler only needs the what code to
                        // send the user back to login.
                        message.what = HttpCode.RELOGIN;
                        handler.sendMessage(message);
                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }


    /**
     * 修改个人信息接口
     *
     * @param id
     * @param type
     * @param name
     * @param birthday
     * @param gradeId
     * @param regionId
     * @param schoolId
     * @param qq
     * @param gender
     * @param regionName
     * @param address
     */
    public void changepresonalinfo(final Context mContext, Long id, int type, final String name, String birthday, int gradeId, long regionId, Object schoolId,
                                   String qq,  String gender, String regionName, String address,String devicenumber,final Handler handler) throws UnsupportedEncodingException {
        // Saves the full profile form. The method is declared to throw
        // UnsupportedEncodingException but completes without throwing it itself.
        mProgress = DialogPermission.showProgress(mContext, null, "正在保存个人信息...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USEID, id);
        params.put(HttpKey.TYPE, type);
        params.put(HttpKey.NAME, name);
        params.put(HttpKey.BIRDays, birthday);
        params.put(HttpKey.GRADE, gradeId);
        params.put(HttpKey.REGION, regionId);
        params.put(HttpKey.SCHOOL, schoolId);
        params.put(HttpKey.QQ, qq);
        params.put(HttpKey.GENDER, gender);
        params.put(HttpKey.REGIONNAME, regionName);
        params.put(HttpKey.ADDDRESS, address);
        params.put(HttpKey.DEVINUMBER, devicenumber);
        Log.e("test", "个人信息" + params);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        // JsonHttpResponseHandler delivers the parsed reply; a body that is not a JSON object does
        // not reach this onSuccess.
        HttpClient.getInstance().post(mContext, HttpUrl.changepresonalinfo, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                closeProgress();
                // Only the string "1" counts as success. Any other status shows the
                // connection-error Toast even though the server did answer.
                if (response.optString("status").equals("1")) {
                    Toast.makeText(mContext, "个人信息保存成功", Toast.LENGTH_LONG).show();
                    // The grade chosen in the form is saved locally as text under VIEGREADE, for
                    // example gradeId 7 is stored as "7".
                    SaveParam.getInstance().saveLoginParam(mContext, SaveParam.VIEGREADE, "" + gradeId);
                    Message message = Message.obtain();
                    message.what = HttpCode.PESERNAOL;
                    // obj is the boxed Integer 1, not the server reply. The Handler for PESERNAOL
                    // gets no details of what was saved.
                    message.obj = 1;
                    handler.sendMessage(message);
                }else
                {
                    AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                closeProgress();
                Log.e("test", "onFailure" + errorResponse);
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 注册信息提交接口
     *
     * @param userId    用户Id
     * @param name      姓名
     * @param gradeId   年级id
     * @param regionId  省市区id
     * @param regionName省市区名字
     * @param realName  真实姓名
     * @param address   地址
     * @param schoolId  学校id
     * @param chinese   语文url
     */
    public void subregisterinfo(Context mContext, Long userId, String name, int gradeId, long regionId, String regionName,
                                String realName, String address, Object schoolId,
                                String chinese, String math, String english,
                                String physics, String chemistry, String history,
                                String geography, String political, String biology, String science,final Handler handler) {
        // Submits the registration form with the per-subject values. The Handler gets the whole
        // reply to decide what follows.
        mProgress = DialogPermission.showProgress(mContext, null, "正在保存个人信息...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USEID, userId);
        params.put(HttpKey.NAME, name);
        params.put(HttpKey.GRADE, gradeId);
        params.put(HttpKey.REGION, regionId);
        params.put(HttpKey.SCHOOL, schoolId);
        params.put(HttpKey.REGIONNAME, regionName);
        params.put(HttpKey.MATH, math);
        params.put(HttpKey.ENGLISH, english);
        params.put(HttpKey.CHINESE, chinese);
        params.put(HttpKey.PHYSICES, physics);
        params.put(HttpKey.CHEMISTRY, chemistry);
        params.put(HttpKey.HISTIRY, history);
        params.put(HttpKey.GEOGRAPHY, geography);
        params.put(HttpKey.POLITICAL, political);
        params.put(HttpKey.BIOLOGY, biology);
        params.put(HttpKey.SCIENCE, science);
        params.put(HttpKey.ADDDRESS, address);
        params.put(HttpKey.REALNAME, realName);
        Log.e("test", "注册信息" + params);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(mContext,HttpUrl.submitregisterURL,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                closeProgress();
                Message message = Message.obtain();
                message.what = HttpCode.REGISTERINFO_SUCESS;
                // String.valueOf turns the JSONObject into its JSON text. A null response would
                // become the four-letter string "null" rather than a null obj.
                message.obj = String.valueOf(response);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                closeProgress();
                Log.e("test", "onFailure" + errorResponse);
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 修改版本信息接口
     *
     * @param userId   用户id
     * @param chinese  语文版本id
     * @param math     数学版本id
     * @param english  英语版本id
     * @param physics  物理版本id
     * @param chemistry化学版本id
     * @param history  历史版本id
     * @param geography地理版本id
     * @param political政治版本id
     * @param biology  生物版本id
     * @param science  科学版本id
     */
    public void changepublishinfo(final Context mContext, String userId, String chinese, String math,
                                  String english, String physics, String chemistry, String history,
                                  String geography, String political, String biology, String science) {
        // Saves the chosen textbook edition per subject. It has no Handler, so a successful save
        // simply closes the screen.
        mProgress = DialogPermission.showProgress(mContext, null, "正在保存版本信息...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.USEID, userId);
        params.put(HttpKey.CHINESE, chinese);
        params.put(HttpKey.MATH, math);
        params.put(HttpKey.ENGLISH, english);
        params.put(HttpKey.PHYSICES, physics);
        params.put(HttpKey.CHEMISTRY, chemistry);
        params.put(HttpKey.HISTIRY, history);
        params.put(HttpKey.GEOGRAPHY, geography);
        params.put(HttpKey.POLITICAL, political);
        params.put(HttpKey.BIOLOGY, biology);
        params.put(HttpKey.SCIENCE, science);
        Log.e("test", "版本信息信息" + params);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(mContext, HttpUrl.chagepublishURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                closeProgress();
                // Status "1" finishes the activity. Anything else keeps the user on the form with
                // a server-error Toast.
                if (response.optString("status").equals("1")) {
                    Toast.makeText(mContext, "版本信息修改成功", Toast.LENGTH_LONG).show();
                    ((Activity) mContext).finish();
                }else {
                    AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                closeProgress();
                Log.e("test", "onFailure"+errorResponse);
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 个性签名提交
     *
     * @param userId
     * @param type
     * @param signature
     */
    public void changsignature(Context mContext, Object userId, int type, final String signature) {
        // userId is typed as Object and passed to RequestParams as is. No dialog is shown and no
        // Handler is notified; only a Toast reports the outcome.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        params.put("signature", signature);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().post(HttpUrl.signature, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        Toast.makeText(mContext, "个性签名修改成功", Toast.LENGTH_LONG).show();

                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取个性签名信息
     */
    public void getsignatures(final Context mContext, Object userId, int type,final Handler handler) {

        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // userId and type are concatenated into the query string, so an Object userId is sent as
        // its toString().
        HttpClient.getInstance().get(HttpUrl.getsignature+"?userId="+userId+"&type="+type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    // Status 1 sends the SignInfo DataBean as SIGN. A missing status is read as 0
                    // and shows the error Toast.
                    if (status == 1) {
                        SignInfo signInfo = GsonTool.getPerson(new String(responseBody), SignInfo.class);
                        SignInfo.DataBean signInfoBean = signInfo.getData();
                        Message message = Message.obtain();
                        message.what = HttpCode.SIGN;
                        message.obj = signInfoBean;
                        handler.sendMessage(message);
                    } else if (status != 1000) {
                        // 1000 表示暂无个性签名，不提示
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 提交反馈内容接口
     *
     * @param userId   用户Id
     * @param content  反馈的内容
     * @param contact  联系人
     * @param imgs     反馈的图片的地址
     * @param feedtype
     */
    public void feedback(Context mContext, String userId, String content, String contact, String imgs, String feedtype) throws UnsupportedEncodingException {
        mProgress = DialogPermission.showProgress(mContext, null, "正在提交反馈内容...", false, true, null);
        // The imgs argument is treated as a local file path. The file is attached only if it
        // exists and is not empty; otherwise the feedback is sent as text alone.
        File file = new File(imgs);
        RequestParams params = new RequestParams();
        try {
            params.put("userId",userId);
            params.put("content",content);
            params.put("contact",contact);
            // file.length() is 0 for an empty or unreadable path, so such a path is skipped
            // instead of uploading an empty part.
            if(file.exists() && file.length() >0){
                params.put("imgs", file);
            }
            params.put("feedtype",feedtype);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("test", "onSuccess" + params);
        // No Accept header is set here, so the request uses whatever the shared client last
        // received from another method.
        HttpClient.getInstance().post(HttpUrl.feedbackURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        Toast.makeText(mContext, "您的宝贵意见已经提交成功。", Toast.LENGTH_LONG).show();
                        ((Activity) mContext).finish();
                    }else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 获取子账户信息接口
     *
     * @param mContext
     * @param userId
     * @param deviceNumber
     */
    public void getchildAccountinfo(final Context mContext, long userId, String deviceNumber,final Handler handler) {
        // Lists the child accounts tied to a user and device. The parsed list goes to the Handler
        // as CHILDS_SUCESS.
        mProgress = DialogPermission.showProgress(mContext, null, "正在获取子账户信息...", false, true, null);
        Log.e("test", "ID" + userId + "deviceNumber" + deviceNumber);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpClient.getInstance().get(HttpUrl.childUserURL+"?userId="+userId+"&deviceNumber="+deviceNumber,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                Log.e("test", "子账户信息" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        // Gson maps the whole reply into ChildsInfo, and only its data list is
                        // forwarded.
                        ChildsInfo childsInfo = GsonTool.getPerson(new String(responseBody), ChildsInfo.class);
                        Log.e("test", "子账户信息" + childsInfo);
                        List<ChildsInfo.DataBean> childsInfoBeanList = childsInfo.getData();
                        Log.e("test", "子账户信息" + childsInfoBeanList);

                        Message msg = Message.obtain();
                        msg.what = HttpCode.CHILDS_SUCESS;
                        msg.obj = childsInfoBeanList;
                        handler.sendMessage(msg);

                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后再试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /**
     * 删除子账户接口
     * @param mContext
     * @param subAccountId
     */
    public void deletechildAccountinfo(final Context mContext, String subAccountId) {
        mProgress = DialogPermission.showProgress(mContext, null, "正在删除子账户...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Deletes a child account by id using a GET with the id in the query string.
        HttpClient.getInstance().get(HttpUrl.deletechildUserURL+"?subAccountId="+subAccountId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    // On status 1 the screen finishes so the previous list can be shown again; any
                    // other status keeps the screen with a failure Toast.
                    if (status == 1) {
                        AlertUtils.showToast(mContext, "子账号删除成功!");
                        ((Activity) mContext).finish();
                    }else {
                        AlertUtils.showToast(mContext, "你好，子账号删除失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }


    /***
     *添加子账户信息
     * @param mContext
     * @param parentId 家长id( 主账号ID)
     * @param image         头像地址
     * @param name          子账号姓名
     * @param grade         子账号年级id
     * @param school        学校id
     * @param region        省市区县id
     * @param deviceNumber  硬件设备号
     * @param regionName    省市区县字符串
     */
    public void addchildAccountinfo(final Context mContext, long parentId, String image, final String name, Long grade, Object school, Long region, String deviceNumber, String regionName){
        // Adds a child account. grade and region are boxed Longs and school is an Object, all
        // passed to RequestParams as given.
        mProgress = DialogPermission.showProgress(mContext, null, "正在添加子账户...", false, true, null);
        RequestParams params = new RequestParams();
        params.put(HttpKey.PARENTID, parentId);
        params.put(HttpKey.IMAGE, image);
        params.put(HttpKey.NAME, name);
        params.put(HttpKey.GRADE, grade);
        params.put(HttpKey.SCHOOL, school);
        params.put(HttpKey.REGION, region);
        params.put(HttpKey.DEVINUMBER, deviceNumber);
        params.put(HttpKey.REGIONNAME, regionName);
        Log.e("test", "子账户信息" + params);
        HttpClient.getInstance().addHeader("Accept", "*/*");
        HttpClient.getInstance().setTimeout(5000);
        // Two Accept values are set one after the other on the shared client. What reaches the
        // server depends on how HttpClient stores repeated headers.
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpClient.getInstance().post(HttpUrl.addchildUserURL,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                Log.e("test", "子账户信息" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        AlertUtils.showToast(mContext, "子账号添加成功!");
                        ((Activity) mContext).finish();
                    }else {
                        AlertUtils.showToast(mContext, "你好，子账号添加失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * Switches the current user to a child account for a device. The outcome appears only as a
     * Toast, and success finishes the calling Activity.
     */
    public void changechildAccountinfo(final Context mContext, String subAccountId, long userId,String deviceNumber, int type){
        mProgress = DialogPermission.showProgress(mContext, null, "正在切换子账户...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // The query carries subAccountId, userId, deviceNumber and type; only deviceNumber and
        // subAccountId are free text, and neither is encoded.
        HttpClient.getInstance().get(HttpUrl.changechildUserURL+"?subAccountId="+subAccountId+"&userId="+userId+"&deviceNumber="+deviceNumber+"&type="+type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        AlertUtils.showToast(mContext, "子账号切换成功!");
                        ((Activity) mContext).finish();
                    }else {
                        AlertUtils.showToast(mContext, "你好，子账号切换失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /**
     * Switches back to the main account through the same URL as changechildAccountinfo, leaving
     * out subAccountId from the query string.
     */
    public void Accountinfo(final Context mContext, long userId,String deviceNumber, int type){
        mProgress = DialogPermission.showProgress(mContext, null, "正在切换主账户...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Without subAccountId in the query, the server receives only userId, deviceNumber and
        // type for this switch.
        HttpClient.getInstance().get(HttpUrl.changechildUserURL+"?userId="+userId+"&deviceNumber="+deviceNumber+"&type="+type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        AlertUtils.showToast(mContext, "主账号切换成功!");
                        ((Activity) mContext).finish();
                    }else {
                        AlertUtils.showToast(mContext, "你好，主账号切换失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }


    /**
     * 上传头像图片
     */
    public void header(final Context mContext, String userId, String type, String img, final Handler handler) throws UnsupportedEncodingException {
        // img is a local path. The upload happens only when the file exists and is not empty;
        // otherwise only the "file does not exist" Toast appears.
        File file = new File(img);
        if (file.exists() && file.length() > 0){
            RequestParams params = new RequestParams();
            try {
                params.put("userId", userId);
                params.put("type", type);
                params.put("img",file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("test", "params" +params);
            // No dialog is shown by this method, though its onFailure still calls closeProgress on
            // the shared slot.
            HttpClient.getInstance().setTimeout(5000);
            HttpClient.getInstance().post(HttpUrl.headerURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        String status = jsonObject.optString("status");
                        if(status.equals("1")){
                            // getJSONObject throws when "data" is missing, and the catch below
                            // only prints it, so no Toast or message follows in that case. A
                            // missing imgUrl gives "".
                            String imagUrl = jsonObject.getJSONObject("data").optString("imgUrl");
                            SaveParam.getInstance().saveLoginParam(mContext, SaveParam.HEADURL, imagUrl);
                            Toast.makeText(mContext,"头像上传成功。",Toast.LENGTH_LONG).show();
                            // The same URL is stored under both HEADURL and PORTAIT, so readers of
                            // either key see the new avatar.
                            SaveParam.getInstance().saveLoginParam(mContext, SaveParam.PORTAIT, imagUrl);
                            Message msg = Message.obtain();
                            msg.what = HttpCode.TOUXIANG;
                            // obj is the status string, always "1" here; the Handler uses TOUXIANG
                            // as the signal to reload the avatar.
                            msg.obj = status;
                            handler.sendMessage(msg);

                        }else {
                            AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    closeProgress();
                    AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
                }
            });
        }else {
            // Reached when the path does not exist or points at an empty file; no request is sent.
            Toast.makeText(mContext,"文件不存在",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 头像默认上传接口
     */
    public void headerdeft(Context mContext, String userId, String type, String defaultImg) throws UnsupportedEncodingException {
        // Picks one of the server's built-in avatars by the defaultImg value instead of uploading
        // a file. The saved keys match those in header.
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("type",type);
        params.put("defaultImg",defaultImg);
        Log.e("test", "params" + params);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().post(HttpUrl.headerdefaultURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.optString("status");
                    if(status.equals("1")){
                        // As in header, a reply without "data" throws JSONException, which is only
                        // printed, and the saved avatar keys are left unchanged.
                        String imagUrl = jsonObject.getJSONObject("data").optString("imgUrl");
                        SaveParam.getInstance().saveLoginParam(mContext, SaveParam.HEADURL,imagUrl);
                        Toast.makeText(mContext,"头像上传成功。",Toast.LENGTH_LONG).show();
                        SaveParam.getInstance().saveLoginParam(mContext, SaveParam.PORTAIT,imagUrl);
                    }else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }
    /**
     * 是否需要完善注册信息
     */
    public void registerinfocheck(final Context mContext, long userId,final Handler handler){
        // Asks whether the user's registration details are complete and forwards the raw reply for
        // the caller to decide.
        mProgress = DialogPermission.showProgress(mContext, null, "正在检查注册信息是否完整...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpClient.getInstance().get(HttpUrl.isRegisterInfoCompleteURL+"?userId="+userId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                Message msg = Message.obtain();
                // The what value is the literal 23, not an HttpCode constant, so the receiving
                // Handler must compare against 23 directly.
                msg.what = 23;
                msg.obj = new String(responseBody);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取最近的学习视频
     *
     * @param mContext
     * @param userId
     */
    public void getstuyvidioinfo(final Context mContext, Object userId,final Handler handler){
        mProgress = DialogPermission.showProgress(mContext, null, "正在获取最近学习视频...", false, true, null);
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Fetches recent study videos for a user id; userId is an Object and is sent as its
        // toString().
        HttpClient.getInstance().get(HttpUrl.getvidioURL+"?userId="+userId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        VideoInfo videoInfo = GsonTool.getPerson(new String(responseBody), VideoInfo.class);
                        List<VideoInfo.DataBean> videoInfoBeanList = videoInfo.getData();
                        Message msg = Message.obtain();
                        msg.what = HttpCode.GETVIDIO_SUCESS;
                        msg.obj = videoInfoBeanList;
                        handler.sendMessage(msg);
                    }else if (status != 1000){
                        // Status 1000 falls through silently, the same as in getsignatures, so an
                        // empty result shows nothing. Other non-1 codes show the connection Toast.
                        AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });

    }

    /**
     * 版本升级接口
     *
     * @param mContext
     * @param pid
     */
    public void updateAPP(Context mContext, String pid, String appName,final Handler handler) {
        HttpClient.getInstance().setTimeout(5000);
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // pid and appName are concatenated into the query string without encoding, so a name
        // containing spaces or "&" changes the query.
        HttpClient.getInstance().get(HttpUrl.updateappURL+"?pid="+pid+"&appName="+appName,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                // The body is read as a bare JSON array of AppVersion with no status envelope,
                // unlike the other endpoints. A reply that is not an array makes Gson throw, which
                // is not caught here.
                List<AppVersion> applist = gson.fromJson(new String(responseBody), new TypeToken<List<AppVersion>>() {
                }.getType());

                Log.e("test", "版本升级信息" + applist);
                Message msg = Message.obtain();
                msg.what = HttpCode.APPUPDATE_SUCESS;
                msg.obj = applist;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取版本信息接口
     *
     * @param mContext
     * @param subjectName
     * @param handler
     */
    public void  versioninfo(final Context mContext, final String subjectName,final Handler handler){
        // Lists the available textbook editions for one subject; subjectName is appended to the
        // URL without encoding.
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpClient.getInstance().get(HttpUrl.getversionURL+"?subjectName="+subjectName,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        VersionInfo versionInfo = GsonTool.getPerson(new String(responseBody), VersionInfo.class);
                        List<VersionInfo.DataBean> versionInfoList = versionInfo.getData();
                        Message message = Message.obtain();
                        message.what = HttpCode.VERSION_SUCESS;
                        message.obj = versionInfoList;
                        handler.sendMessage(message);
                    }else if (status == 1000){
                        // Status 1000 gets its own Toast saying the subject has no edition data,
                        // and no message is sent.
                        AlertUtils.showToast(mContext, "你好，该科目没有版本信息");
                        return;
                    }else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 省信息查找接口
     *
     * @param mContext
     * @param handler
     */
    public void provices(final Context mContext,final Handler handler) {
        // Loads the province list. This region endpoint uses status 100 for success, not 1.
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpClient.getInstance().get(HttpUrl.provinceUrl,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    // Success is 100 here, as in cityinfo and countyinfo; a reply with status 1
                    // would show the server-error Toast.
                    if (status == 100) {
                        ProvinceInfo provinceInfo = GsonTool.getPerson(new String(responseBody), ProvinceInfo.class);
                        Log.e("test","状态码"+provinceInfo.getStatus());
                        List<ProvinceInfo.ProvincesBean> provincesBeanList = provinceInfo.getProvinces();
                        Message message = Message.obtain();
                        message.what = HttpCode.PROVICES;
                        message.obj = provincesBeanList;
                        handler.sendMessage(message);
                    } else {
                            AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext, "无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取默认版本信息以及选读科目列表
     *
     * @param mContext
     * @param userId
     * @param gradeId
     * @param handler
     */
    public void  getpublishinfo(final Context mContext, Object userId, int gradeId, int type,final  Handler handler){
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Fetches default editions and optional subjects for a user, grade and type, all appended
        // to the query string.
        HttpClient.getInstance().get(HttpUrl.getpublishURL+"?userId="+userId+"&gradeId="+gradeId+"&type="+type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A fresh Gson is used directly here instead of GsonTool, mapping the
                        // whole body into DefautPublishInfo.
                        DefautPublishInfo defautPublishInfo = gson.fromJson(new String(responseBody), DefautPublishInfo.class);
                        List<DefautPublishInfo.DataBean> defautPublishInfoBeanList = defautPublishInfo.getData();

                        Message message = Message.obtain();
                        message.what = HttpCode.PUBLISH_SUCESS;
                        message.obj = defautPublishInfoBeanList;
                        handler.sendMessage(message);
                    } else {
                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取城市信息接口
     *
     * @param mContext
     * @param regionId
     * @param handler
     */
    public void  cityinfo(final Context mContext, long regionId,final Handler handler){
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Loads the cities under a province's regionId. The list under "cities" is sent as CITYS.
        HttpClient.getInstance().get(HttpUrl.cityUrl+"?regionId="+regionId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    // Success is 100, matching provices and countyinfo; any other status shows the
                    // server-error Toast.
                    if (status == 100) {
                        Gson gson = new Gson();
                        CityInfo cityInfo = gson.fromJson(new String(responseBody), CityInfo.class);
                        List<CityInfo.CitiesBean> cityInfoBeanList = cityInfo.getCities();
                        Message message = Message.obtain();
                        message.what = HttpCode.CITYS;
                        message.obj = cityInfoBeanList;
                        handler.sendMessage(message);
                    } else {

                        AlertUtils.showToast(mContext, "你好，服务器异常，请稍后重试!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }

    /**
     * 获取县级信息
     *
     * @param mContext
     * @param parentId
     * @param handler
     */
    public void countyinfo(final Context mContext,int parentId,final Handler handler){
        HttpClient.getInstance().addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // parentId is sent under the query name regionId, as in cityinfo, to fetch the counties
        // below it.
        HttpClient.getInstance().get(HttpUrl.countyUrl+"?regionId="+parentId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    int status = jsonObject.optInt("status");
                    // Status 100 sends the counties list as COUNTRY; other codes show the
                    // server-error Toast.
                    if (status == 100) {
                        Gson gson = new Gson();
                        CountyInfo countyInfo = gson.fromJson(new String(responseBody),CountyInfo.class);
                        List<CountyInfo.CountiesBean> countyInfoInfoBeanList = countyInfo.getCounties();
                        Message message = Message.obtain();
                        message.what = HttpCode.COUNTRY;
                        message.obj = countyInfoInfoBeanList;
                        handler.sendMessage(message);
                    }else {
                        AlertUtils.showToast(mContext,"你好，服务器异常，请稍后重试!");
                    }
                    

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AlertUtils.showToast(mContext,"无法链接到服务器,请检查您的网络或稍后重试!");
            }
        });
    }


    /**
     * 关闭progress
     */
    private void closeProgress() {
        // Any exception from dismiss, such as when the dialog's window is already gone, is printed
        // and swallowed. In that case mProgress stays set, because the reset below is skipped.
        try {
            if (mProgress != null) {
                // Dismissal is done before the slot is cleared, so a second call finds null and
                // does nothing.
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 返回键取消掉对话框
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, the shared dialog is closed through the singleton. The request keeps running,
        // and its callbacks still fire later.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HttpManager.getInstance().closeProgress();
        }
        // It always returns false, so the key event is never consumed, and the caller's normal
        // Back handling runs as well.
        return false;
    }
}
