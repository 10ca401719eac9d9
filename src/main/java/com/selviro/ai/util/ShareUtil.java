package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtil {

    /** The FileProvider of the manifest that hands shared files to other apps. */
    private static final String AUTHORITY_SUFFIX = ".ai.fileprovider";

    public interface ShareCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /** Opens the system share sheet for the file, with the given MIME type and chooser title. */
    public static void shareFile(Context context, String filePath, String mimeType, String title, ShareCallback callback) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onError("file not found: " + filePath);
            }
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType(mimeType)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, title);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }
}
