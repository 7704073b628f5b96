// Stand-in for support-v4's android.support.v4.content.ContextCompat: hands on to android.content.Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
