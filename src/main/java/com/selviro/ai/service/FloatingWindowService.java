/*
 * Runs a draggable overlay window above other apps that lists live translation lines, driven by
 * action intents delivered to onStartCommand. Show actions build the window on first use
 * (inflating the layout, creating the list adapter and picking a start position), optionally move
 * it back to the bottom-right corner and clear the list, then attach it. Update actions replace or
 * append one line by id and may scroll to the end, and hide detaches the view but keeps it for
 * reuse. Static flags for visibility, a pending-hide request and the last window position are
 * shared with other components and outlive one service instance. Overlay permission is rechecked
 * before attaching, and a failed attach stops the service.
 */
package com.selviro.ai.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.selviro.ai.R;
import com.selviro.ai.ui.VideoTranslationActivity;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatingWindowService extends Service {

    private static final String TAG = "FloatingWindowService";

    /**
     * Actions handled in onStartCommand; the two show actions differ only in which placeholder
     * string they display.
     */
    public static final String SERVICE_FLOATING_WINDOW_SHOW = "com.selviro.ai.service.FLOATING_WINDOW_SHOW";
    public static final String SERVICE_FLOATING_WINDOW_SHOW_TRANSLATION = "com.selviro.ai.service.FLOATING_WINDOW_SHOW_TRANSLATION";
    public static final String SERVICE_FLOATING_WINDOW_HIDE = "com.selviro.ai.service.FLOATING_WINDOW_HIDE";
    public static final String SERVICE_TRANSLATION_UPDATE = "com.selviro.ai.service.TRANSLATION_UPDATE";
    /**
     * Boolean extra for both show actions; when it is absent it reads as true, so a plain show
     * returns the window to its default corner and empties the list.
     */
    public static final String EXTRA_IS_RESET = "is_reset";
    /**
     * Item id for update actions; a missing id reads as -1 and is then matched like any other id.
     */
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_ORIGINAL_TEXT = "original_text";
    public static final String EXTRA_TRANSLATED_TEXT = "translated_text";

    /**
     * Broadcast sent, limited to this app's package, when the close button is tapped.
     */
    public static final String UI_FLOATING_WINDOW_CLOSE = "com.selviro.ai.ui.FLOATING_WINDOW_CLOSE";

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View floatingView;
    private ShapeConstraintLayout scl_vt_floating_window;
    private ImageView iv_vt_close;
    private RecyclerView rv_vt_translations;
    private TextView tv_vt_placeholder;
    private TranslationListAdapter translationListAdapter;

    /**
     * Window origin and raw touch point captured on ACTION_DOWN; each ACTION_MOVE offsets from
     * these rather than from the previous event, so rounding does not accumulate.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private long actionDownTime;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves beyond touch slop; ACTION_UP reads it
     * to decide whether the gesture was a tap.
     */
    private boolean isFWindowClick = false;
    /**
     * Set only by the scroll listener, which is registered only when isAllowScroll is true; while
     * set, new lines do not force a scroll to the end.
     */
    private boolean isUserScrolledToAbove = false;

    /**
     * Static so other components can query it through isWindowVisible; true only while
     * floatingView is attached to the window manager.
     */
    private static volatile boolean sWindowVisible = false;

    /**
     * Nominal size in pixels, used only to compute the default position; the real size comes from
     * WRAP_CONTENT. For a 1080x2400 screen with margin 50 the default origin is x = 1080 - 900 -
     * 50 = 130, y = 2400 - 612 - 50 = 1738.
     */
    private int windowWidth = 150 * 6;
    private int windowHeight = 102 * 6;
    private int windowMargin = 50;
    /**
     * Switches assigned only here: whether closing reopens the activity, whether original text and
     * dividers are shown, and whether the list scrolls on its own or forwards touches to the drag
     * handler.
     */
    private boolean closeToApp = false;
    private boolean showOriginalText = false;
    private boolean showDividingLine = false;
    private boolean isAllowScroll = false;

    /**
     * Set when a tap on the window launches the activity and cleared by every show, hide and
     * destroy; other components read it through isNeedToHide.
     */
    private static volatile boolean sNeedToHide = false;
    /**
     * Last window origin, static so a recreated service reopens where the window was left;
     * MIN_VALUE in both coordinates means no position yet and triggers the default corner.
     */
    private static int sLastX = Integer.MIN_VALUE;
    private static int sLastY = Integer.MIN_VALUE;

    public static boolean isNeedToHide() {
        return sNeedToHide;
    }

    public static boolean isWindowVisible() {
        return sWindowVisible;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so inflated views and string lookups use the app's selected
        // language.
        newBase = MultiLanguageUtil.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Started-only service; returning null means binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without overlay permission a TYPE_APPLICATION_OVERLAY window cannot be added, so the
        // service stops before building any views.
        if (!canDrawOverlays()) {
            LogUtil.warn(TAG, "Overlay permission is not granted; skip creating floating window");
            stopSelf();
            return;
        }
        createFloatingWindow();
    }

    @Override
    public void onDestroy() {
        // Only a view that was actually added is removed; any RuntimeException from removal is
        // logged instead of escaping onDestroy.
        if (sWindowVisible && windowManager != null && floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (RuntimeException e) {
                LogUtil.warn(TAG, "Unable to remove floating window " + e.getMessage());
            }
        }
        // Static flags are cleared, but sLastX and sLastY are kept so the next instance restores
        // the dragged position.
        sWindowVisible = false;
        sNeedToHide = false;
        windowManager = null;
        floatingView = null;
        translationListAdapter = null;
        super.onDestroy();
    }

    private boolean canDrawOverlays() {
        try {
            // Any RuntimeException from the check is logged and treated as no permission.
            return Settings.canDrawOverlays(this);
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "Unable to check overlay permission " + e);
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and unknown actions do nothing; START_NOT_STICKY keeps the system from
        // restarting the service with a null intent after killing it.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case SERVICE_FLOATING_WINDOW_SHOW: {
                    boolean isReset = intent.getBooleanExtra(EXTRA_IS_RESET, true);
                    showFloatingWindowView(R.string.ysai_videot_tips_2, isReset);
                    break;
                }
                case SERVICE_FLOATING_WINDOW_SHOW_TRANSLATION: {
                    boolean isReset = intent.getBooleanExtra(EXTRA_IS_RESET, true);
                    showFloatingWindowView(R.string.ysai_videot_tips_3, isReset);
                    break;
                }
                case SERVICE_TRANSLATION_UPDATE:
                    updateTranslationItem(intent.getIntExtra(EXTRA_ITEM_ID, -1),
                            intent.getStringExtra(EXTRA_ORIGINAL_TEXT),
                            intent.getStringExtra(EXTRA_TRANSLATED_TEXT));
                    break;
                case SERVICE_FLOATING_WINDOW_HIDE:
                    hideFloatingWindowView();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createFloatingWindow() {
        if (!canDrawOverlays()) {
            LogUtil.warn(TAG, "Overlay permission was revoked before creating floating window");
            stopSelf();
            return;
        }

        // Reuse path: an existing view is re-attached only while hidden, and an
        // IllegalStateException from addView is ignored.
        if (floatingView != null) {
            if (!sWindowVisible && windowManager != null) {
                try {
                    windowManager.addView(floatingView, params);
                    sWindowVisible = true;
                } catch (IllegalStateException ignored) {
                }
            }
            return;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 初始化悬浮窗口
        floatingView = LayoutInflater.from(this).inflate(R.layout.ai_window_video_translation, null);
        scl_vt_floating_window = floatingView.findViewById(R.id.scl_vt_floating_window);
        iv_vt_close = floatingView.findViewById(R.id.iv_vt_close);
        rv_vt_translations = floatingView.findViewById(R.id.rv_vt_translations);
        tv_vt_placeholder = floatingView.findViewById(R.id.tv_vt_placeholder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Display flags are copied into the adapter once, so the adapter's rendering is fixed for
        // the life of this view.
        translationListAdapter = new TranslationListAdapter(showOriginalText, showDividingLine);
        rv_vt_translations.setLayoutManager(layoutManager);
        rv_vt_translations.setAdapter(translationListAdapter);
        // No item animator, so repeated in-place updates of the same row redraw without change
        // animations.
        rv_vt_translations.setItemAnimator(null);

        // Not focusable, so key events and the keyboard stay with the app underneath; layout in
        // screen measures coordinates from the full screen.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // Screen size is measured once here and reused by every drag event through the listener's
        // closure.
        final Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            screenSize.set(bounds.width(), bounds.height());
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getSize(screenSize);
        }

        // Top-start gravity makes params.x and params.y the window's top-left offset in pixels.
        params.gravity = Gravity.TOP | Gravity.START;
        if (sLastX == Integer.MIN_VALUE && sLastY == Integer.MIN_VALUE) {
            sLastX = screenSize.x - windowWidth - windowMargin;
            sLastY = screenSize.y - windowHeight - windowMargin;
        }
        params.x = sLastX;
        params.y = sLastY;

        // The same listener goes on the frame and, when scrolling is off, on the list, so dragging
        // anywhere on the window moves it.
        View.OnTouchListener touchListener = (v, event) -> handleFloatingWindowTouch(screenSize, event);
        scl_vt_floating_window.setOnTouchListener(touchListener);
        if (isAllowScroll) {
            rv_vt_translations.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Range minus extent is the largest possible offset; being more than 50px short of
                // it counts as scrolled up. Example: range 2000, extent 600 gives max 1400; offset
                // 1300 leaves 100, so the flag becomes true.
                int maxScrollY = rv_vt_translations.computeVerticalScrollRange() - rv_vt_translations.computeVerticalScrollExtent();
                int currentScrollY = rv_vt_translations.computeVerticalScrollOffset();
                isUserScrolledToAbove = maxScrollY > 0 && maxScrollY - currentScrollY > 50;
            });
        } else {
            rv_vt_translations.setOnTouchListener(touchListener);
        }

        // Broadcast first, optionally reopen the activity, forget the position so the next window
        // starts in the default corner, then stop, letting onDestroy remove the view.
        iv_vt_close.setOnClickListener(v -> {
            Intent closeIntent = new Intent(UI_FLOATING_WINDOW_CLOSE);
            closeIntent.setPackage(getPackageName());
            sendBroadcast(closeIntent);
            if (closeToApp) {
                Intent activityIntent = new Intent(this, VideoTranslationActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityIntent);
            }
            sLastX = Integer.MIN_VALUE;
            sLastY = Integer.MIN_VALUE;
            stopSelf();
        });

        addFloatingWindowView();
    }

    /**
     * Returns true for down, move, up and cancel so the view keeps receiving the whole gesture;
     * other actions return false.
     */
    private boolean handleFloatingWindowTouch(Point screenSize, MotionEvent event) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
        final int touchSlop = viewConfiguration.getScaledTouchSlop();
        final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFWindowClick = true;
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                actionDownTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (event.getRawX() - initialTouchX);
                int moveY = (int) (event.getRawY() - initialTouchY);
                // Clamps so the window stays on screen: x stays within 0 and screen width minus
                // view width. Example: width 1080, view 900, initialX 130 and a +200 move give
                // 330, clamped to 180.
                params.x = Math.max(0, Math.min(initialX + moveX, screenSize.x - floatingView.getWidth()));
                params.y = Math.max(0, Math.min(initialY + moveY, screenSize.y - floatingView.getHeight()));
                // Saved on every move so the position survives hide and recreation.
                sLastX = params.x;
                sLastY = params.y;
                windowManager.updateViewLayout(floatingView, params);
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    isFWindowClick = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean isLongPressed = event.getEventTime() - actionDownTime > longPressTimeout;
                // A short, unmoved tap opens the activity only when it is not already in the
                // foreground; NEW_TASK is needed to start an activity from a service, and
                // SINGLE_TOP reuses an instance already on top.
                if (isFWindowClick && !isLongPressed && !VideoTranslationActivity.isInForeground()) {
                    sNeedToHide = true;
                    Intent activityIntent = new Intent(this, VideoTranslationActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(activityIntent);
                }
                isFWindowClick = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }

    private void showFloatingWindowView(int placeholderTextResId, boolean needReset) {
        // Any show cancels a pending hide request.
        sNeedToHide = false;
        if (floatingView == null) {
            createFloatingWindow();
            // 悬浮窗未能创建（例如没有悬浮窗权限）
            if (floatingView == null) {
                return;
            }
        }
        // Reset recomputes the default corner from the current screen size, clears the list and
        // brings back the placeholder.
        if (needReset) {
            Point screenSize = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                screenSize.set(bounds.width(), bounds.height());
            } else {
                windowManager.getDefaultDisplay().getSize(screenSize);
            }
            sLastX = screenSize.x - windowWidth - windowMargin;
            sLastY = screenSize.y - windowHeight - windowMargin;
            params.x = sLastX;
            params.y = sLastY;
            // updateViewLayout is only valid on an attached view; when hidden, the new params take
            // effect at the next addView.
            if (sWindowVisible) {
                windowManager.updateViewLayout(floatingView, params);
            }
            translationListAdapter.clear();
            tv_vt_placeholder.setVisibility(View.VISIBLE);
        }
        // Text is updated even without reset; the placeholder stays hidden after lines have
        // arrived unless a reset shows it again.
        tv_vt_placeholder.setText(placeholderTextResId);
        // createFloatingWindow may already have attached the view, so this attaches only if it is
        // still hidden.
        if (!sWindowVisible && windowManager != null && params != null) {
            addFloatingWindowView();
        }
    }

    /**
     * Detaches but keeps views and list contents, so the next show re-adds the same lines.
     */
    private void hideFloatingWindowView() {
        sNeedToHide = false;
        if (sWindowVisible && windowManager != null && floatingView != null) {
            windowManager.removeView(floatingView);
            sWindowVisible = false;
        }
    }

    /**
     * Returns whether the view is attached; on failure the view, params and adapter are dropped so
     * a later show rebuilds everything, and the service stops.
     */
    private boolean addFloatingWindowView() {
        if (windowManager == null || floatingView == null || params == null) {
            return false;
        }
        if (!canDrawOverlays()) {
            LogUtil.warn(TAG, "Overlay permission was revoked before showing floating window");
            stopSelf();
            return false;
        }
        try {
            windowManager.addView(floatingView, params);
            sWindowVisible = true;
            return true;
        } catch (WindowManager.BadTokenException | SecurityException e) {
            LogUtil.warn(TAG, "Unable to add floating window; overlay is unavailable " + e);
            floatingView = null;
            params = null;
            translationListAdapter = null;
            sWindowVisible = false;
            stopSelf();
            return false;
        }
    }

    /**
     * Ignored when the window was never built or was dropped after a failed attach.
     */
    private void updateTranslationItem(int id, String originalText, String translatedText) {
        if (floatingView == null || translationListAdapter == null || rv_vt_translations == null) {
            return;
        }
        // 隐藏占位符，显示翻译列表
        tv_vt_placeholder.setVisibility(View.INVISIBLE);
        rv_vt_translations.setVisibility(View.VISIBLE);

        // Replaces the text of the line with this id, or appends a new line.
        translationListAdapter.updateItem(id, originalText, translatedText);

        tv_vt_placeholder.setVisibility(View.GONE);

        // With scrolling allowed, follow new lines only while the user is near the bottom;
        // otherwise scroll on each update. scrollBy with MAX_VALUE stops at the end of the list.
        if (isAllowScroll && !isUserScrolledToAbove || !isAllowScroll && translationListAdapter.getItemCount() >= 0) {
            // 滚动到底部
            rv_vt_translations.scrollBy(0, Integer.MAX_VALUE);
        }
    }

    /**
     * Caches the three child views looked up once per inflated row.
     */
    private static class TranslationViewHolder extends RecyclerView.ViewHolder {

        final View divider;
        final TextView originalText;
        final TextView translatedText;

        TranslationViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_vt_divider);
            originalText = itemView.findViewById(R.id.tv_vt_original);
            translatedText = itemView.findViewById(R.id.tv_vt_translated);
        }
    }

    /**
     * The id is fixed while the texts change, so streamed updates to one line rewrite it in place.
     */
    private static class TranslationItem {

        final int id;
        String originalText;
        String translatedText;

        TranslationItem(int id, String originalText, String translatedText) {
            this.id = id;
            this.originalText = originalText;
            this.translatedText = translatedText;
        }
    }

    private static class TranslationListAdapter extends RecyclerView.Adapter<TranslationViewHolder> {

        private final List<TranslationItem> items = new ArrayList<>();
        private final boolean showOriginalText;
        private final boolean showDividingLine;

        TranslationListAdapter(boolean showOriginalText, boolean showDividingLine) {
            this.showOriginalText = showOriginalText;
            this.showDividingLine = showDividingLine;
        }

        void clear() {
            // Count is taken before clearing so the removal notice covers every old row; on an
            // empty list it is 0.
            int count = items.size();
            items.clear();
            notifyItemRangeRemoved(0, count);
        }

        @NonNull
        @Override
        public TranslationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_floating_video_translation, parent, false);
            return new TranslationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TranslationViewHolder holder, int position) {
            TranslationItem item = items.get(position);
            if (showDividingLine) {
                // Divider hidden on the first row so it only separates consecutive lines.
                holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            holder.originalText.setText(item.originalText);
            holder.translatedText.setText(item.translatedText);
            holder.originalText.setVisibility(showOriginalText ? View.VISIBLE : View.GONE);
            // Translated text gets a different color when the original line is shown above it.
            holder.translatedText.setTextColor(Color.parseColor(showOriginalText ? "#77CCEE" : "#FFFFFF"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Scans from the last item backwards and returns the position changed or inserted.
         * Example: ids [3,4,5]; updating 4 changes index 1, updating 6 appends at index 3.
         */
        int updateItem(int id, String originalText, String translatedText) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).id == id) {
                    TranslationItem item = items.get(i);
                    item.originalText = originalText;
                    item.translatedText = translatedText;
                    notifyItemChanged(i);
                    return i;
                }
            }

            items.add(new TranslationItem(id, originalText, translatedText));
            int position = items.size() - 1;
            notifyItemInserted(position);
            return position;
        }
    }
}
