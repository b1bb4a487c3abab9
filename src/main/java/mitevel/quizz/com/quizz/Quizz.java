/*
 * Runs a timed multiple-choice quiz screen. Each round, a background task picks a random entry
 * from MainActivity.Dataset, loads its image with Glide and passes the choices to AnswerView,
 * which reports back through the correct and wrong callbacks. Each answer cancels the 12-second
 * countdown and schedules the next round, except on the ad turns, where the next round is started
 * by the interstitial's closed or failed callback. Points are kept in default SharedPreferences
 * under "point". Pausing normally finishes the activity, and any String posted on the default
 * EventBus opens a no-connection dialog that closes it.
 */
package mitevel.quizz.com.quizz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quizz extends AppCompatActivity implements AnswerView.OnAnswerSelectedListener {

    LinearLayout lin;

    public static final String EXTRA_INSECTS = "insectList";
    public static final String EXTRA_ANSWER = "selectedInsect";

    private TextSwitcher waittext, texttitre;
    private TextView mQuestionText, mCorrectText;
    private AnswerView mAnswerSelect;
    private MediaPlayer mediap;
    /**
     * Created with the activity on the main thread, so every delayed runnable below runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Countdown for the current round. startTimer replaces it, and it is cancelled on an answer,
     * on pause and by the pause menu item.
     */
    private CountDownTimer count;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Full-screen loading dialog that cannot be cancelled. It covers each round while it loads and
     * the wait for an ad.
     */
    Dialog pd;
    /**
     * Answers given since this activity was created. Timeouts do not count, and the ad turns are
     * chosen from this value.
     */
    private int answerCount = 0;
    private Vibrator vibrator;
    private ImageView questionImage;
    private String img;
    private AlertDialog dialog;
    private String question;
    /**
     * Set to false on the first ad turn so the ad covering the activity does not finish it. No
     * code here sets it back to true.
     */
    private boolean finishOnPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizz);

        mediap = MediaPlayer.create(this, R.raw.music);
        mediap.start();

        // Registration enables onEvent and is undone in onDestroy.
        eventBus.register(this);

        lin = (LinearLayout)findViewById(R.id.linear);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // One typeface is shared by both switcher factories and the question and result texts.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/ptfont.ttf");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        texttitre = (TextSwitcher)toolbar.findViewById(R.id.titretext);
        waittext = (TextSwitcher)toolbar.findViewById(R.id.waittext);

        questionImage = (ImageView) findViewById(R.id.img_question);

        // A TextSwitcher builds its two child views from this factory, so the factory must be set
        // before any setText call.
        waittext.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(Quizz.this);
                t.setTextSize(13);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                t.setTypeface(face);
                return t;
            }
        });

        texttitre.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(Quizz.this);
                t.setTextSize(15);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                t.setTypeface(face);
                return t;
            }
        });

        // Shows the stored total before any answer is given.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int points = prefs.getInt("point", 0);
        texttitre.setText(points+" points");

        pd = new Dialog(this, android.R.style.Theme_Black);
        View view2 = LayoutInflater.from(Quizz.this).inflate(R.layout.chargement_layout, null);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.getWindow().setBackgroundDrawableResource(R.color.transparent);
        pd.setCancelable(false);
        pd.setContentView(view2);

        mQuestionText = (TextView) findViewById(R.id.text_question);
        mCorrectText = (TextView) findViewById(R.id.text_correct);

        mQuestionText.setTypeface(face);
        mCorrectText.setTypeface(face);

        mAnswerSelect = (AnswerView) findViewById(R.id.answer_select);

        // These intent values only show until the first round loads, because Randomarticle
        // overwrites both fields.
        question = getIntent().getStringExtra("question");
        img = getIntent().getStringExtra("img");

        mAnswerSelect.setOnAnswerSelectedListener(this);

        ArrayList<Reponse> choices = getIntent().getParcelableArrayListExtra(EXTRA_INSECTS);
        Reponse answer = getIntent().getParcelableExtra(EXTRA_ANSWER);
        // Starts the first round. buildQuestion runs later from the task's onPostExecute.
        new Randomarticle().execute();
    }

    /**
     * Clears the previous result and turns the choices into plain texts for AnswerView, with the
     * correct text passed alongside. For example, prop ["A","B","C"] with rep "B" gives the
     * options A, B, C and the answer "B". A fresh timer is then started.
     */
    public final void buildQuestion(List<Reponse> choices, Reponse answer) {
        mCorrectText.setText(null);
        mQuestionText.setText(question);

        ArrayList<String> options = new ArrayList<>();

        for (Reponse item : choices){
            options.add(item.reptext);
        }

        mAnswerSelect.loadAnswers(options, answer.reptext);
        startTimer();
    }

    /**
     * Reads the stored total, adds 5, shows it and writes it with commit, which saves
     * synchronously. For example, 40 becomes 45.
     */
    @Override
    public void onCorrectAnswerSelected() {
        updateResultText();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int points = prefs.getInt("point", 0);
        texttitre.setText((points+5)+" points");
        prefs.edit().putInt("point", (points+5)).commit();
    }

    @Override
    public void onWrongAnswerSelected() {
        vibrator.vibrate(400);
        updateResultText();
    }

    private void updateResultText() {
        mCorrectText.setTextColor(mAnswerSelect.isCorrectAnswerSelected()
                ? ContextCompat.getColor(getApplicationContext(), R.color.colorCorrect)
                : ContextCompat.getColor(getApplicationContext(), R.color.colorWrong));
        mCorrectText.setText(mAnswerSelect.isCorrectAnswerSelected() ? R.string.answer_correct : R.string.answer_wrong);

        // Stops the countdown so its onFinish does not also start a round. count is set, because
        // buildQuestion started it before any answer was possible.
        count.cancel();

        answerCount++;

        // an interstitial is shown on the 3rd, 9th and 17th answer
        if(answerCount == 3 || answerCount == 9 || answerCount == 17) {
            // On answer 3 the ad is requested and the loading dialog appears 2 s later, while
            // answers 1 and 2 take the else branch. No round is scheduled here: the ad listener
            // starts the next one.
            if(pd != null && !isFinishing()) {
                add_admob_interstitial(Quizz.this);
                finishOnPause = false;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if(pd != null && !isFinishing()) {
                            pd.show();
                        }
                    }
                }, 2000);
            }
        }else{
            // The 1.7 s delay keeps the result text readable before the loading dialog covers the
            // screen.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Randomarticle().execute();
                }
            }, 1700);
        }
    }

    /**
     * Both bounds are inclusive: (0, 4) calls nextInt(5) and gives 0 to 4. If max is below min,
     * the bound is zero or negative and nextInt throws, which is what an empty Dataset would
     * cause.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Any earlier countdown is cancelled first so that two timers never both start rounds.
     */
    private void startTimer(){
        if (count != null) {
            count.cancel();
        }

        // The countdown lasts 12 s and ticks every second. When it ends, the next round loads 1 s
        // later without counting an answer or awarding points.
        count = new CountDownTimer(12000, 1000) {
            public void onFinish() {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        new Randomarticle().execute();
                    }
                }, 1000);
            }

            public void onTick(long millisUntilFinished) {
                // toSeconds rounds down, so 8999 ms left is shown as "8 secondes".
                waittext.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)+" secondes");
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quizz, menu);
        return true;
    }

    /**
     * Pausing pauses the music and stops the countdown. The activity then finishes unless an ad
     * turn has cleared finishOnPause.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mediap.pause();
        if (count != null) {
            count.cancel();
        }
        if(finishOnPause == true){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = true;
        int id = item.getItemId();

        switch (id){
            // Ends the quiz at once, with the timer cancelled first so it cannot start a round
            // after finish. Other items go to the superclass.
            case R.id.pause1 :
                if (count != null) {
                    count.cancel();
                }
                finish();
                return back;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mediap.start();
    }

    /**
     * Releases the player and dismisses both dialogs so no window stays attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        mediap.release();
        pd.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Runs for any String posted on the default bus, and the string itself is ignored. It shows a
     * snackbar and a blocking dialog whose OK button closes the activity.
     */
    public void onEvent(String event) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), "Aucune connexion internet !", Snackbar.LENGTH_LONG);
        snackbar.show();

        final AlertDialog.Builder adb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ptfont.ttf");
        final View dialogView = mInflater.inflate(R.layout.landfull, null);
        Button n = (Button) dialogView.findViewById(R.id.okay_bu);
        n.setText(getResources().getText(R.string.ok_butt));
        n.setTypeface(font);

        final TextView tv = (TextView)dialogView.findViewById(R.id.textView1);
        final TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);

        tv.setTypeface(font);
        tv2.setTypeface(font);

        n.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                n.setTextColor(Color.parseColor("#534747"));
                dialog.dismiss();
                finish();
            }
        });

        adb.setView(dialogView);
        dialog = adb.create();
        // With both cancel paths off, the OK button is the only way out of the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // An alpha of 0 makes the window background fully transparent, so only the inflated layout
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
    }

    /**
     * Loads one round. onPreExecute shows the loading dialog, doInBackground picks an entry off
     * the UI thread, and onPostExecute waits 1.6 s before it hides the dialog and calls
     * buildQuestion.
     */
    public class Randomarticle extends AsyncTask<Void, Integer,Void> {
        Reponse answer;
        JSONArray props;
        ArrayList<Reponse> choices = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (pd!=null && !isFinishing()) pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On a JSONException the trace is printed and the fields keep whatever was set
                // before the failure.
                choices = new ArrayList<Reponse>();

                // Each entry holds "rep" (the correct text), "prop" (the choice texts), "question"
                // and "img" (an image URL, or an empty string).
                JSONObject obj = MainActivity.Dataset.getJSONObject(getRandomNumber(0, (MainActivity.Dataset.length() - 1)));
                answer = new Reponse(obj.getString("rep"));
                props =  obj.getJSONArray("prop");
                // Writes the activity's question and img fields, which onPostExecute and
                // buildQuestion read afterwards on the UI thread.
                question = obj.getString("question");
                img = obj.getString("img");

                for(int i = 0; i < (props.length()); i++) {
                    choices.add(new Reponse(props.getString(i)));
                }
            } catch (JSONException j) {
                j.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            if(!Quizz.this.isFinishing()) {
                // A non-empty URL starts loading at once with immediate priority, so it can arrive
                // during the 1.6 s delay. An empty one is replaced by the blank drawable inside
                // the runnable.
                if (!img.equals("")) Glide.with(Quizz.this).load(img).priority(Priority.IMMEDIATE).into(questionImage);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The activity may have finished during the delay, so this check stops the
                        // dialog and question update.
                        if (isFinishing()) return;
                        if (img.equals("")) Glide.with(Quizz.this).load(R.drawable.blank).into(questionImage);
                        pd.dismiss();
                        buildQuestion(choices, answer);
                    }
                }, 1600);
            }
        }
    }

    /**
     * Builds a new interstitial on each call and shows it as soon as it loads. Whether it closes
     * or fails, the listener starts the next round and hides the loading dialog.
     */
    private void add_admob_interstitial(Context context) {
        final InterstitialAd adMob_interstitial;

        adMob_interstitial = new InterstitialAd(context);
        adMob_interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adMob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!isFinishing()) adMob_interstitial.show();
            }

            @Override
            public void onAdClosed() {
                new Randomarticle().execute();
                pd.dismiss();
                // The music starts over with a new player, and the old one is released.
                mediap.release();
                mediap = MediaPlayer.create(Quizz.this, R.raw.music);
                mediap.start();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // On failure the existing player is resumed instead of replaced.
                new Randomarticle().execute();
                pd.dismiss();
                if (!isFinishing()) mediap.start();
            }
        });
        adMob_interstitial.loadAd(adRequestBuilder.build());
    }


}
