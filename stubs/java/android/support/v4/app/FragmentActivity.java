// Stand-in for support-v4's android.support.v4.app.FragmentActivity: the platform's android.app.Activity does the
// work. The support Fragment stand-in is a platform Fragment, so the support fragment manager is the platform's.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
