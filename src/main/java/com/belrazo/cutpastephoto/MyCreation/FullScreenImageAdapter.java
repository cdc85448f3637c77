/*
 * Feeds the full-screen ViewPager in MyCreationActivity. Each page is a new TouchableImageView
 * that Glide fills from the model's path, and the list is the activity's own, so edits made there
 * show up after notifyDataSetChanged.
 */
package com.belrazo.cutpastephoto.MyCreation;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belrazo.cutpastephoto.ZoomImage.TouchableImageView;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private MyCreationActivity mActivity;

    private ArrayList<MyCreationModel> pathArray;

    public FullScreenImageAdapter(MyCreationActivity activity, ArrayList<MyCreationModel> pathArray) {
        this.mActivity = activity;
        this.pathArray = pathArray;
    }

    @Override
    public int getCount() {
        return pathArray.size();
    }

    @Override
    public int getItemPosition(Object item) {

        // The objects passed in here are the page views returned by instantiateItem. When indexOf
        // finds no match it returns -1, which maps to POSITION_NONE, so the pager drops and
        // rebuilds that page on the next data change.
        int index = pathArray.indexOf(item);

        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TouchableImageView ivPreview = new TouchableImageView(mActivity);

        Glide.with(mActivity).load(pathArray.get(position).getmPath()).asBitmap().into(ivPreview);

        container.addView(ivPreview, 0);

        return ivPreview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
