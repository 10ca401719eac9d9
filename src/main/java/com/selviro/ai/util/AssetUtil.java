package com.selviro.ai.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads text files of the app's assets. */
public class AssetUtil {
    private static final String TAG = "AssetUtil";

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String getJson(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.error(TAG, "getJson " + fileName + " error: " + e.getMessage());
            return null;
        }
    }
}
