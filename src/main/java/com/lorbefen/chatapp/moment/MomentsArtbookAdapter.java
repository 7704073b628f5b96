/*
 * Feeds moments to a FreeFlow sectioned layout as one section with no header, where each item is
 * an inflated box view. The adapter keeps a MomentsList next to the Section's data list and
 * updates both in setMomentsList and append, while clear swaps in new, empty ones. getItemView
 * binds a moment into a recycled holder, tints the view with a cycling background color and loads
 * the first image through Ion. When the last item is bound, it notifies every registered
 * OnEndReachedListener.
 */
package com.lorbefen.chatapp.moment;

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
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.model.Moment;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.service.Service;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class MomentsArtbookAdapter implements SectionedAdapter {
	/**
	 * Thirteen packed color ints, picked by position modulo the array length, so item 15 gets
	 * index 2.
	 */
	private static final int colors[] = { -13388315, -14052937, -10697494,
			-8006673, -5381643, -14717559, -2690822, -892601,
			-4043207, -14267304, -7259605, -687764, -548719 };

	private BaseMomentsFragment fragment;
	/**
	 * The one section returned for every index; getItemView and getNumberOfSections both read its
	 * data list.
	 */
	private Section section;

	private MomentsList momentsList;
	private ArrayList<OnEndReachedListener> onScrollEndListenerList;


	public MomentsArtbookAdapter(BaseMomentsFragment fragment) {
		this.fragment = fragment;

		this.onScrollEndListenerList = new ArrayList<OnEndReachedListener>();

		clear();
	}

	public void addOnEndReachedListener(OnEndReachedListener l) {
		onScrollEndListenerList.add(l);
	}

	public MomentsList getMomentsList() {
		return this.momentsList;
	}

	/**
	 * Keeps the given list as momentsList, so later append calls add to it, and refills the
	 * section's data with its elements.
	 */
	public void setMomentsList(MomentsList momentsList) {
		this.momentsList = momentsList;
		this.section.clearData();
		this.section.getData().addAll(momentsList);
	}

	public void append(MomentsList feed) {
		this.momentsList.addAll(feed);
		section.getData().addAll(feed);
	}

	/**
	 * Creates new empty instances instead of clearing the old ones, so a list passed earlier to
	 * setMomentsList is left as it was.
	 */
	public void clear() {
		this.momentsList = new MomentsList();
		this.section = new Section();
		this.section.setSectionTitle("Moments");
	}

	@Override
	public boolean shouldDisplaySectionHeaders() {
		return false;
	}

	@Override
	public int getNumberOfSections() {
		// An empty adapter reports no sections at all rather than one empty section.
		return section.getData().size() == 0 ? 0 : 1;
	}

	@Override
	public Section getSection(int location) {
		return section;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getViewType(FreeFlowItem proxy) {
		return LinearLayout.class;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getViewTypes() {
		return new Class[] { LinearLayout.class };
	}

	@Override
	public View getHeaderViewForSection(int index, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Combines section and position into one id; for example, section 0, position 7 gives 7.
		return (section * 1000) + (position);
	}

	@Override
	public View getItemView(int sectionIndex, final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;

		// Inflates the layout and looks up child views only for a new view; recycled views reuse
		// the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(
					fragment.getActivity().getApplicationContext()).inflate(
					R.layout.box_freeflow, parent, false);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtSubtitleLeft = (TextView) convertView
					.findViewById(R.id.txtSubtitleLeft);
			holder.txtSubtitleCenter = (TextView) convertView
					.findViewById(R.id.txtSubtitleCenter);
			holder.txtSubtitleRight = (TextView) convertView
					.findViewById(R.id.txtSubtitleRight);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int idx = position % colors.length;
		convertView.setBackgroundColor(colors[idx]);

		// Resets recycled content first, so a moment without images does not show the picture the
		// view held before.
		holder.imgPic.setImageDrawable(null);
		holder.txtSubtitleLeft.setText("");
		holder.txtSubtitleCenter.setText("");
		holder.txtSubtitleRight.setText("");

		if (section.getData().size() > 0) {
			Moment m = (Moment) section.getData().get(position);
			holder.txtTitle.setText(m.getName());
			holder.txtSubtitleLeft
					.setText(
					fragment.getString(m.getGender().equals("m") ? R.string.icon_male
							: R.string.icon_female));
			holder.txtSubtitleCenter.setText(m.getName());
			holder.txtSubtitleRight.setText(String.format("%s %s %s %s",
					m.getLikes().size(), fragment.getString(R.string.icon_heart),
					m.getComments().size(), fragment.getString(R.string.icon_comment)));
			if (m.getImages() != null && m.getImages().size() > 0) {
				String imageUrl = Service.MediaService.generateImageUrl(m.getImages()
					.get(0), Service.MediaService.IMAGE_SIZE_MOMENT_THUMBNAIL);
				Ion.with(holder.imgPic).load(imageUrl);
			}

			// Binding the last item sends its position to each end-reached listener, and this
			// fires again whenever that item is bound again.
			if (position == (section.getData().size() - 1)) {
				for (OnEndReachedListener l : onScrollEndListenerList) {
					l.onEndReached(position);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgPic;
		TextView txtTitle;
		TextView txtSubtitleLeft;
		TextView txtSubtitleCenter;
		TextView txtSubtitleRight;
	}
}
