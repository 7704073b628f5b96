package com.lorbefen.chatapp.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.settings.ShareLocationActivity;
import com.lorbefen.chatapp.utils.GCMBroadcastReceiver;
import com.google.gson.Gson;

/**
 * One chat, shown by ChatDetailsFragment. Extras: "chat" (Gson Chat), "imageFilePath" (an image
 * to send at once) and "gcm" (opened from a notification). While it is in the foreground,
 * pushes for its chat reach it through getForegroundChat(). Its map button shares a location: the
 * map image ShareLocationActivity returns ("imageFilePath") is sent.
 */
public class ChatDetailsActivity extends BaseActivity {

    private static final int REQUEST_SHARE_LOCATION = 500;

    /**
     * Static so that pushes can find the screen. Set in onResume, and cleared in onPause only
     * while it still points here, so another chat screen that has already resumed is not unset.
     */
    private static ChatDetailsActivity foregroundChat;

    private ChatDetailsFragment chatDetailsFragment;

    /**
     * The chat screen the user sees now, or null.
     */
    public static ChatDetailsActivity getForegroundChat() {
        return foregroundChat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_details);
        setActionBarLeft1(getString(R.string.icon_back));
        setActionBarRight2(getString(R.string.chat_share_location));

        chatDetailsFragment = (ChatDetailsFragment) getFragmentManager().findFragmentById(R.id.fragmentChatDetails);
        openChat(getIntent());
    }

    /**
     * A notification for another chat reuses this screen (single top).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openChat(intent);
    }

    private void openChat(Intent intent) {
        // The "chat" extra is required: Gson gives null for a missing one, and the calls below use
        // the chat.
        Chat chat = new Gson().fromJson(intent.getStringExtra("chat"), Chat.class);
        setTitle(getChatTitle(chat));

        // setChat must come first, since getMessages reads the feed it creates for this chat.
        chatDetailsFragment.setChat(chat);
        chatDetailsFragment.getMessages(true);

        // Sending reloads the history itself, so the image shows up after the first page.
        if (intent.getStringExtra("imageFilePath") != null) {
            chatDetailsFragment.sendImage(intent.getStringExtra("imageFilePath"));
        }
        if (intent.getBooleanExtra("gcm", false)) {
            ChatApp.getApp().storeAppOpenTime();
        }
    }

    /**
     * The other participants' names (their usernames when they have none); "Chat" when the chat
     * came without them (a notification for a chat not cached).
     */
    private String getChatTitle(Chat chat) {
        String title = "";
        if (chat.getParticipants() != null) {
            for (User user : chat.getParticipants()) {
                // Every participant needs a username, and the current user must be known.
                if (!user.getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername())) {
                    // With me, "ann" (name Ann) and "bob" (no name), the title is "Ann, bob".
                    title += (title.isEmpty() ? "" : ", ") + (user.getName() != null ? user.getName() : user.getUsername());
                }
            }
        }
        return title.isEmpty() ? "Chat" : title;
    }

    public ChatDetailsFragment getChatDetailsFragment() {
        return chatDetailsFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundChat = this;
        // Removes this chat's notification every time the screen comes back, not only on first
        // open.
        GCMBroadcastReceiver.cancelChatNotification(chatDetailsFragment.getChat().getChatId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (foregroundChat == this) {
            foregroundChat = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        } else if (v.getId() == R.id.actionBtnRight2) {
            // The request code is matched in onActivityResult.
            startActivityForResult(new Intent(this, ShareLocationActivity.class), REQUEST_SHARE_LOCATION, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE_LOCATION && resultCode == RESULT_OK) {
            // The map image ShareLocationActivity returns is uploaded and sent like any other
            // image.
            chatDetailsFragment.sendImage(data.getStringExtra("imageFilePath"));
        }
    }
}
