/*
 * SectionedAdapter feeds the contacts list to FreeFlow as at most one section, with no header. It
 * keeps usersList and the section's data in parallel: setUsersList replaces both, and append
 * extends both. Each bound row shows the username, an optional greeting and an optional profile
 * photo loaded with Ion. When the last row is bound, every registered OnEndReachedListener is
 * notified.
 */
package com.lorbefen.chatapp.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.core.SectionedAdapter;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.service.Service;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class ContactsAdapter implements SectionedAdapter {

    private BaseActivity context;
    private Section section;
    private ArrayList<OnEndReachedListener> onScrollEndListenerList;
    private UsersList usersList;

    /**
     * Row backgrounds cycle through these 13 colours by position.
     */
    public static int[] colors = { 0xff33b5e5, 0xff2991b7, 0xff5cc4ea,
            0xff85d3ef, 0xffade1f5, 0xff1f6d89, 0xffd6f0fa,0xfff26147,
            0xffc24e39,0xff264c58,0xff913a2b,0xfff5816c,0xfff7a091};

    public ContactsAdapter(BaseActivity context) {
        this.context = context;
        this.onScrollEndListenerList = new ArrayList<OnEndReachedListener>();
        // clear() creates the initial empty list and section. Without it, section would be null
        // when the first list is set.
        clear();
    }

    public void addOnEndReachedListener(OnEndReachedListener listener) {
        onScrollEndListenerList.add(listener);
    }

    public UsersList getUserList() {
        return this.usersList;
    }

    /**
     * The passed list is kept by reference as usersList, and its items are also copied into the
     * section. Later append calls add to both.
     */
    public void setUsersList(UsersList list) {
        this.usersList = list;
        section.clearData();
        section.getData().addAll(list);
    }

    public void append(UsersList feed) {
        this.usersList.addAll(feed);
        section.getData().addAll(feed);
    }

    /**
     * This builds a new Section object rather than emptying the old one. Anything still holding
     * the previous Section keeps the old data.
     */
    public void clear() {
        this.usersList = new UsersList();
        section = new Section();
        section.setSectionTitle("Contacts");
    }

    @Override
    public long getItemId(int section, int position) {
        // For example, section 0 at position 5 gives 5, and section 1 at position 5 gives 1005.
        return section * 1000 + position;
    }

    @Override
    public View getItemView(int sectionIndex, final int position, View v,
                            ViewGroup parent) {

        ViewHolder holder;

        // A recycled view reuses its cached ViewHolder, so the child lookups run only when a row
        // is first inflated.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.box_contact, parent, false);
            holder.imgPic = (ImageView) v.findViewById(R.id.imgPic);
            holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            holder.txtSubtitle = (TextView) v.findViewById(R.id.txtSubtitle);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The index wraps modulo 13. For example, position 14 gives 14 % 13 = 1, the second
        // colour.
        int idx = position % colors.length;
        v.setBackgroundColor(colors[idx]);

        // The image and subtitle are reset before binding because a recycled row may still show
        // the previous user's photo or greeting.
        holder.imgPic.setImageDrawable(null);
        holder.txtSubtitle.setVisibility(View.GONE);

        if (section.getData().size() > 0) {

            User u = (User) section.getData().get(position);

            holder.txtTitle.setText(u.getUsername());
            if (u.getGreeting() != null && u.getGreeting().length() > 0) {
                holder.txtSubtitle.setText(u.getGreeting());
                holder.txtSubtitle.setVisibility(View.VISIBLE);
            }
            if (u.getProfPhoto() != null) {
                String imageUrl = Service.MediaService.generateImageUrl(u.getProfPhoto(), Service.MediaService.IMAGE_SIZE_PROFILE);
                Ion.with(holder.imgPic)
                        .load(imageUrl);
            }

            // Notify listeners once the last item is bound
            if(position == getSection().getData().size() - 1){
                for(OnEndReachedListener listener : onScrollEndListenerList){
                    listener.onEndReached(position);
                }
            }
        }
        return v;
    }

    @Override
    public View getHeaderViewForSection(int section, View v, ViewGroup parent) {
        return null;
    }

    @Override
    public int getNumberOfSections() {
        // An empty list reports zero sections, so nothing is laid out until data arrives.
        return section.getData().size() == 0 ? 0 : 1;
    }

    @Override
    public Section getSection(int index) {
        return section;
    }

    @Override
    public Class[] getViewTypes() {
        return new Class[] { LinearLayout.class, };
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class getViewType(FreeFlowItem proxy) {
        return LinearLayout.class;
    }

    @Override
    public boolean shouldDisplaySectionHeaders() {
        return false;
    }

    private class ViewHolder {
        public ImageView imgPic;
        public TextView txtTitle;
        public TextView txtSubtitle;
    }

    public ArrayList<OnEndReachedListener> getOnScrollEndListenerList() {
        return onScrollEndListenerList;
    }

    public void setOnScrollEndListenerList(ArrayList<OnEndReachedListener> onScrollEndListenerList) {
        this.onScrollEndListenerList = onScrollEndListenerList;
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    /**
     * This returns the current section, which changes whenever clear() runs.
     */
    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
