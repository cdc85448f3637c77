/*
 * A layout holding one picture and a remove label, built in code. setImageBitmap decodes the file
 * at a path into the picture. setSelect and setUnselect toggle a 2 dp accent frame and the label.
 * A tap on the label asks PasteActivity to remove the sticker with the id given to setMyId, so the
 * context passed in must be that activity, since the click casts it.
 */
package com.belrazo.cutpastephoto.Views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.R;

/**
 * One cut on the paste canvas. While selected it shows a frame and a remove control.
 */
public class MyStickerView extends RelativeLayout {

    private final ImageView ivSticker;
    private final TextView tvRemove;
    private final GradientDrawable frame = new GradientDrawable();
    /**
     * The sticker's index in PasteActivity's list, handed back to removeSticker.
     */
    private int myId;

    public MyStickerView(final Context context) {
        super(context);
        // The padding keeps the picture inside the frame, which is drawn as the image view's
        // background across its full size.
        int padding = ImageUtils.dpToPx(context, 12);
        frame.setStroke(ImageUtils.dpToPx(context, 2), ContextCompat.getColor(context, R.color.colorAccent));

        ivSticker = new ImageView(context);
        ivSticker.setPadding(padding, padding, padding, padding);
        addView(ivSticker);

        tvRemove = new TextView(context);
        tvRemove.setText("Remove");
        tvRemove.setTextColor(Color.WHITE);
        tvRemove.setBackgroundColor(0xFFC62828);
        // myId is read when the label is tapped, not when it is built, so a later setMyId takes
        // effect.
        tvRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PasteActivity) context).removeSticker(myId);
            }
        });
        // Added after the picture, so it draws on top of it; with no layout rules it sits at the
        // top-left corner.
        addView(tvRemove);

        // Every sticker starts unselected.
        setUnselect();
    }

    public void setImageBitmap(String path) {
        // decodeFile returns null for a missing or unreadable file, which leaves the picture
        // empty; the file is decoded at full size.
        ivSticker.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * myId stays 0 until this is called.
     */
    public void setMyId(int myId) {
        this.myId = myId;
    }

    public void setSelect() {
        ivSticker.setBackground(frame);
        tvRemove.setVisibility(VISIBLE);
    }

    public void setUnselect() {
        ivSticker.setBackground(null);
        tvRemove.setVisibility(GONE);
    }
}
