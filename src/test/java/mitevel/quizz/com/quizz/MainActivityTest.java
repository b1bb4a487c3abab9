/*
 * Tests the home screen and holds helpers that the other screens' tests share. launch starts
 * MainActivity as the launcher would and runs its start to the end, and goOffline cuts the
 * emulated network. entryFor finds a question in the loaded set, and shows searches a view tree
 * for a text. The tests cover loading the bundled insect questions, the offline dialog and
 * starting a quiz with one question of the set. They also cover the offline snackbar, the gifts
 * button and showing a score written while the screen was stopped.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Dataset is static and outlives a test within one process; clearing it makes each test
        // see only what its own launch loaded.
        MainActivity.Dataset = null;
    }

    /**
     * Starts the app as the host does: the package manager's launch intent for this package.
     * AsyncTasks and Glide's loads run inline, so that the looper's clock alone moves the app.
     */
    static ActivityController<MainActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs every AsyncTask on the calling thread, so a task's work and its result both happen
        // as the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Glide can be set up only once per process, so later launches reuse the first setup.
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(context).setResizeService(MoreExecutors.newDirectExecutorService())
                    .setDiskCacheService(MoreExecutors.newDirectExecutorService()));
        }
        // Fails unless the manifest declares MainActivity as this package's launcher activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs the work the start posted, such as loading the question set, so launch returns a
        // screen that has finished starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection to code that asks ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The entry of the loaded question set that asks question. */
    static JSONObject entryFor(String question) throws Exception {
        // Scans the set in order, so for a repeated question the first entry wins. A text that is
        // not in the set fails the test.
        for (int i = 0; i < MainActivity.Dataset.length(); i++) {
            if (MainActivity.Dataset.getJSONObject(i).getString("question").equals(question)) return MainActivity.Dataset.getJSONObject(i);
        }
        throw new AssertionError("not a question of the set: " + question);
    }

    /** Whether a TextView under root shows exactly text. */
    static boolean shows(View root, String text) {
        // Searches depth first. Any TextView subclass, such as a Button, counts, and the text must
        // match in full.
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (!(root instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void startLoadsQuestionSetAndShowsScore() throws Exception {
        MainActivity activity = launch().get();

        // The first dialog shown is the loading overlay, and by the end of launch it is hidden
        // again.
        Dialog overlay = ShadowDialog.getShownDialogs().get(0);
        assertFalse(overlay.isShowing());
        InputStream in = activity.getResources().openRawResource(R.raw.insects);
        // The \A delimiter makes the whole stream one token, so next returns the file's full text.
        JSONArray expected = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        // The comparison is of JSON text, so the loaded set must equal the raw resource entry for
        // entry and in the same order.
        assertEquals(expected.toString(), MainActivity.Dataset.toString());
        assertEquals(10, MainActivity.Dataset.length());
        assertEquals("0 points", ((TextView) activity.findViewById(R.id.mespointsmain)).getText().toString());
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void offlineStartShowsNoConnectionDialogWhoseOkFinishes() throws Exception {
        goOffline();
        MainActivity activity = launch().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pas de connexion internet", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.okay_bu)).getText().toString());
        // An offline start loads no question set.
        assertNull(MainActivity.Dataset);
        dialog.findViewById(R.id.okay_bu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commencerStartsQuizzWithOneQuestionOfTheSet() throws Exception {
        MainActivity activity = launch().get();

        activity.findViewById(R.id.butt_commencer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Quizz.class.getName(), started.getComponent().getClassName());
        // The question extra must be one of the set; its entry then gives the expected picture,
        // right answer and choices.
        JSONObject entry = entryFor(started.getStringExtra("question"));
        assertEquals(entry.getString("img"), started.getStringExtra("img"));
        assertEquals(entry.getString("rep"), ((Reponse) started.getParcelableExtra("selectedInsect")).reptext);
        ArrayList<Reponse> choices = started.getParcelableArrayListExtra("insectList");
        assertEquals(entry.getJSONArray("prop").length(), choices.size());
        // Choices keep the order of the entry's prop array.
        for (int i = 0; i < choices.size(); i++) {
            assertEquals(entry.getJSONArray("prop").getString(i), choices.get(i).reptext);
        }
    }

    @Test
    public void commencerOfflineShowsSnackbarAndStartsNothing() throws Exception {
        MainActivity activity = launch().get();
        // Going offline after launch keeps the loaded set, so only the button's own connection
        // check can stop the quiz.
        goOffline();

        activity.findViewById(R.id.butt_commencer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The snackbar is searched for under the content view.
        assertTrue(shows(activity.findViewById(android.R.id.content), "Aucune connexion internet !"));
    }

    @Test
    public void cadeauxOpensGiftList() throws Exception {
        MainActivity activity = launch().get();

        activity.findViewById(R.id.butt_cadeaux).performClick();
        assertEquals(CadeauAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoreStoredWhileAwayShowsOnResume() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Stopping first makes the return go through restart and resume, as when the user comes
        // back to the screen.
        controller.pause().stop();

        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt("point", 35).commit();
        controller.restart().resume();
        // 35 can show only if the screen reads the stored score again on its way back.
        assertEquals("35 points", ((TextView) controller.get().findViewById(R.id.mespointsmain)).getText().toString());
    }
}
