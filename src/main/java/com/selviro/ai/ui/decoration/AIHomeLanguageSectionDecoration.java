/*
 * Draws one rounded background panel behind a section header and the grid of language items that
 * follows it in a RecyclerView, and insets the outer columns so the items sit inside that panel.
 * The header is the adapter position just before languageStartPosition. Its measured height is
 * cached so the panel can still be placed after the header scrolls off screen. The panel height
 * assumes every language row is exactly itemHeight tall.
 */
package com.selviro.ai.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.ui.adapter.AIHomeLanguageAdapter;

public class AIHomeLanguageSectionDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AIHomeLanguageAdapter languageAdapter;
    private final RectF panel = new RectF();
    private final int languageStartPosition;
    private final int spanCount;
    private final int horizontalMargin;
    private final int bottomPadding;
    private final int itemHeight;
    private final float radius;

    /**
     * Zero until the header has been laid out at least once; while it is zero, the fallback path
     * in onDraw draws nothing.
     */
    private int lastHeaderHeight;

    public AIHomeLanguageSectionDecoration(Context context, AIHomeLanguageAdapter languageAdapter, int languageStartPosition, int spanCount) {
        this.languageAdapter = languageAdapter;
        this.languageStartPosition = languageStartPosition;
        this.spanCount = spanCount;
        this.horizontalMargin = dp(context, 22);
        this.bottomPadding = dp(context, 16);
        this.itemHeight = dp(context, 90);
        this.radius = dp(context, 11);
        this.paint.setColor(context.getColor(R.color.ai_shadow_solid_color));
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Positions outside the language range get no offset; inside it, column = (position -
        // start) % spanCount, so with 3 columns only columns 0 and 2 get the 22dp inset, on their
        // outer side.
        int position = parent.getChildAdapterPosition(view);
        if (position < languageStartPosition || position >= languageStartPosition + languageAdapter.getItemCount()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = (position - languageStartPosition) % spanCount;
        outRect.set(column == 0 ? horizontalMargin : 0, 0, column == spanCount - 1 ? horizontalMargin : 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null || languageAdapter.getItemCount() == 0) {
            return;
        }
        int panelTop;
        View headerView = layoutManager.findViewByPosition(languageStartPosition - 1);
        if (headerView != null) {
            panelTop = layoutManager.getDecoratedTop(headerView);
            lastHeaderHeight = layoutManager.getDecoratedMeasuredHeight(headerView);
        } else {
            // 标题已滚出屏幕时，根据第一个可见的语言项反推面板顶部
            int firstPosition = findFirstVisiblePosition(layoutManager);
            View firstLanguageView = firstPosition >= languageStartPosition ? layoutManager.findViewByPosition(firstPosition) : null;
            if (firstLanguageView == null || lastHeaderHeight == 0) {
                return;
            }
            // Works back from the first visible language item: with start 5, spanCount 3 and first
            // visible 9, row is 1, so the top is that item's top minus the header height minus one
            // itemHeight.
            int row = (firstPosition - languageStartPosition) / spanCount;
            panelTop = layoutManager.getDecoratedTop(firstLanguageView) - lastHeaderHeight - row * itemHeight;
        }

        // Ceiling division: 7 items over 3 columns give 3 rows, so the panel spans the header,
        // 270dp and 16dp of bottom padding.
        int rows = (languageAdapter.getItemCount() + spanCount - 1) / spanCount;
        int panelBottom = panelTop + lastHeaderHeight + rows * itemHeight + bottomPadding;
        panel.set(horizontalMargin, panelTop, parent.getWidth() - horizontalMargin, panelBottom);
        canvas.drawRoundRect(panel, radius, radius, paint);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }


    /**
     * GridLayoutManager extends LinearLayoutManager and is handled here; any other manager yields
     * NO_POSITION, which makes onDraw skip the fallback.
     */
    private static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}
