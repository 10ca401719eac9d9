/*
 * Wraps an inflated banner page layout in a holder of typed view references, so callers reach each
 * child without repeated lookups. Either inflate method inflates Layouts.banner_page and hands the
 * root to bind. bind resolves each required child by ID in a fixed order and passes them to the
 * private constructor. A binding exists only when every lookup succeeded; otherwise bind throws,
 * naming the resource of the first ID whose lookup returned null. Fields are final and set once,
 * so a binding never switches to a different view after creation.
 */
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
 * Binding for the banner_page layout: an image, a cover carousel, a button row, two RecyclerViews
 * and a text view.
 */
public final class BannerPageBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires; it is the
   * same ConstraintLayout that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final com.youth.banner.Banner banner;

  @NonNull
  public final LinearLayout section;

  @NonNull
  public final RecyclerView listFirst;

  @NonNull
  public final RecyclerView listSecond;

  @NonNull
  public final TextView scroll;

  /** The FAQ preview list. */
  public final RecyclerView faqList;

  /** The "more" controls beside the product and FAQ previews. */
  public final TextView productMore;

  public final TextView faqMore;

  private BannerPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull com.youth.banner.Banner banner,
      @NonNull LinearLayout section, @NonNull RecyclerView listFirst,
      @NonNull RecyclerView listSecond, @NonNull TextView scroll, @NonNull RecyclerView faqList,
      @NonNull TextView productMore, @NonNull TextView faqMore) {
    this.rootView = rootView;
    this.cover = cover;
    this.banner = banner;
    this.section = section;
    this.listFirst = listFirst;
    this.listSecond = listSecond;
    this.scroll = scroll;
    this.faqList = faqList;
    this.productMore = productMore;
    this.faqMore = faqMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from its attributes, while
    // attachment stays under the flag. When attachToParent is true, parent must be non-null, since
    // addView is called on it directly.
    View root = inflater.inflate(Layouts.banner_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerPageBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the missing
    // view. For example, if cover and section are found but listFirst is not, id equals
    // ViewIds.cardImage when the block is left.
    int id;
    missingId: {
      id = ViewIds.banner;
      // A null result is treated as a missing view. A view of another class under the ID fails the
      // cast with ClassCastException instead of the missing-view error.
      ShapeableImageView cover = (ShapeableImageView) ChildViewFinder.findChildView(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.btnSection;
      LinearLayout section = (LinearLayout) ChildViewFinder.findChildView(rootView, id);
      if (section == null) {
        break missingId;
      }

      // listFirst and listSecond are both RecyclerViews. Swapping their constructor arguments
      // would compile without error.
      id = ViewIds.cardImage;
      RecyclerView listFirst = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (listFirst == null) {
        break missingId;
      }

      id = ViewIds.cardImage1;
      RecyclerView listSecond = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (listSecond == null) {
        break missingId;
      }

      id = ViewIds.scroll;
      TextView scroll = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // banner is looked up last, although it is the second constructor argument. If several
      // views are missing, an earlier lookup is the one reported.
      id = ViewIds.banner_remark;
      com.youth.banner.Banner banner =
          (com.youth.banner.Banner) ChildViewFinder.findChildView(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = ViewIds.faq_list;
      RecyclerView faqList = (RecyclerView) ChildViewFinder.findChildView(rootView, id);
      if (faqList == null) {
        break missingId;
      }

      id = ViewIds.product_more;
      TextView productMore = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (productMore == null) {
        break missingId;
      }

      id = ViewIds.faq_more;
      TextView faqMore = (TextView) ChildViewFinder.findChildView(rootView, id);
      if (faqMore == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's top element is a ConstraintLayout; any other root
      // type throws ClassCastException here, after all child lookups have passed.
      return new BannerPageBinding((ConstraintLayout) rootView, cover, banner, section,
          listFirst, listSecond, scroll, faqList, productMore, faqMore);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry form for the message, and throws Resources.NotFoundException if the ID is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
