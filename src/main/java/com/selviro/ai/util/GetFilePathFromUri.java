package com.selviro.ai.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/** The path of a file that a picker returned as a Uri. */
public class GetFilePathFromUri {

    /**
     * A file Uri gives its own path; a content Uri is copied into the app's cache (providers give
     * no readable path on newer Android). Null when there is no Uri or the copy fails.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = FileUtil.saveUriToPath(context, uri, context.getCacheDir() + "/picked");
        return file == null ? null : file.getAbsolutePath();
    }
}
