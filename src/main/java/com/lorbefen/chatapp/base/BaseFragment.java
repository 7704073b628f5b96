package com.lorbefen.chatapp.base;

import android.view.View;

import com.dorbenex.smart.base.SmartCompatFragment;

/**
 * Base of the chat fragments: the smart SDK's fragment, hosted by a BaseActivity, which hands it
 * the clicks wired in XML and the activity results.
 */
public class BaseFragment extends SmartCompatFragment implements View.OnClickListener {

    public BaseActivity getBaseActivity() {
        // Null once the fragment is detached. The cast fails unless the host is a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * This fragment, for the anonymous classes inside subclasses.
     */
    public BaseFragment getThisFragment() {
        return this;
    }

    /**
     * A request may end after the fragment left its activity; then there is no overlay to change.
     */
    public void showProgressOverlay(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressOverlay(message);
        }
    }

    public void hideProgressOverlay() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgressOverlay();
        }
    }

    /**
     * Ignores every click by default. All the activity's clicks arrive here, so overrides must
     * check the view.
     */
    @Override
    public void onClick(View v) {
    }
}
