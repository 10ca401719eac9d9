/*
 * Fills each page of the banner carousel by loading its BannerData image into the holder's image
 * view.
 */
package banner;

import com.bumptech.glide.Glide;
import com.selviro.ai.data.response.BannerData;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The content page's banner carousel: each page shows its banner picture.
 */
public class BannerImageAdapter extends com.youth.banner.adapter.BannerImageAdapter<BannerData> {

    public BannerImageAdapter(List<BannerData> banners) {
        super(banners);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerData data, int position, int size) {
        // Glide ties the request to the image view, so when a page is rebound, the new load
        // replaces the one still pending for that view.
        Glide.with(holder.imageView).load(data.getImage()).into(holder.imageView);
    }
}
