/*
 * Loads one club by id and fills the header views, then loads the first page of the club's
 * discussions into a two-line list. refreshClub is the entry point: the club request must succeed
 * before getDiscussions runs, since the discussions feed is built from the loaded club's id. Each
 * discussion page is also appended to the "club_chats.json" cache. Tapping a discussion opens it
 * with the Chat passed as Gson JSON. The last club request and discussions feed are cancelled when
 * the fragment is destroyed.
 */
package com.lorbefen.chatapp.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.ChatsList;
import com.lorbefen.chatapp.model.Club;
import com.lorbefen.chatapp.preferences.ChatsCache;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.service.Service;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.nebhale.jsonpath.JsonPath;

/**
 * A club: cover, avatar, name, description, members, and its discussions, which open
 * ClubDiscussionCommentsActivity. The discussions listed are kept in "club_chats.json", where
 * notifications look them up. Its owner gets the Edit button (ClubProfileActivity opens the club
 * edit screen).
 */
public class ClubProfileFragment extends BaseFragment {

    /**
     * Holds the requested id until the club has loaded.
     */
    private Club club = new Club();

    private ImageView imgCover, imgAvatar;
    private TextView txtClubName, txtClubDescription, txtMembers;
    private ListView lstDiscussions;
    private ArrayAdapter<Chat> discussionsAdapter;
    /**
     * Replaced on every refreshClub; only the latest one is cancelled in onDestroy.
     */
    private Service.ClubService clubService;
    /**
     * Null until a club has loaded, hence the null check in onDestroy.
     */
    private Feed.ClubChatsFeed clubChatsFeed;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgCover = (ImageView) view.findViewById(R.id.imgCover);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        txtClubName = (TextView) view.findViewById(R.id.txtClubName);
        txtClubDescription = (TextView) view.findViewById(R.id.txtClubDescription);
        txtMembers = (TextView) view.findViewById(R.id.txtMembers);
        lstDiscussions = (ListView) view.findViewById(R.id.lstDiscussions);

        // A discussion shows its subject and its last comment.
        discussionsAdapter = new ArrayAdapter<Chat>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super inflates or reuses the row and fills text1 with the item's toString(),
                // which the next lines overwrite.
                View row = super.getView(position, convertView, parent);
                Chat chat = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(chat.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(chat.getLastMessage() == null ? ""
                        : String.format("%s: %s", chat.getLastMessage().getUsername(), chat.getLastMessage().getMessage()));
                return row;
            }
        };
        lstDiscussions.setAdapter(discussionsAdapter);
        lstDiscussions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity().getApplicationContext(), ClubDiscussionCommentsActivity.class);
                // The comments screen parses this "chat" extra back into a Chat.
                i.putExtra("chat", new Gson().toJson(discussionsAdapter.getItem(position)));
                getBaseActivity().startActivity(i, true);
            }
        });
    }

    /**
     * Requests still running when the screen goes are cancelled, so no answer reaches it after.
     */
    @Override
    public void onDestroy() {
        clubService.cancel();
        if (clubChatsFeed != null) {
            clubChatsFeed.cancel();
        }
        super.onDestroy();
    }

    public Club getClub() {
        return club;
    }

    /**
     * Loads the club again, then its discussions.
     */
    public void refreshClub(final int clubId) {
        // For the same id the loaded club is kept, so getClub still returns full data during a
        // reload; a new id starts from a blank club holding only that id.
        if (club.getId() != clubId) {
            club = new Club();
            club.setId(clubId);
        }

        showProgressOverlay("Loading Club...");
        clubService = new Service.ClubService(getBaseActivity(), clubId);
        clubService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The first club of the result list; null when the list is empty.
                Club loaded = JsonPath.compile("$.data.clubs.result[0]").read(result, Club.class);
                if (loaded == null) {
                    // e.g. deleted by its owner
                    Toast.makeText(getActivity().getApplicationContext(), "Club not found.", Toast.LENGTH_SHORT).show();
                    // Closes the screen instead of showing an empty profile.
                    getBaseActivity().finish(false);
                    return;
                }
                club = loaded;
                populateClub();
                getDiscussions();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                hideProgressOverlay();
            }
        });
    }

    private void populateClub() {
        // Compares the signed-in username with the club's owner field to decide who may edit.
        boolean owner = ChatApp.getApp().getCurrentUser().getUsername().equals(club.getOwner());
        // Non-owners get null in place of the edit icon.
        getBaseActivity().setActionBarRight2(owner ? getString(R.string.icon_edit) : null);
        txtClubName.setText(club.getName());
        txtClubDescription.setText(club.getDescription());
        int members = club.getMembers() == null ? 0 : club.getMembers().size();
        // Example: one member gives "1 member", none or a null list gives "0 members", three give
        // "3 members".
        txtMembers.setText(String.format("%d %s", members, members == 1 ? "member" : "members"));

        // Cleared before loading so a club without a photo does not keep the previous club's
        // image.
        imgAvatar.setImageDrawable(null);
        if (club.getPhoto() != null) {
            Ion.with(imgAvatar).load(Service.MediaService.generateImageUrl(club.getPhoto(), Service.MediaService.IMAGE_SIZE_PROFILE));
        }
        // Same reset for the cover as for the avatar above.
        imgCover.setImageDrawable(null);
        if (club.getBackground() != null) {
            Ion.with(imgCover).load(Service.MediaService.generateImageUrl(club.getBackground(), Service.MediaService.IMAGE_SIZE_PROFILE));
        }
    }

    private void getDiscussions() {
        // A new feed per load, built from the loaded club's id and the default page size, so it
        // fetches that club's first page.
        clubChatsFeed = new Feed.ClubChatsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, club.getId());
        clubChatsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                ChatsList chatsList = JsonPath.compile("$.data.chats.result").read(result, ChatsList.class);
                ChatsCache cache = new ChatsCache(getActivity().getApplicationContext(), "club_chats.json");
                // Adds this page to whatever the cache file already holds, then writes the file
                // back.
                cache.getCacheChats().addAll(chatsList);
                cache.save();

                // Clear then addAll replaces the list; ArrayAdapter notifies the list view on each
                // change by default.
                discussionsAdapter.clear();
                discussionsAdapter.addAll(chatsList);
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
}
