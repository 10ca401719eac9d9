package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.dialog_audio_list, the white-noise playlist.
 */
public final class AudioListBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView closeButton;
    public final RecyclerView recyclerView;

    private AudioListBinding(ConstraintLayout rootView, ImageView closeButton, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AudioListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AudioListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_audio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AudioListBinding bind(View rootView) {
        ImageView closeButton = require(rootView, R.id.close_button);
        RecyclerView recyclerView = require(rootView, R.id.recycler_view);
        return new AudioListBinding((ConstraintLayout) rootView, closeButton, recyclerView);
    }

    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
