/*
 * Opens HomeActivity against the StandIn server rule, switches to the products tab and waits for
 * its lists to fill. It then taps rows and buttons and checks the Intent each tap starts. tapRow,
 * opened and productTab carry the shared steps: wait for the adapter count, lay the list out so
 * view holders exist, click, and read the next started activity from the Robolectric shadow. Each
 * started screen is built from its captured Intent, so it receives exactly the extras the list
 * set.
 */
package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.ViewIds;
import app.ui.ProductFragment;
import server.StandIn;

/** The product tab, the video, FAQ and product lists (reached from the tab) and the in-app web page, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Every expected URL is built on this base, so the screens' links must point at the address
     * StandIn answers on.
     */
    private static final String HOST = "http://localhost:8080";
    @Rule
    public final StandIn standIn = new StandIn();

    /** Taps a list's row once the list holds the given number of rows; returns the screen it starts. */
    private static Intent tapRow(Activity screen, RecyclerView list, int rows, int row) {
        // The wait holds only at that exact count, so the row exists in the adapter before it is
        // looked up.
        StandIn.await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        // Measuring and laying out at 1080x1920 creates the row views. Without them,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent can be read
        // only once.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen the last tap started, checked to be of the type, set up. */
    private static <A extends Activity> A opened(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name first means a wrong screen fails here, before an activity of the
        // wrong type is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home's Products tab, once its categories and FAQ preview are filled. */
    private static View productTab(HomeActivity home) {
        home.binding.radioButton3.performClick();
        // The tab's fragment is added after the click, so the wait comes first. findFirst().get()
        // relies on the fragment being there.
        StandIn.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProductFragment));
        Fragment tab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductFragment).findFirst().get();
        RecyclerView categories = tab.requireView().findViewById(ViewIds.cardImage);
        RecyclerView faqs = tab.requireView().findViewById(ViewIds.faq_list);
        // Both lists must reach their counts, two categories and three FAQ rows, before the tab
        // view is returned.
        StandIn.await(() -> categories.getAdapter().getItemCount() == 2 && faqs.getAdapter().getItemCount() == 3);
        return tab.requireView();
    }

    @Test
    public void productTabVideosAndWebPage() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View tab = productTab(home);
        // the first category's products only
        Intent manual = tapRow(home, tab.findViewById(ViewIds.cardImage1), 2, 1);
        assertEquals(WebActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("LY115 earbuds", manual.getStringExtra("title"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, manual).setup().get();
        assertEquals("LY115 earbuds", page.binding.titleText.getText().toString());
        // The loaded URL joins HOST with the page path, so the manual page is fetched from the
        // same server.
        assertEquals(HOST + "/pages/manual-ly115.html", shadowOf(page.binding.webView).getLastLoadedUrl());

        tab.findViewById(ViewIds.btnSection).performClick();
        VideoListActivity videos = opened(home, VideoListActivity.class);
        // Row 0 of the video list is expected to hand playback to another app through an
        // ACTION_VIEW Intent of type video/mp4.
        Intent play = tapRow(videos, videos.binding.recyclerList, 2, 0);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(HOST + "/files/video/pairing.mp4", play.getDataString());
    }

    @Test
    public void faqAndProductListsFromTheTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View tab = productTab(home);
        // Row 2 of the three-row FAQ preview carries the same URL as row 2 of the full FAQ list
        // checked below.
        Intent preview = tapRow(home, tab.findViewById(ViewIds.faq_list), 3, 2);
        assertEquals(HOST + "/pages/faq-one-side.html", preview.getStringExtra("url"));

        tab.findViewById(ViewIds.faq_more).performClick();
        FaqListActivity faqs = opened(home, FaqListActivity.class);
        Intent answer = tapRow(faqs, faqs.binding.listView, 3, 2);
        assertEquals("Why does only one earbud play?", answer.getStringExtra("title"));
        assertEquals(HOST + "/pages/faq-one-side.html", answer.getStringExtra("url"));

        tab.findViewById(ViewIds.product_more).performClick();
        ProductInfoListActivity products = opened(home, ProductInfoListActivity.class);
        // The full product list holds three rows, while the first category held two.
        Intent manual = tapRow(products, products.binding.recyclerList, 3, 2);
        assertEquals("Open-ear sport", manual.getStringExtra("title"));
        assertEquals(HOST + "/pages/manual-open-sport.html", manual.getStringExtra("url"));
    }
}
