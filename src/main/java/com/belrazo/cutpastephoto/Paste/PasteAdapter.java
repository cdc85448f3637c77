/*
 * Shows the cut image paths as Glide thumbnails in the paste screen's horizontal strip. Tapping a
 * thumbnail passes its path to PasteActivity.addImageStickerView, which places it on the canvas as
 * a new sticker.
 */
package com.belrazo.cutpastephoto.Paste;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belrazo.cutpastephoto.R;

import java.util.ArrayList;

public class PasteAdapter extends RecyclerView.Adapter<PasteAdapter.viewHolder> {
    PasteActivity mActivity;
    ArrayList<String> mArrayList;

    public PasteAdapter(PasteActivity mActivity, ArrayList<String> mArrayList) {
        this.mActivity = mActivity;
        this.mArrayList = mArrayList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.raw_paste, viewGroup, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        // Glide loads the thumbnail straight from the file path.
        Glide.with(mActivity).load(mArrayList.get(position)).into(holder.ivThumb);

        holder.llThumbClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is read again from the list at the position captured for this binding.
                mActivity.addImageStickerView(mArrayList.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {

        return mArrayList.size();
    }

    /**
     * Finds the thumbnail and its click area once per inflated row.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        LinearLayout llThumbClick;

        public viewHolder(View itemView) {
            super(itemView);

            ivThumb = itemView.findViewById(R.id.ivThumb);

            llThumbClick = itemView.findViewById(R.id.llThumbClick);

        }
    }
}
