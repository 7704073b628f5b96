/*
 * Shows my contacts in a FreeFlow vertical grid whose cells span the full screen width, so each
 * contact takes one row. onViewCreated builds the layout and adapter and then loads the first page
 * behind the progress overlay. The adapter's end-reached listener asks for further pages while the
 * last page was non-empty. Both paths go through getContacts, which shares the feed's paging
 * position and addedContactsCount.
 */
package com.lorbefen.chatapp.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.layouts.VGridLayout;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.service.Feed;
import com.nebhale.jsonpath.JsonPath;

/**
 * ContactsActivity's content: my contacts from ContactsFeed, one a row, the next page loaded when
 * the last row is shown. A row opens the contact's profile.
 */
public class ContactsFragment extends BaseFragment {

    private Feed.ContactsFeed contactsFeed;
    private ContactsAdapter contactsAdapter;
    private FreeFlowContainer contactsContainer;
    private TextView txtEmpty;
    /**
     * Size of the last page received; zero stops paging.
     */
    private int addedContactsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactsContainer = (FreeFlowContainer) view.findViewById(R.id.contactsContainer);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        VGridLayout layout = new VGridLayout();
        // The cell width is the display width in pixels. The height is 64 dp converted by density,
        // for example 64 × 2.0 = 128 px.
        layout.setLayoutParams(new VGridLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                (int) (64 * getResources().getDisplayMetrics().density)));
        contactsAdapter = new ContactsAdapter(getBaseActivity());
        contactsContainer.setLayout(layout);
        contactsContainer.setAdapter(contactsAdapter);

        contactsContainer.setOnItemClickListener(new FreeFlowContainer.OnItemClickListener() {
            @Override
            public void onItemClick(FreeFlowContainer parent, FreeFlowItem proxy) {
                Intent i = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
                // proxy.data is cast to User. Only the username is passed, which is the extra
                // ProfileActivity always reads.
                i.putExtra("username", ((User) proxy.data).getUsername());
                getBaseActivity().startActivity(i, true);
            }
        });

        contactsAdapter.addOnEndReachedListener(new OnEndReachedListener() {
            @Override
            public void onEndReached(int position) {
                // addedContactsCount starts at zero, so an end reached before the first page
                // arrives loads nothing. After a page of n > 0 contacts the next page is
                // requested, and an empty page ends paging.
                if (addedContactsCount > 0) {
                    getContacts(false);
                }
            }
        });

        contactsFeed = new Feed.ContactsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT);
        getContacts(true);
    }

    /**
     * reset: from the first page, replacing the list; else the next page, appended.
     */
    public void getContacts(final boolean reset) {
        if (reset) {
            contactsFeed.reset();
            // The overlay appears only for a reset, and onPostExecute hides it again.
            showProgressOverlay("Loading Contacts...");
        }
        contactsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                UsersList usersList = JsonPath.compile("$.data.contacts.result").read(result, UsersList.class);
                if (reset) {
                    contactsAdapter.clear();
                }
                // The page size is taken before append, so an empty page sets it to 0 and stops
                // the end-reached listener.
                addedContactsCount = usersList.size();
                contactsAdapter.append(usersList);
                contactsContainer.dataInvalidated(reset);
                // This checks the whole list rather than the page, so an empty later page does not
                // show txtEmpty.
                txtEmpty.setVisibility(contactsAdapter.getUserList().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String message) {
                // On failure the list and addedContactsCount stay unchanged, so the next
                // end-reached event tries the same page again.
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                hideProgressOverlay();
            }
        });
    }
}
