/*
 * Robolectric tests of the saved-cuts grid: cut files written into DirManager's cuts folder must
 * list newest first in the activity's arrayList, ticking cells then confirming delete removes both
 * files and rows, and an empty folder shows the empty view.
 */
package com.belrazo.cutpastephoto.Cut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belrazo.cutpastephoto.MyCreation.MyCreationModel;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CutsListActivityTest {

    @Test
    public void gridNewestFirstAndDeleteTicked() throws Exception {
        // Ages of 3000, 2000 and 1000 ms make c the newest, so the expected order is c, b, a.
        File a = cut("a.png", 3000), b = cut("b.png", 2000), c = cut("c.png", 1000);
        CutsListActivity act = Robolectric.buildActivity(CutsListActivity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        for (MyCreationModel m : act.arrayList) paths.add(m.getmPath());
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), paths);

        // With nothing ticked, delete only shows a toast.
        act.onOptionsItemSelected(new RoboMenuItem(R.id.menuShareAndDeleteDelete));
        assertEquals("select image first", ShadowToast.getTextOfLatestToast());

        // Positions 0 and 2 are c and a, leaving b.
        cell(act, 0).performClick();
        cell(act, 2).performClick();
        act.onOptionsItemSelected(new RoboMenuItem(R.id.menuShareAndDeleteDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the list refresh after deletion has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.exists() || a.exists());
        assertEquals(b.getPath(), act.arrayList.get(0).getmPath());
        assertEquals(1, act.arrayList.size());
    }

    @Test
    public void emptyFolderShowsEmptyView() {
        for (File f : new DirManager().getCuts().listFiles()) f.delete();
        CutsListActivity act = Robolectric.buildActivity(CutsListActivity.class).setup().get();
        assertEquals(View.VISIBLE, act.rlActivityCutListEmpty.getVisibility());
    }

    private static File cut(String name, long age) throws Exception {
        File f = new File(new DirManager().getCuts(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Age counts back from now, so a larger age means an older file.
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    private static View cell(CutsListActivity act, int i) {
        // Idling first lets the RecyclerView lay out; without it the view holder for the position
        // is null.
        shadowOf(Looper.getMainLooper()).idle();
        return act.rvCutsListImages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlRawCutList);
    }
}
