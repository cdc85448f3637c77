/*
 * Callbacks for a sticker touched, given by its id, and for a newly chosen text typeface.
 */
package com.belrazo.cutpastephoto.Paste;

import android.graphics.Typeface;

public interface OnStickerSelected {
    void onStickerTouch(int stickerId);

    void onTextStyleChange(Typeface typeface);
}
