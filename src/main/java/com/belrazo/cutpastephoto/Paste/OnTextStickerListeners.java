/*
 * Callbacks a touch handler sends about a sticker view: focus, removal hold, removal and its
 * animation, and hold-and-move.
 */
package com.belrazo.cutpastephoto.Paste;

import android.view.View;

public interface OnTextStickerListeners {
    void onTextFocusChanged(View view);

    void onRemoveHold(View view);

    void onTextRemovedAnimation(boolean isAnimate);

    void onTextRemoved(View view);

    void onTextHoldAndMove(View view);
}
