/*
 * Shows one user's profile and lets the signed-in user edit their own profile or act on someone
 * else's. The profile is either a User already passed to setUser or is fetched by username through
 * retrieveProfile. Either way populateProfile fills the views, then runs checkIfContact to choose
 * between the add and delete contact buttons. Each edit goes through setProperty, which re-fetches
 * the profile once the server accepts the change, so the views always end on server values. Photo
 * changes first upload a file and store the returned string under "photo" or "background", so they
 * end in the same re-fetch. The username and user fields are shared state that the callbacks read
 * at the time they run, not when they were created.
 */
package com.lorbefen.chatapp.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseMaterialDialogBuilder;
import com.lorbefen.chatapp.base.ConfirmationMaterialDialogBuilder;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.ImageChooserDialog;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.ChatAppDate;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.moment.UserMomentsActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.ui.FieldNameValueView;
import com.lorbefen.chatapp.ui.ImageViewerActivity;
import com.lorbefen.chatapp.utils.ImageFileWrapper;
import com.lorbefen.chatapp.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.nebhale.jsonpath.JsonPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * User Profile.
 */
public class ProfileFragment extends BaseFragment {

    //region Properties

    // User
    private String username;
    /**
     * Profile data that populateProfile draws from. It is null until setUser or a successful
     * retrieveProfile sets it, and getProfile uses null to decide whether to fetch. Each fetch
     * replaces the whole object, while updateEthnicityAndBirthday changes single fields on it in
     * place.
     */
    private User user;

    // Feed
    private Feed.UserMomentsFeed userMomentsFeed;

    // Views
    private RelativeLayout rlCover;
    /**
     * Cover area, avatar and header texts. populateProfile rewrites them on every call, and
     * setEditable adds the edit listeners to them.
     */
    private ImageView imgCover;
    private ImageView imgAvatar;
    private TextView txtUsername;
    private TextView txtName;
    private TextView txtDistance;
    private TextView txtGreeting;
    private TextView btnEditGreeting;
    private TextView btnEditName;
    private TextView txtTapToChangeCoverPhoto;

    // Field Views
    private FieldNameValueView fieldAge;
    /**
     * Name/value rows. populateProfile sets each value only when the user has one, except
     * interests, which falls back to "unknown".
     */
    private FieldNameValueView fieldRegion;
    private FieldNameValueView fieldEthnicity;
    private FieldNameValueView fieldAboutMe;
    private FieldNameValueView fieldInterests;

    // Contact Views
    private Button btnAddContact;
    /**
     * Contact buttons. checkIfContact shows exactly one of add or delete, and setEditable hides
     * both containers on one's own profile.
     */
    private Button btnDeleteContact;
    private Button btnChatContact;
    private Button btnSayHi;
    private Button btnShakeHands;
    private View contactActionsContainer;
    private View messagingActionsContainer;

    // Photo views
    private ImageChooserDialog imageChooserDialog;
    /**
     * Both handlers are built in onViewCreated and reused by every ImageChooserDialog that the
     * avatar and cover menus open, so they are null before the view exists.
     */
    private ImageChooserDialog.OnImageSelected onProfilePhotoSelected;
    private ImageChooserDialog.OnImageSelected onCoverPhotoSelected;

    // Profile Editor Dialogs
    private NameEditorDialog editNameDialog;
    /**
     * Each editor dialog is created on its first click, kept, and shown again on later clicks;
     * each receives this fragment through getThisFragment.
     */
    private GreetingEditorDialog editGreetingDialog;
    private BirthdayEditorDialog editBirthdayDialog;
    private EthnicityEditorDialog editEthnicityDialog;
    private RegionEditorDialog editRegionDialog;
    private AboutMeEditorDialog editAboutMeDialog;
    /**
     * Holds the most recent reminder dialog so a later populateProfile can check isShowing and
     * avoid stacking a second one.
     */
    private MaterialDialog interestsReminder;
    /**
     * Shared by the reminder's Ok button and the interests field's edit button, so whichever runs
     * first creates the one instance both then show.
     */
    private InterestsEditorDialog editInterestsDialog;

    //endregion

