/*
 * Holds drawable resource ids from R, most of them per-model product pictures, as constants under
 * the names the rest of the code uses.
 */
package res;

/**
 * Names the app's drawables for the code; each value is the id of the same resource in R.
 */
public final class AppImages {
    private AppImages() {
    }

    public static final int DEFAULT_PRODUCT = R.drawable.default_product;
    /**
     * Most models have a LEFT, PRODUCT and RIGHT picture; LY102 and LY111 have a single IMAGE, and
     * LY106 has only a PRODUCT.
     */
    public static final int G02_PRO_LEFT = R.drawable.g02_pro_left;
    public static final int G02_PRO_PRODUCT = R.drawable.g02_pro_product;
    public static final int G02_PRO_RIGHT = R.drawable.g02_pro_right;
    /**
     * An R field exists only for a drawable that is present in the resources, so a name listed
     * here without its file fails the build.
     */
    public static final int LY101_LEFT = R.drawable.ly101_left;
    public static final int LY101_PRODUCT = R.drawable.ly101_product;
    public static final int LY101_RIGHT = R.drawable.ly101_right;
    public static final int LY102_IMAGE = R.drawable.ly102_image;
    public static final int LY106_PRODUCT = R.drawable.ly106_product;
    public static final int LY107_LEFT = R.drawable.ly107_left;
    public static final int LY107_PRODUCT = R.drawable.ly107_product;
    public static final int LY107_RIGHT = R.drawable.ly107_right;
    public static final int LY111_IMAGE = R.drawable.ly111_image;
    public static final int LY115_LEFT = R.drawable.ly115_left;
    public static final int LY115_PRODUCT = R.drawable.ly115_product;
    public static final int LY115_RIGHT = R.drawable.ly115_right;
    public static final int LY116_LEFT = R.drawable.ly116_left;
    public static final int LY116_PRODUCT = R.drawable.ly116_product;
    public static final int LY116_RIGHT = R.drawable.ly116_right;
    public static final int LY117_LEFT = R.drawable.ly117_left;
    public static final int LY117_PRODUCT = R.drawable.ly117_product;
    public static final int LY117_RIGHT = R.drawable.ly117_right;
    public static final int LY12_LEFT = R.drawable.ly12_left;
    public static final int LY12_PRODUCT = R.drawable.ly12_product;
    public static final int LY12_RIGHT = R.drawable.ly12_right;
    public static final int LY22_LEFT = R.drawable.ly22_left;
    public static final int LY22_PRODUCT = R.drawable.ly22_product;
    public static final int LY22_RIGHT = R.drawable.ly22_right;
    public static final int LY85_LEFT = R.drawable.ly85_left;
    public static final int LY85_PRODUCT = R.drawable.ly85_product;
    public static final int LY85_RIGHT = R.drawable.ly85_right;
    /**
     * Holds the same id as DrawableRes.defaultDeviceImage, since both read
     * R.drawable.default_device_image.
     */
    public static final int defaultDeviceImage = R.drawable.default_device_image;
    public static final int default_avatar = R.drawable.default_avatar;
}
