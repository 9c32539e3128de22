/*
 * Checks PostsnapLoadingOverlay through Robolectric's dialog shadows. Presenting shows one
 * uncancellable ProgressDialog with the given title and message, under the fragment tag
 * LoadingOverlay. Presenting again replaces the dialog, and dismissing removes it. Calls made
 * before the main looper runs leave at most one dialog, or none after a dismiss, and a paused
 * activity shows nothing.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest {
    /**
     * present and dismiss take effect only once the main looper runs its posted work, so each
     * check comes after idle().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presentShowsOneProgressDialogAndDismissRemovesIt() {
        MainActivity activity = TestApp.launch().get();
        PostsnapLoadingOverlay overlay = TestApp.module(PostsnapLoadingOverlay.class);

        overlay.present("Uploading", "Please wait");
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ProgressDialog && first.isShowing());
        assertEquals("Uploading", shadowOf(first).getTitle());
        assertEquals("Please wait", shadowOf((ProgressDialog) first).getMessage().toString());
        assertFalse(shadowOf(first).isCancelable());

        overlay.present("Printing", "Almost there");
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // The second present closes the first dialog rather than stacking a new one on it.
        assertFalse(first.isShowing());
        assertEquals("Printing", shadowOf(second).getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LoadingOverlay") != null);

        overlay.dismiss();
        idle();
        assertFalse(second.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingOverlay"));
    }

    @Test
    public void presentAgainOrDismissBeforeTheOverlayShowsLeavesNoneBehind() {
        MainActivity activity = TestApp.launch().get();
        PostsnapLoadingOverlay overlay = TestApp.module(PostsnapLoadingOverlay.class);
        overlay.present("Uploading", "Please wait");
        // Two presents queued before the looper runs still end with exactly one dialog showing.
        overlay.present("Printing", "Almost there");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        overlay.present("Uploading", "Please wait");
        // A dismiss right after a present, both still queued, leaves no dialog and no fragment
        // behind.
        overlay.dismiss();
        idle();
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingOverlay"));
    }

    @Test
    public void withoutActivityNothingShows() {
        // The activity is paused before the calls, and the test expects no dialog and no fragment
        // as a result.
        ActivityController<MainActivity> controller = TestApp.launch().pause();
        PostsnapLoadingOverlay overlay = TestApp.module(PostsnapLoadingOverlay.class);
        overlay.present("Uploading", "Please wait");
        overlay.dismiss();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("LoadingOverlay"));
    }
}
