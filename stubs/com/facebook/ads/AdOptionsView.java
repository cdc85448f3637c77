// Stand-in for the ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Where an ad's choices control would show. */
public class AdOptionsView extends View {

    /**
     * This stub ignores ad and layout, unlike the SDK.
     */
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
    }
}
