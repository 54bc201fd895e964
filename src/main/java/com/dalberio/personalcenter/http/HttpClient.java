/*
 * Provides one AsyncHttpClient for the whole app. It is created on first use with fixed headers
 * that describe the app and the device. Each request it starts gets a context of its own layered
 * over the shared one.
 */
package com.dalberio.personalcenter.http;

import android.content.Context;
import android.os.Build;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.MyApplication;
import com.dalberio.personalcenter.util.VersionCodeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络访问包装类
 */
public class HttpClient extends AsyncHttpClient {
    private static HttpClient client;

    private HttpClient() {
    }

    /**
     * Created lazily on the first call, and the headers are added only then, so every later
     * request carries the values read at that moment. MyApplication.getInstance must already
     * return the application object when this first runs.
     */
    public static HttpClient getInstance() {
        if (client == null) {
            client = new HttpClient();
            client.addHeader("app-name", MyApplication.getInstance().getString(R.string.app_name));
            client.addHeader("device-model", Build.MODEL);
            client.addHeader("device-number", Build.SERIAL);
            client.addHeader("os-type", "Android");
            client.addHeader("os-version", Build.VERSION.RELEASE);
            client.addHeader("pid", MyApplication.getInstance().getPackageName());
            client.addHeader("version-code", "" + VersionCodeUtils.getVersionCode());
            client.addHeader("version-name", VersionCodeUtils.getVerName());
        }
        return client;
    }

    /**
     * Screens send several requests at once. Each gets a context of its own over the shared one,
     * so that one request never reads another's connection, which may already be released.
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                   String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // A BasicHttpContext built with a parent stores attributes set during the request in the
        // new child, while lookups of keys it lacks fall through to the shared httpContext.
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }
}