    //region OnCreate

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // References to profile views
        rlCover = (RelativeLayout) getView().findViewById(R.id.rlCover);
        // All lookups go through getView(), which by now is the view that onCreateView returned,
        // so the ids must exist in fragment_profile.
        imgCover = (ImageView) getView().findViewById(R.id.imgCover);
        imgAvatar = (ImageView) getView().findViewById(R.id.imgAvatar);
        txtUsername = (TextView) getView().findViewById(R.id.txtUsername);
        txtName = (TextView) getView().findViewById(R.id.txtName);
        txtDistance = (TextView) getView().findViewById(R.id.txtDistance);
        txtGreeting = (TextView) getView().findViewById(R.id.txtGreeting);
        txtTapToChangeCoverPhoto = (TextView) getView().findViewById(R.id.txtTapToChangeCoverPhoto);
        btnEditGreeting = (TextView) getView().findViewById(R.id.btnEditGreeting);
        btnEditName = (TextView) getView().findViewById(R.id.btnEditName);

        // References to field views
        fieldAge = (FieldNameValueView) getView().findViewById(R.id.fieldAge);
        fieldRegion = (FieldNameValueView) getView().findViewById(R.id.fieldRegion);
        fieldEthnicity = (FieldNameValueView) getView().findViewById(R.id.fieldEthnicity);
        fieldAboutMe = (FieldNameValueView) getView().findViewById(R.id.fieldAboutMe);
        fieldInterests = (FieldNameValueView) getView().findViewById(R.id.fieldInterests);

        // References to buttons
        btnAddContact = (Button) getView().findViewById(R.id.btnAddContact);
        btnDeleteContact = (Button) getView().findViewById(R.id.btnDeleteContact);
        btnChatContact = (Button) getView().findViewById(R.id.btnChatContact);
        // These two containers are hidden as whole groups by setEditable(true) on one's own
        // profile.
        contactActionsContainer = getView().findViewById(R.id.contactActionsContainer);
        messagingActionsContainer = getView().findViewById(R.id.messagingActionsContainer);

        // References to action buttons
        btnSayHi = (Button) getView().findViewById(R.id.btnSayHi);
        btnShakeHands = (Button) getView().findViewById(R.id.btnShakeHands);

