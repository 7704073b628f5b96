package com.lorbefen.chatapp.moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;

/**
 * One user's moments (UserMomentsFragment). Extras: "username", "momentId" (that moment's dialog
 * opens once loaded; 0 for none) and "gcm" (opened from a notification). While it is in the
 * foreground, likes and comments pushed for my moments reload it at the moment.
 */
public class UserMomentsActivity extends BaseActivity {

    /**
     * This is set in onResume and cleared in onPause only while it still points to this instance,
     * so an older instance's pause never clears a newer one.
     */
    private static UserMomentsActivity foregroundUserMoments;

    public UserMomentsFragment userMomentsFragment;

    /**
     * This is null when no UserMomentsActivity is in the foreground.
     */
    public static UserMomentsActivity getForegroundUserMoments() {
        return foregroundUserMoments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_moments);
        setActionBarLeft1(getString(R.string.icon_back));

        userMomentsFragment = (UserMomentsFragment) getFragmentManager().findFragmentById(R.id.fragmentUserMoments);
        openMoments(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This makes later getIntent() calls return this intent rather than the first one.
        setIntent(intent);
        openMoments(intent);
    }

    private void openMoments(Intent intent) {
        String username = intent.getStringExtra("username");
        setTitle(String.format("%s's Moments", username));
        // Other users' moments can be ranked in the moments game.
        setActionBarRight1(username.equals(ChatApp.getApp().getCurrentUser().getUsername()) ? null : getString(R.string.icon_rank));
        userMomentsFragment.setUsername(username);
        // This always reloads from the first page; a momentId of 0 opens no dialog.
        setMomentId(intent.getIntExtra("momentId", 0));

        if (intent.getBooleanExtra("gcm", false)) {
            ChatApp.getApp().storeAppOpenTime();
        }
    }

    /**
     * Loads the moments again and opens this one's dialog.
     */
    public void setMomentId(int momentId) {
        userMomentsFragment.getMoments(true, momentId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundUserMoments = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (foregroundUserMoments == this) {
            foregroundUserMoments = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        } else if (v.getId() == R.id.actionBtnRight1) {
            Intent i = new Intent(this, MomentsGameActivity.class);
            // The game ranks the moments of the user shown here.
            i.putExtra("username", userMomentsFragment.getUsername());
            startActivity(i, true);
        }
    }
}
