package com.selviro.ai.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Gives a file path for a picked document: its own path for a file uri, else a copy in the cache. */
public class GetFilePathFromUri {

    /** The path, or null when the document can't be read. */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = FileUtil.saveUriToPath(context, uri, context.getCacheDir().getAbsolutePath() + "/picked");
        return file == null ? null : file.getAbsolutePath();
    }
}
