package com.lorbefen.chatapp.club;

import com.lorbefen.chatapp.chat.ChatDetailsFragment;

/**
 * A club discussion's comments and the comment box: a chat of the club's members, without typing
 * notices.
 */
public class ClubDiscussionCommentsFragment extends ChatDetailsFragment {

    @Override
    protected boolean sendsTyping() {
        // Comments never send typing notices, so setTyping returns early.
        return false;
    }
}
