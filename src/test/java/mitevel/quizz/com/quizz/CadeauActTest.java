/*
 * Drives the gift list screen from the app's start: setUp clicks the home screen's gifts button
 * and builds CadeauAct from the intent that click started. One test checks the grid's content and
 * the toolbar font. It also checks that Up leads back to the home screen, which must show a score
 * stored in the meantime. The other test taps a gift with too few points and checks the dialog and
 * its OK button.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CadeauActTest {
    private ActivityController<MainActivity> main;
    private CadeauAct cadeaux;

    @Before
    public void setUp() throws Exception {
        main = MainActivityTest.launch();
        main.get().findViewById(R.id.butt_cadeaux).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        cadeaux = Robolectric.buildActivity(CadeauAct.class, intent).setup().get();
        // Runs what the new screen posted to the main looper, before the tests read the grid's
        // tiles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsSevenGiftsInTwoColumnsAndUpReturnsHome() {
        RecyclerView grid = cadeaux.findViewById(R.id.recycler_view);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Tile 0 is the first gift; its children carry the title, the price text and the picture.
        View tile = grid.getChildAt(0);
        assertEquals("Bouquet de fleurs Interflora", ((TextView) tile.findViewById(R.id.titre_film)).getText().toString());
        // The price text starts with a space and has no space between the number and "points".
        assertEquals(" Commander pour 1600points", ((TextView) tile.findViewById(R.id.date_film)).getText().toString());
        assertNotNull(((ImageView) tile.findViewById(R.id.img_film)).getDrawable());
        Typeface title = ((TextView) ((Toolbar) cadeaux.findViewById(R.id.toolbar4)).findViewById(R.id.titretext)).getTypeface();
        // A typeface other than the default shows that the title got its own font.
        assertNotEquals(Typeface.DEFAULT, title);

        // The score is stored after CadeauAct started, so the home screen can show 20 only if it
        // reads the score again on return.
        PreferenceManager.getDefaultSharedPreferences(cadeaux).edit().putInt("point", 20).commit();
        assertTrue(shadowOf(cadeaux).clickMenuItem(android.R.id.home));
        Intent up = cadeaux.getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // The system hands the Up intent to the singleTop MainActivity; Robolectric leaves that to the test.
        main.newIntent(up);
        assertEquals("20 points", ((TextView) main.get().findViewById(R.id.mespointsmain)).getText().toString());
    }

    @Test
    public void tappingAGiftShowsInsufficientPointsDialog() {
        PreferenceManager.getDefaultSharedPreferences(cadeaux).edit().putInt("point", 35).commit();
        RecyclerView grid = cadeaux.findViewById(R.id.recycler_view);
        // With 35 points stored, the fourth tile's gift is out of reach, and the dialog names the
        // current score.
        grid.getChildAt(3).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("vos points sont insuffisants", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.textView2)).getText().toString().contains("(35 points)"));
        // The dialog's OK button dismisses it.
        dialog.findViewById(R.id.okay_bu).performClick();
        assertFalse(dialog.isShowing());
    }
}
