/*
 * Drives the signed-in user's own profile screen against a stub chat server and checks that each
 * edit reaches the server's user record and the screen. setUp creates user "ash" with an ethnicity
 * but no interests and signs in, and openMyProfile then launches ProfileActivity for that username
 * and waits until the name is shown and the progress overlay is gone. Every step that talks to the
 * server is followed by idleUntil polling a condition, so the assertions run only after the round
 * trip has finished. The dialog helpers find the newest MaterialDialog among all shown dialogs,
 * press its positive button, or tap a row of its list.
 */
package com.lorbefen.chatapp.contacts;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.ui.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import stubserver.ChatStubServer;

/**
 * My own profile, opened as the settings open it: each editor, the "Pokemon" rule of the
 * interests, and the photos.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileEditingTest {

    /**
     * Server fields are mutated directly by the tests, and the changes are visible to the app once
     * the next request reaches the server.
     */
    private StubServers servers;
    private ChatStubServer.User ash;
    private ProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        // Ash starts with no interests, so any test that does not add "Pokemon" before opening the
        // profile gets the interests prompt at once.
        ash = servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        ash.ethnicity = "Asian";
        servers.signIn("ash");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private void openMyProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("username", "ash");
        activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The overlay condition is part of the wait because the name alone can show before loading
        // ends, and clicks made under the overlay would go to the wrong view.
        idleUntil(() -> "Ash".equals(text(activity.findViewById(R.id.txtName)))
                && activity.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String field(int id) {
        // Field rows are containers; their value is the txtFieldValue child, so the id passed is
        // the row's id and not the text view's.
        return text(activity.findViewById(id).findViewById(R.id.txtFieldValue));
    }

    /** The latest MaterialDialog shown (the SDK's invalid-key dialog shows too). */
    private static MaterialDialog latestDialog() {
        // Precondition: at least one MaterialDialog must have been shown, since the loop has no
        // lower bound and stops only on a match; it scans from the end so the newest dialog wins
        // over older ones still in the list.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof MaterialDialog) return (MaterialDialog) shown.get(i);
        }
    }

    private static void apply(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks an item of the latest list dialog (the photo menus, the image chooser). */
    private static void choose(int position) {
        // The list is found inside the dialog's decor view, so this only works for dialogs whose
        // content holds a ListView.
        ListView list = StubServers.listIn(latestDialog().getWindow().getDecorView());
        // Position is passed as both position and id, and no row view is needed for the click
        // listener to run.
        list.performItemClick(null, position, position);
    }

    @Test
    public void eachEditorChangesItsFieldOnTheStandInAndTheProfileShows() throws Exception {
        ash.interest.add("Pokemon");
        openMyProfile();
        // Expected age is computed the same way the screen is expected to show it: whole years
        // from the new birthday to today, so the day before the birthday each year it is one less.
        int age = Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears();

        // the edit button, how the dialog is filled, the stand-in's field, the profile's text: both as expected
        Object[][] editors = {
                {R.id.btnEditName, (Consumer<View>) v -> ((EditText) v.findViewById(R.id.txtDialogName)).setText("Ash Ketchum"),
                        (Supplier<Object>) () -> ash.name, "Ash Ketchum", R.id.txtName, "Ash Ketchum"},
                {R.id.btnEditGreeting, (Consumer<View>) v -> ((EditText) v.findViewById(R.id.txtDialogGreeting)).setText("Gotta catch 'em all"),
                        (Supplier<Object>) () -> ash.greeting, "Gotta catch 'em all", R.id.txtGreeting, "❝ Gotta catch 'em all"},
                {R.id.fieldAge, (Consumer<View>) v -> ((DatePicker) v.findViewById(R.id.dateDialogBirthday)).updateDate(2000, 0, 15),
                        (Supplier<Object>) () -> ash.birthday, "2000-01-15 00:00:00", R.id.fieldAge, age + " yrs old"},
                {R.id.fieldEthnicity, (Consumer<View>) v -> ((Spinner) v.findViewById(R.id.spnDialogEthnicity)).setSelection(8),
                        (Supplier<Object>) () -> ash.ethnicity, "Mixed", R.id.fieldEthnicity, "Mixed"},
                {R.id.fieldRegion, (Consumer<View>) v -> {
                    Spinner country = v.findViewById(R.id.spnDialogCountry);
                    for (int i = 0; i < country.getCount(); i++) if ("United States".equals(country.getItemAtPosition(i))) country.setSelection(i);
                    Spinner state = v.findViewById(R.id.spnDialogRegion);
                    for (int i = 0; i < state.getCount(); i++) if ("Texas".equals(state.getItemAtPosition(i))) state.setSelection(i);
                }, (Supplier<Object>) () -> ash.region, "United States, Texas", R.id.fieldRegion, "United States, Texas"},
                {R.id.fieldAboutMe, (Consumer<View>) v -> ((EditText) v.findViewById(R.id.txtDialogAboutMe)).setText("From Pallet Town"),
                        (Supplier<Object>) () -> ash.aboutme, "From Pallet Town", R.id.fieldAboutMe, "From Pallet Town"},
                {R.id.fieldInterests, (Consumer<View>) v -> ((EditText) v.findViewById(R.id.txtDialogInterest2)).setText("Badges"),
                        (Supplier<Object>) () -> String.join("|", ash.interest), "Pokemon|Badges", R.id.fieldInterests, "Pokemon, Badges"},
        };
        // Each row runs open, fill, apply, then waits on the screen text before reading the server
        // field, so the server check never runs ahead of the save.
        for (Object[] e : editors) {
            View button = activity.findViewById((int) e[0]);
            (button instanceof TextView ? button : button.findViewById(R.id.btnEditValue)).performClick();
            MaterialDialog dialog = latestDialog();
            ((Consumer<View>) e[1]).accept(dialog.getCustomView());
            // The birthday row relies on DatePicker months being zero-based: updateDate(2000, 0,
            // 15) is January, stored as "2000-01-15 00:00:00".
            apply(dialog);

            View shown = activity.findViewById((int) e[4]);
            View value = shown instanceof TextView ? shown : shown.findViewById(R.id.txtFieldValue);
            // The lambda reads the same value view each time, so the wait ends as soon as the
            // screen text matches column five.
            idleUntil(() -> e[5].equals(text(value)));
            assertEquals(e[3], ((Supplier<?>) e[2]).get());
            // Applying a valid edit must also close the dialog; the interests test relies on the
            // opposite for an invalid one.
            assertEquals(false, dialog.isShowing());
        }
    }

    @Test
    public void interestsWithoutPokemonAreRefused() throws Exception {
        openMyProfile();

        // my profile asks for them at once, and Ok opens the editor
        assertEquals("You should have \"Pokemon\" in your Interests", shadowOf(latestDialog()).getMessage().toString());
        // Pressing Ok on the prompt is what opens the interests editor, so the next latestDialog
        // call returns the editor and not the prompt.
        apply(latestDialog());
        MaterialDialog editor = latestDialog();
        EditText interest1 = editor.getCustomView().findViewById(R.id.txtDialogInterest1);

        interest1.setText("Swimming");
        apply(editor);
        // A list without "Pokemon" is rejected before anything is sent: the prompt shows again,
        // the editor stays open and the server's list stays empty.
        assertEquals("You should have \"Pokemon\" in your Interests", shadowOf(latestDialog()).getMessage().toString());
        assertEquals(true, editor.isShowing());
        assertEquals(0, ash.interest.size());

        // Same editor instance, now with a valid value; the wait on the row text confirms the save
        // went through before the server list is read.
        interest1.setText("Pokemon");
        apply(editor);
        idleUntil(() -> "Pokemon".equals(field(R.id.fieldInterests)));
        assertEquals("Pokemon", String.join("|", ash.interest));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedPhotoBecomesMyAvatarAndATeamImageMyCover() throws Exception {
        ash.interest.add("Pokemon");
        openMyProfile();
        // The fragment's user object is compared with the server record to confirm the screen
        // adopted the uploaded photo URL.
        ProfileFragment profile = (ProfileFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentProfile);

        // no photo yet: the chooser, then the gallery's pick comes back to the screen
        activity.findViewById(R.id.imgAvatar).performClick();
        // With no photo the avatar tap opens the image chooser, where position 1 is taken as the
        // gallery, so the next started activity is the pick request answered below.
        choose(1);
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult answers the exact intent the activity started, so the result reaches its
        // pending request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleUntil(() -> ash.photo != null && ash.photo.equals(profile.getUser().getProfPhoto()));
        byte[] uploaded = servers.chat.file(ash.photo);
        // The reference colour is read from the uploaded bytes at (20, 15), the centre of the 40
        // by 30 image, so the viewer check compares with what the server stored.
        int red = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(20, 15);

        // now the avatar's menu: View shows it full size (Ion loads it when drawn, then fades it in)
        activity.findViewById(R.id.imgAvatar).performClick();
        // Once a photo exists the same tap opens the avatar menu instead, where position 1 is
        // View.
        choose(1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ash.photo, view.getStringExtra("imageUrl"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, view).setup().get();
        ImageView image = viewer.findViewById(R.id.imgImage);
        // setup() has laid out the viewer, so the image view's width and height are non-zero as
        // createBitmap requires.
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        idleUntil(() -> {
            image.draw(new Canvas(shown));
            // Each poll redraws and then advances the main looper by 100 ms, letting the load
            // finish and the fade-in move on until the centre pixel is fully the photo's colour.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == red;
        });

        // no cover yet: the team images come first
        activity.findViewById(R.id.imgCover).performClick();
        // Position 2 differs by state: in the no-cover chooser it is a team image, which is
        // uploaded and set as the cover.
        choose(2);
        idleUntil(() -> ash.background != null && ash.background.equals(profile.getUser().getCoverPhoto()));
        // Only presence of the file is checked, since the team image's contents come from the app.
        assertNotNull(servers.chat.file(ash.background));

        // and Remove takes the cover away
        activity.findViewById(R.id.imgCover).performClick();
        // With a cover set, the menu's position 2 is Remove, which clears both the server field
        // and the fragment's user.
        choose(2);
        idleUntil(() -> ash.background == null && profile.getUser().getCoverPhoto() == null);
    }
}
