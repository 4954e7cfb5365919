package com.dravatia.girlywallpaper;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Test host only (registered in robolectric.properties). ImageView.setImageURI on a file decodes, on SDK 35, through
 * an ImageDecoder.nCreate overload for file descriptors that Robolectric 4.18.1's legacy ImageDecoder shadow lacks,
 * so the decoder comes back null and the view throws: this reads the descriptor as the stream the shadow decodes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
    }
}
