/*
 * Reuses the moment grid as a ranking game. The tap handler is replaced by rank, and each load
 * replaces the grid with one round from a UserMomentsFeed whose page size is the round size.
 * setUserName must run before getMoments, since it creates the feed. ranking fills as tiles are
 * tapped; when it matches the grid's size, the "|"-joined ids go to RankMomentsService, and after
 * success the next round loads.
 */
package com.lorbefen.chatapp.moment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.comcast.freeflow.core.FreeFlowItem;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.Moment;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.service.Service;
import com.nebhale.jsonpath.JsonPath;

/**
 * The moments game: one user's moments four at a time. The player taps them in order of favourite
 * first, each tile showing its place; once all are tapped the order goes to the server
 * (RankMomentsService) and the next four come.
 */
public class MomentsGameFragment extends BaseMomentsFragment {

    /**
     * Used as the feed's page size, so one page is one round.
     */
    private static final int ROUND_SIZE = 4;

    private String userName;
    /**
     * Null until setUserName; getMoments uses it.
     */
    private Feed.UserMomentsFeed userMomentsFeed;
    /**
     * This round's moments tapped so far, favourite first.
     */
    private final MomentsList ranking = new MomentsList();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first, so the container exists and its listener can be replaced.
        super.onViewCreated(view, savedInstanceState);
        // A tap ranks the moment instead of opening it.
        getMomentsContainer().setOnItemClickListener(new FreeFlowContainer.OnItemClickListener() {
            @Override
            public void onItemClick(FreeFlowContainer parent, FreeFlowItem proxy) {
                // proxy.view is the tapped tile, whose center subtitle shows its place.
                rank((Moment) proxy.data, proxy.view);
            }
        });
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // A new feed per user, so rounds start from that user's first page.
        userMomentsFeed = new Feed.UserMomentsFeed(getBaseActivity(), ROUND_SIZE, userName);
    }

    /**
     * reset: the first round; else the next one.
     */
    public void getMoments(boolean reset) {
        getMoments(reset, 0);
    }

    @Override
    public void getMoments(final boolean reset, int momentId) {
        hideEmpty();
        if (reset) {
            userMomentsFeed.reset();
        }
        // Shown on every load, because each round replaces the whole grid.
        showProgressOverlay("Loading Moments...");
        userMomentsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                MomentsList momentsList = JsonPath.compile("$.data.moments.result").read(result, MomentsList.class);
                // Cleared together with the grid, so taps from the previous round do not count
                // toward this one.
                ranking.clear();
                getMomentsAdapter().clear();
                getMomentsAdapter().append(momentsList);
                getMomentsContainer().dataInvalidated(true);
                // The next round comes after the last tap, not when the last tile shows.
                addedMomentsCount = 0;
                // An empty round leaves nothing to tap, so rank never sends anything.
                if (momentsList.isEmpty()) {
                    showEmpty(String.format("No more moments of %s to rank.", userName));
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

    private void rank(Moment moment, View tile) {
        // A moment that is already ranked is ignored, so each tile counts once and keeps its first
        // number.
        if (ranking.contains(moment)) {
            return;
        }
        // The place shown is the ranking size after adding, so the third tile tapped is labelled
        // "#3".
        ranking.add(moment);
        ((TextView) tile.findViewById(R.id.txtSubtitleCenter)).setText("#" + ranking.size());
        // The round is complete when every tile in the grid is ranked; a last round of 3 moments
        // is sent after 3 taps.
        if (ranking.size() < getMomentsAdapter().getMomentsList().size()) {
            return;
        }

        // For example, ids 12, 7, 30 and 5 tapped in that order give "12|7|30|5". The separator
        // goes only before ids after the first.
        StringBuilder momentIds = new StringBuilder();
        for (Moment m : ranking) {
            momentIds.append(momentIds.length() > 0 ? "|" : "").append(m.getId());
        }
        new Service.RankMomentsService(getBaseActivity(), momentIds.toString()).execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(getActivity().getApplicationContext(), "Ranking sent.", Toast.LENGTH_SHORT).show();
                // The next round is loaded only after the server accepts this one.
                getMoments(false);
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
     * The game never reminds anyone to upload.
     */
    @Override
    public int getMyMomentsCount() {
        return 0;
    }
}
