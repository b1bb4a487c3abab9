/*
 * Checks AnswerView under Robolectric. A recording listener logs "correct" or "wrong" for each
 * pick, and the tests click buttons and compare that log and isCorrectAnswerSelected across picks
 * and reloads.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerViewTest {
    private final List<String> calls = new ArrayList<>();
    private AnswerView view;

    @Before
    public void setUp() {
        view = new AnswerView(RuntimeEnvironment.getApplication(), null);
        view.setOnAnswerSelectedListener(new AnswerView.OnAnswerSelectedListener() {
            @Override
            public void onCorrectAnswerSelected() {
                calls.add("correct");
            }

            @Override
            public void onWrongAnswerSelected() {
                calls.add("wrong");
            }
        });
        // Child 1 (Paris) is the right choice; children 0 and 2 are wrong.
        view.loadAnswers(Arrays.asList("Lyon", "Paris", "Lille"), "Paris");
    }

    @Test
    public void rightAndWrongPicksCallTheirListenerMethod() {
        // Clicking a RadioButton checks it, and the group then calls AnswerView's onCheckedChanged
        // with that button's id.
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("correct"), calls);
        assertTrue(view.isCorrectAnswerSelected());

        view.loadAnswers(Arrays.asList("Lyon", "Paris", "Lille"), "Paris");
        // loadAnswers clears the previous result before any pick is made.
        assertFalse(view.isCorrectAnswerSelected());
        view.getChildAt(2).performClick();
        assertEquals(Arrays.asList("correct", "wrong"), calls);
        assertFalse(view.isCorrectAnswerSelected());
    }

    @Test
    public void onePickPerQuestionUntilNextLoad() {
        view.getChildAt(0).performClick();
        assertFalse(view.getChildAt(1).isEnabled());
        // This second click adds nothing to the log, because the first pick locked the question.
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("wrong"), calls);
        assertFalse(view.isCorrectAnswerSelected());

        view.loadAnswers(Arrays.asList("Un", "Deux"), "Deux");
        assertEquals(2, view.getChildCount());
        // The new buttons replace the disabled ones, so the reloaded question is open again.
        assertTrue(view.getChildAt(1).isEnabled());
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("wrong", "correct"), calls);
    }
}
