// Stand-in for support-v4's android.support.v4.app.FragmentActivity: Ion's classes name it (its support Fragment
// overloads), so it must load for Ion.with(Context) to run; the platform's android.app.Activity does the work.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
