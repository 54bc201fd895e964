/*
 * Single-method callback through which PresonalHelper hands each request's String result back, on
 * a worker thread.
 */
package com.dalberio.mypresonallibrary;

/**
 *
 * 个人中心方法回调
 *
 */

public interface PresonalCallBack {

    void result(Object object);

}
