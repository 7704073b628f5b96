/*
 * Feeds CustomFutureCallBack.onCompleted three failing outcomes from a table, each through a fresh
 * anonymous callback that records the order of its hook calls. Each time, only onFail and then
 * onPostExecute may run, and isSuccess must be false afterwards.
 */
package com.lorbefen.chatapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every answer that is not {"success": true, ...} reaches onFail with a message, and onPostExecute
 * runs last.
 */
public class CustomFutureCallBackTest {

    @Test
    public void errorBodyNonJsonAndTransportErrorGoToOnFail() {
        // Each row is the exception, the body and the message onFail must get. A JSON error body
        // passes its own message on, a non-JSON body gets the fixed text, and a transport error's
        // message is used as it stands.
        Object[][] cases = {
                {null, "{\"success\":false,\"message\":\"Wrong password.\",\"data\":{}}", "Wrong password."},
                {null, "<html>502 Bad Gateway</html>", "Unexpected answer from the server."},
                {new ConnectException("Connection refused"), null, "Connection refused"},
        };
        for (Object[] c : cases) {
            final List<String> calls = new ArrayList<>();
            CustomFutureCallBack callback = new CustomFutureCallBack() {
                @Override
                public void onSuccess(String result) {
                    calls.add("success");
                }

                @Override
                public void onFail(String message) {
                    calls.add("fail: " + message);
                }

                @Override
                public void onPostExecute() {
                    calls.add("post");
                }
            };

            callback.onCompleted((Exception) c[0], (String) c[1]);

            // List equality checks both which hooks ran and their order, so a stray "success" or a
            // "post" before the failure fails the row.
            assertEquals(List.of("fail: " + c[2], "post"), calls);
            assertFalse(callback.isSuccess());
        }
    }
}
