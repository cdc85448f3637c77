/*
 * A one-method callback that EraseView calls once, on its first layout with a size.
 */
package com.belrazo.cutpastephoto.Views;

/**
 * Told when a view has its size, so a picture can be fitted into it.
 */
public interface OnViewLoadListener {
    void onViewInflated();
}
