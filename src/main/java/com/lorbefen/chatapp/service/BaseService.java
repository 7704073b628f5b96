/*
 * Holds everything for one HTTP request made with Ion: the target url, the token, the query,
 * form-body and multipart maps, the in-flight future and a busy flag. execute assembles these into
 * a request with a 30 second timeout and hands the caller's callback straight to Ion. Nothing in
 * this class clears the busy flag when the response arrives, so a caller or subclass has to call
 * setWorking(false) before another execute sends anything. When serverUrl is set, getUrl redirects
 * every url at read time.
 */
package com.lorbefen.chatapp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseService {

    /**
     * When set (tests, the start runner), e.g. "http://127.0.0.1:8080", it replaces the scheme
     * and host of every request url; null keeps the hosts the services name.
     */
    public static String serverUrl = null;

    public Context context;

    private String token;

    private String url;

    private boolean working;

    private Map<String, Object> urlQueries;

    private Map<String, Object> bodyParams;

    private Future<String> future;

    private Map<String, File> multipart;

    public Handler handler;

    public CustomFutureCallBack callback;

    public BaseService(Context context, String url, String token){
        this.context = context;
        this.url = url;
        this.token = token;
        this.working = false;

        urlQueries = new HashMap<>();
        bodyParams = new HashMap<>();
        multipart = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Cancels only the latest stored future and leaves the busy flag as it is.
     */
    public void cancel(){
        if (future != null){
            future.cancel(true);
        }
    }

    public void execute(final CustomFutureCallBack callback){
        // While busy, the call returns at once and the callback is never invoked.
        if (isWorking()) {
            return;
        }

        this.callback = callback;

        Builders.Any.B request = Ion.with(context)
                .load(getUrl());
        request.setTimeout(30*1000);

        // A null token omits the token query.
        if (getToken() != null) {
            request.addQuery("token", getToken());
        }

        for (String key : getUrlQueries().keySet()) {
            request.addQuery(key, getUrlQueries().get(key).toString());
        }

        for (String key : getBodyParams().keySet()) {
            request.setBodyParameter(key, getBodyParams().get(key).toString());
        }

        for (String key : getMultipart().keySet()) {
            request.setMultipartFile(key, getMultipart().get(key));
        }

        setWorking(true);
        // The callback is also the Ion completion handler, so it receives the raw response string
        // or the exception.
        setFuture(request.asString().setCallback(callback));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return serverUrl == null ? url : url.replaceFirst("^https?://[^/]+", serverUrl);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    public Map<String, Object> getUrlQueries() {
        return urlQueries;
    }

    public void setUrlQueries(Map<String, Object> urlQueries) {
        this.urlQueries = urlQueries;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public void setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public Map<String, File> getMultipart() {
        return multipart;
    }

    public void setMultipart(Map<String, File> multipart) {
        this.multipart = multipart;
    }
}
