package com.lorbefen.chatapp.club;

import android.os.Bundle;
import android.view.View;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.Club;
import com.google.gson.Gson;

/**
 * Hosts ClubEditFragment: a new club (no extra), or the club in the "club" extra (Gson Club) for
 * its owner to edit or delete. RESULT_OK once the club was saved or deleted.
 */
public class ClubEditActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_edit);
        setActionBarLeft1(getString(R.string.icon_back));

        String json = getIntent().getStringExtra("club");
        // With no extra the club is new and empty; its id of 0 picks the "New Club" title.
        Club club = json == null ? new Club() : new Gson().fromJson(json, Club.class);
        setTitle(club.getId() == 0 ? "New Club" : "Edit Club");

        // Before the map is ready, which places the club's marker.
        ClubEditFragment clubEditFragment = (ClubEditFragment) getFragmentManager().findFragmentById(R.id.fragmentClubEdit);
        clubEditFragment.setClub(club);
        clubEditFragment.getClubInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        }
    }
}
