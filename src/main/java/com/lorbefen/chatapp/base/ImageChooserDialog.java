package com.lorbefen.chatapp.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.utils.ImageFileWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, through the activity; the caller hands
 * the activity's results to onActivityResult, which copies the image to a file and hands it to
 * OnImageSelected.
 */
public class ImageChooserDialog {

    /**
     * Every BaseFragment hears every result, so these codes must differ from the other request
     * codes used in the activity.
     */
    private static final int REQUEST_TAKE_PHOTO = 601;
    private static final int REQUEST_PICK_PHOTO = 602;

    private BaseActivity activity;
    /**
     * true for a profile photo or avatar, false for a cover.
     */
    private boolean profilePhoto;
    private String title;
    private OnImageSelected onImageSelected;

    public ImageChooserDialog(BaseActivity activity, boolean profilePhoto) {
        this.activity = activity;
        this.profilePhoto = profilePhoto;
        this.title = profilePhoto ? "Profile Photo" : "Cover Photo";
    }

    /**
     * A photo for something else (a moment), titled so.
     */
    public ImageChooserDialog(BaseActivity activity, String title) {
        // Titled by the caller, but stored as a cover, so it shares chosen_cover.jpg.
        this(activity, false);
        this.title = title;
    }

    public void setOnImageSelected(OnImageSelected onImageSelected) {
        this.onImageSelected = onImageSelected;
    }

    public void openImageChooser() {
        new BaseMaterialDialogBuilder(activity)
                .title(title)
                .items(R.array.image_chooser_options)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 is the camera and any other the gallery, in the order of
                        // R.array.image_chooser_options.
                        if (which == 0) {
                            // No output Uri is given, so the camera returns only its small bitmap
                            // in the "data" extra.
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
                        } else {
                            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO);
                        }
                        return true;
                    }
                })
                .build()
                .show();
    }

    /**
     * Takes the results of this chooser's requests only; the camera's is the photo it returns in
     * the "data" extra, the gallery's a content Uri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancel and an empty result are ignored, so callers may pass every
        // result here.
        if ((requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // One fixed file per kind in the cache dir: a new choice overwrites the last one, and a
        // profile photo never overwrites a cover.
        File file = new File(activity.getCacheDir(), profilePhoto ? "chosen_profile.jpg" : "chosen_cover.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100, so the bitmap is stored with the least loss.
                if (requestCode == REQUEST_TAKE_PHOTO) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
            } finally {
                // Closed in finally, so the file is released when the copy throws too.
                out.close();
            }
        } catch (IOException e) {
            // A failed copy shows the toast and skips the callback.
            Toast.makeText(activity.getApplicationContext(), "Could not read the image.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onImageSelected != null) {
            // Without a callback set, the image is still written but not handed on.
            onImageSelected.OnImageSelected(new ImageFileWrapper(activity, file.getPath()));
        }
    }

    public interface OnImageSelected {
        void OnImageSelected(ImageFileWrapper imageFileWrapper);
    }
}
