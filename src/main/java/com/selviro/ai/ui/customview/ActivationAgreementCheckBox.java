/*
 * Shows a checkbox label in which one phrase of the activation agreement tip is colored with the
 * app's primary color and opens the activation agreement through AppUtil when tapped. Every
 * constructor funnels into the three-argument one, so the styling is applied however the view is
 * created, including from XML. Any text set in XML is replaced, because setText runs after the
 * superclass constructor has applied the attributes.
 */
package com.selviro.ai.ui.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.selviro.ai.R;
import com.selviro.ai.util.AppUtil;

/**
 * 激活更新协议CheckBox
 */
public class ActivationAgreementCheckBox extends AppCompatCheckBox {

    public ActivationAgreementCheckBox(Context context) {
        this(context, null);
    }

    public ActivationAgreementCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationAgreementCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAgreementStyle();
    }

    /**
     * 设置协议CheckBox样式
     */
    private void initAgreementStyle() {

        Context context = getContext();

        String activeUpdateAgreementSpan = context.getString(R.string.ysai_activation_agreement_span);
        String activeUpdateAgreementTip = context.getString(R.string.ysai_activation_agreement_tip);

        // 激活协议起始位置
        int activeUpdateAgreementSpanStartPos = activeUpdateAgreementTip.indexOf(activeUpdateAgreementSpan);
        // 激活协议结束位置
        int activeUpdateAgreementSpanEndPos = activeUpdateAgreementSpanStartPos + activeUpdateAgreementSpan.length();

        //创建一个 SpannableString对象
        Spannable sp = new SpannableString(activeUpdateAgreementTip);

        //设置激活协议字体点击事件
        sp.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // widget is this checkbox, so its context is the one used to open the agreement
                // page.
                AppUtil.jumpActiveAgreement(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the standard link drawing, and only its underline is turned off.
                // The ForegroundColorSpan added below supplies the color for the same range.
                ds.setUnderlineText(false);
            }
        }, activeUpdateAgreementSpanStartPos, activeUpdateAgreementSpanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置激活协议字体颜色
        sp.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)),
                activeUpdateAgreementSpanStartPos, activeUpdateAgreementSpanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //使链接文字可点击
        setMovementMethod(LinkMovementMethod.getInstance());
        //设置TextView的内容
        setText(sp);
    }
}
