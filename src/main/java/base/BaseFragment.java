/*
 * Adds a per-class log tag and helpers for opening pages to the shared view-binding fragment base
 * used by the home tabs.
 */
package base;

import android.content.Intent;

import androidx.viewbinding.ViewBinding;

/**
 * Base of the home tabs: the AI part's fragment base (binding, view hooks) plus the tag and the
 * page-opening helpers the tabs call.
 */
public abstract class BaseFragment<T extends ViewBinding> extends com.selviro.ai.ui.base.BaseFragment<T> {

    /**
     * Taken from the runtime class, so each subclass gets its own name rather than "BaseFragment".
     */
    protected final String tag = getClass().getSimpleName();

    public void openActivity(Class<?> clazz) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        startActivity(new Intent(requireContext(), clazz));
    }

    public void jump(Class<?> clazz) {
        openActivity(clazz);
    }
}
