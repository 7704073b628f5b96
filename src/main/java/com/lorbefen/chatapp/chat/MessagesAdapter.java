/*
 * Feeds a ListView with one chat's messages, held in a single MessagesList in display order,
 * oldest first. The owner clears it, prepends each loaded page above the rows already shown and
 * then calls notifyDataSetChanged itself, since neither prepend nor clear notifies. Each row shows
 * the sender, the text when there is one, and an image thumbnail that Ion loads from a media URL.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorbefen.chatapp.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.model.Message;
import com.lorbefen.chatapp.model.MessagesList;
import com.lorbefen.chatapp.service.Service;
import com.koushikdutta.ion.Ion;

/**
 * A chat's messages: the sender, the text and the image, if any.
 */
public class MessagesAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView txtName;
        TextView txtMessage;
        ImageView imgImage;
    }

    private Activity activity;
    private MessagesList messagesList;

    public MessagesAdapter(Activity activity) {
        this.activity = activity;
        // clear() creates the first empty list, so getCount is 0 and never fails before any page
        // arrives.
        clear();
    }

    /**
     * Puts earlier messages above the ones shown; the list view still has to be told.
     */
    public void prepend(MessagesList messages) {
        // Inserting at index 0 keeps the batch's own order: with [c, d] shown, prepending [a, b]
        // gives [a, b, c, d].
        messagesList.addAll(0, messages);
    }

    public void clear() {
        messagesList = new MessagesList();
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever a page is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_message, parent, false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtText);
            holder.imgImage = (ImageView) convertView.findViewById(R.id.imgImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Message message = messagesList.get(position);
        holder.txtName.setText(message.getUsername());
        holder.txtMessage.setText(message.getMessage());
        // An image-only message has null text, so its text view is hidden rather than left empty.
        holder.txtMessage.setVisibility(message.getMessage() == null ? View.GONE : View.VISIBLE);
        // Cleared first so a recycled row does not show another message's picture while Ion loads
        // this one.
        holder.imgImage.setImageDrawable(null);
        if (message.getImage() != null) {
            holder.imgImage.setVisibility(View.VISIBLE);
            Ion.with(holder.imgImage).load(Service.MediaService.generateImageUrl(message.getImage(),
                    Service.MediaService.IMAGE_SIZE_MOMENT_THUMBNAIL));
        } else {
            holder.imgImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
