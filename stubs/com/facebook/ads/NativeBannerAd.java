// Stand-in for the ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A banner that never loads: loadAd() reports onError, so no ad text is ever filled in. */
public class NativeBannerAd implements Ad {

    private NativeAdListener listener;

    /**
     * Context and placement id are ignored in this stub.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Does nothing in this stub; the SDK binds click handling to these views.
     */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
