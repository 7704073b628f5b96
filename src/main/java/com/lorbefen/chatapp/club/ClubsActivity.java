/*
 * Loads the clubs into a one-line-per-club list and rebuilds that list every time the screen
 * resumes. onCreate sets up the adapter, the click handling and the feed, and the feed is created
 * last. onResume then resets the feed and fetches its first page. The result replaces the
 * adapter's contents. Row taps and the two action bar buttons each start or finish an activity and
 * take no other action.
 */
package com.lorbefen.chatapp.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.Club;
import com.lorbefen.chatapp.service.Feed;
import com.nebhale.jsonpath.JsonPath;

/**
 * The clubs around me (ClubsFeed with the saved ClubsPreferences: nearest first), opened from the
 * chats tab. A row opens the club's profile; Add opens ClubEditActivity for a new club. The list
 * loads again whenever the screen comes back.
 */
public class ClubsActivity extends BaseActivity {

    /**
     * Keeps the feed's paging state between calls; reset() before getFeed starts it again from the
     * first page.
     */
    private Feed.ClubsFeed clubsFeed;
    private ArrayAdapter<Club> clubsAdapter;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubs);
        setTitle(getString(R.string.chats_clubs));
        setActionBarLeft1(getString(R.string.icon_back));
        setActionBarRight2(getString(R.string.icon_add));

        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        ListView lstClubs = (ListView) findViewById(R.id.lstClubs);
        // simple_list_item_1 is a bare TextView, so getView can cast the row and replace the
        // adapter's default toString text with the club's name.
        clubsAdapter = new ArrayAdapter<Club>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                return row;
            }
        };
        lstClubs.setAdapter(clubsAdapter);
        lstClubs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), ClubProfileActivity.class);
                // Only the club's id goes to ClubProfileActivity, in the "clubId" extra.
                i.putExtra("clubId", clubsAdapter.getItem(position).getId());
                startActivity(i, true);
            }
        });

        clubsFeed = new Feed.ClubsFeed(this, Feed.PAGE_SIZE_DEFAULT, new ClubsPreferences(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on every resume rebuilds the list each time, for example after coming back
        // from ClubEditActivity. Only one page is fetched, because no end-of-list listener asks
        // for more.
        clubsFeed.reset();
        clubsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // Clearing before addAll makes a reload replace the list rather than append to it.
                // txtEmpty shows only when the parsed array is empty.
                clubsAdapter.clear();
                clubsAdapter.addAll(JsonPath.compile("$.data.clubs.result").read(result, Club[].class));
                txtEmpty.setVisibility(clubsAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String message) {
                // A failure leaves whatever the adapter already holds on screen.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Left1 was labelled as back and Right2 as add in onCreate. super.onClick runs first for
        // whatever BaseActivity itself handles.
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        } else if (v.getId() == R.id.actionBtnRight2) {
            startActivity(new Intent(getApplicationContext(), ClubEditActivity.class), true);
        }
    }
}
