/*
 * Pages through a server list by sending the same request with a page number and a limit, and
 * moves to the next page only after the callback reports a response as successful. The working
 * flag keeps one request in flight at a time. The stored callback lets a completion tell whether
 * it still belongs to the latest load. Subclasses fill the query map in their constructors, and
 * reset starts over from page 1.
 */
package com.lorbefen.chatapp.service;

import android.content.Context;

import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.HashMap;

public abstract class BaseFeed extends BaseService {

    private int pageSize;

    /**
     * One-based page sent as the page query; only reset, setCurrentPage and a successful latest
     * response change it.
     */
    private int currentPage;

    public BaseFeed(Context context, String url, String token, int pageSize) {
        super(context, url, token);

        this.pageSize = pageSize;

        setUrlQueries(new HashMap<String, Object>());

        reset();
    }

    public void reset() {
        currentPage = 1;
        setWorking(false);
    }

    public void getFeed(final CustomFutureCallBack callback) {
        this.execute(callback);
    }

    @Override
    public void execute(final CustomFutureCallBack callback) {

        // A call made while busy is dropped without invoking the callback.
        if (isWorking()) {
            return;
        }
        this.callback = callback;

        Builders.Any.B request = Ion.with(getContext())
                .load(getUrl());
        request.setTimeout(10 * 1000);

        request.addQuery("token", getToken());
        // With pageSize 50 and two successful loads behind it, this sends page=3 and limit=50.
        request.addQuery("page", Integer.toString(currentPage));
        request.addQuery("limit", Integer.toString(pageSize));

        for (String key : getUrlQueries().keySet()) {
            request.addQuery(key, getUrlQueries().get(key).toString());
        }

        for (String key : getBodyParams().keySet()) {
            request.setBodyParameter(key, getBodyParams().get(key).toString());
        }

        setWorking(true);

        setFuture(request.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The callback runs first so isSuccess reflects this response when the
                        // page counter is decided.
                        callback.onCompleted(e, result);
                        // A request overtaken by a reset and a newer load leaves the page and the
                        // busy flag to that load.
                        if (BaseFeed.this.callback != callback) {
                            return;
                        }
                        // A failed response leaves the page unchanged, so the next call asks for
                        // the same page again.
                        if (callback.isSuccess()) {
                            currentPage++;
                        }
                        setWorking(false);
                    }
                }));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
