package com.selviro.ai.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells whether the user has dragged it away from its end to read earlier rows, so
 * screens that follow new rows leave it where it is. Reaching the end again clears that.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    private boolean userViewingContent;

    public AutoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            userViewingContent = true;
        } else if (state == SCROLL_STATE_IDLE) {
            userViewingContent = canScrollVertically(1);
        }
    }

    public boolean isUserViewingContent() {
        return userViewingContent;
    }
}
