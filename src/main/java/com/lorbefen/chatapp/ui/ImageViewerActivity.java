package com.lorbefen.chatapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.service.Service;
import com.koushikdutta.ion.Ion;

/**
 * One image, full size. The "imageUrl" extra is a full URL or a media path as users, clubs and
 * moments store it (MediaService makes its URL).
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        setTitle("Photo");
        setActionBarLeft1(getString(R.string.icon_back));

        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            imageUrl = Service.MediaService.generateImageUrl(imageUrl, Service.MediaService.IMAGE_SIZE_MOMENT_LARGE);
        }
        Ion.with((ImageView) findViewById(R.id.imgImage)).load(imageUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button on the left closes the screen; other clicks go to BaseActivity
        // alone.
        if (v.getId() == R.id.actionBtnLeft1) {
            finish(false);
        }
    }
}
