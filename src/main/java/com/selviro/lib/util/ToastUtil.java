package com.selviro.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.selviro.ai.util.ContextUtil;

/**
 * Short toasts; the icon variant shows the icon to the left of the text.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context != null ? context : ContextUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, int iconResId) {
        Context ctx = context != null ? context : ContextUtil.getAppContext();
        android.widget.TextView text = new android.widget.TextView(ctx);
        text.setText(msg);
        text.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        text.setCompoundDrawablePadding(16);
        Toast toast = new Toast(ctx);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
