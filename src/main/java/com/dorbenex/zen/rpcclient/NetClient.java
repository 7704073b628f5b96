/*
 * Owns a shared Apache HTTP client that RequestTask uses for GET and POST calls, plus an executor
 * that subclasses may set. Callers build a task with createHttpGETTask or createHttpPOSTTask and
 * pass it to runRpcTask, which wraps it so _initHttpClient runs first on the executing thread;
 * actuallyExecute decides how and where it runs. The client is rebuilt lazily once the one-hour
 * timer has expired, and shutdown closes the connection pool and the executor.
 */
package com.dorbenex.zen.rpcclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.dorbenex.zen.core.Shutdownable;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.CountdownTimer;
import com.dorbenex.zen.utlis.IconPaths;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import zen.rpc.json.me.JSONObject;

public abstract class NetClient implements Shutdownable {
	
	public DefaultHttpClient httpClient;
	public Context ctx;
	public ExecutorService exec;
	
	public CountdownTimer httpClientExpirationTimer;
	
	public NetClient(Context context) {
		this.ctx = context;
        httpClientExpirationTimer = new CountdownTimer(
        		TimeUnit.HOURS.toMillis(1), 
        		"NetClient HttpClient refresh");
	}
	
	/**
	 * Tasks from createTask assume httpClient is already set, so they should go through here
	 * rather than be run directly.
	 */
	public void runRpcTask(Runnable task) {
		actuallyExecute(new HttpClientInitTask(this, task));
	}
		
	public Runnable createHttpGETTask(Context ctx, String url, Object data, NetCallback callback) {
		return createTask(ctx, url, data, callback, true);
	}
	
	public Runnable createHttpPOSTTask(Context ctx, String url, Object data, NetCallback callback) {
		return createTask(ctx, url, data, callback, false);
	}
	
	private Runnable createTask(Context ctx, String url, Object data, NetCallback callback, boolean isGet) {
		
		return new RequestTask(
				this,
				callback,
				ctx,
				isGet,
				url,
				data);
	}
	
	public abstract void actuallyExecute(Runnable task); 
	
	/**
	 * <p>Send HTTP POST request through the current HTTP client. The data must be either a
	 * JSONObject (sent url encoded) or an HttpMultipartRequest.</p>
	 * 
	 * @throws IOException if the request fails.
	 */
	final void sendPost(String url, Object data, NetCallback callback) throws IOException {
	
		HttpPost post = new HttpPost(url);
		// A JSONObject becomes form fields and a multipart request a raw byte entity; any other
		// type, null included, throws IllegalArgumentException before anything is sent.
		if (data instanceof JSONObject) {
			//data is url encoded
			post.setEntity(NetUtils.convertToUrlEncodedForm((JSONObject)data));
		} else if (data instanceof HttpMultipartRequest){
			HttpMultipartRequest tool = (HttpMultipartRequest)data;
			byte[] multipartRequest = tool.getBytes();
			ByteArrayEntity entity = new ByteArrayEntity(multipartRequest);
			entity.setContentType("multipart/form-data; boundary=" + tool.getBoundary());
			post.setEntity(entity);
		} else {
			throw new IllegalArgumentException("data is not of the correct type: JSON or Multipart");
		}
		
		// POST responses are always gunzipped, while GET responses are passed on unchanged;
		// execute returns only after the handler has called the callback.
		httpClient.execute(post, new GzipResponseHandler(this, callback));
	}
	
	final void sendGet(String endpoint, Object data, NetCallback callback) throws IOException, URISyntaxException {
	
		URI get;
		
		// Unlike POST, GET accepts null data and then requests the endpoint as is; a JSONObject is
		// appended as a query string.
		if (data != null) {
			if (data instanceof JSONObject) {
				get = NetUtils.generateUrlParam(endpoint, (JSONObject)data);
			} else {
				throw new IllegalArgumentException("data is not of the correct type: JSON");
			}	
		} else {
			get = new URI(endpoint);
		}
		
		HttpGet httpGet = new HttpGet(get);
		httpClient.execute(httpGet, new PlainResponseHandler(this, callback));
	}
	
	final boolean hasNetworkCoverage(Context context) {
        boolean hasNetwork = false;
        try {
            ConnectivityManager conx = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conx.getActiveNetworkInfo();
            // No active network, or any exception from the lookup, counts as no coverage.
            hasNetwork = info != null ? info.isConnected() : false;
        } catch (Exception e) {
        	AndroidUtils.logErr(IconPaths.DORBENEX_Network, "Problem executing NetClient hasNetworkCoverage()", e);
        }
        
        return hasNetwork;
    }
    
    /**
     * Synchronized because pooled threads may call this at the same time; without it two clients
     * could be built and one of them left open.
     */
    protected synchronized void _initHttpClient() {
    	
        // The timer starts with the first client, which is kept until the timer expires.
        if (httpClientExpirationTimer.hasExpired() && httpClient != null) {
        	// Shutting down the old pool closes its connections before the reference is dropped;
        	// the next check then builds a fresh client.
        	httpClient.getConnectionManager().shutdown();
        	httpClient = null;
        }
        if (httpClient != null) {
        	return;
        }
        
    	BasicHttpParams params = new BasicHttpParams();
        // Stale-connection checks are off, and both the connect and read timeouts use
        // NetworkConnectionTimeout_ms, 60000 ms by default.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, NetUtils.NetworkConnectionTimeout_ms);
        HttpConnectionParams.setSoTimeout(params, NetUtils.NetworkConnectionTimeout_ms);
        final PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        httpClient = new DefaultHttpClient(connectionManager);
        httpClient.setParams(params);
        httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));
        httpClient.addResponseInterceptor(new ClientResponseInterceptor(this));
    }

	@Override
    public void shutdown() {
    	if (httpClient != null) {
    		httpClient.getConnectionManager().shutdown();
    	}
    	if (exec != null) {
    		exec.shutdown();
    	}
    }
}
