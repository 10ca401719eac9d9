/*
 * Works like the activation checkbox but marks two phrases in the login agreement tip: the privacy
 * policy and the user agreement. Each is colored with the primary color and opens its own page
 * through AppUtil. Both clickable spans need LinkMovementMethod, which is set just before the
 * text, to receive taps.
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
 * 协议CheckBox
 */
public class AgreementCheckBox extends AppCompatCheckBox {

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

    /**
     * 设置协议CheckBox样式
     */
    private void initAgreementStyle() {

        Context context = getContext();

        String privacyPolicy = context.getString(R.string.ysai_privacy_policy);
        String userAgreement = context.getString(R.string.ysai_user_agreement);
        String loginAgreeTip = context.getString(R.string.ysai_login_agree_tip);

        // 隐私政策起始位置
        int privacyPolicyStartPos = loginAgreeTip.indexOf(privacyPolicy);
        // 隐私政策结束位置
        int privacyPolicyEndPos = privacyPolicyStartPos + privacyPolicy.length();

        // 用户协议起始位置
        int userAgreementStartPos = loginAgreeTip.indexOf(userAgreement);
        // 用户协议结束位置
        int userAgreementEndPos = userAgreementStartPos + userAgreement.length();

        //创建一个 SpannableString对象
        Spannable sp = new SpannableString(loginAgreeTip);

        //设置隐私政策字体点击事件
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // widget is the checkbox that holds the span, so its context is used to open the
                // privacy policy page.
                AppUtil.jumpPrivacyPolicy(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the default link color and underline. Only the underline is removed
                // here, and the color is then set by the ForegroundColorSpan covering the same
                // range.
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStartPos, privacyPolicyEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置用户协议字体点击事件
        sp.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // Opens the user agreement page instead; otherwise this span is identical to the
                // privacy policy one.
                AppUtil.jumpUserAgreement(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, userAgreementStartPos, userAgreementEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置隐私政策字体颜色
        sp.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)),
                privacyPolicyStartPos, privacyPolicyEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置用户协议字体颜色
        sp.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)),
                userAgreementStartPos, userAgreementEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //使链接文字可点击
        setMovementMethod(LinkMovementMethod.getInstance());
        //设置TextView的内容
        setText(sp);
    }
}
