/*
 * Loads banners, categories, products, questions and videos from the ApiClient service and
 * publishes each list in its own MutableLiveData. Each load method queues an asynchronous Retrofit
 * call. When a response is successful and has a non-null body, the list is logged and posted with
 * postValue, which works from any thread. A failed call is either logged or dropped, and in both
 * cases the LiveData keeps its previous value. The static accessors at the end give the anonymous
 * callbacks access to the private fields.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.ProductCateData;
import com.daltetor.audio.bean.ProductCateResponse;
import com.selviro.ai.data.response.BannerData;
import com.selviro.ai.data.response.BannerListResponse;
import com.selviro.ai.data.response.ProductInfo;
import com.selviro.ai.data.response.ProductInfoListResponse;
import com.selviro.ai.data.response.QuestionData;
import com.selviro.ai.data.response.QuestionListResponse;
import com.selviro.ai.data.response.VideoData;
import com.selviro.ai.data.response.VideoListResponse;
import com.selviro.ai.util.LogUtil;

import api.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentViewModel extends ViewModel {

  /**
   * All five LiveData fields are created at construction and never replaced, so an observer
   * attached through a getter stays valid across reloads.
   */
  private final MutableLiveData<List<BannerData>> bannerData = new MutableLiveData<>();

  private final MutableLiveData<List<VideoData>> videoData = new MutableLiveData<>();

  private final MutableLiveData<List<ProductInfo>> productData = new MutableLiveData<>();

  private final MutableLiveData<List<QuestionData>> questionData = new MutableLiveData<>();

  private final MutableLiveData<List<ProductCateData>> categoryData = new MutableLiveData<>();

  /**
   * Each call sends a new request. When calls overlap, results are posted in the order the
   * responses arrive, so the last response to arrive wins.
   */
  public void loadBanners() {
    ApiClient.getService()
        .getBannerList()
        .enqueue(new Callback() {

          // A failed banner request logs nothing and leaves bannerData unchanged.
          @Override
          public void onFailure(Call call,
                                Throwable t) {

          }

          @Override
          public void onResponse(Call call,
                                 Response response) {

            // isSuccessful covers only 2xx codes. Other responses are skipped without logging.
            if (response.isSuccessful()) {
              BannerListResponse bannerResponse = (BannerListResponse) response.body();

              // A null body posts nothing. A body whose data is null still posts null to
              // observers.
              if (null != bannerResponse) {
                List bannerList = bannerResponse.getData();

                LogUtil.info("ContentViewModel",
                    "getBannerList = " + bannerList);

                ContentViewModel.bannerOf(ContentViewModel.this)
                    .postValue(bannerList);
              }
            }
          }
        });
  }

  /**
   * Returns the same instance on every call. Because LiveData replays its latest value to new
   * observers, an observer added after loadBanners still receives the result.
   */
  public MutableLiveData<List<BannerData>> getBannerData() {
    return this.bannerData;
  }

  public void loadCategories() {
    ApiClient.getService()
        .getCateList()
        .enqueue(new Callback() {

          @Override
          public void onFailure(Call call,
                                Throwable t) {

            // The failure is logged, and categoryData keeps its old value.
            LogUtil.info("ContentViewModel",
                "getCateList onFailure: " + t.toString());
          }

          @Override
          public void onResponse(Call call,
                                 Response response) {

            if (response.isSuccessful()) {
              ProductCateResponse productCateResponse = (ProductCateResponse) response.body();

              // Unlike the other loads, a null data list is also rejected here, so the first-item
              // marking below never runs on null.
              if (null != productCateResponse && null != productCateResponse.getData()) {
                List cateList = productCateResponse.getData();

                LogUtil.info("ContentViewModel",
                    "getCateList = " + cateList);

                // The first category starts out selected; for example, [A, B, C] is posted with A
                // selected. The other entries keep the flag they were parsed with, and an empty
                // list is posted as it is.
                if (!cateList.isEmpty()) {
                  ((ProductCateData) cateList.get(0)).setSelected(true);
                }

                ContentViewModel.cateOf(ContentViewModel.this)
                    .postValue(cateList);
              }
            }
          }
        });
  }

  public MutableLiveData<List<ProductCateData>> getCategoryData() {
    return this.categoryData;
  }

  public void loadProducts() {
    ApiClient.getService()
        .getAllProductList()
        .enqueue(new Callback() {

          @Override
          public void onFailure(Call call,
                                Throwable t) {

            // The failure is logged, and productData keeps its old value.
            LogUtil.info("ContentViewModel",
                "-onFailure---------" + t.toString());
          }

          @Override
          public void onResponse(Call call,
                                 Response response) {

            if (response.isSuccessful()) {
              ProductInfoListResponse productListResponse = (ProductInfoListResponse) response.body();

              if (null != productListResponse) {
                // The list is posted even if it is null, as long as the response body itself
                // exists.
                List productList = productListResponse.getData();

                LogUtil.info("ContentViewModel",
                    "getProductList = " + productList);

                ContentViewModel.productOf(ContentViewModel.this)
                    .postValue(productList);
              }
            }
          }
        });
  }

  /**
   * Same stable instance. Filled only by loadQuestions.
   */
  public MutableLiveData<List<QuestionData>> getQuestionData() {
    return this.questionData;
  }

  public void loadQuestions() {
    // Sends the same fixed string arguments on every call, so repeated calls request the same data
    // rather than further results.
    ApiClient.getService()
        .getQuestionList("1",
            "10")
        .enqueue(new Callback() {

          @Override
          public void onFailure(Call call,
                                Throwable t) {

          }

          @Override
          public void onResponse(Call call,
                                 Response response) {

            if (response.isSuccessful()) {
              QuestionListResponse questionListResponse = (QuestionListResponse) response.body();

              if (null != questionListResponse) {
                // Unlike banners and products, this list sits one level deeper, under the data
                // object's getAllData.
                List questionList = questionListResponse.getData()
                    .getAllData();

                LogUtil.info("ContentViewModel",
                    "getQuestionList = " + questionList);

                ContentViewModel.questionOf(ContentViewModel.this)
                    .postValue(questionList);
              }
            }
          }
        });
  }

  /**
   * Same stable instance. Filled only by loadProducts.
   */
  public MutableLiveData<List<ProductInfo>> getProductData() {
    return this.productData;
  }

  public void loadVideos() {
    ApiClient.getService()
        .getVideoList("1",
            "10")
        .enqueue(new Callback() {

          @Override
          public void onFailure(Call call,
                                Throwable t) {

          }

          @Override
          public void onResponse(Call call,
                                 Response response) {

            if (response.isSuccessful()) {
              VideoListResponse videoListResponse = (VideoListResponse) response.body();

              if (null != videoListResponse) {
                // The videos also sit under the data object's getAllData.
                List videoList = videoListResponse.getData()
                    .getAllData();

                LogUtil.info("ContentViewModel",
                    "getVideoList = " + videoList);

                ContentViewModel.videoOf(ContentViewModel.this)
                    .postValue(videoList);
              }
            }
          }
        });
  }

  /**
   * Same stable instance. Filled only by loadVideos.
   */
  public MutableLiveData<List<VideoData>> getVideoData() {
    return this.videoData;
  }

  /**
   * Accessors through which the anonymous callbacks reach the private fields. They return raw
   * types, so postValue takes the raw lists without casts.
   */
  static MutableLiveData videoOf(ContentViewModel receiver) {
    return receiver.videoData;
  }

  static MutableLiveData questionOf(ContentViewModel receiver) {
    return receiver.questionData;
  }

  static MutableLiveData productOf(ContentViewModel receiver) {
    return receiver.productData;
  }

  static MutableLiveData cateOf(ContentViewModel receiver) {
    return receiver.categoryData;
  }

  static MutableLiveData bannerOf(ContentViewModel receiver) {
    return receiver.bannerData;
  }
}
