/*
 * Base for the moment grids. onViewCreated sets up a two-column FreeFlow grid and its adapter,
 * then connects three things: tile taps to showMomentDialog, reaching the last tile to another
 * page load, and applying the filter to a load from the first page. Subclasses implement
 * getMoments and set addedMomentsCount after each page; that count decides whether paging goes on.
 * Posting runs chooser, then upload, then createMoment, then a reload, and one progress overlay
 * stays up across the whole chain. The moment dialog only finds moments the adapter already holds.
 */
package com.lorbefen.chatapp.moment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.comcast.freeflow.core.FreeFlowContainer;
import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.layouts.VGridLayout;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseMaterialDialogBuilder;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.ImageChooserDialog;
import com.lorbefen.chatapp.base.NavigationFragment;
import com.lorbefen.chatapp.base.OnApply;
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.model.Moment;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.ui.ImageViewerActivity;
import com.lorbefen.chatapp.utils.ImageFileWrapper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.koushikdutta.ion.Ion;

/**
 * A grid of moments (layout fragment_moments: momentsContainer, txtEmpty) with the filter dialog,
 * posting a moment from the image chooser and a moment's dialog. Subclasses load the moments;
 * the grid asks for the next page when its last tile is shown, until a page adds nothing.
 */
public abstract class BaseMomentsFragment extends NavigationFragment {

    /**
     * Moments the last page added; 0 means no more pages.
     */
    protected int addedMomentsCount;

    /**
     * Filled in onViewCreated from ids that every subclass's layout must contain, since each
     * subclass inflates fragment_moments.
     */
    private FreeFlowContainer momentsContainer;
    private MomentsArtbookAdapter momentsAdapter;
    private MomentsFilterDialog momentsFilter;
    private TextView txtEmptyMoments;
    private ImageChooserDialog imageChooserDialog;
    private MaterialDialog momentDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        momentsContainer = (FreeFlowContainer) view.findViewById(R.id.momentsContainer);
        txtEmptyMoments = (TextView) view.findViewById(R.id.txtEmpty);

        // Two square tiles a row.
        int tileSize = getResources().getDisplayMetrics().widthPixels / 2;
        VGridLayout layout = new VGridLayout();
        // Each tile is half the screen width on both sides: a 1080 px wide screen gives 540 by 540
        // tiles, and an odd width such as 1081 also gives 540, because of integer division.
        layout.setLayoutParams(new VGridLayout.LayoutParams(tileSize, tileSize));

        momentsAdapter = new MomentsArtbookAdapter(this);
        momentsContainer.setLayout(layout);
        momentsContainer.setAdapter(momentsAdapter);

        // Subclasses may replace this listener after calling super; MomentsGameFragment does so to
        // rank moments instead of opening them.
        momentsContainer.setOnItemClickListener(new FreeFlowContainer.OnItemClickListener() {
            @Override
            public void onItemClick(FreeFlowContainer parent, FreeFlowItem proxy) {
                // The cast holds because the adapter's items are Moments; the dialog looks the
                // moment up again by id.
                showMomentDialog(((Moment) proxy.data).getId());
            }
        });

        momentsAdapter.addOnEndReachedListener(new OnEndReachedListener() {
            @Override
            public void onEndReached(int position) {
                // When the last page added nothing, reaching the end again sends no request. A
                // subclass that always sets the count to 0 switches paging off.
                if (addedMomentsCount > 0) {
                    // A next page (reset false) with no dialog to open (momentId 0).
                    getMoments(false, 0);
                }
            }
        });

