// Stand-in for support-v4's android.support.v4.app.FragmentActivity: Ion's classes name it (its support Fragment
// overloads), so it must load for Ion.with(Context) to run; the platform's android.app.Activity does the work.
// The support Fragment stand-in is a platform Fragment, so the support fragment manager is the platform's.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
