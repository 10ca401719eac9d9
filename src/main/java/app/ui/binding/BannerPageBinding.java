package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import res.Layouts;
import res.ViewIds;
import views.ChildViewFinder;

/**
 * Binding for the banner_page layout: an image, a banner carousel, a button row, two RecyclerViews
 * and a text view.
 */
public final class BannerPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView banner;

  @NonNull
  public final com.youth.banner.Banner bannerRemark;

  @NonNull
  public final LinearLayout btnSection;

  @NonNull
  public final RecyclerView cardImage;

  @NonNull
  public final RecyclerView cardImage1;

  /**
   * In this layout the scroll ID must be a TextView. HomeSectionBinding casts a view with the same
   * ID name to ImageView.
   */
  @NonNull
  public final TextView scroll;

  private BannerPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView banner, @NonNull com.youth.banner.Banner bannerRemark,
      @NonNull LinearLayout btnSection, @NonNull RecyclerView cardImage,
      @NonNull RecyclerView cardImage1, @NonNull TextView scroll) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerRemark = bannerRemark;
    this.btnSection = btnSection;
    this.cardImage = cardImage;
    this.cardImage1 = cardImage1;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and is attached below. Setting attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(Layouts.banner_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.banner;
      ShapeableImageView banner = (ShapeableImageView) ChildViewFinder.findChildView(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = ViewIds.btnSection;
      LinearLayout btnSection = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (btnSection == null) {
        break missingId;
      }

      // cardImage and cardImage1 are both RecyclerViews. Swapping their constructor arguments
      // would compile without error.
      id = ViewIds.cardImage;
      RecyclerView cardImage = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = ViewIds.cardImage1;
      RecyclerView cardImage1 = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (cardImage1 == null) {
        break missingId;
      }

      id = ViewIds.scroll;
      TextView scroll = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // bannerRemark is looked up last, although it is the second constructor argument. If several
      // views are missing, an earlier lookup is the one reported.
      id = ViewIds.banner_remark;
      com.youth.banner.Banner bannerRemark =
          (com.youth.banner.Banner) ChildViewFinder.findChildView(rootView, id);
      if (bannerRemark == null) {
        break missingId;
      }

      return new BannerPageBinding((ConstraintLayout) rootView, banner, bannerRemark, btnSection,
          cardImage, cardImage1, scroll);
    }
    // The ID of the failed lookup is resolved to its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