        // Applying the filter saves it and loads from the first page, which takes the saved filter.
        momentsFilter = new MomentsFilterDialog(this, new OnApply() {
            @Override
            public void onApply() {
                momentsFilter.savePreferences();
                getMoments(true, 0);
            }
        });
    }

    /**
     * reset: from the first page, replacing the grid; momentId > 0: that moment's dialog opens once
     * loaded.
     */
    public abstract void getMoments(boolean reset, int momentId);

    public abstract int getMyMomentsCount();

    public FreeFlowContainer getMomentsContainer() {
        return momentsContainer;
    }

    public MomentsArtbookAdapter getMomentsAdapter() {
        return momentsAdapter;
    }

    public MomentsFilterDialog getMomentsFilter() {
        return momentsFilter;
    }

    public TextView getTxtEmptyMoments() {
        return txtEmptyMoments;
    }

    /**
     * Subclasses call hideEmpty at the start of each load and this when a load comes back empty.
     */
    public void showEmpty(String message) {
        txtEmptyMoments.setText(message);
        txtEmptyMoments.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        // GONE rather than INVISIBLE, so the hidden label takes no space above the grid.
        txtEmptyMoments.setVisibility(View.GONE);
    }

    /**
     * The moment dialog's taps: its author's avatar opens the profile, its picture the image
     * viewer.
     */
    @Override
    public void onClick(View v) {
        // The tags read here are set in showMomentDialog.
        Intent i;

        switch (v.getId()) {
            case R.id.imgAvatar:
                // The username tag can be null when the moment has no username; a tap then does
                // nothing.
                if (v.getTag(R.string.tag_username) != null) {
                    i = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
                    i.putExtra("username", (String) v.getTag(R.string.tag_username));
                    getBaseActivity().startActivity(i, true);
                    // Only profile opens from a moment are tracked.
                    EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
                    tracker.send(MapBuilder.createEvent("Moments", "UserProfile", null, null).build());
                }
                break;
            case R.id.imgMoment:
                if (v.getTag(R.string.tag_image) != null) {
                    i = new Intent(getActivity().getApplicationContext(), ImageViewerActivity.class);
                    // The extra carries the media path stored in the tag, not an address built by
                    // MediaService.
                    i.putExtra("imageUrl", v.getTag(R.string.tag_image).toString());
                    getBaseActivity().startActivity(i);
                }
                break;

        }
    }

    /**
     * Posts a moment: the chosen photo is uploaded (a resized, upright copy), then the moment is
     * made with it and the grid loads again.
     */
    public void openImageChooser() {
        // A new chooser is made on each call. It is kept in a field so that onActivityResult can
        // pass the picked image back to it.
        imageChooserDialog = new ImageChooserDialog(getBaseActivity(), "Moment Photo");
        imageChooserDialog.setOnImageSelected(new ImageChooserDialog.OnImageSelected() {
            @Override
            public void OnImageSelected(final ImageFileWrapper imageWrapper) {
                // The overlay is hidden by the upload's onFail, or by createMoment's onPostExecute
                // once the moment call ends.
                showProgressOverlay("Submitting...");

                // The resized copy has to exist before getResizedTempFile is read for the upload.
                imageWrapper.createResizedTempWithRotationFix();
                Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
                uploadService.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The temporary copy is deleted once the upload succeeds, before the
                        // moment is created.
                        imageWrapper.deleteResizedTemp();
                        // result is already the stored file's reference that UploadFileService
                        // takes out of the answer, so it goes straight in as the moment's image.
                        createMoment(result);
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgressOverlay();
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // Left empty so the overlay stays up while createMoment runs.
                    @Override
                    public void onPostExecute() {
                    }
                });
            }
        });
        imageChooserDialog.openImageChooser();
    }

    private void createMoment(String image) {
        Service.CreateMomentService createMomentService = new Service.CreateMomentService(getBaseActivity(), image);
        createMomentService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(getActivity().getApplicationContext(), "Moment posted.", Toast.LENGTH_SHORT).show();
                // A reload from the first page, so the new moment appears in the grid.
                getMoments(true, 0);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                // Runs after success or failure, ending the overlay that openImageChooser showed.
                hideProgressOverlay();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until openImageChooser has been called. Every result is passed on, and the chooser
        // handles its own request codes.
        if (imageChooserDialog != null) {
            imageChooserDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The moment, if the grid holds it: its picture (tap: tag_image, the media path), its author
     * (tap: tag_username), caption, likes and comments. Taps go to this fragment's onClick.
     */
    public void showMomentDialog(int momentId) {
        Moment moment = null;
        // A linear scan without a break, so if two moments share an id, the later one is used.
        for (Moment m : momentsAdapter.getMomentsList()) {
            if (m.getId() == momentId) {
                moment = m;
            }
        }
        // A moment that is not in the loaded pages opens nothing. That is why UserMomentsFragment
        // calls this only after a page has been appended.
        if (moment == null) {
            return;
        }

        // Only one moment dialog is shown at a time; a fresh one is built for each moment.
        if (momentDialog != null && momentDialog.isShowing()) {
            momentDialog.dismiss();
        }
        momentDialog = new BaseMaterialDialogBuilder(getBaseActivity())
                .customView(R.layout.view_moment, true)
                .positiveText("Close")
                .build();

        View view = momentDialog.getCustomView();
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        imgAvatar.setTag(R.string.tag_username, moment.getUsername());
        // The tap lands in onClick, case imgAvatar.
        imgAvatar.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txtName)).setText(moment.getName());
        ((TextView) view.findViewById(R.id.txtText)).setText(moment.getText());
        ((TextView) view.findViewById(R.id.txtLikes)).setText(String.format("%s %s %s %s",
                moment.getLikes().size(), getString(R.string.icon_heart),
                moment.getComments().size(), getString(R.string.icon_comment)));

        // Likes and comments above are shown as counts with icons; for example, 3 likes and 5
        // comments read as "3 heart 5 comment".
        ImageView imgMoment = (ImageView) view.findViewById(R.id.imgMoment);
        // Without images, the picture gets no tag and no listener, so tapping it does nothing.
        if (moment.getImages() != null && moment.getImages().size() > 0) {
            imgMoment.setTag(R.string.tag_image, moment.getImages().get(0));
            imgMoment.setOnClickListener(this);
            // Only the first image is shown, loaded by Ion at the large moment size from the
            // address MediaService builds.
            Ion.with(imgMoment).load(Service.MediaService.generateImageUrl(moment.getImages().get(0),
                    Service.MediaService.IMAGE_SIZE_MOMENT_LARGE));
        }

        momentDialog.show();
    }
}
