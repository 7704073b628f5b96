/*
 * Hosts the moments game fragment from activity_moments_game, passes it the username extra from
 * the launching intent, starts its first getMoments(true) load and shows an instruction dialog.
 */
package com.lorbefen.chatapp.moment;

import android.os.Bundle;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.BaseMaterialDialogBuilder;

public class MomentsGameActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_game);

		this.setTitle("Moments Game");

		String username = getIntent().getStringExtra("username");

		// The fragment is declared in the layout, so it can only be found after setContentView.
		MomentsGameFragment momentsGameFragment = (MomentsGameFragment) getSupportFragmentManager()
			.findFragmentById(R.id.fragmentMomentsGame);
		momentsGameFragment.setUserName(username);
		momentsGameFragment.getMoments(true);
		
		new BaseMaterialDialogBuilder(this)
			.title("Moments Game")
			.positiveText("Ok")
			.content(
				"Tap on the moments in order of your favorite first.")
			.build()
			.show();
	}
}
