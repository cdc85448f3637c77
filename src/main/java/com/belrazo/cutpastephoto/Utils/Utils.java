package com.belrazo.cutpastephoto.Utils;

import android.graphics.Bitmap;

/**
 * Values the screens hand on to each other.
 */
public class Utils {

    /**
     * The cut made by FreeCropActivity, shown and erased by AdvanceCutActivity.
     */
    public static Bitmap cutBitmap;

    /**
     * The background picture of the paste screen. An empty string means none has been picked.
     */
    public static String PastePath = "";

    /**
     * What a pick in the gallery does: 0 opens Free Crop, 1 sets PastePath for the paste screen.
     */
    public static int GalleryMode = 0;

    /**
     * Placement id of the native banner on the My Creations screen.
     */
    public static String NativeBannerMyCreationId = "MY_CREATION_NATIVE_BANNER";
}
