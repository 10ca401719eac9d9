/*
 * Shows the FAQ list from ContentViewModel in a vertical RecyclerView and, when a question is
 * tapped, opens its page through AppNavigator.openWebPage, passing the question text along with
 * the page. The view model's question data is observed, and loadQuestions then fills it; each list
 * it emits replaces the adapter's contents.
 */
package com.daltetor.audio.ui.activity;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ImageListBinding;
import app.util.AppNavigator;
import viewmodel.ContentViewModel;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.adapter.FaqListAdapter;
import com.selviro.ai.data.response.QuestionData;

import java.util.List;

/**
 * @ui 常见问题列表页面。
 */
public class FaqListActivity extends BaseActivity<ImageListBinding> {
    private FaqListAdapter adapter;
    private ContentViewModel viewModel;

    @Override
    protected ImageListBinding getViewBinding() {
        return ImageListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // The observer is registered before loadQuestions, so its result reaches showQuestions.
        // Binding it to this activity's lifecycle means updates arrive only while the page is
        // active.
        viewModel.getQuestionData().observe(this, this::showQuestions);
        viewModel.loadQuestions();
    }

    @Override
    protected void initListener() {
        binding.iconView.setOnClickListener(this::onBackClicked);
        // The adapter is created in initView, so this line relies on initView having run before
        // initListener; otherwise adapter is still null here.
        adapter.setOnItemClickListener(this::openQuestionPage);
    }

    @Override
    protected void initView() {
        binding.listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FaqListAdapter();
        binding.listView.setAdapter(adapter);
    }

    private void showQuestions(List<QuestionData> questions) {
        adapter.submitList(questions);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void openQuestionPage(QuestionData data) {
        // The question text and its page address are both taken from the tapped item.
        AppNavigator.openWebPage(this, data.getQuestion(), data.getQuestionPage());
    }
}
