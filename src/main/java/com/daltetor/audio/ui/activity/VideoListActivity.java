/*
 * Shows the video list from ContentViewModel in a vertical RecyclerView. When a video is tapped,
 * its file path is handed to another app through an ACTION_VIEW intent. The observer is set up
 * before loadVideos, so each loaded list replaces the adapter contents.
 */
package com.daltetor.audio.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.adapter.VideoListAdapter;
import com.selviro.ai.data.response.VideoData;

import java.util.List;

import binding.VideoListBinding;
import viewmodel.ContentViewModel;

/**
 * @ui 视频列表页面。
 */
public class VideoListActivity extends BaseActivity<VideoListBinding> {
    private VideoListAdapter adapter;
    private ContentViewModel viewModel;

    @Override
    protected VideoListBinding getViewBinding() {
        return VideoListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // Observed with this activity as lifecycle owner, so lists arrive only while the page is
        // active.
        viewModel.getVideoData().observe(this, this::showVideos);
        viewModel.loadVideos();
    }

    @Override
    protected void initListener() {
        binding.backButton.setOnClickListener(this::onBackClicked);
        // The adapter comes from initView, so this relies on initView having run before
        // initListener.
        adapter.setOnItemClickListener(this::onVideoClicked);
    }

    @Override
    protected void initView() {
        adapter = new VideoListAdapter();
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerList.setAdapter(adapter);
    }

    private void showVideos(List<VideoData> videos) {
        adapter.submitList(videos);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onVideoClicked(VideoData data) {
        // Only the item's file path is used; the rest of the item is not passed on.
        playVideo(data.getFilePath());
    }

    private void playVideo(String videoPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is parsed as a URI and the type is fixed to video/mp4, so only apps that handle
        // that type are offered.
        intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
        // If no installed app handles video/mp4 for this URI, startActivity throws
        // ActivityNotFoundException, and the page stays on the list.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this location.
        }
    }
}
