/*
 * Base for every view-binding activity. onCreate makes the status bar transparent with dark icons,
 * records whether the locale is Chinese, locks portrait, installs the binding's root, then calls
 * preInit, initView, initData and initListener in that order. attachBaseContext wraps the context
 * through MultiLanguageUtil, and getResources pins the font scale to 1. On every resume it
 * installs an AutoSize adapt listener that picks a design size from screen class, aspect ratio and
 * orientation. The resumed flag tracks the window between onResume and onPause.
 */
package com.daltetor.audio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.ThemeUtil;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.unit.Subunits;

public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    /**
     * Set to this in onCreate, so it is null for any code that runs before onCreate.
     */
    protected Context context;

    /**
     * True only between onResume and onPause.
     */
    protected boolean resumed;
    /**
     * Set at construction from the runtime subclass name, so each subclass logs under its own
     * name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Called once in onCreate, before setContentView; it must return a non-null binding, because
     * its root becomes the content view.
     */
    protected abstract VB getViewBinding();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Set in onCreate before the subclass hooks run, so initView and later steps can read it.
     */
    protected boolean chinese;

    /**
     * Null before onCreate and again after onDestroy, so late callbacks must check it.
     */
    public VB binding;

    /**
     * Large means the long side divided by the short side is below 1.97. For example, 1600x2560
     * gives 1.6, which is true, and 1080x2400 gives 2.22, which is false. From API 30 on, the
     * current window bounds are used, so split-screen sizes count. A zero short side yields
     * Infinity or NaN, and either compares false.
     */
    public static boolean isLargeWindow(Activity context) {
        if (context == null) {
            return false;
        }
        float longSide, shortSide;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics =
                    context.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            longSide = Math.max(bounds.width(), bounds.height());
            shortSide = Math.min(bounds.width(), bounds.height());
        } else {
            DisplayMetrics displayMetrics =
                    context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            longSide = Math.max(widthPixels, heightPixels);
            shortSide = Math.min(widthPixels, heightPixels);
        }

        float ratio = longSide / shortSide;
        boolean isLargeWindow = ratio < 1.97f;

        Log.i("isLargeWindow", "longSide" + longSide + "shortSide" + shortSide);
        return isLargeWindow;
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so a 600dp-wide tablet counts in both
     * orientations.
     */
    public static boolean isLargeScreen(Activity context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        float screenWidthDp = configuration.smallestScreenWidthDp;

        return  screenWidthDp >= 600;

    }

    /**
     * The order matters: the binding must exist before setContentView, and preInit runs after the
     * views exist but before the three init hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        ThemeUtil.setStatusBarTransparent(getWindow());
        Window window = getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        chinese = MultiLanguageUtil.isChinese(this);
        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = getViewBinding();
        setContentView(binding.getRoot());

        preInit(savedInstanceState);

        initView();
        initData();
        initListener();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * A no-op by default; subclasses override it to read savedInstanceState before initView.
     */
    protected void preInit(Bundle savedInstanceState){}




    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, which drops this activity's reference to the view
        // hierarchy.
        binding = null;
    }

    public void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here means every resource lookup, including getResources
        // below, sees the chosen language.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // AutoSizeConfig is a singleton, so each resume replaces the listener, and the most
        // recently resumed activity's listener handles every later adaptation.
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                if (activity == null) {
                    return;
                }
                DisplayMetrics displayMetrics =
                        activity.getResources().getDisplayMetrics();
                int[] scrWindow = {displayMetrics.widthPixels, displayMetrics.heightPixels};

                // On every adaptation, dp and sp scaling are switched off and only the mm subunit
                // is adapted.
                AutoSizeConfig.getInstance()
                        .setCustomFragment(true)
                        .getUnitsManager()
                        .setSupportSP(false)
                        .setSupportDP(false)
                        .setSupportSubunits(Subunits.MM);


                // Branches: a screen under 600dp uses 360x640. A large screen with a large window
                // uses 1556x1395 in landscape and 1395x1556 in portrait. A large screen with an
                // elongated window uses 1556x750 in landscape and 750x1556 in portrait.
                if (isLargeScreen(activity)) {

                    if (isLargeWindow(activity)) {

                        Log.i("isLargeScreen", "isLargeWindow");
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            AutoSizeConfig.getInstance().getUnitsManager()
                                    .setDesignWidth(scrWindow[0])
                                    .setDesignHeight(scrWindow[1])
                                    .setDesignSize(1556f, 1395f);

                        } else {
                            AutoSizeConfig.getInstance().getUnitsManager()
                                    .setDesignWidth(scrWindow[0])
                                    .setDesignHeight(scrWindow[1])
                                    .setDesignSize(1395f, 1556f);

                        }
                    } else {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            AutoSizeConfig.getInstance().getUnitsManager()
                                    .setDesignWidth(scrWindow[0])
                                    .setDesignHeight(scrWindow[1])
                                    .setDesignSize(1556f, 750f);


                        } else {
                            AutoSizeConfig.getInstance().getUnitsManager()
                                    .setDesignWidth(scrWindow[0])
                                    .setDesignHeight(scrWindow[1])
                                    .setDesignSize(750f, 1556f);
                        }
                    }
                } else {
                    AutoSizeConfig.getInstance().getUnitsManager()
                            .setDesignWidth(scrWindow[0])
                            .setDesignHeight(scrWindow[1])
                            .setDesignSize(360f, 640f);
                }

            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
            }
        });
    }

    @Override
    public Resources getResources() {

        // A changed copy of the configuration is built rather than the live one being edited. A
        // user font scale of 1.3 therefore renders text as at 1.0, and each call makes a new
        // configuration context while the scale differs.
        Resources resources = super.getResources();
        float fontScale = resources.getConfiguration().fontScale;
        if (fontScale != 1) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.fontScale = 1;//set 1
            resources = createConfigurationContext(configuration).getResources();

        }

        return resources;
    }
}
