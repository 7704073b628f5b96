/*
 * Shows one club by id through its fragment, loading it on create and again for each new intent
 * delivered to the running screen. While resumed it publishes itself in a static field so code
 * elsewhere can find the visible club. Its right button sends the loaded club to ClubEditActivity,
 * and a RESULT_OK from there reloads the club by its id.
 */
package com.lorbefen.chatapp.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.google.gson.Gson;

/**
 * One club (ClubProfileFragment). Extras: "clubId" and "gcm" (opened from a notification). While
 * it is in the foreground, club invites pushed for it refresh it. Edit (its owner's) opens
 * ClubEditActivity; the club loads again once it was saved or deleted there.
 */
public class ClubProfileActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the edit screen's answer.
     */
    private static final int REQUEST_EDIT_CLUB = 700;

    /**
     * Set in onResume and cleared in onPause; null when no club screen is resumed.
     */
    private static ClubProfileActivity foregroundClubProfile;

    private ClubProfileFragment clubProfileFragment;

    public static ClubProfileActivity getForegroundClubProfile() {
        return foregroundClubProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_profile);
        setTitle("Club");
        setActionBarLeft1(getString(R.string.icon_back));

        clubProfileFragment = (ClubProfileFragment) getFragmentManager().findFragmentById(R.id.fragmentClubProfile);
        openClub(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openClub(intent);
    }

    private void openClub(Intent intent) {
        // A missing "clubId" extra reads as 0.
        clubProfileFragment.refreshClub(intent.getIntExtra("clubId", 0));
        if (intent.getBooleanExtra("gcm", false)) {
            ChatApp.getApp().storeAppOpenTime();
        }
    }

    public ClubProfileFragment getClubProfileFragment() {
        return clubProfileFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundClubProfile = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (foregroundClubProfile == this) {
            foregroundClubProfile = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        } else if (v.getId() == R.id.actionBtnRight2) {
            // The fragment only shows this button to the club's owner.
            Intent i = new Intent(getApplicationContext(), ClubEditActivity.class);
            // The club as last loaded, serialised with Gson; its non-zero id makes the edit screen
            // title it "Edit Club".
            i.putExtra("club", new Gson().toJson(clubProfileFragment.getClub()));
            startActivityForResult(i, REQUEST_EDIT_CLUB, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_CLUB && resultCode == RESULT_OK) {
            // Same id as before, so the fragment keeps showing the current club while it reloads;
            // a deleted club comes back empty and the fragment closes the screen.
            clubProfileFragment.refreshClub(clubProfileFragment.getClub().getId());
        }
    }
}
