package com.lorbefen.chatapp.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.dorbenex.smart.base.SmartCompatActivity;

/**
 * Base of the chat screens. The screen's layout goes under the app's own action bar (two buttons on
 * each side, the title, a search bar in their place on demand) and below a progress overlay.
 * Clicks wired in XML with android:onClick="onClick", the action bar's among them, and the results
 * of activities started here are handed on to the fragments.
 */
public class BaseActivity extends SmartCompatActivity implements View.OnClickListener {

    private TextView txtActionBarTitle;
    private View actionBarButtons;
    private View actionBarSearch;
    private EditText searchBar;
    private View progressOverlay;
    private TextView txtProgressOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is the layout's own, so the window shows none.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // super's setContentView, because this class's override looks for baseContent, which
        // exists only once activity_base is set.
        super.setContentView(R.layout.activity_base);

        // The helpers below use these views, so they must not be called before onCreate has run.
        txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        actionBarButtons = findViewById(R.id.actionBarButtons);
        actionBarSearch = findViewById(R.id.actionBarSearch);
        searchBar = (EditText) findViewById(R.id.txtActionBarSearch);
        progressOverlay = findViewById(R.id.progressOverlay);
        txtProgressOverlay = (TextView) findViewById(R.id.txtProgressOverlay);
    }

    /**
     * Puts the screen's layout in the content area, under the action bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Each call replaces the previous screen layout. The action bar and the overlay lie
        // outside baseContent and stay.
        ViewGroup content = (ViewGroup) findViewById(R.id.baseContent);
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title set before onCreate has looked up the views arrives here with no view to show
        // it.
        if (txtActionBarTitle != null) {
            txtActionBarTitle.setText(title);
        }
    }

    /**
     * Every fragment hears every click and picks its own views; the action bar's buttons carry
     * the fragment they act for (R.string.tag_fragment).
     */
    @Override
    public void onClick(View v) {
        // Fragments that are not BaseFragments get no clicks. Each BaseFragment must ignore views
        // that are not its own.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onClick(v);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every BaseFragment gets every result, so each must check requestCode itself, as
        // ImageChooserDialog.onActivityResult does.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Text is an icon glyph; null hides the button.
     */
    public void setActionBarLeft1(String text) {
        setActionBarButton(R.id.actionBtnLeft1, text);
    }

    public void setActionBarLeft2(String text) {
        setActionBarButton(R.id.actionBtnLeft2, text);
    }

    public void setActionBarRight1(String text) {
        setActionBarButton(R.id.actionBtnRight1, text);
    }

    public void setActionBarRight2(String text) {
        setActionBarButton(R.id.actionBtnRight2, text);
    }

    private void setActionBarButton(int id, String text) {
        Button button = (Button) findViewById(id);
        // With null the label is cleared and the button is GONE, taking no room in the bar.
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the action bar's buttons as acting for this fragment (the tab now shown).
     */
    void setActionBarFragment(BaseFragment fragment) {
        // The close-search button is tagged too, so closing the search reaches the same fragment
        // as the other buttons.
        int[] ids = {R.id.actionBtnLeft1, R.id.actionBtnLeft2, R.id.actionBtnRight1, R.id.actionBtnRight2, R.id.actionBtnCloseSearch};
        for (int id : ids) {
            // Keyed by a resource id, as View.setTag(int, Object) requires.
            findViewById(id).setTag(R.string.tag_fragment, fragment);
        }
    }

    /**
     * Shows the search bar in place of the title and buttons, with the keyboard.
     */
    public void openActionBarSearchBar() {
        actionBarButtons.setVisibility(View.GONE);
        actionBarSearch.setVisibility(View.VISIBLE);
        // Focus comes first: the keyboard attaches to the focused view.
        searchBar.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, 0);
    }

    /**
     * Brings the title and buttons back; the search text is cleared for the next search.
     */
    public void openActionBarActionButtons() {
        // The keyboard is hidden while the search bar is still shown and attached to the window.
        hideKeyboard(searchBar.getWindowToken());
        // Text watchers on the search bar see this as a change to empty text.
        searchBar.setText("");
        actionBarSearch.setVisibility(View.GONE);
        actionBarButtons.setVisibility(View.VISIBLE);
    }

    public EditText getSearchBar() {
        return searchBar;
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Covers the screen, taking its touches, with a spinner and the message.
     */
    public void showProgressOverlay(String message) {
        txtProgressOverlay.setText(message);
        progressOverlay.setVisibility(View.VISIBLE);
    }

    public void hideProgressOverlay() {
        progressOverlay.setVisibility(View.GONE);
    }

    /**
     * forward: the new screen slides in from the right; otherwise from the left (going back).
     */
    public void startActivity(Intent intent, boolean forward) {
        startActivity(intent);
        // overridePendingTransition applies only right after startActivity or finish, so it must
        // stay after each of them.
        overrideTransition(forward);
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean forward) {
        startActivityForResult(intent, requestCode);
        overrideTransition(forward);
    }

    public void finish(boolean forward) {
        // forward false is the usual back: the finishing screen leaves to the right.
        finish();
        overrideTransition(forward);
    }

    private void overrideTransition(boolean forward) {
        if (forward) {
            // The forward pair is the app's own animations; the back pair is the platform's.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
