/*
 * Product content page with a banner carousel, a featured video cover, category tabs over a
 * filtered product grid, and a short FAQ preview. All data comes from LiveData in an
 * activity-scoped ContentViewModel. initData attaches the observers, onResume reloads all five
 * feeds, and each observer binds its own section. Products and the selected category are held in
 * productInfoList and selectedCateId. Whether product data, category data or a category tap
 * arrives, refreshProductList recomputes the grid from both, so their arrival order does not
 * matter.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.daltetor.audio.bean.ProductCateData;
import com.daltetor.audio.ui.activity.FaqListActivity;
import com.daltetor.audio.ui.activity.ProductInfoListActivity;
import com.daltetor.audio.ui.activity.VideoListActivity;
import com.daltetor.audio.ui.adapter.FaqListAdapter;
import com.daltetor.audio.ui.adapter.ProductCateAdapter;
import com.daltetor.audio.ui.adapter.ProductInfoListAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.selviro.ai.data.response.BannerData;
import com.selviro.ai.data.response.ProductInfo;
import com.selviro.ai.data.response.QuestionData;
import com.selviro.ai.data.response.VideoData;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.ai.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.BannerPageBinding;
import app.util.AppNavigator;
import banner.BannerImageAdapter;
import base.BaseFragment;
import com.bumptech.glide.request.RequestOptions;
import res.ColorRes;
import viewmodel.ContentViewModel;

public class ProductFragment extends BaseFragment<BannerPageBinding> {

    private ProductInfoListAdapter productInfoAdapter;
    private FaqListAdapter faqAdapter;
    private ProductCateAdapter cateAdapter;
    /**
     * Starts empty rather than null so that refreshProductList can test isEmpty before any
     * products arrive. It is replaced, not mutated, on each product update.
     */
    private List<ProductInfo> productInfoList = new ArrayList<>();
    /**
     * Null or empty means no filter. It is set to the first category when categories arrive and to
     * the tapped category on selection.
     */
    private String selectedCateId = null;
    private ContentViewModel viewModel;

    private void openManual(ProductInfo info) {
        AppNavigator.openWebPage(requireContext(), info.getName(),
                info.getInstructionsPage());
    }

    /** A FAQ row opens its page as the full FAQ list's rows do. */
    private void openQuestionPage(QuestionData data) {
        AppNavigator.openWebPage(requireContext(), data.getQuestion(), data.getQuestionPage());
    }

    private void onCateSelected(ProductCateData data) {
        selectedCateId = data.getCateId();
        refreshProductList();
    }

    private void onBannerClick(BannerData banner, int position) {
        AppNavigator.openInBrowser(requireContext(), banner.getUrl());
    }

    private void bindBanners(List<BannerData> banners) {
        // A null or empty feed leaves whatever banner was bound before.
        if (banners == null || banners.isEmpty()) return;

        BannerImageAdapter bannerAdapter = new BannerImageAdapter(banners);
        Context context = getContext();

        // Each call builds a fresh adapter and reapplies the whole setup. Indicator dots are 6 dp
        // wide when idle and 8 dp when selected, 6 dp tall and 12 dp above the bottom edge, and
        // the banner corners use a 12 dp radius.
        binding.banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(context))
                .setIndicatorNormalColor(context.getColor(ColorRes.indicatorNormal))
                .setIndicatorSelectedColor(context.getColor(ColorRes.indicatorSelected))
                .setIndicatorWidth(DisplayUtil.dpToPx(context, 6), DisplayUtil.dpToPx(context, 8))
                .setIndicatorHeight(DisplayUtil.dpToPx(context, 6))
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, DisplayUtil.dpToPx(context, 12)))
                .setBannerRound2(DisplayUtil.dpToPx(context, 12))
                .setOnBannerListener((item, index) -> onBannerClick((BannerData) item, index));
        binding.banner.isAutoLoop(true);
        // ViewPager2 keeps up to five pages alive on each side of the current one.
        binding.banner.getViewPager2().setOffscreenPageLimit(5);
    }

    private void bindCategories(List<ProductCateData> categories) {
        if (categories == null || categories.isEmpty()) return;
        cateAdapter.setCates(categories);
        // Every category update resets the selection to the first category, even if the user had
        // picked another.
        selectedCateId = categories.get(0).getCateId();
        refreshProductList();
    }

    private void setProductList(List<ProductInfo> products) {
        if (products == null) return;
        // Copied so that later changes to the LiveData's list do not reach the filter source, and
        // so that subList views taken from it stay valid.
        productInfoList = new ArrayList<>(products);
        refreshProductList();
    }

    private void bindFaqs(List products) {
        if (products != null && !products.isEmpty()) {
            // Shows at most six FAQs, so ten questions give the first six. A null or empty feed
            // keeps the previous list.
            List preview = products.subList(0, Math.min(products.size(), 6));
            faqAdapter.submitList(preview);
        }
    }

    private void bindVideo(List<VideoData> videos) {
        if (videos != null && !videos.isEmpty()) {
            // The cover and the section link appear only when at least one video exists. Only the
            // first video's image is shown, with 12 dp rounded corners.
            binding.cover.setVisibility(View.VISIBLE);
            binding.section.setVisibility(View.VISIBLE);
            VideoData video = videos.get(0);
            Glide.with(this)
                    .load(video.getImage())
                    .apply(RequestOptions.bitmapTransform(
                            new RoundedCorners(DisplayUtil.dpToPx(requireContext(), 12))))
                    .into(binding.cover);
        } else {
            binding.cover.setVisibility(View.GONE);
            binding.section.setVisibility(View.GONE);
        }
    }

    private void refreshProductList() {
        List<ProductInfo> sourceList = productInfoList;
        // With no products yet, this returns without touching the adapter, so its previous list
        // stays in place.
        if (sourceList.isEmpty()) return;

        List<ProductInfo> filtered;
        // For example, ten products with three in the selected category give those three; with no
        // selection, the first four of all ten are shown.
        if (selectedCateId != null && !selectedCateId.isEmpty()) {
            filtered = new ArrayList<>();
            for (ProductInfo item : sourceList) {
                // equals is called on selectedCateId, so a product with a null category id simply
                // does not match.
                if (selectedCateId.equals(item.getCateId())) {
                    filtered.add(item);
                }
            }
            sourceList = filtered;
        }

        // Caps the grid at four. A category with no products submits an empty list, which clears
        // the grid.
        List<ProductInfo> limited = sourceList.subList(0, Math.min(sourceList.size(), 4));
        productInfoAdapter.submitList(limited);
    }

    private void playVideo() {
        // Reads the current LiveData value, which is the same list whose first cover bindVideo
        // showed.
        List<VideoData> videoList = viewModel.getVideoData().getValue();
        if (videoList == null || videoList.isEmpty()) return;
        VideoData video = videoList.get(0);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file path to an external player as MP4. If no app handles it, nothing
        // happens.
        intent.setDataAndType(Uri.parse(video.getFilePath()), "video/mp4");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can play the video.
        }
    }

    private void onPlayClick(View v) {
        playVideo();
    }

    private void onVideoListClick(View v) {
        ActivityUtil.jump(requireContext(), VideoListActivity.class);
    }

    private void onProductMoreClick(View v) {
        openActivity(ProductInfoListActivity.class);
    }

    private void onFaqMoreClick(View v) {
        openActivity(FaqListActivity.class);
    }

    @Override
    protected void initData() {
        // The observers use the fragment as owner, and the bindings they trigger use the adapters
        // created in initView.
        viewModel = new ViewModelProvider(requireActivity()).get(ContentViewModel.class);
        viewModel.getBannerData().observe(this, banners -> bindBanners(banners));
        viewModel.getVideoData().observe(this, videos -> bindVideo(videos));
        viewModel.getQuestionData().observe(this, questions -> bindFaqs(questions));
        viewModel.getProductData().observe(this, products -> setProductList(products));
        viewModel.getCategoryData().observe(this, categories -> bindCategories(categories));
    }

    @Override
    protected void initListener() {
        // The adapters are used here, so initView must have run before initListener.
        binding.cover.setOnClickListener(v -> onPlayClick(v));
        binding.section.setOnClickListener(v -> onVideoListClick(v));
        productInfoAdapter.setOnItemClickListener(item -> openManual(item));
        faqAdapter.setOnItemClickListener(item -> openQuestionPage(item));
        binding.productMore.setOnClickListener(v -> onProductMoreClick(v));
        binding.faqMore.setOnClickListener(v -> onFaqMoreClick(v));
        cateAdapter.setOnCateSelectedListener(data -> onCateSelected(data));
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        binding.listFirst.setLayoutManager(layoutManager);
        cateAdapter = new ProductCateAdapter();
        binding.listFirst.setAdapter(cateAdapter);
        binding.listSecond.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        productInfoAdapter = new ProductInfoListAdapter();
        binding.listSecond.setAdapter(productInfoAdapter);
        binding.faqList.setLayoutManager(new LinearLayoutManager(requireContext()));
        faqAdapter = new FaqListAdapter();
        binding.faqList.setAdapter(faqAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all five feeds. The results come back through the observers from
        // initData, and a category reload resets the selection.
        viewModel.loadBanners();
        viewModel.loadVideos();
        viewModel.loadProducts();
        viewModel.loadQuestions();
        viewModel.loadCategories();
    }

    @Override
    protected BannerPageBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates with the fragment's own inflater and no parent, ignoring the inflater and
        // container that are passed in.
        return BannerPageBinding.inflate(getLayoutInflater());
    }
}
