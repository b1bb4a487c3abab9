/*
 * Builds one RadioButton per answer string, checks the first pick against the correct text and
 * tells a listener whether it was right. loadAnswers must run before any pick, since it sets the
 * correct text and clears the per-question flags. onCheckedChanged is registered on the group
 * itself in the constructor. After one pick it locks the group until the next loadAnswers.
 */
package mitevel.quizz.com.quizz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The choices of one question, one RadioButton each. The first pick calls the listener and locks
 * the choices until the next loadAnswers.
 */
public class AnswerView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public interface OnAnswerSelectedListener {
        void onCorrectAnswerSelected();

        void onWrongAnswerSelected();
    }

    private OnAnswerSelectedListener mListener;
    private String mCorrect;
    private boolean mCorrectSelected;
    private boolean mAnswered;

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    public void setOnAnswerSelectedListener(OnAnswerSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Resets the previous question's state before rebuilding the buttons, so a reused group
     * accepts one new pick. An empty list leaves the group with no buttons.
     */
    public void loadAnswers(List<String> answers, String correct) {
        mCorrect = correct;
        mCorrectSelected = false;
        mAnswered = false;
        clearCheck();
        removeAllViews();
        for (String answer : answers) {
            RadioButton button = new RadioButton(getContext());
            button.setText(answer);
            addView(button);
        }
    }

    public boolean isCorrectAnswerSelected() {
        return mCorrectSelected;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton picked = (RadioButton) findViewById(checkedId);
        // clearCheck reports the button it unchecks too; a pick after the first changes nothing.
        if (mAnswered || picked == null || !picked.isChecked()) return;
        mAnswered = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(false);
        }
        // Compares the picked button's text with the correct string, so every button whose text
        // equals it counts as right. A null correct value makes every pick wrong.
        mCorrectSelected = picked.getText().toString().equals(mCorrect);
        if (mCorrectSelected) {
            // The listener must be set before the first pick, because mListener stays null until
            // setOnAnswerSelectedListener runs.
            mListener.onCorrectAnswerSelected();
        } else {
            mListener.onWrongAnswerSelected();
        }
    }
}
