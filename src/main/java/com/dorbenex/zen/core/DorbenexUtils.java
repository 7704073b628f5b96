/*
 * Static helpers for the SDK core. sendEmail queues an asynchronous web-method request through a
 * NetClient. sendSnapshot posts JSON synchronously with Apache HttpClient on the calling thread.
 * getTargetApiLevel reads the app's target SDK. The API-key and instrumentation methods forward to
 * the Dorbenex singleton, so that singleton must already be initialised before they are called.
 */
package com.dorbenex.zen.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.rpcclient.NetClientWithExecutor;
import com.dorbenex.zen.rpcclient.WebmethodsHelper;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class DorbenexUtils {

    /**
     * Builds the request parameters, creates a GET task for the WebmethodsHelper URL with
     * SendEmailCallback as the result handler, and hands the task to runRpcTask. A JSONException
     * from building the parameters is thrown before any network work starts.
     */
    static void sendEmail(String toEmail, String subject, String body, Context ctx)
            throws JSONException {
        NetClient netClient = new NetClientWithExecutor(ctx);

        // Names and values are paired by index, so both arrays must stay the same length and in
        // the same order.
        JSONObject inParams = WebmethodsHelper.assembleInputParams(new String[]{"method", "email", "subject", "body", "authkey"}, new String[]{"sendemail", toEmail, subject, body, "YOUR_AUTH_KEY"});
        SendEmailCallback callback = new SendEmailCallback();
        Runnable runnable = netClient.createHttpGETTask(netClient.ctx, WebmethodsHelper.getUrl(), inParams, callback);

        AndroidUtils.log(IconPaths.DORBENEX_WebMethod, String.format("Making webmethod call:[%s]", "send_email"));

        netClient.runRpcTask(runnable);
    }

    /**
     * Runs the whole request on the calling thread, so it must not be called on the main thread,
     * where Android throws NetworkOnMainThreadException. Errors are only logged, so the caller
     * cannot tell whether the snapshot arrived.
     */
    static void sendSnapshot(JSONObject jsonObject, String url) {
        String jsonData = jsonObject.toString();
        AndroidUtils.log(IconPaths.DORBENEX_System, "snapshot: " + jsonData);
        HttpClient client = new DefaultHttpClient();
        try {

            HttpPost httpPost = new HttpPost(url);
            // Encoding the body as UTF-8 keeps non-ASCII characters intact in the JSON.
            StringEntity stringEntity = new StringEntity(jsonData, "UTF-8");
            httpPost.addHeader("content-type", "application/json");
            httpPost.setEntity(stringEntity);
            HttpResponse response = client.execute(httpPost);
            String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
            AndroidUtils.log(IconPaths.DORBENEX_Network, "Snapshot response: " + responseBody);
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error sending snapshot payload to server", ex);
        } finally {
            // Runs on success and on failure, releasing the connections of this per-call client.
            client.getConnectionManager().shutdown();
        }
    }

    public static String getApiKey(){
        // Throws if the singleton or its configLoader is not yet set up.
        return Dorbenex.getInstance().configLoader.getApiKey();
    }

    public static int getTargetApiLevel(Context ctx) {
        // Used as the result when the package lookup fails.
        int targetSdkVersion = 16;
        try {
            final ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            targetSdkVersion = info.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error fetching Pacackage Info using Package Name", e);
        }
        return targetSdkVersion;
    }

    /**
     * Delegates to the singleton's config loader, so Dorbenex must already be initialised.
     */
    public static boolean isApiKeyValid(){
        return Dorbenex.getInstance().configLoader.isValid();
    }

    public static String getInstrumentationString(Context ctx){
        // Forwards to the singleton's event recorder, so the same initialisation rule applies.
        return Dorbenex.getInstance().eventRecorder.getInstrumentationString(ctx);
    }
}
