/*
 * Binds the twenty-two child views of the ai_activity_call_trans_summary layout to typed non-null
 * fields. Among them are a RecyclerView, a NestedScrollView, two WebViews, a SeekBar and an
 * EditText. inflate builds the tree and passes its root to bind, which looks up each id in field
 * order. bind constructs the binding only after every lookup succeeds; otherwise it throws naming
 * the first absent id. A caller therefore gets either every field set or no binding at all.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_activity_call_trans_summary.
 */
public final class AiActivityCallTransSummaryBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; bind requires the view it is given to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTranscription;

  @NonNull
  public final TextView tvTextOrigin;

  @NonNull
  public final TextView tvTextSummary;

  @NonNull
  public final TextView tvTextMindMap;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final NestedScrollView svSummary;

  /**
   * tvSummary and etSummary are distinct views under distinct ids, tv_summary and et_summary, and
   * bind requires both to be present.
   */
  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final EditText etSummary;

  @NonNull
  public final ImageView ivSummaryEdit;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final LinearLayout llMindMap;

  @NonNull
  public final TextView tvMindMap;

  /**
   * Both WebViews, wv_mind_map and wv_mind_map_hide, are required. Removing either from the layout
   * makes every bind call throw.
   */
  @NonNull
  public final WebView wvMindMap;

  @NonNull
  public final WebView wvMindMapHide;

  @NonNull
  public final LinearLayout llControlBar;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final TextView tvNowDuration;

  /**
   * Typed SeekBar, so sb_progress must resolve to a SeekBar or subclass, or the lookup's cast
   * fails.
   */
  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final TextView tvDuration;

  /**
   * Private; only bind constructs it. The list holds long runs of TextViews and ImageViews, so
   * bind's argument order must follow this exact sequence. A mismatch compiles and hands fields
   * the wrong views.
   */
  private AiActivityCallTransSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivMore,
      @NonNull ImageView ivTranscription,
      @NonNull TextView tvTextOrigin,
      @NonNull TextView tvTextSummary,
      @NonNull TextView tvTextMindMap,
      @NonNull RecyclerView rvContent,
      @NonNull NestedScrollView svSummary,
      @NonNull TextView tvSummary,
      @NonNull EditText etSummary,
      @NonNull ImageView ivSummaryEdit,
      @NonNull ImageView ivCopy,
      @NonNull LinearLayout llMindMap,
      @NonNull TextView tvMindMap,
      @NonNull WebView wvMindMap,
      @NonNull WebView wvMindMapHide,
      @NonNull LinearLayout llControlBar,
      @NonNull ImageView ivPlayOrPause,
      @NonNull TextView tvNowDuration,
      @NonNull SeekBar sbProgress,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivMore = ivMore;
    this.ivTranscription = ivTranscription;
    this.tvTextOrigin = tvTextOrigin;
    this.tvTextSummary = tvTextSummary;
    this.tvTextMindMap = tvTextMindMap;
    this.rvContent = rvContent;
    this.svSummary = svSummary;
    this.tvSummary = tvSummary;
    this.etSummary = etSummary;
    this.ivSummaryEdit = ivSummaryEdit;
    this.ivCopy = ivCopy;
    this.llMindMap = llMindMap;
    this.tvMindMap = tvMindMap;
    this.wvMindMap = wvMindMap;
    this.wvMindMapHide = wvMindMapHide;
    this.llControlBar = llControlBar;
    this.ivPlayOrPause = ivPlayOrPause;
    this.tvNowDuration = tvNowDuration;
    this.sbProgress = sbProgress;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout's own root, not parent, is returned and passed to bind. When
    // parent is given, it only supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.ai_activity_call_trans_summary, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that misses breaks to the throw below with id set to that lookup's id. Because
    // the search stops at the first miss, a layout lacking both iv_copy and sb_progress reports
    // only iv_copy.
    missingId: {
      id = R.id.iv_back;
      // findChildViewById searches rootView's descendants, not rootView itself, and returns null
      // when no view has the id.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_transcription;
      ImageView ivTranscription = ViewBindings.findChildViewById(rootView, id);
      if (ivTranscription == null) {
        break missingId;
      }

      id = R.id.tv_text_origin;
      TextView tvTextOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvTextOrigin == null) {
        break missingId;
      }

      id = R.id.tv_text_summary;
      TextView tvTextSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSummary == null) {
        break missingId;
      }

      id = R.id.tv_text_mind_map;
      TextView tvTextMindMap = ViewBindings.findChildViewById(rootView, id);
      if (tvTextMindMap == null) {
        break missingId;
      }

      // rv_content is also bound by the call_trans_list and call_translation bindings. Each
      // binding searches only its own root, so the shared id causes no clash.
      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.sv_summary;
      NestedScrollView svSummary = ViewBindings.findChildViewById(rootView, id);
      if (svSummary == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.et_summary;
      EditText etSummary = ViewBindings.findChildViewById(rootView, id);
      if (etSummary == null) {
        break missingId;
      }

      id = R.id.iv_summary_edit;
      ImageView ivSummaryEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivSummaryEdit == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ll_mind_map;
      LinearLayout llMindMap = ViewBindings.findChildViewById(rootView, id);
      if (llMindMap == null) {
        break missingId;
      }

      id = R.id.tv_mind_map;
      TextView tvMindMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMindMap == null) {
        break missingId;
      }

      id = R.id.wv_mind_map;
      WebView wvMindMap = ViewBindings.findChildViewById(rootView, id);
      if (wvMindMap == null) {
        break missingId;
      }

      id = R.id.wv_mind_map_hide;
      WebView wvMindMapHide = ViewBindings.findChildViewById(rootView, id);
      if (wvMindMapHide == null) {
        break missingId;
      }

      id = R.id.ll_control_bar;
      LinearLayout llControlBar = ViewBindings.findChildViewById(rootView, id);
      if (llControlBar == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.tv_now_duration;
      TextView tvNowDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvNowDuration == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups found a view; the root cast is the last check.
      return new AiActivityCallTransSummaryBinding((ConstraintLayout) rootView, ivBack, tvTitle, ivMore, ivTranscription, tvTextOrigin, tvTextSummary, tvTextMindMap, rvContent, svSummary, tvSummary, etSummary, ivSummaryEdit, ivCopy, llMindMap, tvMindMap, wvMindMap, wvMindMapHide, llControlBar, ivPlayOrPause, tvNowDuration, sbProgress, tvDuration);
    }
    // Turns the int id back into its resource name. For example, a missing wv_mind_map_hide gives
    // a message ending in id/wv_mind_map_hide.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, with the resource name rather than the raw integer in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
