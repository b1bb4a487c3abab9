/*
 * Tests the quiz screen as the app reaches it. setUp launches the home screen, clicks
 * butt_commencer, builds Quizz from the started intent and moves the main looper's clock past the
 * loading overlay. Time moves only through idle, so the tests read each delay off the looper
 * clock: 1.7 s after an answer, 1.6 s of overlay, the 12 s limit and the interstitial stub's 3 s.
 * Helpers read the shown question's entry from the loaded set, pick a right or wrong choice, and
 * check the result text and the arrival of the next question.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizzTest {
    private ActivityController<Quizz> controller;
    private Quizz quizz;

    @Before
    public void setUp() throws Exception {
        // Gives every media source a 60 s duration and no preparation delay, since Robolectric's
        // MediaPlayer shadow needs info for a source before it can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // From the app's start: the home screen's butt_commencer hands a question to Quizz.
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(R.id.butt_commencer).performClick();
        idle(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(Quizz.class, intent).setup();
        quizz = controller.get();
        assertTrue(quizz.pd.isShowing());
        // 1.6 s after the start, the overlay closes and the first question is shown.
        idle(1600);
    }

    @After
    public void tearDown() {
        // One test destroys the screen itself, and this check skips a second destroy.
        if (!quizz.isDestroyed()) controller.destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Robolectric's ViewAnimator shadow keeps its own displayed child, so setText always fills getNextView(). */
    private String text(int switcherId) {
        return ((TextView) ((TextSwitcher) quizz.findViewById(switcherId)).getNextView()).getText().toString();
    }

    private JSONObject shownEntry() throws Exception {
        return MainActivityTest.entryFor(((TextView) quizz.findViewById(R.id.text_question)).getText().toString());
    }

    /** Picks the choice equal to "rep", or another one. */
    private void pick(boolean right) throws Exception {
        // If no choice fits, nothing is clicked: with right true that means no choice equals the
        // answer, and with right false that every choice equals it.
        String rep = shownEntry().getString("rep");
        AnswerView answers = quizz.findViewById(R.id.answer_select);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton choice = (RadioButton) answers.getChildAt(i);
            if (choice.getText().toString().equals(rep) == right) {
                choice.performClick();
                return;
            }
        }
    }

    /**
     * The next question's overlay shows millis from now (not half a second before), then the question
     * is built 1.6 s later. The margins leave room for the clock that Glide's fade-in moves.
     */
    private void assertNextQuestionAfter(long millis) {
        // For millis 1700: at 1200 ms the overlay is still hidden, at 2200 ms it is shown, and at
        // 3800 ms it is hidden again with the new question built.
        idle(millis - 500);
        assertFalse(quizz.pd.isShowing());
        idle(1000);
        assertTrue(quizz.pd.isShowing());
        idle(1600);
        assertFalse(quizz.pd.isShowing());
        // A new question clears the result text and brings back enabled choices.
        assertEquals("", ((TextView) quizz.findViewById(R.id.text_correct)).getText().toString());
        assertTrue(((AnswerView) quizz.findViewById(R.id.answer_select)).getChildAt(0).isEnabled());
    }

    private void assertResult(int text, int color) {
        TextView correct = quizz.findViewById(R.id.text_correct);
        assertEquals(quizz.getString(text), correct.getText().toString());
        // Text and color together tell a right result from a wrong one.
        assertEquals(quizz.getColor(color), correct.getCurrentTextColor());
    }

    @Test
    public void showsTimedQuestionWithChoicesPictureScoreAndMusic() throws Exception {
        assertFalse(quizz.pd.isShowing());
        JSONObject entry = shownEntry();
        AnswerView answers = quizz.findViewById(R.id.answer_select);
        assertEquals(entry.getJSONArray("prop").length(), answers.getChildCount());
        for (int i = 0; i < answers.getChildCount(); i++) {
            assertEquals(entry.getJSONArray("prop").getString(i), ((RadioButton) answers.getChildAt(i)).getText().toString());
        }
        idle(100);
        ImageView img = quizz.findViewById(R.id.img_question);
        assertNotNull(img.getDrawable());
        assertEquals("0 points", text(R.id.titretext));
        // Either value is accepted, since the countdown's ticks need not line up with the test's
        // idle steps.
        int left = Integer.parseInt(text(R.id.waittext).replace(" secondes", ""));
        assertTrue(left == 11 || left == 12);
        idle(5000);
        // Five seconds later, the count has dropped by exactly five.
        assertEquals((left - 5) + " secondes", text(R.id.waittext));
        // mediap is private, so reflection reads it.
        MediaPlayer player = ReflectionHelpers.getField(quizz, "mediap");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void rightAnswerAddsFivePointsThenNextQuestion() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(quizz).edit().putInt("point", 40).commit();
        pick(true);

        // A right answer adds 5 to the stored score: 40 becomes 45, which the toolbar also shows.
        assertEquals(45, PreferenceManager.getDefaultSharedPreferences(quizz).getInt("point", 0));
        assertEquals("45 points", text(R.id.titretext));
        assertResult(R.string.answer_correct, R.color.colorCorrect);
        assertNextQuestionAfter(1700);
    }

    @Test
    public void wrongAnswerVibratesThenNextQuestion() throws Exception {
        pick(false);

        Vibrator vibrator = (Vibrator) quizz.getSystemService(Context.VIBRATOR_SERVICE);
        // A wrong answer vibrates for 400 ms and leaves the score at 0.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(quizz).getInt("point", 0));
        assertResult(R.string.answer_wrong, R.color.colorWrong);
        assertNextQuestionAfter(1700);
    }

    @Test
    public void noAnswerForTwelveSecondsBringsNextQuestion() {
        // The 12 s answer time plus 1 s; the helper accepts the overlay within half a second of
        // that.
        assertNextQuestionAfter(12000 + 1000);
    }

    @Test
    public void thirdAnswerRequestsInterstitialWhoseListenerBringsNextQuestion() throws Exception {
        pick(true);
        assertNextQuestionAfter(1700);
        pick(false);
        assertNextQuestionAfter(1700);
        pick(true);

        // Unlike the plain pause in leavingTheScreenStopsMusicAndFinishes, a pause right after the
        // third answer does not finish the quiz.
        controller.pause();
        assertFalse(quizz.isFinishing());
        controller.resume();
        // At 3.8 s after the third answer, a regular next question (overlay at 1.7 s, built 1.6 s
        // later, plus 0.5 s margin) would have cleared the result text; it is still there.
        idle(1700 + 1600 + 500);
        assertEquals(quizz.getString(R.string.answer_correct), ((TextView) quizz.findViewById(R.id.text_correct)).getText().toString());
        // Brings the clock to 5.1 s: the stub's failed load at 3 s, then the 1.6 s overlay and a
        // 0.5 s margin, after which the next question is up.
        idle(3000 + 1600 + 500 - 3800);
        assertFalse(quizz.pd.isShowing());
        assertEquals("", ((TextView) quizz.findViewById(R.id.text_correct)).getText().toString());
    }

    @Test
    public void menuPauseFinishesQuizAndStopsTimer() {
        shadowOf(quizz).clickMenuItem(R.id.pause1);

        assertTrue(quizz.isFinishing());
        String left = text(R.id.waittext);
        // Three seconds later the count is unchanged, so finishing also stopped the timer.
        idle(3000);
        assertEquals(left, text(R.id.waittext));
    }

    @Test
    public void leavingTheScreenStopsMusicAndFinishes() {
        controller.pause();

        MediaPlayer player = ReflectionHelpers.getField(quizz, "mediap");
        // Pausing the screen pauses the music and finishes the quiz.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertTrue(quizz.isFinishing());
    }

    @Test
    public void leavingWhileTheNextQuestionLoadsEndsWithoutError() throws Exception {
        pick(true);
        // The next question, picked 1.7 s later, is one shown on the blank drawable.
        JSONArray blank = new JSONArray();
        for (int i = 0; i < MainActivity.Dataset.length(); i++) {
            if (MainActivity.Dataset.getJSONObject(i).getString("img").isEmpty()) blank.put(MainActivity.Dataset.get(i));
        }
        MainActivity.Dataset = blank;
        idle(1700);
        assertTrue(quizz.pd.isShowing());
        // Destroys the screen while the overlay shows and the next question is still pending.
        controller.pause().stop().destroy();
        // The question that was loading is due 1.6 s after the overlay showed.
        idle(1600);
    }

    @Test
    public void connectionLostShowsSnackbarAndDialogWhoseOkFinishes() {
        // The same string that NetworkReceiver posts when no network is active.
        EventBus.getDefault().post("o");
        // Runs whatever the event left on the main looper before the checks.
        idle(0);

        assertTrue(MainActivityTest.shows(quizz.findViewById(android.R.id.content), "Aucune connexion internet !"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pas de connexion internet", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        dialog.findViewById(R.id.okay_bu).performClick();
        assertFalse(dialog.isShowing());
        // OK both closes the dialog and finishes the quiz.
        assertTrue(quizz.isFinishing());
    }
}
