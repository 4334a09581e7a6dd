/*
 * Checks that MiniGameJs.exit and the back key each show an exit dialog. Cancel only dismisses it
 * and leaves the activity running; confirm finishes the activity.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Window;

import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MiniGameJsExitTest {

    static Dialog exitDialog(Dialog before) throws InterruptedException {
        // Requires a showing ExitDialog other than before, so a second wait cannot return the
        // already dismissed dialog.
        assertTrue(GameRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String id) {
        dialog.findViewById(AndroidUtils.getResourceId(dialog.getContext(), "id", id)).performClick();
    }

    @Test
    public void exitAndBackKeyShowExitDialogAndConfirmCloses() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        new MiniGameJs().exit();
        Dialog dialog = exitDialog(null);
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE)); // N7277_DialogStyle
        click(dialog, "btn_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(run.activity.isFinishing());

        // The back key must open a new dialog; passing the old one to exitDialog excludes it.
        run.activity.onBackPressed();
        dialog = exitDialog(dialog);
        click(dialog, "btn_confirm");
        assertTrue(run.activity.isFinishing());
    }
}
