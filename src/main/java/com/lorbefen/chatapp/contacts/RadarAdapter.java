/*
 * Backs a list of nearby users, where each row shows an avatar, the username, the distance in
 * miles and either the interests or the greeting. Rows are recycled through a ViewHolder kept in
 * the view's tag. Data lives in one UsersList that callers replace, clear or append to. None of
 * these methods calls notifyDataSetChanged, so the caller must. When the last row is bound, every
 * registered OnEndReachedListener receives its position, which lets callers fetch more users and
 * append them.
 */
package com.lorbefen.chatapp.contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.utils.Utils;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class RadarAdapter extends BaseAdapter {

    private class ViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        TextView txtDistance;
        TextView txtInterest;
    }

    private Activity activity;
    private UsersList usersList;

    /**
     * Listeners are called in the order they were added, and nothing here removes them.
     */
    private ArrayList<OnEndReachedListener> onScrollEndListenerList;

    public RadarAdapter(Activity activity) {
        this.activity = activity;

        onScrollEndListenerList = new ArrayList<>();

        // Starts with an empty list so that getCount returns 0 before any data arrives.
        clear();
    }

    public void addOnEndReachedListener(OnEndReachedListener listener) {
        onScrollEndListenerList.add(listener);
    }

    public UsersList getUserList() {
        return usersList;
    }

    public void setUsersList(UsersList list) {
        this.usersList = list;
    }

    public void append(UsersList feed) {
        // Adds to the current list in place, so a list obtained earlier from getUserList also sees
        // the new users.
        usersList.addAll(feed);
    }

    public void clear() {
        usersList = new UsersList();
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list is replaced or cleared.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        View row = view;

        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            row = inflater.inflate(R.layout.row_radar, viewGroup, false);

            holder.imgAvatar = (ImageView) row.findViewById(R.id.imgAvatar);
            holder.txtName = (TextView) row.findViewById(R.id.txtName);
            holder.txtDistance = (TextView) row.findViewById(R.id.txtDistance);
            holder.txtInterest = (TextView) row.findViewById(R.id.txtInterest);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The avatar is cleared before any load, so a recycled row never keeps the previous user's
        // image and users without a photo show none.
        holder.imgAvatar.setImageDrawable(null);

        User user = (User) getItem(position);

        if (user.hasProfPhoto()) {
            Ion.with(holder.imgAvatar)
                    .load(Service.MediaService.generateImageUrl(user.getProfPhoto(),
                            Service.MediaService.IMAGE_SIZE_PROFILE));
        }

        holder.txtName.setText(user.getUsername());
        holder.txtDistance.setText(Utils.formatDistance(user.getDistance()) + " miles");

        String interest = "";
        if (user.getInterest() != null) {

            // The interest can be a "|"-separated String or a list. "a|b" becomes "a, b"; a list
            // prints as "[a, b]" and its brackets are cut off to give "a, b".
            if (user.getInterest().getClass().equals(String.class)) {

                interest = ((String) user.getInterest()).replaceAll("\\|", ", ");

            } else {

                List<String> interestsArr = (List<String>) user.getInterest();
                String interestsStr = interestsArr.toString();
                interest = interestsStr.substring(1, interestsStr.length() - 1);
            }
        }
        // With no interests the greeting is shown instead. If both are missing the text is set to
        // blank so that a recycled row is reset.
        if (!interest.isEmpty()) {
            holder.txtInterest.setText(interest);
        } else {
            if (user.getGreeting() != null && !user.getGreeting().isEmpty()) {
                holder.txtInterest.setText(user.getGreeting());
            } else {
                holder.txtInterest.setText("");
            }
        }

        // This runs every time the last row is bound, so listeners can be called more than once
        // for the same position, for example when the user scrolls back to the end.
        if (position == getCount() - 1) {
            for (OnEndReachedListener listener : onScrollEndListenerList) {
                listener.onEndReached(position);
            }
        }

        return row;
    }
}
