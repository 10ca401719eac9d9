/*
 * Paints a speech-bubble background behind a LinearLayout's children: a rounded body with a
 * triangular tail on one side, filled with one color and optionally outlined. Sizes, colors and
 * the tail position come from XML attributes, which override the field defaults. Construction
 * widens the padding on the tail side by the tail width so children sit inside the body. onDraw
 * rebuilds one reused Path on every pass, mirrors the tail side in RTL layouts, and paints fill
 * and stroke from that same path.
 */
package com.selviro.ai.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selviro.ai.R;

/**
 * Description: 带气泡的 LinearLayout
 */
public class BubbleLinearLayout extends LinearLayout {

    /**
     * Values accepted by the tail direction attribute. In init, any value other than TAIL_LEFT is
     * padded like TAIL_RIGHT. In onDraw without RTL, it is also drawn like TAIL_RIGHT.
     */
    public static final int TAIL_LEFT = 0;
    public static final int TAIL_RIGHT = 1;

    /**
     * The dimension defaults below are raw pixels, the same unit getDimension returns for
     * attribute values. The fill defaults to opaque white.
     */
    private int mBubbleColor = 0xFFFFFFFF;
    /**
     * The outline is drawn only when this color is non-zero and mBubbleStrokeWidth is positive.
     * With the defaults, no outline is drawn.
     */
    private int mBubbleStrokeColor = 0;
    private float mBubbleStrokeWidth = 0;
    private float mBubbleRadius = 24;      // 圆角半径
    private float mTailWidth = 18;         // 尖角宽度
    private float mTailHeight = 36;        // 尖角高度
    private float mTailOffset = 36;        // 尖角顶部距离顶部的距离
    private boolean mTailCenterVertical = true;    // 尖角中心点是否垂直居中
    /**
     * Used as the CornerPathEffect radius on both paints, so it rounds every corner of the path,
     * including the tail tip and the joins between lines and arcs. A value of 0 leaves the corners
     * sharp.
     */
    private float mTailRadius = 8;         // 尖角的圆角半径（可以做出平滑带圆形的效果）
    private int mTailDirection = TAIL_LEFT;

    private Path mPath;
    private Paint mPaint, mStrokePaint;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // A ViewGroup skips onDraw by default when it has no background. Without this call the
        // bubble would never be painted.
        setWillNotDraw(false);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();

