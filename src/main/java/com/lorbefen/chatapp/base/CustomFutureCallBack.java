package com.lorbefen.chatapp.base;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's envelope {"success": true|false, "message": "...", "data": {...}}: success
 * hands the raw body to onSuccess, anything else (a transport error, a body that is not JSON,
 * success false) hands a message to onFail; onPostExecute always runs last.
 */
public abstract class CustomFutureCallBack implements FutureCallback<String> {

    private boolean success;

    @Override
    public void onCompleted(Exception e, String result) {
        // Reset on each completion, so isSuccess reports only the latest one when the callback is
        // reused.
        success = false;
        String message;
        if (e != null) {
            message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-boolean success counts as false; a missing message reaches
                // onFail as an empty string.
                success = json.optBoolean("success");
                message = json.optString("message");
            } catch (JSONException ex) {
                message = "Unexpected answer from the server.";
            }
        }

        if (success) {
            // onSuccess gets the whole body, envelope included, and reads data itself.
            onSuccess(result);
        } else {
            onFail(message);
        }
        onPostExecute();
    }

    /**
     * Whether the last completed request succeeded; BaseFeed reads it to advance its page.
     */
    public boolean isSuccess() {
        return success;
    }

    public abstract void onSuccess(String result);

    public abstract void onFail(String message);

    public abstract void onPostExecute();
}
