// Stand-in for android.support.multidex.MultiDexApplication (support multidex, not served by any registry
// here). On Android 5 and later the platform loads every dex file itself, so this is the plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
