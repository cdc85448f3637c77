/*
 * Robolectric test that each launcher button opens its screen, checked through the intent the
 * activity starts.
 */
package com.belrazo.cutpastephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belrazo.cutpastephoto.Cut.CutsListActivity;
import com.belrazo.cutpastephoto.CustomGallery.ImageAlbumListActivity;
import com.belrazo.cutpastephoto.MyCreation.MyCreationActivity;
import com.belrazo.cutpastephoto.Paste.PasteActivity;
import com.belrazo.cutpastephoto.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensItsFourScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set to 1 so the next check proves the Cut button resets gallery mode to 0.
        Utils.GalleryMode = 1;
        assertOpens(main, R.id.btnMainCut, ImageAlbumListActivity.class);
        assertEquals(0, Utils.GalleryMode);
        assertOpens(main, R.id.btnMainPaste, PasteActivity.class);
        assertOpens(main, R.id.btnMainMyCuts, CutsListActivity.class);
        assertOpens(main, R.id.btnMainMyCreation, MyCreationActivity.class);
    }

    private static void assertOpens(Activity main, int button, Class<?> screen) {
        main.findViewById(button).performClick();
        // Each click's intent is taken off the queue, so the checks follow click order.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
