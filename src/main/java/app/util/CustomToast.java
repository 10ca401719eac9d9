/*
 * Shows a short toast whose message is drawn as white text on a rounded patch of the given colour.
 * Nothing is built until show is called, which sizes the corners and padding from the screen
 * density on each call.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast whose text sits on a rounded background of the given colour resource.
 */
public class CustomToast {
    private final Activity activity;
    private final int colorRes;
    private final String message;

    public CustomToast(Activity activity, int colorRes, String message) {
        this.activity = activity;
        this.colorRes = colorRes;
        this.message = message;
    }

    public void show() {
        // The density converts the dp values to pixels. At density 2.0 the corner radius is 16 px
        // and the padding is 24 px at the sides and 12 px at the top and bottom.
        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(activity.getColor(colorRes));
        background.setCornerRadius(8 * density);
        TextView text = new TextView(activity);
        text.setText(message);
        // Opaque white, whatever the colour resource is.
        text.setTextColor(0xFFFFFFFF);
        text.setBackground(background);
        int padding = (int) (12 * density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(activity);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
