/*
 * Binds the grid_item layout, whose LinearLayout root holds a title, an icon, a footer and six
 * cells that each use the CellBinding structure. bind looks up each child in turn and wraps each
 * cell view with CellBinding.bind as soon as it is found. It throws a NullPointerException naming
 * the first missing id, so a returned instance has every field set. Both inflate overloads inflate
 * without attaching and then call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import views.ChildViewFinder;

public final class GridItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Each cell is a CellBinding over its own child view. A cell's inner views are reached through
     * that CellBinding's fields, not through this class.
     */
    public final CellBinding cellFive;

    public final CellBinding cellFour;

    public final CellBinding cellOne;

    public final CellBinding cellSix;

    public final CellBinding cellThree;

    public final CellBinding cellTwo;

    public final ConstraintLayout footerLayout;

    public final ImageView iconImage;

    public final TextView titleText;

    /**
     * The constructor takes the cells in the order five, four, one, six, three, two, which differs
     * from the lookup order. bind passes them positionally, and all six share one type, so
     * swapping two here would compile but attach the wrong cell to a field.
     */
    private GridItemBinding(LinearLayout rootView, CellBinding cellFive,
            CellBinding cellFour, CellBinding cellOne, CellBinding cellSix, CellBinding cellThree, CellBinding cellTwo,
            ConstraintLayout footerLayout, ImageView iconImage, TextView titleText) {
        this.rootView = rootView;
        this.cellFive = cellFive;
        this.cellFour = cellFour;
        this.cellOne = cellOne;
        this.cellSix = cellSix;
        this.cellThree = cellThree;
        this.cellTwo = cellTwo;
        this.footerLayout = footerLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Checks run icon_image, title_text, cell_one through cell_six, then content_layout. id is
     * updated before each lookup, so the throw below reports the one that failed.
     */
    @NonNull
    public static GridItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.icon_image;
            ImageView iconImage = ChildViewFinder.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.title_text;
                TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = R.id.cell_one;
                    View cellOne = ChildViewFinder.findChildViewById(rootView, id);
                    if (cellOne != null) {
                        // Any exception thrown by CellBinding.bind surfaces here, before any later
                        // cell is looked up.
                        CellBinding cellOneBinding = CellBinding.bind(cellOne);
                        id = R.id.cell_two;
                        View cellTwo = ChildViewFinder.findChildViewById(rootView, id);
                        if (cellTwo != null) {
                            CellBinding cellTwoBinding = CellBinding.bind(cellTwo);
                            id = R.id.cell_three;
                            View cellThree = ChildViewFinder.findChildViewById(rootView, id);
                            if (cellThree != null) {
                                CellBinding cellThreeBinding = CellBinding.bind(cellThree);
                                id = R.id.cell_four;
                                View cellFour = ChildViewFinder.findChildViewById(rootView, id);
                                if (cellFour != null) {
                                    CellBinding cellFourBinding = CellBinding.bind(cellFour);
                                    id = R.id.cell_five;
                                    View cellFive = ChildViewFinder.findChildViewById(rootView, id);
                                    if (cellFive != null) {
                                        CellBinding cellFiveBinding = CellBinding.bind(cellFive);
                                        id = R.id.cell_six;
                                        View cellSix = ChildViewFinder.findChildViewById(rootView, id);
                                        if (cellSix != null) {
                                            CellBinding cellSixBinding = CellBinding.bind(cellSix);
                                            id = R.id.content_layout;
                                            // footerLayout is the ConstraintLayout with id
                                            // content_layout, so the field name and the id differ.
                                            ConstraintLayout footerLayout = ChildViewFinder.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                                return new GridItemBinding((LinearLayout)rootView, cellFiveBinding, cellFourBinding, cellOneBinding, cellSixBinding, cellThreeBinding, cellTwoBinding, footerLayout, iconImage, titleText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a missing cell_four leaves id at R.id.cell_four, and the message ends with
        // that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that bind receives the inflated root rather than the
        // parent. The parent only supplies layout params here. With attachToParent true the view
        // is added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
