/*
 * Runs the chats tab. onViewCreated sets up the list, the feed and the chats.json cache. Each
 * onNavigatedTo shows the cached chats at once, then fetches the first page, which replaces both
 * the list and the cache. Scrolling to the bottom appends further pages until one comes back
 * empty. The static activeChatsFragment holds this instance only between onNavigatedTo and
 * onNavigatedFrom.
 */
package com.lorbefen.chatapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.NavigationFragment;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.club.ClubsActivity;
import com.lorbefen.chatapp.contacts.ContactsActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.ChatsList;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.preferences.ChatsCache;
import com.lorbefen.chatapp.service.Feed;
import com.google.gson.Gson;
import com.nebhale.jsonpath.JsonPath;

/**
 * Chats tab: my open chats from ChatsFeed, paged as the list scrolls to its end, the first page
 * kept in chats.json (which pushes and profiles look chats up in). A row opens the chat; the Clubs
 * button the clubs around me, the Contacts button my contacts.
 */
public class ChatsFragment extends NavigationFragment {

    /**
     * Set in onNavigatedTo and set back to null in onNavigatedFrom, so it is non-null only while
     * the tab is shown.
     */
    private static ChatsFragment activeChatsFragment;

    private Feed.ChatsFeed chatsFeed;
    private ChatsCache chatsCache;
    private ArrayAdapter<Chat> chatsAdapter;
    private TextView txtEmpty;
    /**
     * Size of the last page received; zero stops paging.
     */
    private int addedChatsCount;

    /**
     * The chats tab while it is the one shown, else null; a new message push refreshes it.
     */
    public static ChatsFragment getActiveChatsFragment() {
        return activeChatsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        ListView lstChats = (ListView) view.findViewById(R.id.lstChats);

        // A row: who the chat is with, and its last message.
        chatsAdapter = new ArrayAdapter<Chat>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Chat chat = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getChatTitle(chat));
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        chat.getLastMessage() != null ? chat.getLastMessage().getMessage() : null);
                return row;
            }
        };
        lstChats.setAdapter(chatsAdapter);

        lstChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity().getApplicationContext(), ChatDetailsActivity.class);
                i.putExtra("chat", new Gson().toJson(chatsAdapter.getItem(position)));
                getBaseActivity().startActivity(i, true);
            }
        });

        lstChats.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on each scroll callback while the last row is visible. For example,
                // first 10 + visible 5 >= total 15 asks for the next page. totalItemCount > 0
                // skips an empty list, and addedChatsCount of 0 (no page yet, or an empty one)
                // stops paging.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && addedChatsCount > 0) {
                    getChats(false);
                }
            }
        });

        chatsFeed = new Feed.ChatsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT);
        // The cache is loaded once here, and onNavigatedTo reads its chats each time the tab is
        // shown.
        chatsCache = new ChatsCache(getActivity().getApplicationContext(), "chats.json");
        chatsCache.load();
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        activeChatsFragment = this;

        // The left buttons are cleared and the right ones set on every visit. Right1 shows the
        // contacts icon and Right2 the clubs text.
        getBaseActivity().setActionBarLeft1(null);
        getBaseActivity().setActionBarLeft2(null);
        getBaseActivity().setActionBarRight1(getString(R.string.icon_contacts));
        getBaseActivity().setActionBarRight2(getString(R.string.chats_clubs));

        // The chats listed last time show until the fresh first page replaces them.
        chatsAdapter.clear();
        chatsAdapter.addAll(chatsCache.getCacheChats());
        getChats(true);
    }

    @Override
    public void onNavigatedFrom() {
        super.onNavigatedFrom();
        activeChatsFragment = null;
        chatsFeed.cancel();
    }

    @Override
    public void onClick(View v) {
        // The button's tag must be this fragment, so a click that carries the same button id for
        // another fragment is ignored here.
        if (v.getId() == R.id.actionBtnRight2 && v.getTag(R.string.tag_fragment) == this) {
            getBaseActivity().startActivity(new Intent(getActivity().getApplicationContext(), ClubsActivity.class), true);
        } else if (v.getId() == R.id.actionBtnRight1 && v.getTag(R.string.tag_fragment) == this) {
            getBaseActivity().startActivity(new Intent(getActivity().getApplicationContext(), ContactsActivity.class), true);
        }
    }

    /**
     * reset: from the first page, replacing the list; else the next page, appended.
     */
    public void getChats(final boolean reset) {
        if (reset) {
            // Only a reset starts the feed over; otherwise getFeed continues from the feed's
            // current page.
            chatsFeed.reset();
        }
        chatsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                ChatsList chatsList = JsonPath.compile("$.data.chats.result").read(result, ChatsList.class);
                if (reset) {
                    // This class writes only the first page to chats.json; appended pages live in
                    // the adapter alone.
                    chatsCache.getCacheChats().clear();
                    chatsCache.getCacheChats().addAll(chatsList);
                    chatsCache.save();
                    // Clearing happens only once the fresh page has arrived, so the cached rows
                    // stay visible until then. A failed request leaves them in place.
                    chatsAdapter.clear();
                }
                // Recorded per page, so a page of 0 chats turns off the scroll listener's paging.
                addedChatsCount = chatsList.size();
                chatsAdapter.addAll(chatsList);
                txtEmpty.setVisibility(chatsAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String message) {
                // The application object serves as the Context, so the toast does not depend on
                // the fragment still having an activity.
                Toast.makeText(ChatApp.getApp(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    /**
     * The other participants' names (their usernames when they have none).
     */
    private static String getChatTitle(Chat chat) {
        // Participants whose username matches the current user's are skipped, and ", " goes only
        // between entries. For example, me, user1 named Ann and an unnamed user2 give "Ann,
        // user2".
        StringBuilder title = new StringBuilder();
        String me = ChatApp.getApp().getCurrentUser().getUsername();
        for (User user : chat.getParticipants()) {
            if (user.getUsername().equals(me)) continue;
            if (title.length() > 0) title.append(", ");
            title.append(user.getName() != null ? user.getName() : user.getUsername());
        }
        // A chat whose only participant is me gives an empty title.
        return title.toString();
    }
}
