package com.lorbefen.chatapp.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.DefaultTextWatcher;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.MessagesList;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.utils.ImageFileWrapper;
import com.nebhale.jsonpath.JsonPath;

import java.util.Collections;

/**
 * A chat's messages, oldest at the top (earlier pages load when the top is reached), the message
 * box, and who is typing. A chat with id 0 is new: it has no history until its first message,
 * which is sent to the other participant and gives the chat its id.
 */
public class ChatDetailsFragment extends BaseFragment {

    private Chat chat;
    private Feed.MessagesFeed messagesFeed;
    private MessagesAdapter messagesAdapter;

    private ListView lstMessages;
    private EditText txtMessage;
    private TextView txtTyping;

    /**
     * Messages the last page added; 0 means there are no earlier ones.
     */
    private int addedMessagesCount;
    /**
     * What the other side was last told: typing or not.
     */
    private boolean typing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lstMessages = (ListView) view.findViewById(R.id.lstMessages);
        txtMessage = (EditText) view.findViewById(R.id.txtMessage);
        txtTyping = (TextView) view.findViewById(R.id.txtTyping);

        messagesAdapter = new MessagesAdapter(getActivity());
        lstMessages.setAdapter(messagesAdapter);

        lstMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the top asks for an earlier page. A page that added 0 stops this, and
                // an empty list never asks.
                if (firstVisibleItem == 0 && totalItemCount > 0 && addedMessagesCount > 0) {
                    getMessages(false);
                }
            }
        });

        txtMessage.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. setTyping only sends when empty or not-empty changes,
                // so there is one request per start and one per stop.
                setTyping(s.length() > 0);
            }
        });
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
        // A fresh feed starting at the newest page. The id is 0 for a new chat until sendMessage
        // sets it.
        messagesFeed = new Feed.MessagesFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, chat.getChatId());
        messagesAdapter.clear();
        messagesAdapter.notifyDataSetChanged();
        txtTyping.setVisibility(View.GONE);
        // Starts as not typing, so the next keystroke sends a start notice.
        typing = false;
    }

    /**
     * reset: the newest page, replacing what is shown; otherwise the next earlier page, put above.
     */
    public void getMessages(final boolean reset) {
        // A new chat (id 0) has no history to ask for.
        if (chat.getChatId() == 0) {
            return;
        }
        if (reset) {
            messagesFeed.reset();
        }

        messagesFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                MessagesList messagesList = JsonPath.compile("$.data.messages.result").read(result, MessagesList.class);
                // The server lists the newest first.
                Collections.reverse(messagesList);
                if (reset) {
                    // Cleared only here, so the old messages stay on screen until the new page
                    // arrives.
                    messagesAdapter.clear();
                }
                // An empty page sets 0, which stops the scroll listener asking for more.
                addedMessagesCount = messagesList.size();
                messagesAdapter.prepend(messagesList);
                messagesAdapter.notifyDataSetChanged();
                // On reset, scrolls to the newest message at the bottom. Otherwise it keeps the
                // same message on top: with 20 earlier messages prepended, row 20 is the row that
                // was at row 0.
                lstMessages.setSelection(reset ? messagesAdapter.getCount() - 1 : messagesList.size());
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    /**
     * Sends a text, an image (a media path from UploadFileService) or both, then shows the history
     * again, which holds it.
     */
    public void sendMessage(String message, String image) {
        Service.SendMessageService sendMessageService = new Service.SendMessageService(getBaseActivity(),
                chat.getChatId(), getOtherUsername(), message, image);
        sendMessageService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // A new chat gets its id with its first message.
                chat = JsonPath.compile("$.data.chat").read(result, Chat.class);
                // The same feed is kept but now points at the chat's id, so the reload below reads
                // this chat.
                messagesFeed.setChatId(chat.getChatId());
                // Tells the screen that opened this one that the chat changed.
                getBaseActivity().setResult(Activity.RESULT_OK);
                getMessages(true);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    /**
     * Uploads the image (a resized, upright copy) and sends it.
     */
    public void sendImage(String imageFilePath) {
        showProgressOverlay("Sending...");

        final ImageFileWrapper imageWrapper = new ImageFileWrapper(getActivity().getApplicationContext(), imageFilePath);
        imageWrapper.createResizedTempWithRotationFix();
        Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
        uploadService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The resized copy is deleted once the upload succeeds.
                imageWrapper.deleteResizedTemp();
                // result is the uploaded media path; an image message carries no text.
                sendMessage(null, result);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                // Runs after success or failure, so the overlay is gone before the message itself
                // is sent.
                hideProgressOverlay();
            }
        });
    }

    /**
     * The first participant who is not me; null when the chat came without participants.
     */
    private String getOtherUsername() {
        if (chat.getParticipants() != null) {
            for (User user : chat.getParticipants()) {
                if (!user.getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername())) {
                    return user.getUsername();
                }
            }
        }
        return null;
    }

    /**
     * Whether the other side hears when I start and stop typing.
     */
    protected boolean sendsTyping() {
        return true;
    }

    private void setTyping(boolean typing) {
        // Skips repeats, new chats (no id yet) and screens that send no typing notices, leaving
        // the flag unchanged.
        if (this.typing == typing || chat.getChatId() == 0 || !sendsTyping()) {
            return;
        }
        // Set before the request, and failures are ignored, so a lost notice is not sent again.
        this.typing = typing;

        new Service.TypingService(getBaseActivity(), chat.getChatId(), typing).execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    /**
     * A pushed message for this chat: the history is loaded again, which holds it.
     */
    public void receiveMessage(String from) {
        // A message ends the sender's typing notice.
        txtTyping.setVisibility(View.GONE);
        getMessages(true);
    }

    public void receiveStartTyping(String from) {
        txtTyping.setText(String.format("%s is typing...", from));
        txtTyping.setVisibility(View.VISIBLE);
    }

    public void receiveStopTyping(String from) {
        txtTyping.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            String message = txtMessage.getText().toString().trim();
            // Blank or whitespace-only text is not sent. The box is emptied at once, not after the
            // send succeeds, and emptying it also sends the stop-typing notice through the text
            // watcher.
            if (!message.isEmpty()) {
                sendMessage(message, null);
                txtMessage.setText("");
            }
        }
    }
}