        // Resizes the picked image into a temporary file with its rotation corrected, uploads it,
        // and on success stores the returned string as "photo". The overlay shown here is hidden
        // on failure only; on success setProperty shows its own overlay and hides it when it
        // finishes.
        onProfilePhotoSelected = new ImageChooserDialog.OnImageSelected() {
            @Override
            public void OnImageSelected(final ImageFileWrapper imageWrapper) {
                showProgressOverlay("Submitting...");

                // The resized temporary file has to exist before getResizedTempFile is read on the
                // next line.
                imageWrapper.createResizedTempWithRotationFix();
                Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
                uploadService.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The upload's result string is stored unchanged as the property value,
                        // and setProperty then re-fetches the profile.
                        setProperty("photo", result);
                    }

                    @Override
                    public void onFail(String message) {
                        // On this path setProperty never runs, so nothing else would remove the
                        // overlay.
                        hideProgressOverlay();
                        Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostExecute() {
                        // Deletes the resized temporary copy once the upload call has finished.
                        imageWrapper.deleteResizedTemp();
                    }
                });
            }
        };

        // Same flow as the profile photo handler, but the value is stored under "background", the
        // key that setCoverImage also uses for the bundled covers.
        onCoverPhotoSelected = new ImageChooserDialog.OnImageSelected() {
            @Override
            public void OnImageSelected(final ImageFileWrapper imageWrapper) {
                showProgressOverlay("Submitting...");

                imageWrapper.createResizedTempWithRotationFix();
                Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), imageWrapper.getResizedTempFile());
                uploadService.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        setProperty("background", result);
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

    @Override
    public void onResume() {
        super.onResume();

        // Left slot shows the back icon, and onClick maps actionBtnLeft1 to cancelling the moments
        // feed and going back.
        getBaseActivity().setActionBarLeft1(getString(R.string.icon_back));
        getBaseActivity().setActionBarLeft2(null);

        getBaseActivity().setActionBarRight1(null);
        // The report icon appears only when the requested username differs from the signed-in
        // user's. username must be set through setUsername before resume, because calling equals
        // on null throws here.
        getBaseActivity().setActionBarRight2(!username.equals(ChatApp.getApp().getCurrentUser().getUsername()) ? getString(R.string.icon_cross_circle) : null);
    }

    //endregion

    //region Service Related Methods

    private void setProperty(String property, String value) {
        // Shows an overlay, sends one property change, and hides the overlay in onPostExecute. For
        // example, setProperty("photo", value) runs SetPropertyService, and on success
        // retrieveProfile shows its own "Fetching" overlay and repopulates the views.
        showProgressOverlay("Updating Profile...");

        Service.SetPropertyService setPropertyService = new Service.SetPropertyService(getBaseActivity(), property, value);
        setPropertyService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // Re-fetches instead of patching the local User, so the views show exactly what
                // the server stored.
                retrieveProfile();
            }

            @Override
            public void onFail(String message) {
                // On failure nothing is re-fetched and the views keep their old values.
                Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                hideProgressOverlay();
            }
        });
    }

    //endregion

    //region User Interaction

    @Override
    public void onClick(View v) {
        // Routes clicks from the action bar and the profile buttons; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.actionBtnLeft1:
                // The feed being cancelled is the one created by the last setUsername call.
                userMomentsFeed.cancel();
                getBaseActivity().onBackPressed();
                break;
            case R.id.actionBtnRight2:
                reportProfile();
                break;
            case R.id.btnAddContact:
                addContact();
                break;
            case R.id.btnDeleteContact:
                deleteContact();
                break;
            case R.id.btnBlockContact:
                blockContact();
                break;
            case R.id.btnChatContact:
                openChat();
                break;
            case R.id.btnSayHi:
                sayHi();
                break;
            case R.id.btnShakeHands:
                shakeHands();
                break;
            case R.id.btnMoments:
                // Passes the requested username rather than getUser().getUsername(), so this works
                // even before the profile has loaded.
                Intent moments = new Intent(getActivity().getApplicationContext(), UserMomentsActivity.class);
                moments.putExtra("username", getUsername());
                getBaseActivity().startActivity(moments, true);
                break;
        }
    }

    /**
     * The report request is sent only when the user confirms, and the result is reported back as a
     * toast.
     */
    public void reportProfile() {
        new ConfirmationMaterialDialogBuilder(getActivity()).title(getString(R.string.report_profile_title))
                .content(getString(R.string.dialog_confirm_report_profile))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showProgressOverlay("Reporting Profile...");

                        Service.ReportProfileService reportProfileService = new Service.ReportProfileService(getBaseActivity(), getUsername());
                        reportProfileService.execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(getActivity().getApplicationContext(), getUsername() + " profile reported as inappropriate", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPostExecute() {
                                hideProgressOverlay();
                            }
                        });
                    }
                }).build().show();

        // Tracking runs right after show(), before any choice is made, so the event counts dialogs
        // opened rather than confirmed reports.
        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "Report", null, null).build());
    }

    /**
     * Builds a two-person list of the signed-in user and the viewed user, looks up the matching
     * chat through Utils.findChat using "chats.json", and opens it as Gson JSON in the "chat"
     * extra. Request code 300 is shared with sayHi and shakeHands.
     */
    private void openChat() {
        // Get Chat
        UsersList participants = new UsersList();
        participants.addAll(Arrays.asList(ChatApp.getApp().getCurrentUser(), getUser()));
        // getUser() must already be loaded, because it becomes the second participant.
        Chat c = Utils.findChat(getActivity().getApplicationContext(), participants, "chats.json");

        // Open dialog
        Intent i = new Intent(getActivity().getApplicationContext(), ChatDetailsActivity.class);
        i.putExtra("chat", new Gson().toJson(c));
        getBaseActivity().startActivityForResult(i, 300, true);

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "Chat", null, null).build());
    }

    /**
     * Confirms, then asks the server to add the viewed user. On success populateProfile runs
     * again, and checkIfContact at its end swaps the add button for the delete button.
     */
    private void addContact() {
        new ConfirmationMaterialDialogBuilder(getActivity()).title(getString(R.string.add_contact_title))
                .content(String.format("Add %s in your contacts?", getUser().getUsername()))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showProgressOverlay("Adding Contact...");

                        Service.AddContactService addContactService = new Service.AddContactService(getBaseActivity(), getUser().getUsername());
                        addContactService.execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(getActivity().getApplicationContext(), "Contact added.", Toast.LENGTH_SHORT).show();
                                // Repopulates from the cached User without a new fetch; the button
                                // change comes from the fresh contact search in checkIfContact.
                                populateProfile();
                            }

                            @Override
                            public void onFail(String message) {
                                // Contact failures show the server message as-is, without the
                                // "Error:" prefix that other handlers add.
                                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPostExecute() {
                                hideProgressOverlay();
                            }
                        });
                    }
                }).build().show();

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "AddContact", null, null).build());
    }

    /**
     * Mirror of addContact: after a successful delete, the repopulate's contact search shows the
     * add button again.
     */
    private void deleteContact() {
        new ConfirmationMaterialDialogBuilder(getActivity()).title(getString(R.string.delete_contact_title))
                .content(String.format("Delete %s from your contacts?", getUser().getUsername()))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showProgressOverlay("Deleting Contact...");

                        Service.DeleteContactService deleteContactService = new Service.DeleteContactService(getBaseActivity(), getUser().getUsername());
                        deleteContactService.execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(getActivity().getApplicationContext(), "Contact deleted.", Toast.LENGTH_SHORT).show();
                                populateProfile();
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
                }).build().show();

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "DeleteContact", null, null).build());
    }

    /**
     * Unlike add and delete, success here does not repopulate, so the visible contact buttons stay
     * as they were.
     */
    private void blockContact() {
        new ConfirmationMaterialDialogBuilder(getActivity()).title(getString(R.string.block_contact_title))
                .content(String.format("Block %s?", getUser().getUsername()))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        showProgressOverlay("Blocking User...");

                        Service.BlockContactService blockContactService = new Service.BlockContactService(getBaseActivity(), getUser().getUsername());
                        blockContactService.execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(getActivity().getApplicationContext(), "User blocked.", Toast.LENGTH_SHORT).show();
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
                }).build().show();

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "BlockContact", null, null).build());
    }

    /**
     * Opens the same chat as openChat, and also passes the path of a JPEG written from the hi
     * drawable as "imageFilePath" for the chat screen to use.
     */
    private void sayHi() {
        // Get Chat
        UsersList participants = new UsersList();
        participants.addAll(Arrays.asList(ChatApp.getApp().getCurrentUser(), getUser()));
        Chat c = Utils.findChat(getActivity().getApplicationContext(), participants, "chats.json");

        // Open dialog
        Intent i = new Intent(getActivity().getApplicationContext(), ChatDetailsActivity.class);
        i.putExtra("chat", new Gson().toJson(c));
        // The file is written synchronously before the intent starts; if writing failed, the extra
        // is an empty string.
        i.putExtra("imageFilePath", getImageFilePath(R.drawable.hi));
        getBaseActivity().startActivityForResult(i, 300, true);

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "Say Hi", null, null).build());

        // Hides the button as soon as the chat opens, whatever happens there; nothing in this
        // fragment shows it again.
        btnSayHi.setVisibility(View.GONE);
    }

    private void shakeHands() {
        // Get Chat
        UsersList participants = new UsersList();
        participants.addAll(Arrays.asList(ChatApp.getApp().getCurrentUser(), getUser()));
        Chat c = Utils.findChat(getActivity().getApplicationContext(), participants, "chats.json");

        // Open dialog
        Intent i = new Intent(getActivity().getApplicationContext(), ChatDetailsActivity.class);
        i.putExtra("chat", new Gson().toJson(c));
        i.putExtra("imageFilePath", getImageFilePath(R.drawable.shakehands));
        getBaseActivity().startActivityForResult(i, 300, true);

        EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
        tracker.send(MapBuilder.createEvent("Profile", "Shake Hands", null, null).build());

        btnShakeHands.setVisibility(View.GONE);
    }

    /**
     * Decodes a drawable, compresses it as JPEG at quality 100 into
     * filesDir/ChatApp/Profile/image.jpg, and returns that path. It returns "" if the file cannot
     * be opened or closed. Every call reuses the same file name as getImageFile, so each call
     * overwrites the previous image.
     */
    public String getImageFilePath(int id) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
        String filepath = "";
        FileOutputStream out = null;

        try {
            File path = new File(getBaseActivity().getFilesDir().getPath() + "/ChatApp/Profile/");
            // The result of mkdirs is not checked; it returns false when the folder already
            // exists, and the write still proceeds.
            path.mkdirs();
            File img = new File(path, "image.jpg");
            out = new FileOutputStream(img);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            try {
                out.flush();
                out.close();
                // The path is filled in only after flush and close succeed, so a failed close
                // still yields "".
                filepath = getBaseActivity().getFilesDir().getPath() + "/ChatApp/Profile/image.jpg";
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return filepath;
    }

    /**
     * Same write as getImageFilePath, but it returns the File, or null when opening or closing the
     * stream fails. The cover menus pass the result straight to setCoverImage.
     */
    public File getImageFile(int id) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);

        try {
            File path = new File(getBaseActivity().getFilesDir().getPath() + "/ChatApp/Profile/");
            path.mkdirs();
            File file = new File(path, "image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            try {
                out.flush();
                out.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    //endregion

    //region Profile

    private void populateProfile() {
        // Writes the views from getUser() and may run several times for one screen: after each
        // fetch, after a contact change, and after each property fetch in
        // updateEthnicityAndBirthday. Age, region, ethnicity and about-me are written only when
        // present, so a null value leaves whatever the row already held.
        if (getUser().getCoverPhoto() != null) {
            rlCover.setVisibility(View.VISIBLE);
            Ion.with(imgCover).load(Service.MediaService.generateImageUrl(getUser().getCoverPhoto(), Service.MediaService.IMAGE_SIZE_MOMENT_LARGE));
        }
        else {
            // On one's own profile the empty cover area stays visible, so it can still be tapped
            // to add a cover.
            if (!getUser().getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername()))
                rlCover.setVisibility(View.GONE);

            // Clears any bitmap left from an earlier populate that had a cover.
            imgCover.setImageBitmap(null);
        }

        if (getUser().getProfPhoto() != null)
            Ion.with(imgAvatar).load(Service.MediaService.generateImageUrl(getUser().getProfPhoto(), Service.MediaService.IMAGE_SIZE_PROFILE));
        else
            imgAvatar.setImageBitmap(null);
        // "m".equals avoids a null dereference; any other gender value, including null, gets the
        // female icon.
        txtUsername.setText(String.format("%s %s", getString("m".equals(getUser().getGender()) ? R.string.icon_male : R.string.icon_female), getUser().getUsername()));
        txtName.setText(getUser().getName());

        // Only a positive distance is shown; zero or a negative value hides the label entirely.
        if (getUser().getDistance() > 0) {
            txtDistance.setText(String.format("%s %s miles", getString(R.string.icon_geo_marker), Utils.formatDistance(getUser().getDistance())));
            txtDistance.setVisibility(View.VISIBLE);
        }
        else {
            txtDistance.setVisibility(View.GONE);
        }

        if (getUser().getGreeting() != null) {
            txtGreeting.setText(String.format("%s %s", getString(R.string.icon_greeting), getUser().getGreeting()));
            txtGreeting.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE, so the greeting's space stays in the layout.
            txtGreeting.setVisibility(View.INVISIBLE);
        }

        if (getUser().getBirthday() != null) {
            int age = Utils.getAge(getUser().getBirthday());
            // An age of 100 or more leaves the field untouched. For example, a birthday giving an
            // age of 27 shows "27 yrs old".
            if (age < 100) {
                fieldAge.setFieldValue(String.format("%s yrs old", age));
            }
        }

        if (getUser().getRegion() != null) {
            fieldRegion.setFieldValue(getUser().getRegion());
        }

        if (getUser().getEthnicity() != null) {
            fieldEthnicity.setFieldValue(getUser().getEthnicity());
        }

        if (getUser().getAboutme() != null) {
            fieldAboutMe.setFieldValue(getUser().getAboutme());
        }

        // Interests
        String interests = "";
        if (getUser().getInterest() != null) {
            // The interest value may be a String or a List. The String form separates items with
            // "|", which is escaped because replaceAll takes a regex; for example, "a|b|c" becomes
            // "a, b, c".
            if (getUser().getInterest().getClass() == String.class) {
                interests = ((String) getUser().getInterest()).replaceAll("\\|", ", ");
            }
            // List of interests
            else {
                // List.toString gives "[a, b]", and the substring strips the brackets to leave "a,
                // b". An empty list gives "[]", then "", which the check below turns into
                // "unknown".
                List<String> interestsArr = (List<String>) getUser().getInterest();
                String interestsStr = interestsArr.toString();
                interests = interestsStr.substring(1, interestsStr.length() - 1);
            }
        }
        // Null or empty interests display as "unknown", and that same text is what the reminder
        // check below searches.
        if (interests.isEmpty())
            interests = "unknown";
        fieldInterests.setFieldValue(interests);

        // Ownership is decided by the requested username field, not by the loaded User's name.
        if (getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername())) {

            // Only the signed-in user's own profile is checked; the dialog cannot be cancelled and
            // Ok opens the interests editor.
            // One reminder at a time: a repopulate while it is showing adds none.
            if (!interests.contains("Pokemon") && (interestsReminder == null || !interestsReminder.isShowing())) {
                // The test is a case-sensitive substring match on the joined text, so "unknown",
                // or any list without that exact word, brings up the reminder. negativeText(null)
                // leaves Ok as the only button.
                interestsReminder = new BaseMaterialDialogBuilder(getActivity()).positiveText("Ok").negativeText(null)
                        .cancelable(false)
                        .content("You should have \"Pokemon\" in your Interests")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (editInterestsDialog == null)
                                    editInterestsDialog = new InterestsEditorDialog(getThisFragment());

                                editInterestsDialog.show();
                            }
                        }).build();
                interestsReminder.show();
            }

            // Runs on every populate of one's own profile, so the edit listeners are set again
            // each time and replace any set before.
            setEditable(true);

        }
        else {
            // Another user's photos open the full-screen viewer; with no photo, no listener is set
            // here.
            if (getUser().hasProfPhoto()) {
                imgAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity().getApplicationContext(), ImageViewerActivity.class);
                        // Passes the stored photo value itself, not the sized URL used to load the
                        // avatar above.
                        i.putExtra("imageUrl", getUser().getProfPhoto());
                        getBaseActivity().startActivity(i);
                    }
                });
            }

            if (getUser().hasCoverPhoto()) {
                imgCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity().getApplicationContext(), ImageViewerActivity.class);
                        i.putExtra("imageUrl", getUser().getCoverPhoto());
                        getBaseActivity().startActivity(i);
                    }
                });
            }
        }

        // Runs at the end of every populate, which is how the contact buttons follow an add or a
        // delete.
        checkIfContact();
    }

    private void checkIfContact() {
        // Searches the "friends" list for the viewed username and shows either the add or the
        // delete button. Only a successful search changes the buttons; a failure leaves them as
        // they were.
        Service.SearchContactService searchContactService = new Service.SearchContactService(getBaseActivity(), getUser().getUsername(), "friends");
        searchContactService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The matches are read from $.data.contacts.result into a UsersList.
                UsersList list = JsonPath.compile("$.data.contacts.result").read(result, UsersList.class);

                boolean isContact = false;
                for (User u : list) {
                    // Only an exact, case-sensitive username match counts as an existing contact.
                    if (u.getUsername().equals(getUser().getUsername())) {
                        isContact = true;
                        break;
                    }
                }

                if (isContact) {
                    btnAddContact.setVisibility(View.GONE);
                    btnDeleteContact.setVisibility(View.VISIBLE);
                } else {
                    btnAddContact.setVisibility(View.VISIBLE);
                    btnDeleteContact.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onPostExecute() {

            }
        });
    }

    /**
     * Only the true branch does anything. It enables the rows' edit buttons, shows the name and
     * greeting edit buttons, and replaces the avatar and cover click listeners with the edit menus
     * below.
     */
    private void setEditable(boolean editable) {
        if (editable) {

            // Edit fields
            fieldAge.setEditable(true);
            fieldRegion.setEditable(true);
            fieldEthnicity.setEditable(true);
            fieldAboutMe.setEditable(true);
            fieldInterests.setEditable(true);

            // Buttons
            btnEditGreeting.setVisibility(View.VISIBLE);
            btnEditName.setVisibility(View.VISIBLE);

            // Text messages
            txtTapToChangeCoverPhoto.setVisibility(View.VISIBLE);

            // Buttons
            contactActionsContainer.setVisibility(View.GONE);
            messagingActionsContainer.setVisibility(View.GONE);

            // Edit Greeting
            btnEditGreeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editGreetingDialog == null)
                        editGreetingDialog = new GreetingEditorDialog(getThisFragment());
                    editGreetingDialog.show();
                }
            });

            // Edit Name
            btnEditName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editNameDialog == null)
                        editNameDialog = new NameEditorDialog(getThisFragment());
                    editNameDialog.show();
                }
            });

            // Edit Ethnicity
            fieldEthnicity.setBtnEditValueOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editEthnicityDialog == null)
                        editEthnicityDialog = new EthnicityEditorDialog(getThisFragment());

                    editEthnicityDialog.show();
                }
            });

            // Edit Region
            fieldRegion.setBtnEditValueOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editRegionDialog == null)
                        editRegionDialog = new RegionEditorDialog(getThisFragment());

                    editRegionDialog.show();
                }
            });

            // Edit Birthday
            fieldAge.setBtnEditValueOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editBirthdayDialog == null)
                        editBirthdayDialog = new BirthdayEditorDialog(getThisFragment());

                    editBirthdayDialog.show();
                }
            });

            // Edit About Me
            fieldAboutMe.setBtnEditValueOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editAboutMeDialog == null)
                        editAboutMeDialog = new AboutMeEditorDialog(getThisFragment());

                    editAboutMeDialog.show();
                }
            });

            // Edit Interests
            fieldInterests.setBtnEditValueOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editInterestsDialog == null)
                        editInterestsDialog = new InterestsEditorDialog(getThisFragment());

                    editInterestsDialog.show();
                }
            });

            // Options when clicking on avatar image
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getUser().hasProfPhoto()) {
                        // With no photo the chooser opens directly; profile photos pass true to
                        // the chooser, while cover photos pass false.
                        imageChooserDialog = new ImageChooserDialog(getBaseActivity(), true);
                        imageChooserDialog.setOnImageSelected(onProfilePhotoSelected);
                        imageChooserDialog.openImageChooser();
                    } else {
                        MaterialDialog avatarDialog = new MaterialDialog.Builder(getActivity())
                                .items(R.array.user_profile_photo_options)
                                .itemColorRes(R.color.chatapp_dark_text)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // Index 0 picks a new photo, 1 opens the viewer, and 2
                                        // asks the server to remove the photo; any other index
                                        // does nothing.
                                        if (i == 0) {
                                            imageChooserDialog = new ImageChooserDialog(getBaseActivity(), true);
                                            imageChooserDialog.setOnImageSelected(onProfilePhotoSelected);
                                            imageChooserDialog.openImageChooser();
                                        } else if (i == 1) {
                                            Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewerActivity.class);
                                            intent.putExtra("imageUrl", getUser().getProfPhoto());
                                            getBaseActivity().startActivity(intent);
                                        }
                                        else if (i == 2) {
                                            showProgressOverlay("Removing User Profile Photo...");

                                            // false marks the profile photo here; the cover
                                            // removal below passes true.
                                            Service.ResetUserPhotoService resetUserPhotoService = new Service.ResetUserPhotoService(getBaseActivity(), getUser().getUsername(), false);
                                            resetUserPhotoService.execute(new CustomFutureCallBack() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    Toast.makeText(getActivity().getApplicationContext(), "User profile photo removed.", Toast.LENGTH_SHORT).show();
                                                    // Re-fetches so the avatar clears and hasProfPhoto
                                                    // reflects the removal on the next tap.
                                                    retrieveProfile();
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

                                        return true;
                                    }
                                })
                                .build();
                        avatarDialog.show();
                    }

                }
            });

            // Options when clicking on cover image
            imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no cover, indices 0 to 2 upload one of three bundled drawables through
                    // getImageFile and setCoverImage, and 3 opens the chooser.
                    if (!getUser().hasCoverPhoto()) {
                        MaterialDialog coverDialog = new MaterialDialog.Builder(getActivity())
                                .items(R.array.user_change_cover_photo_options)
                                .itemColorRes(R.color.chatapp_dark_text)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        if (i == 0) {
                                            // getImageFile writes image.jpg and setCoverImage
                                            // uploads it, so the chosen drawable ends up as the
                                            // "background" value.
                                            setCoverImage(getImageFile(R.drawable.team_instinct));
                                        } else if (i == 1) {
                                            setCoverImage(getImageFile(R.drawable.team_mystic));
                                        } else if (i == 2) {
                                            setCoverImage(getImageFile(R.drawable.team_valor));
                                        } else if (i == 3) {
                                            imageChooserDialog = new ImageChooserDialog(getBaseActivity(), false);
                                            imageChooserDialog.setOnImageSelected(onCoverPhotoSelected);
                                            imageChooserDialog.openImageChooser();
                                        }

                                        return true;
                                    }
                                })
                                .build();
                        coverDialog.show();
                    } else {
                        MaterialDialog coverDialog = new MaterialDialog.Builder(getActivity())
                                .items(R.array.user_cover_photo_options)
                                .itemColorRes(R.color.chatapp_dark_text)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // With a cover, index 0 opens the same change menu as the
                                        // no-cover case, 1 views the cover, and 2 removes it.
                                        if (i == 0) {
                                            MaterialDialog coverDialog = new MaterialDialog.Builder(getActivity())
                                                    .items(R.array.user_change_cover_photo_options)
                                                    .itemColorRes(R.color.chatapp_dark_text)
                                                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                        @Override
                                                        public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                                            if (i == 0) {
                                                                setCoverImage(getImageFile(R.drawable.team_instinct));
                                                            } else if (i == 1) {
                                                                setCoverImage(getImageFile(R.drawable.team_mystic));
                                                            } else if (i == 2) {
                                                                setCoverImage(getImageFile(R.drawable.team_valor));
                                                            } else if (i == 3) {
                                                                imageChooserDialog = new ImageChooserDialog(getBaseActivity(), false);
                                                                imageChooserDialog.setOnImageSelected(onCoverPhotoSelected);
                                                                imageChooserDialog.openImageChooser();
                                                            }

                                                            return true;
                                                        }
                                                    })
                                                    .build();
                                            coverDialog.show();
                                        } else if (i == 1) {
                                            Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewerActivity.class);
                                            intent.putExtra("imageUrl", getUser().getCoverPhoto());
                                            getBaseActivity().startActivity(intent);
                                        }
                                        else if (i == 2) {
                                            showProgressOverlay("Removing User Cover Photo...");

                                            // true selects the cover photo for removal.
                                            Service.ResetUserPhotoService resetUserPhotoService = new Service.ResetUserPhotoService(getBaseActivity(), getUser().getUsername(), true);
                                            resetUserPhotoService.execute(new CustomFutureCallBack() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    Toast.makeText(getActivity().getApplicationContext(), "User cover photo removed.", Toast.LENGTH_SHORT).show();
                                                    retrieveProfile();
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
                                        return true;
                                    }
                                })
                                .build();
                        coverDialog.show();
                    }
                }
            });
        }
    }

    //endregion

    //region Retrieve Profile

    public void getProfile() {
        // A User that is already set is shown without a network call; with no User,
        // retrieveProfile fetches it by the username field.
        if (getUser() != null)  // User info already set
            populateProfile();
        else if (getUser() == null || getUser().getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername()))  // No user info set; retrieve from server
            retrieveProfile();
    }

    /**
     * Fetches the profile for the username field, takes the first entry of $.data.users, stores
     * it, and repopulates. If the read yields null, the views keep their content.
     */
    public void retrieveProfile() {
        showProgressOverlay("Fetching profile info...");

        Service.ProfileService profileService = new Service.ProfileService(getBaseActivity(), getUsername());
        profileService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                User user = JsonPath.compile("$.data.users[0]").read(result, User.class);
                if (user != null) {
                    setUser(user);
                    populateProfile();

                    // For one's own profile, the fresh User also replaces the app-wide current
                    // user and is saved as JSON in the settings, so the rest of the app sees the
                    // edit.
                    if (user.getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername())) {
                        ChatApp.getApp().setUser(user);

                        SettingsPreferences settingsPreferences = new SettingsPreferences(getActivity().getApplicationContext());
                        settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_USER, new Gson().toJson(user));
                        settingsPreferences.save();

                        // if in the updated User values ethnicity or birthday are null, retrieve those values separately
                        if (user.getEthnicity() == null || user.getBirthday() == null) {
                            updateEthnicityAndBirthday();
                        }
                    }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the chooser, which is null until an avatar or cover menu first
        // creates one.
        if (imageChooserDialog != null)
            imageChooserDialog.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region Getters / Setters

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        // Each call replaces the moments feed with one for the new name; back navigation in
        // onClick cancels this feed.
        userMomentsFeed = new Feed.UserMomentsFeed(getBaseActivity(), 3, username);
    }

    public User getUser() {
        return user;
    }

    /**
     * Does not touch the views; getProfile or populateProfile must run afterwards to show the new
     * data.
     */
    public void setUser(User user) {
        this.user = user;
    }

    //endregion

    private void updateEthnicityAndBirthday() {
        // Sends two independent requests without an overlay. Each success patches one field on
        // getUser() and repopulates, so populateProfile can run twice, in either order. Failures
        // are ignored and leave the field null.
        Service.GetPropertyService getEthnicityService = new Service.GetPropertyService(getBaseActivity(), "ethnicity");
        getEthnicityService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // Reads $.data.property as a String and sets it on the cached User, whatever value
                // comes back.
                String ethnicity = JsonPath.compile("$.data.property").read(result, String.class);
                getUser().setEthnicity(ethnicity);
                populateProfile();
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onPostExecute() {

            }
        });

        Service.GetPropertyService getBirthdayService = new Service.GetPropertyService(getBaseActivity(), "birthday");
        getBirthdayService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The same property path is read as a ChatAppDate, and the repopulate recomputes
                // the age from it.
                ChatAppDate birthday = JsonPath.compile("$.data.property").read(result, ChatAppDate.class);
                getUser().setBirthday(birthday);
                populateProfile();
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onPostExecute() {

            }
        });
    }

    /**
     * Uploads the given file as it is, with no resizing and no temporary copy, then stores the
     * result under "background". Success leads to setProperty and a re-fetch, and failure hides
     * the overlay. The file itself is left on disk and overwritten the next time getImageFile
     * runs.
     */
    public void setCoverImage(File file) {
        showProgressOverlay("Submitting...");

        Service.UploadFileService uploadService = new Service.UploadFileService(getBaseActivity(), file);
        uploadService.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                setProperty("background", result);
            }

            @Override
            public void onFail(String message) {
                hideProgressOverlay();
                Toast.makeText(getActivity().getApplicationContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {

            }
        });
    }
}
