package com.lorbefen.chatapp.contacts;

import android.os.Bundle;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

/**
 * A user's profile, shown by ProfileFragment. Extras: "username" (always) and "user" (Gson User,
 * from the radar, shown without asking the server). The fragment gets both, and loads, before its
 * onResume, which reads the username.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("Profile");

        // Attached by now (declared in the layout), as setUsername needs.
        ProfileFragment profileFragment = (ProfileFragment) getFragmentManager().findFragmentById(R.id.fragmentProfile);
        // The username must be set before the fragment's onResume, which reads it.
        profileFragment.setUsername(getIntent().getStringExtra("username"));
        // Without a "user" extra, getProfile has nothing to show in advance and the profile comes
        // from the server.
        if (getIntent().getStringExtra("user") != null) {
            profileFragment.setUser(new Gson().fromJson(getIntent().getStringExtra("user"), User.class));
        }
        profileFragment.getProfile();
    }
}
