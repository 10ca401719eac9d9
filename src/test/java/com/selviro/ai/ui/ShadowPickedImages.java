/*
 * Replaces MediaStore.Images.Media.getBitmap in tests that register this shadow, so a picked image
 * is decoded from the stream the resolver opens for its uri.
 */
package com.selviro.ai.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore.Images.Media shadow gives a blank 100 x 100 bitmap for any uri; this
 * one decodes the picked file's pixels (with native graphics), as the phone does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowPickedImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode; try-with-resources closes the
            // stream either way.
            return BitmapFactory.decodeStream(in);
        }
    }
}
