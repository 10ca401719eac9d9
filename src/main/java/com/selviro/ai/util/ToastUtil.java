/*
 * Shows short messages either as a platform Toast or as a custom overlay view added to the current
 * activity's decor view, with positioning, an optional icon, and fade and scale animations. Every
 * public entry point posts its work to the main looper, so the shared static state is read and
 * changed only on the UI thread. That state holds at most one system toast and one overlay, and
 * each new message removes whatever the previous call left showing. The overlay path falls back to
 * a system toast when no live activity is found, the decor view is not an attached ViewGroup, or
 * adding the view throws.
 */
package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Overlay lifetimes in milliseconds; LENGTH_LONG maps to LONG_DURATION and every other
     * duration value maps to SHORT_DURATION.
     */
    private static final long SHORT_DURATION = 2000L;
    private static final long LONG_DURATION = 3500L;
    private static final long ANIMATION_DURATION = 180L;
    /**
     * Overlays enter from 85% scale and zero alpha up to full size, and leave the same way in
     * reverse.
     */
    private static final float ANIMATION_START_SCALE = 0.85f;
    /**
     * Posting through this handler lets callers on any thread show toasts while view work stays on
     * the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Last system toast shown, kept so the next message can cancel it first.
     */
    private static Toast sToast;
    private static View sGravityToastView;
    /**
     * Pending auto-dismiss for sGravityToastView, kept so a newer message can cancel it before it
     * fires.
     */
    private static Runnable sGravityToastDismissTask;

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastGravity(Context context, String message) {
        // Icon id 0 makes the overlay fall back to the application icon.
        showToast(context, message, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    public static void showToast(Context context, String message, int duration) {
        // A null context is silently ignored rather than posted.
        if (context == null) {
            return;
        }

        MAIN_HANDLER.post(() -> {
            // Any overlay is removed at once, without the exit animation, so it never shows
            // alongside the system toast.
            removeGravityToastView();
            showSystemToast(context, message, duration);
        });
    }

    public static void showToastGravity(Context context, String message, int gravity) {
        showToast(context, message, Toast.LENGTH_SHORT, gravity, 0);
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        showToast(context, message, duration, gravity, 0);
    }

    public static void showToastGravity(Context context, String message, int gravity, int iconResId) {
        showToast(context, message, Toast.LENGTH_SHORT, gravity, iconResId);
    }

    public static void showToast(Context context, String message, int duration, int gravity, int iconResId) {
        if (context == null) {
            return;
        }

        MAIN_HANDLER.post(() -> {
            // The overlay needs an activity window, so the context is unwrapped to find one.
            Activity activity = findActivity(context);
            if (isActivityUnavailable(activity)) {
                showSystemToast(context, message, duration);
                return;
            }

            View decorView = activity.getWindow().getDecorView();
            // Only an attached ViewGroup decor can host the overlay; otherwise the plain toast is
            // used.
            if (!(decorView instanceof ViewGroup) || !decorView.isAttachedToWindow()) {
                showSystemToast(context, message, duration);
                return;
            }

            showGravityToastView(activity, (ViewGroup) decorView, message, duration, gravity, iconResId);
        });
    }

    /**
     * Adds a 64dp margin only for top or bottom gravity: Gravity.TOP|Gravity.CENTER_HORIZONTAL
     * masks to TOP and sets topMargin, while Gravity.CENTER masks to CENTER_VERTICAL and gets no
     * margin.
     */
    private static void applyGravityMargin(Context context, FrameLayout.LayoutParams params, int gravity) {
        int margin = DisplayUtil.dpToPx(context, 64f);
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        if (verticalGravity == Gravity.TOP) {
            params.topMargin = margin;
        } else if (verticalGravity == Gravity.BOTTOM) {
            params.bottomMargin = margin;
        }
    }

    private static void cancelSystemToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    /**
     * Animated dismissal run by the scheduled task; the task reference is cleared first so it
     * cannot be cancelled or run twice.
     */
    private static void dismissGravityToastView() {
        if (sGravityToastDismissTask != null) {
            MAIN_HANDLER.removeCallbacks(sGravityToastDismissTask);
            sGravityToastDismissTask = null;
        }

        View toastView = sGravityToastView;
        if (toastView == null) {
            return;
        }

        // Stops a still-running enter animation so the exit animation starts from the current
        // state.
        toastView.animate().cancel();
        toastView.animate()
                .alpha(0f)
                .scaleX(ANIMATION_START_SCALE)
                .scaleY(ANIMATION_START_SCALE)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(() -> {
                    // A newer overlay may have replaced this one during the exit animation, so the
                    // shared reference is cleared only if it still points here.
                    if (sGravityToastView == toastView) {
                        sGravityToastView = null;
                    }
                    removeViewFromParent(toastView);
                })
                .start();
    }

    /**
     * Walks the ContextWrapper chain until an Activity appears; it stops when a base context is
     * itself or is not a wrapper, returning null, for example for an application context.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // Guards against a wrapper that returns itself, which would otherwise loop forever.
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    private static int getApplicationIconResId(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return 0;
        }
        // A value of 0 here means no icon, which makes the caller omit the icon view.
        return context.getApplicationInfo().icon;
    }

    private static long getDurationMillis(int duration) {
        return duration == Toast.LENGTH_LONG ? LONG_DURATION : SHORT_DURATION;
    }

    private static boolean isActivityUnavailable(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || activity.getWindow() == null;
    }

    /**
     * Night mode decides the text colour: white on night, black otherwise.
     */
    private static boolean isNightMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Immediate removal with no exit animation, used before any new message is shown.
     */
    private static void removeGravityToastView() {
        if (sGravityToastDismissTask != null) {
            MAIN_HANDLER.removeCallbacks(sGravityToastDismissTask);
            sGravityToastDismissTask = null;
        }

        if (sGravityToastView != null) {
            sGravityToastView.animate().cancel();
            removeViewFromParent(sGravityToastView);
            sGravityToastView = null;
        }
    }

    private static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view that was never attached, or was already removed, has no ViewGroup parent and is
        // skipped.
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        try {
            ((ViewGroup) parent).removeView(view);
        } catch (RuntimeException ignored) {
            // 移除失败时直接忽略
        }
    }

    private static void showGravityToastView(Activity activity, ViewGroup parent, String message,
                                             int duration, int gravity, int iconResId) {
        // Clears both kinds of earlier message so only this overlay is visible.
        cancelSystemToast();
        removeGravityToastView();

        LinearLayout toastContainer = new LinearLayout(activity);
        toastContainer.setGravity(Gravity.CENTER_VERTICAL);
        toastContainer.setOrientation(LinearLayout.HORIZONTAL);
        toastContainer.setPadding(
                DisplayUtil.dpToPx(activity, 14f),
                DisplayUtil.dpToPx(activity, 10f),
                DisplayUtil.dpToPx(activity, 16f),
                DisplayUtil.dpToPx(activity, 10f)
        );

        // An explicit icon wins; with 0, the application icon is used, and if that is also 0 no
        // icon view is added.
        int resolvedIconResId = iconResId != 0 ? iconResId : getApplicationIconResId(activity);
        if (resolvedIconResId != 0) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageResource(resolvedIconResId);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    DisplayUtil.dpToPx(activity, 18f),
                    DisplayUtil.dpToPx(activity, 18f)
            );
            iconParams.setMarginEnd(DisplayUtil.dpToPx(activity, 8f));
            toastContainer.addView(iconView, iconParams);
        }

        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextColor(isNightMode(activity) ? Color.WHITE : Color.BLACK);
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        // Caps text width at screen width minus 112dp: on a 1080px screen at density 3, that is
        // 1080 - 336 = 744px.
        textView.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dpToPx(activity, 112f));

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        toastContainer.addView(textView, textParams);

        toastContainer.setBackgroundResource(android.R.drawable.toast_frame);
        toastContainer.setClickable(false);
        toastContainer.setFocusable(false);
        // Starts hidden and shrunk so the animation below can fade and scale it in.
        toastContainer.setAlpha(0f);
        toastContainer.setScaleX(ANIMATION_START_SCALE);
        toastContainer.setScaleY(ANIMATION_START_SCALE);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.gravity = gravity;
        applyGravityMargin(activity, containerParams, gravity);

        try {
            parent.addView(toastContainer, containerParams);
            // The reference is stored only after addView succeeds, so a failed add leaves no stale
            // overlay recorded.
            sGravityToastView = toastContainer;

            toastContainer
                    .animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(ANIMATION_DURATION)
                    .start();

            // The dismiss task is kept in a field so the next message can remove it before it
            // fires.
            sGravityToastDismissTask = () -> dismissGravityToastView();
            MAIN_HANDLER.postDelayed(sGravityToastDismissTask, getDurationMillis(duration));
        } catch (RuntimeException ignored) {
            showSystemToast(activity, message, duration);
        }
    }

    private static void showSystemToast(Context context, String message, int duration) {
        // Cancels the previous system toast so successive calls replace rather than queue
        // messages.
        cancelSystemToast();
        sToast = Toast.makeText(context, message, duration);
        sToast.show();
    }
}
