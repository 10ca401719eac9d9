package com.selviro.ai.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells whether the user is looking at earlier content: while a finger drags
 * or flings it, and after the user scrolled it away from its end, until it is back at the end.
 * Screens that append results check this before scrolling to the newest item.
 */
public class ViewingRecyclerView extends RecyclerView {
    private boolean userScrolled;

    public ViewingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ViewingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            userScrolled = true;
        } else if (state == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
            userScrolled = false;
        }
    }

    public boolean isUserViewingContent() {
        if (getScrollState() == SCROLL_STATE_DRAGGING) {
            return true;
        }
        if (userScrolled && !canScrollVertically(1)) {
            userScrolled = false;
        }
        return userScrolled;
    }
}