        if (attrs != null) {
            // Each read below falls back to the current field value, so any attribute left out of
            // XML keeps its default. The TypedArray is recycled once all values are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLinearLayout);
            mBubbleColor = a.getColor(R.styleable.BubbleLinearLayout_ysai_bll_bubbleColor, mBubbleColor);
            mBubbleStrokeColor = a.getColor(R.styleable.BubbleLinearLayout_ysai_bll_bubbleStrokeColor, mBubbleStrokeColor);
            mBubbleStrokeWidth = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleStrokeWidth, mBubbleStrokeWidth);
            mBubbleRadius = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleRadius, mBubbleRadius);
            mTailWidth = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailWidth, mTailWidth);
            mTailHeight = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailHeight, mTailHeight);
            mTailOffset = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailOffset, mTailOffset);
            mTailCenterVertical = a.getBoolean(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailCenterVertical, mTailCenterVertical);
            mTailRadius = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailRadius, mTailRadius);
            mTailDirection = a.getInt(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailDirection, mTailDirection);
            a.recycle();
        }

        mPaint.setColor(mBubbleColor);
        mPaint.setStyle(Paint.Style.FILL);
        if (mTailRadius > 0) {
            mPaint.setPathEffect(new CornerPathEffect(mTailRadius));
        }

        mStrokePaint.setColor(mBubbleStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mBubbleStrokeWidth);
        if (mTailRadius > 0) {
            mStrokePaint.setPathEffect(new CornerPathEffect(mTailRadius));
        }

        int start = getPaddingStart();
        int top = getPaddingTop();
        int end = getPaddingEnd();
        int bottom = getPaddingBottom();

        // 给默认 Padding 加上气泡尖角的宽度
        if (mTailDirection == TAIL_LEFT) {
            // The extra padding goes on the start side because the tail is drawn there. Example: a
            // start padding of 10 with an 18px tail gives 28. The float is truncated, so a 18.7px
            // tail adds 18. Relative padding puts this on the right under RTL, which matches the
            // mirrored tail in onDraw.
            setPaddingRelative((int) (start + mTailWidth), top, end, bottom);
        } else {
            setPaddingRelative(start, top, (int) (end + mTailWidth), bottom);
        }
    }


    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Anything LinearLayout paints in its own onDraw, such as dividers, lies under the bubble.
        // Children are drawn after onDraw, so they appear on top of it.
        super.onDraw(canvas);

        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int direction = mTailDirection;
        // 翻转气泡方向处理
        if (isRtl) {
            // Mirroring here matches the relative padding set in init, so the tail stays on the
            // side that received the extra padding.
            direction = mTailDirection == TAIL_LEFT ? TAIL_RIGHT : TAIL_LEFT;
        }

        // The stroke is centered on the path, so insetting the path by half the stroke width keeps
        // the whole outline inside the view. With a 4px stroke on a 200x100 view, the path spans 2
        // to 198 horizontally and 2 to 98 vertically.
        float offset = mBubbleStrokeWidth / 2f;
        float width = getWidth() - offset;
        float height = getHeight() - offset;

        mPath.reset();

        if (direction == TAIL_LEFT) {

            // The path runs clockwise. It starts on the top edge just past the top-left corner,
            // whose body edge sits at offset + mTailWidth to leave room for the tail. It then
            // follows the top-right, bottom-right and bottom-left arcs, then the tail, then the
            // left edge back up.
            mPath.moveTo(offset + mTailWidth + mBubbleRadius, offset);
            mPath.lineTo(width - mBubbleRadius, offset);
            mPath.arcTo(new RectF(width - mBubbleRadius * 2, offset, width, offset + mBubbleRadius * 2), 270, 90);
            mPath.lineTo(width, height - mBubbleRadius);
            mPath.arcTo(new RectF(width - mBubbleRadius * 2, height - mBubbleRadius * 2, width, height), 0, 90);
            mPath.lineTo(mTailWidth + offset + mBubbleRadius, height);
            mPath.arcTo(new RectF(offset + mTailWidth, height - mBubbleRadius * 2, offset + mTailWidth + mBubbleRadius * 2, height), 90, 90);

            float topY;
            if (mTailCenterVertical) {
                // Centers the tail on the body. For example, with height 200, offset 0 and a tail
                // height of 36, topY is 82 and the tip lands at y = 100.
                topY = (height - offset - mTailHeight) / 2 + offset;
            } else {
                // The tail is kept clear of both rounded corners. With height 100, radius 24 and
                // tail height 36, an offset of 36 stays 36, an offset of 60 is capped at 40, and
                // an offset of 10 is raised to 24. On a body too short for both limits, the
                // top-corner bound wins because it is applied last.
                topY = Math.min(mTailOffset, height - mBubbleRadius - mTailHeight);
                if (topY < offset + mBubbleRadius) {
                    topY = offset + mBubbleRadius;
                }
            }
            mPath.lineTo(offset + mTailWidth, topY + mTailHeight);
            // The tip sits on the outer edge, halfway down the tail's base.
            mPath.lineTo(offset, topY + mTailHeight / 2f);
            mPath.lineTo(offset + mTailWidth, topY);
            mPath.lineTo(offset + mTailWidth, offset + mBubbleRadius);
            // The top-left arc ends where the path started, so the outline meets itself before
            // close.
            mPath.arcTo(new RectF(offset + mTailWidth, offset, offset + mTailWidth + mBubbleRadius * 2, offset + mBubbleRadius * 2), 180, 90);

        } else {

            // Here the body spans offset to width - mTailWidth, and the tail occupies the strip on
            // the right. The arc order is the same, but the tail is inserted between the top-right
            // and bottom-right corners.
            mPath.moveTo(offset + mBubbleRadius, offset);
            mPath.lineTo(width - mTailWidth - mBubbleRadius, offset);
            mPath.arcTo(new RectF(width - mTailWidth - mBubbleRadius * 2, offset, width - mTailWidth, offset + mBubbleRadius * 2), 270, 90);

            float topY;
            if (mTailCenterVertical) {
                topY = (height - offset - mTailHeight) / 2 + offset;
            } else {
                topY = Math.min(mTailOffset, height - mBubbleRadius - mTailHeight);
                if (topY < offset + mBubbleRadius) {
                    topY = offset + mBubbleRadius;
                }
            }
            mPath.lineTo(width - mTailWidth, topY);
            // The tip touches the right edge, halfway down the tail's base.
            mPath.lineTo(width, topY + mTailHeight / 2f);
            mPath.lineTo(width - mTailWidth, topY + mTailHeight);

            mPath.lineTo(width - mTailWidth, height - mBubbleRadius);
            mPath.arcTo(new RectF(width - mTailWidth - mBubbleRadius * 2, height - mBubbleRadius * 2, width - mTailWidth, height), 0, 90);
            mPath.lineTo(offset + mBubbleRadius, height);
            mPath.arcTo(new RectF(offset, height - mBubbleRadius * 2, offset + mBubbleRadius * 2, height), 90, 90);
            mPath.lineTo(offset, offset + mBubbleRadius);
            mPath.arcTo(new RectF(offset, offset, offset + mBubbleRadius * 2, offset + mBubbleRadius * 2), 180, 90);
        }
        // close joins the last arc back to the starting point, so the fill has no gap and the
        // stroke corner is joined.
        mPath.close();

        canvas.drawPath(mPath, mPaint);
        // The outline is painted over the fill using the same path, so it follows the same rounded
        // corners from CornerPathEffect.
        if (mBubbleStrokeWidth > 0 && mBubbleStrokeColor != 0) {
            canvas.drawPath(mPath, mStrokePaint);
        }
    }

}
