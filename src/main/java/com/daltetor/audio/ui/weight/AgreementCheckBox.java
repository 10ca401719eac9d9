/*
 * Builds a checkbox whose label is the agreement text, with the privacy policy name and the
 * service agreement name turned into colored, non-underlined links. Every constructor leads to
 * initAgreementStyle. It finds each name inside the full text by indexOf and adds a clickable span
 * and a color span over that range. The clickable spans open the matching page through
 * AppNavigator, and a link movement method lets those spans receive taps.
 */
package com.daltetor.audio.ui.weight;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import res.ColorRes;
import res.StringRes2;

import app.util.AppNavigator;

/**
 * 同意协议的复选框
 */
public class AgreementCheckBox extends AppCompatCheckBox {
  /**
   * Constructors chain to the three-argument one, so the label is built exactly once per instance.
   */
  public AgreementCheckBox(Context context) {
    this(context, null);
  }

  public AgreementCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AgreementCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAgreementStyle();
  }

  private void initAgreementStyle() {
    Context context = getContext();
    // 隐私政策
    String policyName = context.getString(StringRes2.privacyPolicy);
    // 使用条款
    String agreementName = context.getString(StringRes2.serviceAgreement);
    String content = context.getString(StringRes2.agreementText);

    int policyStartIndex = content.indexOf(policyName);
    int policyEndIndex = policyStartIndex + policyName.length();
    int agreementStartIndex = content.indexOf(agreementName);
    int agreementEndIndex = agreementStartIndex + agreementName.length();

    // 将属性文本转为可操作文本
    SpannableString spannableContent = new SpannableString(content);

    // 设置为可点击
    spannableContent.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        AppNavigator.openPrivacyPolicy(widget.getContext());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The link keeps the span's default link drawing but loses the underline; its color comes
        // from the separate ForegroundColorSpan.
        ds.setUnderlineText(false);
      }
    }, policyStartIndex, policyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableContent.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        AppNavigator.openServiceAgreement(widget.getContext());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }
    }, agreementStartIndex, agreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 设置颜色
    spannableContent.setSpan(new ForegroundColorSpan(context.getColor(ColorRes.agreementLink)), policyStartIndex, policyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableContent.setSpan(new ForegroundColorSpan(context.getColor(ColorRes.agreementLink)), agreementStartIndex, agreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Without LinkMovementMethod the ClickableSpans never receive touch events and the text acts
    // as plain label text.
    setMovementMethod(LinkMovementMethod.getInstance());
    setText(spannableContent);
  }
}
