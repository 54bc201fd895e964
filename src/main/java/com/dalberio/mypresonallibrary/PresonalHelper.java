/*
 * Runs requests against a personal-center service in another package, off the main thread. Each
 * public method checks for a null callback and then starts a worker thread. That thread binds to
 * the service if needed and blocks on mx until onServiceConnected publishes center. It then calls
 * one remote method and gives the String result to the callback. center, status and the mx monitor
 * are shared by the worker threads and the main-thread connection callbacks. Failures come back as
 * JSON strings with resultCode 301 (bind failed), 302 (isRun false) or 303 (no proxy after
 * waiting, or a RemoteException).
 */
package com.dalberio.mypresonallibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalberio.personalcenter.service.IPresonalInterface;

import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 个人中心操作助手类
 *
 */

public class PresonalHelper implements DialogInterface.OnDismissListener {


    /**
     * Set on connect and cleared on disconnect. Each request copies it into a local once, so a
     * disconnect between the null check and the remote call cannot change what is called.
     */
    private IPresonalInterface center;

    private int STATUS_IDLE = 0;
    private int STATUS_PENDDING = 1;
    private int STATUS_FINISH = 2;

    /**
     * Moves from IDLE to PENDDING when bind starts and to FINISH on connect, and back to IDLE when
     * the bind fails. A disconnect clears center but leaves FINISH, so checkBind binds again.
     */
    private int status = STATUS_IDLE;

    /**
     * Zero-length array used only as the monitor for wait and notifyAll between checkBind and
     * onServiceConnected.
     */
    private byte[] mx = new byte[0];

    private ReentrantLock lock = new ReentrantLock();

    private boolean isRun = false;

    private boolean isShow = false;

    public PresonalHelper(){
        isRun = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShow = false;
    }

    /**
     * Binds through the application context, so the binding is not tied to the lifetime of
     * whatever context the caller passed in.
     */
    private void bind(Context context){
        status = STATUS_PENDDING;
        // setPackage turns the action intent into one aimed at the service package, which
        // bindService requires on current Android versions.
        Intent intent = new Intent(ActionConfig.SERVICE_ACTION);
        intent.setPackage(ActionConfig.PACKAGENAEM);
        // bindService answers false when no app serves the action: nothing will connect then.
        if(!context.getApplicationContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE)){
            status = STATUS_IDLE;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            center = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in the same process.
            center = IPresonalInterface.Stub.asInterface(service);
            // center is assigned before this block, and checkBind tests it inside the same
            // monitor. A waiter that saw null is therefore already waiting when notifyAll fires,
            // and a later caller sees the proxy and does not wait.
            synchronized (mx){
                status = STATUS_FINISH;
                mx.notifyAll();
            }
        }
    };

    /**
     * Blocks the calling thread until the service connects, unless the bind failed.
     * onServiceConnected arrives on the main thread, so this must never run there.
     */
    private void checkBind(Context context){
        if(isRun){
            // Binds when never bound or when the last bind failed (IDLE), or when a disconnect
            // cleared center while status stayed FINISH. PENDDING is excluded so a request
            // arriving mid-bind waits for that bind instead of starting another.
            if(status == STATUS_IDLE || (center == null && status != STATUS_PENDDING)){
                bind(context);
            }
            if(status == STATUS_PENDDING){
                try {
                    synchronized (mx){
                        if(center == null){
                            // With no timeout, the thread resumes only on notifyAll from
                            // onServiceConnected or on interrupt.
                            mx.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // After an interrupt center may still be null with status PENDDING, so the
                    // caller reports 303.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The three builders return the fixed JSON error replies the callback receives instead of
     * remote data.
     */
    private String buildNotInstallResult(){
        return "{\"resultCode\":301,\"message\":\"center not install.\"}";
    }

    private String buildNotRun(){
        return "{\"resultCode\":302,\"message\":\"center is destoryed\"}";
    }

    private String buildRemoteError(){
        return "{\"resultCode\":303,\"message\":\"remote service call failed\"}";
    }

    /**
     *  获取简单用户信息
     */
    public void getSimpleUser(final Context context, final PresonalCallBack callBack){
        // Checked on the caller's thread so a missing callback fails at once rather than inside
        // the worker.
        if(callBack == null){
            throw new IllegalArgumentException("call back can not null");
        }
        // A new thread per request, because checkBind may block while waiting for the connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    checkBind(context);
                    IPresonalInterface remote = center;
                    if(!isRun){
                        result = buildNotRun();
                    }else if(remote == null){
                        // status IDLE here means bindService returned false, so 301 reports the
                        // service as not installed. Otherwise the bind is still pending or was
                        // interrupted, or the service disconnected, and 303 is returned.
                        result = status == STATUS_IDLE ? buildNotInstallResult() : buildRemoteError();
                    }else {
                        result = remote.getSimpleUser();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = buildRemoteError();
                }
                // Always invoked on this worker thread, so the callback must switch threads itself
                // before touching views.
                callBack.result(result);
            }
        }).start();

    }

    /**
     *  获取卡片用户信息
     */
    public void getcardUser(final Context context, final PresonalCallBack callBack){
        if(callBack == null){
            throw new IllegalArgumentException("call back can not null");
        }
        // Same bind, wait and result-selection flow as getSimpleUser, with getcardUser as the
        // remote call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    checkBind(context);
                    IPresonalInterface remote = center;
                    if(!isRun){
                        result = buildNotRun();
                    }else if(remote == null){
                        result = status == STATUS_IDLE ? buildNotInstallResult() : buildRemoteError();
                    }else {
                        result = remote.getcardUser();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = buildRemoteError();
                }
                callBack.result(result);
            }
        }).start();

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final Context context, final PresonalCallBack callBack){
        if(callBack == null){
            throw new IllegalArgumentException("call back can not null");
        }
        // Same flow as getSimpleUser, with getUserInfo as the remote call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    checkBind(context);
                    IPresonalInterface remote = center;
                    if(!isRun){
                        result = buildNotRun();
                    }else if(remote == null){
                        result = status == STATUS_IDLE ? buildNotInstallResult() : buildRemoteError();
                    }else {
                        result = remote.getUserInfo();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = buildRemoteError();
                }
                callBack.result(result);
            }
        }).start();

    }

    /**
     * 调用远程服务的 logout
     */
    public void getVersionInfo(final Context context, final PresonalCallBack callBack){
        if(callBack == null){
            throw new IllegalArgumentException("call back can not null");
        }
        // Same flow as getSimpleUser; the string delivered is whatever the remote logout returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    checkBind(context);
                    IPresonalInterface remote = center;
                    if(!isRun){
                        result = buildNotRun();
                    }else if(remote == null){
                        result = status == STATUS_IDLE ? buildNotInstallResult() : buildRemoteError();
                    }else {
                        result = remote.logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = buildRemoteError();
                }
                callBack.result(result);
            }
        }).start();

    }

}
