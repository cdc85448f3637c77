/*
 * Shows each saved creation as a Glide thumbnail in a grid and lets the user pick several of them.
 * Each model stores its tick as a View visibility constant, so binding a row just copies that
 * value onto the tick view. selectedCounter counts ticked rows. While it is zero, a tap asks
 * MyCreationActivity to show that item full size. A long press always toggles the tick, and once
 * anything is ticked, taps toggle ticks too.
 */
package com.belrazo.cutpastephoto.MyCreation;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Views.SquareImageView;

import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.MyCreationViewHolder> {
    MyCreationActivity mActivity;
    ArrayList<MyCreationModel> mArrayList;
    /**
     * Number of ticked rows. For example: long press A makes it 1, tap B makes it 2, tap A makes
     * it 1, tap B makes it 0, and the next tap opens an item again.
     */
    int selectedCounter = 0;

    public MyCreationAdapter(MyCreationActivity mActivity, ArrayList<MyCreationModel> mArrayList) {
        this.mActivity = mActivity;
        this.mArrayList = mArrayList;
    }

    @NonNull
    @Override
    public MyCreationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.raw_my_creation, viewGroup, false);

        return new MyCreationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCreationViewHolder myCreationViewHolder, final int position) {

        // The model value is View.VISIBLE or View.GONE and goes straight to setVisibility, so a
        // recycled holder always shows the tick state of its current item.
        myCreationViewHolder.ivRawMyCreationTick.setVisibility(mArrayList.get(position).ismIsTick());

        Glide.with(mActivity).load(mArrayList.get(position).getmPath()).into(myCreationViewHolder.ivRawMyCreation);

        myCreationViewHolder.rlRawMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only while nothing is ticked does a tap open the image; otherwise the tap joins
                // the selection.
                if (selectedCounter < 1) {
                    mActivity.DisplayFullSize(position);

                } else {
                    // Only View.GONE counts as unticked; any other stored value is treated as
                    // ticked and switched to GONE.
                    if (mArrayList.get(position).ismIsTick() == View.GONE) {
                        mArrayList.get(position).setmIsTick(View.VISIBLE);
                        // Rebinding this one row makes the new tick visibility appear without
                        // redrawing the rest of the list.
                        notifyItemChanged(position);
                        selectedCounter++;
                    } else {
                        mArrayList.get(position).setmIsTick(View.GONE);
                        notifyItemChanged(position);
                        selectedCounter--;

                    }

                }
            }
        });


        myCreationViewHolder.rlRawMyCreation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long press toggles whatever the counter is, and it is the only way the first
                // tick is made.
                if (mArrayList.get(position).ismIsTick() == View.GONE) {
                    mArrayList.get(position).setmIsTick(View.VISIBLE);
                    notifyItemChanged(position);
                    selectedCounter++;
                } else {
                    mArrayList.get(position).setmIsTick(View.GONE);
                    notifyItemChanged(position);
                    selectedCounter--;

                }


                // Returning true consumes the long press, so the click listener does not also run
                // for the same gesture.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {

        return mArrayList.size();
    }

    /**
     * Resets only the count; the tick values stored in the models are left unchanged.
     */
    public void setCounterZero() {
        selectedCounter = 0;
    }

    /**
     * Finds the row, image and tick views once per inflated row so binding does no lookups.
     */
    public class MyCreationViewHolder extends RecyclerView.ViewHolder {
        SquareImageView ivRawMyCreation;
        SquareImageView ivRawMyCreationTick;
        RelativeLayout rlRawMyCreation;

        public MyCreationViewHolder(View itemView) {
            super(itemView);

            rlRawMyCreation = itemView.findViewById(R.id.rlRawMyCreation);
            ivRawMyCreation = itemView.findViewById(R.id.ivRawMyCreation);
            ivRawMyCreationTick = itemView.findViewById(R.id.ivRawMyCreationTick);

        }
    }
}
