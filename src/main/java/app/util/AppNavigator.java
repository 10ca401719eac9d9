/*
 * Builds and starts the intents for the app's pages. Web pages all go through openWebPage, which
 * passes the title and URL as the "title" and "url" extras. External links and map navigation go
 * through implicit ACTION_VIEW intents, and both swallow ActivityNotFoundException so that a
 * missing app does nothing instead of crashing.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltetor.audio.ui.activity.HomeActivity;
import com.daltetor.audio.ui.activity.WebActivity;

import res.StringRes2;

/**
 * Opens the app's pages: home with a fresh task, in-app web pages (WebActivity reads the extras
 * "title" and "url"), the browser and map apps. The policy, agreement, about and product pages are
 * HTML files shipped in the app's assets.
 */
public final class AppNavigator {
    /**
     * The asset URL prefix that each local page name is appended to, for example ASSETS +
     * "about.html".
     */
    private static final String ASSETS = "file:///android_asset/";
    public static final String PRIVACY_POLICY_URL = ASSETS + "privacy_policy.html";
    public static final String SERVICE_AGREEMENT_URL = ASSETS + "service_agreement.html";

    private AppNavigator() {
    }

    /** Home on a cleared task, so back from home leaves the app. */
    public static void restartToHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so home
        // becomes the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Finishing the caller as well keeps it from lingering once home has started.
        activity.finish();
    }

    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android, for example when the caller passes an application
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        openWebPage(context, context.getString(StringRes2.privacyPolicy), PRIVACY_POLICY_URL);
    }

    public static void openServiceAgreement(Context context) {
        openWebPage(context, context.getString(StringRes2.serviceAgreement), SERVICE_AGREEMENT_URL);
    }

    public static void openAboutPage(Context context) {
        openWebPage(context, context.getString(StringRes2.setting_about), ASSETS + "about.html");
    }

    /** The product's manual page. */
    public static void openHtmlPage(Context context, int productId) {
        openWebPage(context, context.getString(StringRes2.productInfoTitle), ASSETS + "product_manual.html?pid=" + productId);
    }

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Always a new task, so this works from any kind of context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser installed
        }
    }

    /**
     * Opens the map app of the package at the point; without that app, any app that handles geo
     * links.
     */
    public static void navigateToLocation(Context context, String packageName, double latitude, double longitude) {
        // The coordinates appear both as the geo point and as the q query. For example, 39.9 and
        // 116.4 give "geo:39.9,116.4?q=39.9,116.4".
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
        // Tries only the chosen map app first; if that app is missing, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package turns the same intent into an open one, so any installed app
            // that handles geo links can take it.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no map app installed
            }
        }
    }
}
