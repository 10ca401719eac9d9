package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** The product tab, the video, FAQ and product lists and the in-app web page, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private static final String HOST = "http://localhost:8080";
    @Rule
    public final StandIn standIn = new StandIn();

    /** Taps a list's row once the list holds the given number of rows; returns the screen it starts. */
    private static Intent tapRow(Activity screen, RecyclerView list, int rows, int row) {
        StandIn.await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void productTabVideosAndWebPage() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.binding.radioButton3.performClick();
        StandIn.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProductFragment));
        Fragment tab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductFragment).findFirst().get();
        RecyclerView categories = tab.requireView().findViewById(ViewIds.cardImage);
        RecyclerView faqs = tab.requireView().findViewById(ViewIds.faq_list);
        StandIn.await(() -> categories.getAdapter().getItemCount() == 2 && faqs.getAdapter().getItemCount() == 3);
        // the first category's products only
        Intent manual = tapRow(home, tab.requireView().findViewById(ViewIds.cardImage1), 2, 1);
        assertEquals(WebActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("LY115 earbuds", manual.getStringExtra("title"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, manual).setup().get();
        assertEquals("LY115 earbuds", page.binding.titleText.getText().toString());
        assertEquals(HOST + "/pages/manual-ly115.html", shadowOf(page.binding.webView).getLastLoadedUrl());

        tab.requireView().findViewById(ViewIds.btnSection).performClick();
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent play = tapRow(videos, videos.binding.recyclerList, 2, 0);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(HOST + "/files/video/pairing.mp4", play.getDataString());
    }

    @Test
    public void faqAndProductLists() {
        FaqListActivity faqs = Robolectric.setupActivity(FaqListActivity.class);
        Intent answer = tapRow(faqs, faqs.binding.listView, 3, 2);
        assertEquals("Why does only one earbud play?", answer.getStringExtra("title"));
        assertEquals(HOST + "/pages/faq-one-side.html", answer.getStringExtra("url"));

        ProductInfoListActivity products = Robolectric.setupActivity(ProductInfoListActivity.class);
        Intent manual = tapRow(products, products.binding.recyclerList, 3, 2);
        assertEquals("Open-ear sport", manual.getStringExtra("title"));
        assertEquals(HOST + "/pages/manual-open-sport.html", manual.getStringExtra("url"));
    }
}
