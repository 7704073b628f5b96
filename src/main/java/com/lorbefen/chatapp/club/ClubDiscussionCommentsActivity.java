/*
 * Hosts the comments fragment for one club discussion, which it builds from the intent's "chat"
 * extra on create and again for every new intent delivered to the running screen. While resumed it
 * publishes itself in a static field so code elsewhere can reach the visible discussion, and each
 * resume cancels the notification for that discussion's chat id.
 */
package com.lorbefen.chatapp.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.utils.GCMBroadcastReceiver;
import com.google.gson.Gson;

/**
 * One club discussion (ClubDiscussionCommentsFragment). Extras: "chat" (Gson Chat of the
 * discussion) and "gcm" (opened from a notification). While it is in the foreground, new comments
 * pushed for it reload it.
 */
public class ClubDiscussionCommentsActivity extends BaseActivity {

    /**
     * Set in onResume and cleared in onPause, so it is null whenever no discussion screen is
     * resumed.
     */
    private static ClubDiscussionCommentsActivity foregroundClubDiscussionComments;

    private ClubDiscussionCommentsFragment clubDiscussionCommentsFragment;

    public static ClubDiscussionCommentsActivity getForegroundClubDiscussionComments() {
        return foregroundClubDiscussionComments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_discussion_comments);
        setActionBarLeft1(getString(R.string.icon_back));

        // The fragment is declared in the layout, so it exists once setContentView has run.
        clubDiscussionCommentsFragment = (ClubDiscussionCommentsFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentClubDiscussionComments);
        openDiscussion(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent rather than the one that first started the
        // screen.
        setIntent(intent);
        openDiscussion(intent);
    }

    private void openDiscussion(Intent intent) {
        Chat chat = new Gson().fromJson(intent.getStringExtra("chat"), Chat.class);
        // A discussion without a title is shown as "Discussion".
        setTitle(chat.getTitle() == null ? "Discussion" : chat.getTitle());

        clubDiscussionCommentsFragment.setChat(chat);
        // true replaces any comments shown with the newest page of this discussion.
        clubDiscussionCommentsFragment.getMessages(true);

        if (intent.getBooleanExtra("gcm", false)) {
            ChatApp.getApp().storeAppOpenTime();
        }
    }

    public ClubDiscussionCommentsFragment getClubDiscussionCommentsFragment() {
        return clubDiscussionCommentsFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundClubDiscussionComments = this;
        // Relies on openDiscussion having set the fragment's chat, which onCreate does before the
        // first resume.
        GCMBroadcastReceiver.cancelChatNotification(clubDiscussionCommentsFragment.getChat().getChatId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the field alone when another instance has registered itself since.
        if (foregroundClubDiscussionComments == this) {
            foregroundClubDiscussionComments = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        }
    }
}
