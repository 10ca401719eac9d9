/*
 * Fetches the music list with an asynchronous Retrofit call and turns each entry into a
 * WhiteNoiseListItem marked as not playing. The whole list is posted once it is built. Nothing
 * loads until loadAudioList is called, and each call issues a new request.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.selviro.ai.data.response.MusicData;
import com.selviro.ai.data.response.MusicListResponse;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The white-noise playlist, loaded from the content server; no track plays at first.
 */
public class WhiteNoiseViewModel extends ViewModel {
    private final MutableLiveData<List<WhiteNoiseListItem>> audioList = new MutableLiveData<>();

    public LiveData<List<WhiteNoiseListItem>> getAudioList() {
        return audioList;
    }

    /** A failed request posts nothing; the list keeps its last value. */
    public void loadAudioList() {
        ApiClient.getService().getMusicList().enqueue(new Callback<MusicListResponse>() {
            @Override
            public void onResponse(Call<MusicListResponse> call, Response<MusicListResponse> response) {
                MusicListResponse body = response.body();
                // A successful reply that has no body, or a body with no data list, is treated
                // like a failure and leaves the list unchanged.
                if (!response.isSuccessful() || body == null || body.getData() == null) {
                    return;
                }
                List<WhiteNoiseListItem> items = new ArrayList<>();
                for (MusicData music : body.getData()) {
                    items.add(new WhiteNoiseListItem(false, music));
                }
                // An empty data list still posts an empty list, which replaces what was shown.
                audioList.postValue(items);
            }

            @Override
            public void onFailure(Call<MusicListResponse> call, Throwable t) {
            }
        });
    }
}
