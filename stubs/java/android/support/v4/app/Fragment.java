// Stand-in for support-v4's android.support.v4.app.Fragment: the platform's android.app.Fragment does the work.
// As with support-v4, a platform <fragment> in its layout (e.g. a MapFragment) joins the activity's
// FragmentManager, not this fragment's child manager.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }
}
