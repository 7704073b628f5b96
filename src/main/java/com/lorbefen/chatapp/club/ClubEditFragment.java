/*
 * Builds the screen for creating, editing or deleting a club, with a name, a description, an
 * avatar, a cover image and a map position. onViewCreated binds the views, asks for the map
 * asynchronously and prepares two upload callbacks; getClubInfo then fills the form from the club
 * given to setClub. Image taps open a chooser whose picked file is uploaded right away, and the
 * returned URL is kept in a field until add or update sends it. The map places a green marker
 * wherever the user taps, and that marker's position overrides the club's stored coordinates when
 * the form is submitted.
 */
package com.lorbefen.chatapp.club;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.ConfirmationMaterialDialogBuilder;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.ImageChooserDialog;
import com.lorbefen.chatapp.model.Club;
import com.lorbefen.chatapp.model.MapZoomLevelResolution;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.ui.ImageViewerActivity;
import com.lorbefen.chatapp.utils.ImageFileWrapper;
import com.lorbefen.chatapp.utils.LocationUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The club passed to setClub must be set before the map is ready and before add, update or delete
 * runs, because those paths read its coordinates, id and name directly.
 */
public class ClubEditFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Public so that other code can reach it; onViewCreated also hands it to the map fragment.
     */
    public ScrollView scrollView;
    /**
     * Source of the id, the default coordinates and the initial form values; an id of 0 marks a
     * club that does not exist yet.
     */
    private Club club;
    /**
     * Starts empty, meaning no cover image; it is later set from the club or from an upload result
     * and sent as the background field.
     */
    private String strCoverUrl = "";
    /**
     * Starts empty, meaning no avatar; it is later set from the club or from an upload result and
     * sent as the photo field.
     */
    private String strAvatarUrl = "";
    private ImageView imgCover;
    private ImageView imgAvatar;
    private MaterialEditText txtClubName;
    private MaterialEditText txtClubDescription;
    private Button btnAdd;
    private Button btnUpdate;
    private Button btnDelete;

    private LocationManager locationManager;
    /**
     * Found through the activity's fragment manager rather than a child manager, so it is looked
     * up by its layout id in the host activity.
     */
    private MyMapFragment fragmentMap;
    private GoogleMap map;
    /**
     * Stays null until the user taps the map or onMapReady finds a non-zero club location; while
     * null, submissions fall back to the club's stored coordinates.
     */
    private Marker clubLocationMarker;
    /**
     * Replaced each time a chooser opens, so onActivityResult only forwards results to the most
     * recently opened chooser.
     */
    private ImageChooserDialog imageChooserDialog;
    private ImageChooserDialog.OnImageSelected onCoverPhotoSelected;
    private ImageChooserDialog.OnImageSelected onAvatarPhotoSelected;
    /**
     * Created only when a rough location is available; otherwise it stays null and the camera
     * listener skips resizing.
     */
    private Circle circleLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll view is kept in a field and handed to the map fragment.
        scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
        imgCover = (ImageView) getView().findViewById(R.id.imgCover);
        imgAvatar = (ImageView) getView().findViewById(R.id.imgAvatar);
        txtClubName = (MaterialEditText) getView().findViewById(R.id.txtClubName);
        txtClubDescription = (MaterialEditText) getView().findViewById(R.id.txtClubDescription);

        // Assign and allow access to google map instance
        fragmentMap = (MyMapFragment) getActivity().getFragmentManager().
                findFragmentById(R.id.fragmentMap);
        // The map fragment receives the scroll view before the map is requested, so the map is
        // linked to the scrolling container from the start.
        fragmentMap.setScrollView(scrollView);
        // onMapReady runs later with the map; until it does, map, clubLocationMarker and
        // circleLocation stay null.
        fragmentMap.getMapAsync(this);

        btnAdd = (Button) getView().findViewById(R.id.btnAdd);
        btnUpdate = (Button) getView().findViewById(R.id.btnUpdate);
        btnDelete = (Button) getView().findViewById(R.id.btnDelete);

        // The listeners read the URL fields when tapped, so they show the right choices even after
        // an upload replaces the image.
        imgCover.setOnClickListener(new ImageCoverClickListener());
        imgAvatar.setOnClickListener(new ImageAvatarClickListener());

        // Runs when the user picks a cover image: it resizes the file into a temporary copy,
        // uploads that copy and, on success, stores the returned value and loads a large preview
        // into imgCover.
        onCoverPhotoSelected = new ImageChooserDialog.OnImageSelected() {
            @Override
            public void OnImageSelected(ImageFileWrapper imageWrapper) {
                showProgressOverlay("Submitting...");
                // The upload is built from the resized temporary file, so this step must finish
                // before the service is created.
                imageWrapper.createResizedTempWithRotationFix();
                final Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
                uploadService.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressOverlay();
                        // The server result replaces any earlier cover value, so a later add or
                        // update sends the new image even if the user never saves the old one.
                        strCoverUrl = result;
                        Ion.with(imgCover)
                                .load(Service.MediaService.generateImageUrl(strCoverUrl, Service.MediaService.IMAGE_SIZE_MOMENT_LARGE));
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgressOverlay();
                        Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
                    }

                    // Deletes the temporary resized file whether the upload succeeded or failed;
                    // the overlay is hidden separately in each branch.
                    @Override
                    public void onPostExecute() {
                        imageWrapper.deleteResizedTemp();
                    }
                });
            }
        };

        // Same flow as the cover callback, except the result goes to strAvatarUrl and the preview
        // uses the profile image size.
        onAvatarPhotoSelected = new ImageChooserDialog.OnImageSelected() {
            @Override
            public void OnImageSelected(ImageFileWrapper imageWrapper) {
                showProgressOverlay("Submitting...");
                imageWrapper.createResizedTempWithRotationFix();
                final Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
                uploadService.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressOverlay();
                        // An avatar picked while editing is uploaded at once, even though the club
                        // record only points to it after update succeeds.
                        strAvatarUrl = result;
                        Ion.with(imgAvatar)
                                .load(Service.MediaService.generateImageUrl(strAvatarUrl, Service.MediaService.IMAGE_SIZE_PROFILE));
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgressOverlay();
                        Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostExecute() {
                        imageWrapper.deleteResizedTemp();
                    }
                });
            }
        };
    }

    /**
     * Sends a click to add, update or delete according to the view id; a click on the background
     * layout only closes the keyboard, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnAdd:
                addClub();
                break;

            // If touched anywhere outside the text fields, hide keyboard
            case R.id.linearLayout:
                // Both fields are asked to hide the keyboard, because either one may hold focus.
                getBaseActivity().hideKeyboard(txtClubName.getWindowToken());
                getBaseActivity().hideKeyboard(txtClubDescription.getWindowToken());
                break;

            case R.id.btnUpdate:
                updateClub();
                break;

            case R.id.btnDelete:
                deleteClub();
                break;

            default:
                break;
        }
    }

    /**
     * Checks every rule before stopping, so several fields can show errors at once. For example,
     * an empty name and an empty description both get errors, and focus ends on the description
     * because it asks for focus last.
     */
    private void addClub() {

        // Validate
        boolean valid = true;

        // check if Club Name is valid
        String clubName = txtClubName.getText().toString().trim();
        // Checked on the trimmed text, so a name of only spaces counts as empty.
        if (clubName.isEmpty()) {
            txtClubName.setError("Name cannot be empty.");
            txtClubName.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubName);
            valid = false;
        } else if (!clubName.contains("Pokemon")) {
            txtClubName.setError("Name must have \"Pokemon\".");
            txtClubName.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubName);
            valid = false;
        }

        // check if Description is valid
        String clubDescription = txtClubDescription.getText().toString().trim();
        // The description gets the same trimmed emptiness check as the name, and its own shake
        // animation.
        if (clubDescription.isEmpty()) {
            txtClubDescription.setError("Description cannot be empty.");
            txtClubDescription.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubDescription);
            valid = false;
        }

        // The name and description are read again from the fields here rather than reused from the
        // trimmed copies above.
        if (valid) {

            final String name = txtClubName.getText().toString();
            final String description = txtClubDescription.getText().toString();
            final String photo = strAvatarUrl;
            final String background = strCoverUrl;
            // Defaults to the club's stored coordinates. A new club at (0,0) with no tapped marker
            // is therefore sent as 0,0.
            double latitude = club.getLatitude();
            double longitude = club.getLongitude();

            // A marker placed by tapping the map, or created in onMapReady for a located club,
            // takes priority over the stored values.
            if (clubLocationMarker != null) {
                latitude = clubLocationMarker.getPosition().latitude;
                longitude = clubLocationMarker.getPosition().longitude;
            }

            // The overlay stays up until onPostExecute hides it, so the user cannot start another
            // action mid-request.
            showProgressOverlay("Adding Club...");
            final Service.AddClubService addClubService = new Service.AddClubService(
                    getBaseActivity(), name, description, photo, background,
                    latitude, longitude);
            addClubService.execute(new CustomFutureCallBack() {
                @Override
                public void onSuccess(String result) {
                    /* Report to Google Analytics */
                    EasyTracker easyTracker = EasyTracker.getInstance(getBaseActivity());
                    easyTracker.send(MapBuilder.createEvent("Clubs", "AddClub", null, null).build());

                    // RESULT_OK tells the calling activity the club list changed; finish closes
                    // the screen after the analytics event is sent.
                    getBaseActivity().setResult(Activity.RESULT_OK);
                    getBaseActivity().finish();
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error: " + message,
                            Toast.LENGTH_SHORT).show();

                    // On failure the activity finishes without setting a result, so the caller
                    // receives the default cancelled result after the toast.
                    getBaseActivity().finish();
                }

                @Override
                public void onPostExecute() {
                    // Hiding the overlay here covers both outcomes without repeating the call in
                    // each branch.
                    hideProgressOverlay();
                }
            });
        }
    }

    /**
     * Uses the same validation and coordinate rules as addClub, but sends the existing club id so
     * the server changes that record. No analytics event is sent on success.
     */
    private void updateClub() {

        // Validate
        boolean valid = true;

        // check if Club Name is valid
        String clubName = txtClubName.getText().toString().trim();
        if (clubName.isEmpty()) {
            txtClubName.setError("Name cannot be empty.");
            txtClubName.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubName);
            valid = false;
        } else if (!clubName.contains("Pokemon")) {
            txtClubName.setError("Name must have \"Pokemon\".");
            txtClubName.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubName);
            valid = false;
        }

        // check if Description is valid
        String clubDescription = txtClubDescription.getText().toString().trim();
        if (clubDescription.isEmpty()) {
            txtClubDescription.setError("Description cannot be empty.");
            txtClubDescription.requestFocus();
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtClubDescription);
            valid = false;
        }

        if (valid) {

            // Read from the club, not from the form, so the id cannot be changed on this screen.
            final int id = getClub().getId();
            final String name = txtClubName.getText().toString();
            final String description = txtClubDescription.getText().toString();
            final String photo = strAvatarUrl;
            final String background = strCoverUrl;
            double latitude = club.getLatitude();
            double longitude = club.getLongitude();

            if (clubLocationMarker != null) {
                latitude = clubLocationMarker.getPosition().latitude;
                longitude = clubLocationMarker.getPosition().longitude;
            }

            // Success and failure both close the activity, the same way addClub does.
            showProgressOverlay("Updating Club...");
            final Service.UpdateClubService updateClubService = new Service.UpdateClubService(
                    getBaseActivity(), id, name, description, photo, background,
                    latitude, longitude);
            updateClubService.execute(new CustomFutureCallBack() {
                @Override
                public void onSuccess(String result) {
                    getBaseActivity().setResult(Activity.RESULT_OK);
                    getBaseActivity().finish();
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error: " + message,
                            Toast.LENGTH_SHORT).show();

                    getBaseActivity().finish();
                }

                @Override
                public void onPostExecute() {
                  hideProgressOverlay();
                }
            });
        }
    }

    /**
     * Nothing is deleted until the user confirms; the dialog title uses a warning icon string and
     * the message includes the club's current stored name.
     */
    private void deleteClub() {

        ConfirmationMaterialDialogBuilder confirmDialogBuilder = new ConfirmationMaterialDialogBuilder(getActivity());
        MaterialDialog confirmDialog = confirmDialogBuilder
                .title(String.format("%s Delete Club", getString(R.string.icon_warning)))
                .content(String.format("Delete %s club?", club.getName()))
                .callback(new MaterialDialog.ButtonCallback() {
                    // Only the positive button starts the delete; closing the dialog any other way
                    // leaves the club untouched.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showProgressOverlay("Deleting Club...");
                        final Service.DeleteClubService deleteClubService = new Service.DeleteClubService(
                                getBaseActivity(), getClub().getId());
                        deleteClubService.execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                getBaseActivity().setResult(Activity.RESULT_OK);
                                getBaseActivity().finish();
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(getActivity().getApplicationContext(), "Error: " + message,
                                        Toast.LENGTH_SHORT).show();

                                getBaseActivity().finish();
                            }

                            @Override
                            public void onPostExecute() {
                                hideProgressOverlay();
                            }
                        });
                    }
                })
                .build();
        // The dialog is shown without waiting, so deleteClub returns before the user answers.
        confirmDialog.show();
    }

    public Club getClub() {
        return club;
    }

    /**
     * Stores the reference only; the form is filled when getClubInfo is called.
     */
    public void setClub(Club club) {
        this.club = club;
    }

    /**
     * Must run after onViewCreated, because it uses the buttons, image views and text fields bound
     * there. A club with id 0 shows only Add, and any other id shows Update and Delete.
     */
    public void getClubInfo() {

        // The null check here only decides which buttons show; the lines below read the club
        // again.
        if (getClub() != null && getClub().getId() != 0) {
            btnAdd.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        // An empty or null background keeps the current strCoverUrl and image, so a picture
        // uploaded earlier is not cleared.
        if (getClub().getBackground() != null && !getClub().getBackground().isEmpty()) {
            strCoverUrl = getClub().getBackground();
            Ion.with(imgCover)
                    .load(Service.MediaService.generateImageUrl(strCoverUrl, Service.MediaService.IMAGE_SIZE_MOMENT_LARGE));
        }

        if (getClub().getPhoto() != null && !getClub().getPhoto().isEmpty()) {
            strAvatarUrl = getClub().getPhoto();
            Ion.with(imgAvatar)
                    .load(Service.MediaService.generateImageUrl(strAvatarUrl, Service.MediaService.IMAGE_SIZE_PROFILE));
        }

        // Fills the fields from the stored name and description; these are what addClub and
        // updateClub later validate.
        txtClubName.setText(getClub().getName());
        txtClubDescription.setText(getClub().getDescription());
    }

    /**
     * The image chooser starts activities through this fragment, and its results are passed on
     * here so the picked file reaches the upload callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imageChooserDialog != null)
            imageChooserDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Kept in a field so the click listener below can add the marker to this map.
        this.map = map;

        // Disable map rotating
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(true);
        // Shows the device's own position layer on the map.
        this.map.setMyLocationEnabled(true);

        // Listen for map clicks to update club's marker location
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getBaseActivity().hideKeyboard(txtClubName.getWindowToken());
                getBaseActivity().hideKeyboard(txtClubDescription.getWindowToken());
                // A single marker is reused: the first tap creates it and later taps only move it,
                // so only the latest tap is submitted.
                if (clubLocationMarker == null) {
                    clubLocationMarker = ClubEditFragment.this.map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                } else {
                    clubLocationMarker.setPosition(latLng);
                }
            }
        });

        // Resize the location circle on map camera change
        this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // The circle radius follows the zoom: the zoom is rounded to the nearest whole
                // level, the resolution for that level is looked up, and the result is divided by
                // 20. For example, a zoom of 14.6 becomes level 15, and a resolution of 4.0 for it
                // gives a radius of 0.2.
                if (circleLocation != null) {
                    circleLocation.setRadius(
                            MapZoomLevelResolution.getMapZoomLevelResolution(
                                    (int) (cameraPosition.zoom + 0.5)) / 20.0);
                }
            }
        });

        // Set to user brute location (from server) or last known location
        LatLng cameraPosition = null;
        LatLng bruteLocation = LocationUtils.getBruteLocation(getActivity());
        if (bruteLocation != null) {
            cameraPosition = bruteLocation;
            // Show the approximate location area, sized to the zoom level
            circleLocation = this.map.addCircle(new CircleOptions()
                    .center(bruteLocation)
                    .strokeColor(Color.RED)
                    .fillColor(Color.BLUE));
            // The starting radius uses the same rounding and divide-by-20 rule as the camera
            // listener, so the circle size matches before the first camera move.
            circleLocation.setStrokeWidth(3);
            // The camera zoom read here is the map's current value, before any animation below
            // runs.
            circleLocation.setRadius(MapZoomLevelResolution.getMapZoomLevelResolution(
                    (int) (this.map.getCameraPosition().zoom + 0.5)) / 20.0);
        } else {
            // Used only when no rough location exists; it moves the camera but draws no circle.
            LatLng lastKnownLocation = LocationUtils.getLastKnownLatLng();
            if (lastKnownLocation != null) {
                cameraPosition = lastKnownLocation;
            }
        }

        // If club's location is a default (0,0), move camera to the current location
        // If club's location is not default, refer to its location and move marker to it
        if (club.getLatitude() == 0 && club.getLongitude() == 0) {
            // With no location from either source, the camera stays where the map started.
            if (cameraPosition != null) {
                this.map.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(cameraPosition, this.map.getCameraPosition().zoom));
            }
        } else {

            // A club with any non-zero coordinate gets its marker placed here, so a submission
            // without a new tap keeps the saved position.
            final LatLng clubLatlng = new LatLng(club.getLatitude(), club.getLongitude());
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(clubLatlng);
            markerOption.icon(bitmapDescriptor);
            clubLocationMarker = this.map.addMarker(markerOption);

            // The camera is centred on the club without changing the zoom level.
            this.map.animateCamera(CameraUpdateFactory.newLatLng(clubLatlng));
        }
    }

    /**
     * With no avatar, a tap opens the chooser directly; once an avatar exists, a list first offers
     * to replace it or view it.
     */
    private class ImageAvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getBaseActivity().hideKeyboard(txtClubName.getWindowToken());
            getBaseActivity().hideKeyboard(txtClubDescription.getWindowToken());

            // A null or empty URL both count as having no avatar.
            if (strAvatarUrl == null || strAvatarUrl.isEmpty()) {
                imageChooserDialog = new ImageChooserDialog(getBaseActivity(), true);
                imageChooserDialog.setOnImageSelected(onAvatarPhotoSelected);
                imageChooserDialog.openImageChooser();
            } else {
                // The list items come from a string array resource; only positions 0 and 1 trigger
                // an action.
                MaterialDialog avatarDialog = new MaterialDialog.Builder(getActivity())
                        .items(R.array.club_profile_photo_options)
                        .itemColorRes(R.color.chatapp_dark_text)
                        .itemsCallbackSingleChoice(-1,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // Position 0 opens a new chooser with the avatar callback,
                                        // the same as the first-time path above.
                                        if (i == 0) {
                                            imageChooserDialog = new ImageChooserDialog(getBaseActivity(), true);
                                            imageChooserDialog.setOnImageSelected(onAvatarPhotoSelected);
                                            imageChooserDialog.openImageChooser();
                                        } else if (i == 1) {
                                            // The viewer receives the stored avatar value itself,
                                            // not the sized URL built for the preview.
                                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                                    ImageViewerActivity.class);
                                            intent.putExtra("imageUrl", strAvatarUrl);
                                            getBaseActivity().startActivity(intent);
                                        }
                                        // Returning true from the single-choice callback accepts
                                        // the selection.
                                        return true;
                                    }
                                })
                        .build();
                avatarDialog.show();
            }
        }
    }

    /**
     * Mirrors the avatar listener for the cover image: it passes false to the chooser, uses the
     * cover callback, and shows the cover options array.
     */
    private class ImageCoverClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getBaseActivity().hideKeyboard(txtClubName.getWindowToken());
            getBaseActivity().hideKeyboard(txtClubDescription.getWindowToken());

            // A null or empty URL both count as having no cover, so the chooser opens directly.
            if (strCoverUrl == null || strCoverUrl.isEmpty()) {
                imageChooserDialog = new ImageChooserDialog(getBaseActivity(), false);
                imageChooserDialog.setOnImageSelected(onCoverPhotoSelected);
                imageChooserDialog.openImageChooser();
            } else {
                MaterialDialog coverDialog = new MaterialDialog.Builder(getActivity())
                        .items(R.array.club_cover_photo_options)
                        .itemColorRes(R.color.chatapp_dark_text)
                        .itemsCallbackSingleChoice(-1,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // Position 0 replaces the cover through a new chooser, and
                                        // position 1 opens the viewer with the stored cover value.
                                        if (i == 0) {
                                            imageChooserDialog = new ImageChooserDialog(getBaseActivity(), false);
                                            imageChooserDialog.setOnImageSelected(onCoverPhotoSelected);
                                            imageChooserDialog.openImageChooser();
                                        } else if (i == 1) {
                                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                                    ImageViewerActivity.class);
                                            intent.putExtra("imageUrl", strCoverUrl);
                                            getBaseActivity().startActivity(intent);
                                        }
                                        return true;
                                    }
                                })
                        .build();
                coverDialog.show();
            }
        }
    }
}
