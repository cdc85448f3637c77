/*
 * Binds each MyCreationModel to a grid cell: Glide loads the image from its path, and the tick
 * overlay takes the model's visibility value directly. Tapping or long-pressing a cell flips its
 * tick between GONE and VISIBLE, redraws that cell and adjusts selectedCounter, which
 * CutsListActivity reads to decide whether delete may run.
 */
package com.belrazo.cutpastephoto.Cut;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belrazo.cutpastephoto.MyCreation.MyCreationModel;
import com.belrazo.cutpastephoto.R;

import java.util.ArrayList;

public class CutsListAdapter extends RecyclerView.Adapter<CutsListAdapter.cutsViewHolder> {

    CutsListActivity mActivity;
    /**
     * The activity's own list, not a copy, so changes made there in place show after
     * notifyDataSetChanged.
     */
    ArrayList<MyCreationModel> mArrayList;
    /**
     * Net count of ticks made through the click handlers below.
     */
    int selectedCounter = 0;

    public CutsListAdapter(CutsListActivity activity, ArrayList<MyCreationModel> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    @NonNull
    @Override
    public cutsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.raw_cuts_list, viewGroup, false);
        return new cutsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull cutsViewHolder holder, final int position) {
        holder.ivRawCutListTick.setVisibility(mArrayList.get(position).ismIsTick());
        Glide.with(mActivity).load(mArrayList.get(position).getmPath()).into(holder.ivRawCutList);

        holder.rlRawCutList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the cell is bound, and notifyItemChanged rebinds the
                // cell so the new tick state shows.
                if (mArrayList.get(position).ismIsTick() == View.GONE) {
                    mArrayList.get(position).setmIsTick(View.VISIBLE);
                    notifyItemChanged(position);
                    selectedCounter++;
                } else {
                    mArrayList.get(position).setmIsTick(View.GONE);
                    notifyItemChanged(position);
                    selectedCounter--;
                }
            }
        });

        holder.rlRawCutList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mArrayList.get(position).ismIsTick() == View.GONE) {
                    mArrayList.get(position).setmIsTick(View.VISIBLE);
                    notifyItemChanged(position);
                    selectedCounter++;
                } else {
                    mArrayList.get(position).setmIsTick(View.GONE);
                    notifyItemChanged(position);
                    selectedCounter--;
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // and toggle the tick back.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class cutsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRawCutList;
        ImageView ivRawCutListTick;
        RelativeLayout rlRawCutList;

        public cutsViewHolder(View itemView) {
            super(itemView);

            ivRawCutList = itemView.findViewById(R.id.ivRawCutList);
            ivRawCutListTick = itemView.findViewById(R.id.ivRawCutListTick);
            rlRawCutList = itemView.findViewById(R.id.rlRawCutList);
        }
    }
}
