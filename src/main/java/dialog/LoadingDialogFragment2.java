/*
 * Stores whether a touch outside cancels the loading dialog, applying it at once when the dialog
 * exists and again each time it starts.
 */
package dialog;

import com.selviro.ai.ui.dialog.LoadingDialogFragment;

/**
 * The AI part's loading dialog, with the touch-outside switch the earphone pages set.
 */
public class LoadingDialogFragment2 extends LoadingDialogFragment {
    private boolean cancelOnTouchOutside = true;

    public void setCancelOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        // Before the dialog exists the choice is only stored, and onStart applies it later.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }
}
