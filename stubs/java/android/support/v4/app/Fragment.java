// Stand-in for support-v4's android.support.v4.app.Fragment: the platform's android.app.Fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
