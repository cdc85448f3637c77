/*
 * Holds one saved image's file path and its tick state, stored as a View visibility constant that
 * the adapter passes straight to setVisibility.
 */
package com.belrazo.cutpastephoto.MyCreation;

public class MyCreationModel {
    String mPath;
    int mIsTick;


    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public int ismIsTick() {
        return mIsTick;
    }

    public void setmIsTick(int mIsTick) {
        this.mIsTick = mIsTick;
    }

    public MyCreationModel(String mPath, int mIsTick) {
        this.mPath = mPath;
        this.mIsTick = mIsTick;
    }
}
