/*
 * Holds one layout resource id from R, under the name the rest of the code uses.
 */
package res;

/**
 * Names the app's layouts for the code; each value is the id of the same resource in R.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int itemProductCate = R.layout.item_product_cate;
}
