/*
 * Robolectric tests of the saved-creations screen. open() refills DirManager's creations folder
 * with a.jpg, b.jpg and c.jpg one second apart plus a newest d.png, then builds the activity; the
 * grid must list only the jpgs, newest first. A plain tap on a cell opens the full view
 * (rlActivityMyCreation) at that position, a long press selects, and menu actions delete or share
 * the selection or, in the full view, delete the current picture or send it to the paste screen.
 * Menu clicks and dialog confirms idle the main looper so their posted work is done before
 * asserting.
 */
package com.belrazo.cutpastephoto.MyCreation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.R;
import com.belrazo.cutpastephoto.Utils.DirManager;
import com.belrazo.cutpastephoto.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    private File a, b, c; // jpgs, oldest to newest; a newer .png is not listed
    private MyCreationActivity act;

    @Test
    public void gridOrderFullViewAndDeleteSelection() throws Exception {
        open(new Intent());
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), paths());
        // Cell 1 is b, so the pager opens on item 1; back then closes the full view.
        cell(1).performClick();
        assertEquals(View.VISIBLE, act.rlActivityMyCreation.getVisibility());
        assertEquals(1, act.viewPagerMyCreation.getCurrentItem());
        act.onBackPressed();
        assertEquals(View.GONE, act.rlActivityMyCreation.getVisibility());

        // Long presses select c and b for the delete that follows.
        cell(0).performLongClick();
        cell(1).performLongClick();
        menu(R.id.menuShareAndDeleteDelete);
        confirm();
        assertFalse(c.exists() || b.exists());
        assertEquals(Arrays.asList(a.getPath()), paths());
        // After the delete a plain tap opens the full view again, so selection mode has ended.
        cell(0).performClick();
        assertEquals(View.VISIBLE, act.rlActivityMyCreation.getVisibility());
    }

    @Test
    public void shareSelectionThenTapOpens() throws Exception {
        open(new Intent());
        // Selects c then a; the shared streams keep that order.
        cell(0).performLongClick();
        cell(2).performLongClick();
        menu(R.id.menuShareAndDeleteShare);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND_MULTIPLE intent whose streams are file Uris of the
        // selected pictures.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(a)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Once shared, a tap opens rather than selects.
        cell(1).performClick();
        assertEquals(View.VISIBLE, act.rlActivityMyCreation.getVisibility());
    }

    @Test
    public void fullViewDeleteAndPaste() throws Exception {
        // Emptied so the check after paste proves the menu set it.
        Utils.PastePath = "";
        open(new Intent());
        // Full view on b, which the full-screen delete then removes.
        cell(1).performClick();
        menu(R.id.menuMyCreationFullDelete);
        confirm();
        assertFalse(b.exists());
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), paths());

        menu(R.id.menuMyCreationFullPaste);
        // Paste hands over the path at the pager's current item, then starts PasteActivity.
        assertEquals(paths().get(act.viewPagerMyCreation.getCurrentItem()), Utils.PastePath);
        assertEquals(PasteActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromPasteOpensNewestAndEmptyFolderShowsEmptyView() throws Exception {
        // The paste extra opens the full view straight on the newest picture, c.
        open(new Intent().putExtra("from", "paste"));
        assertEquals(View.VISIBLE, act.rlActivityMyCreation.getVisibility());
        assertEquals(c.getPath(), paths().get(act.viewPagerMyCreation.getCurrentItem()));
        // no ad is served, so the placeholder stays
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvMyCreationAd).getVisibility());

        for (File f : new DirManager().getMyCreation().listFiles()) f.delete();
        // Rebuilt after emptying the folder, the activity shows its empty view.
        act = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, act.rlActivityMyCreationEmpty.getVisibility());
    }

    private void open(Intent intent) throws Exception {
        File dir = new DirManager().getMyCreation();
        // Emptied first, so only the four files below exist when the activity lists the folder.
        for (File f : dir.listFiles()) f.delete();
        long now = System.currentTimeMillis();
        a = picture(dir, "a.jpg", now - 3000);
        b = picture(dir, "b.jpg", now - 2000);
        c = picture(dir, "c.jpg", now - 1000);
        // All four files hold PNG data, so leaving d.png out shows the listing goes by file name,
        // not content.
        picture(dir, "d.png", now);
        act = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
    }

    private static File picture(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f.setLastModified(time);
        return f;
    }

    private ArrayList<String> paths() {
        ArrayList<String> p = new ArrayList<>();
        for (MyCreationModel m : act.adapter.mArrayList) p.add(m.getmPath());
        return p;
    }

    private View cell(int i) {
        // Idles first so the RecyclerView has laid out and the holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        return act.rvActivityMyCreaion.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlRawMyCreation);
    }

    private void menu(int id) {
        act.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
