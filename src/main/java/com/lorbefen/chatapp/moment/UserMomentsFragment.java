/*
 * Shows one user's moments page by page, appending each page to the grid. setUsername creates the
 * feed and must come first; UserMomentsActivity calls it and then getMoments(true, momentId). Each
 * page's size goes into addedMomentsCount, so the base keeps asking for pages until one comes back
 * empty. When a momentId is given, its dialog opens after the page is added.
 */
package com.lorbefen.chatapp.moment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.service.Feed;
import com.nebhale.jsonpath.JsonPath;

/**
 * One user's moments (UserMomentsFeed), newest first.
 */
public class UserMomentsFragment extends BaseMomentsFragment {

    private String username;
    private Feed.UserMomentsFeed userMomentsFeed;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        // A new feed per username, with the default page size.
        userMomentsFeed = new Feed.UserMomentsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, username);
    }

    @Override
    public void getMoments(final boolean reset, final int momentId) {
        hideEmpty();
        if (reset) {
            userMomentsFeed.reset();
            // The overlay is shown only for a load from the first page, so later pages load
            // without blocking the grid.
            showProgressOverlay("Loading Moments...");
        }

        userMomentsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                MomentsList momentsList = JsonPath.compile("$.data.moments.result").read(result, MomentsList.class);
                // A first-page load replaces the grid; later pages are appended.
                if (reset) {
                    getMomentsAdapter().clear();
                }
                // For example, an empty page sets 0, and no further page is requested when the end
                // is reached.
                addedMomentsCount = momentsList.size();
                getMomentsAdapter().append(momentsList);
                getMomentsContainer().dataInvalidated(reset);

                // The message appears only when the first page is empty; an empty later page just
                // ends paging.
                if (momentsList.size() == 0 && userMomentsFeed.getCurrentPage() == 1) {
                    showEmpty(String.format("%s has no moments yet.", username));
                }
                if (momentId > 0) {
                    // Called after the append, so the dialog can find the moment in the adapter;
                    // if it is not on a loaded page, no dialog opens.
                    showMomentDialog(momentId);
                }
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

    /**
     * The moments shown, when they are mine; 0 for another user's.
     */
    @Override
    public int getMyMomentsCount() {
        // Counts every loaded page, not just the last one.
        return username.equals(ChatApp.getApp().getCurrentUser().getUsername()) ? getMomentsAdapter().getMomentsList().size() : 0;
    }
}
