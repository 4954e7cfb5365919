/*
 * Loads the image named by the "URI" extra into a crop view. When the crop button is pressed, it
 * saves the cropped bitmap as a JPEG in the app's MyFavorite_Girly_Wallpaper folder through
 * AppUtility2.saveImage. After saving, it either opens MainActivity on the favourites or just
 * finishes, depending on the "isFromDrawer" extra.
 */
package com.dravatia.girlywallpaper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.canhub.cropper.CropImageView;

/**
 * Crops a picked image (extra "URI") and saves it into the favourites.
 */
public class CropImageActivity extends AppCompatActivity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.cropImageView);
        // The extra must be present, because Uri.parse throws on null. The load runs
        // asynchronously, so the crop button can be pressed before any image exists.
        cropImageView.setImageUriAsync(Uri.parse(getIntent().getStringExtra("URI")));
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCroppedImage();
            }
        });
    }

    private void saveCroppedImage() {
        Bitmap croppedImage = cropImageView.getCroppedImage();
        // getCroppedImage returns null until the asynchronous load has finished. In that case only
        // the toast appears, nothing is saved and the screen stays open.
        if (croppedImage == null) {
            Toast.makeText(this, "Please wait, the image is loading", Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtility2.saveImage(this, croppedImage, "WP_" + System.currentTimeMillis(), "MyFavorite_Girly_Wallpaper");
        // From the drawer the favourites open next; from the Favourite screen it reloads on resume.
        if (getIntent().getBooleanExtra("isFromDrawer", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("FLAG", true);
            intent.putExtra("REDIRECT_ON", "FAVORITE");
            startActivity(intent);
        }
        finish();
    }
}
