/*
 * Home screen of the quiz: it parses the question bank from a raw JSON resource in the background,
 * shows the stored point total, and opens either a quiz round or the gift catalogue. onCreate
 * shows a full-screen loading overlay while LoadQuestions fills the static Dataset; with no
 * network it shows instead a blocking dialog whose button closes the activity. Tapping start runs
 * Randomarticle, which picks one random question from Dataset and passes its choices, text, image
 * name and answer to Quizz in an Intent. The total is read from the default SharedPreferences key
 * "point" on create, resume and new intent.
 */
package mitevel.quizz.com.quizz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog pd;
    TextView point;
    private Resources mResources;
    /**
     * Filled by LoadQuestions and read by Randomarticle. It stays null until a load succeeds.
     */
    public static JSONArray Dataset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Typeface face= Typeface.createFromAsset(getAssets(), "fonts/ptfont.ttf");
        // Full-screen dialog used as a loading overlay, shown in LoadQuestions.onPreExecute and
        // dismissed in its onPostExecute.
        pd = new Dialog(this, android.R.style.Theme_Black);


        View view = LayoutInflater.from(this).inflate(R.layout.chargement_layout, null);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        // Not cancelable, so the overlay can't be dismissed before parsing ends.
        pd.setCancelable(false);
        pd.setContentView(view);

        mResources = getResources();

        // The load runs only when a network is active; offline, the dialog from showdialog offers
        // one button, and that button finishes the activity.
        if (isOnline()) {
            new LoadQuestions().execute();
        } else {

            Dialog myd = showdialog(this,"");
            myd.show();
        }


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button com1 = (Button)findViewById(R.id.butt_commencer);
        com1.setOnClickListener(this);

        Button cade = (Button)findViewById(R.id.butt_cadeaux);
        cade.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        point = (TextView)findViewById(R.id.mespointsmain);
        point.setTypeface(face);
        // Reads 0 when no total has been saved yet.
        point.setText(prefs.getInt("point", 0)+ " points");
    }
    /**
     * Picks one question off the UI thread, then starts Quizz from onPostExecute, which runs on
     * the UI thread.
     */
    private class Randomarticle extends AsyncTask<Void, Integer, Void> {

        ArrayList<Reponse> choices = null;

        Reponse answer;
        JSONArray props;
        String question;
        String img;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                choices = new ArrayList<Reponse>();

                // getRandomNumber includes both ends, so the bounds 0 and length-1 reach every
                // index; with 10 questions it returns 0 to 9.
                JSONObject obj = Dataset.getJSONObject(getRandomNumber(0,Dataset.length()-1));

                // Each entry needs the string keys rep, question and img and an array prop; a
                // missing key throws JSONException, and the fields not yet read stay null.
                answer = new Reponse(obj.getString("rep"));
                props = obj.getJSONArray("prop");
                question = obj.getString("question");
                 img= obj.getString("img");
                // Each item of prop becomes one Reponse choice, kept in array order.
                for (int i = 0; i <= props.length() - 1; i++) {
                    choices.add(new Reponse(props.getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent intent = new Intent(MainActivity.this, Quizz.class);
            // putParcelableArrayListExtra requires Reponse to implement Parcelable.
            intent.putParcelableArrayListExtra("insectList", choices);
            intent.putExtra("question", question);
            intent.putExtra("img", img);
            intent.putExtra("selectedInsect", answer);

            MainActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view counts as the gifts button; this listener is registered only on
        // the two buttons set up in onCreate.
        if (v.getId() == R.id.butt_commencer ){
            if(isOnline()) {
                new Randomarticle().execute();

            }
            else{
                Snackbar.make(findViewById(android.R.id.content), "Aucune connexion internet !", Snackbar.LENGTH_LONG).show();
            }

        }else {
            Intent intent = new Intent(MainActivity.this, CadeauAct.class);
            startActivity(intent);
        }
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator between them.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
    /**
     * nextInt(max - min + 1) gives 0 to max - min, and adding min shifts that to [min, max]; for
     * min 0 and max 4 it returns 0 to 4. A new Random is made on each call.
     */
    private int getRandomNumber(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
    /**
     * Builds the offline dialog from the landfull layout; back press and outside touches can't
     * dismiss it, so it closes only through its button, which finishes the activity.
     */
    public  Dialog showdialog(Context c, String text){
        AlertDialog.Builder adb = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater mInflater = (LayoutInflater)
                c.getSystemService(LAYOUT_INFLATER_SERVICE);
        final Typeface font= Typeface.createFromAsset(c.getAssets(), "fonts/ptfont.ttf");

        final View dialogView = mInflater.inflate(R.layout.landfull, null);

        Button n = (Button) dialogView.findViewById(R.id.okay_bu);
        n.setText(c.getResources().getText(R.string.ok_butt));
        n.setTypeface(font);
        final TextView tv= (TextView) dialogView.findViewById(R.id.textView1);
        final TextView tv2= (TextView) dialogView.findViewById(R.id.textView2);
        tv.setTypeface(font);
        tv2.setTypeface(font);
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.setTextColor(Color.parseColor("#534747"));
                finish();

            }


        });
        adb.setView(dialogView);


        AlertDialog dialog = adb.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Alpha 0 makes the window background fully transparent, so only the inflated layout's own
        // drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.argb(0, 200, 200, 200)));
        return dialog;
    }
    /**
     * getActiveNetworkInfo returns null when no network is active, and that case counts as
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        point.setText(prefs.getInt("point", 0)+ " points");
    }
    /**
     * Re-reads the stored total each time the activity comes back to the foreground, so a value
     * saved while it was hidden is shown.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        point.setText(prefs.getInt("point", 0)+ " points");
    }
    /**
     * Reads the raw resource line by line into one string and parses it as a JSON array into
     * Dataset, with the loading overlay shown around the work.
     */
    private class LoadQuestions extends AsyncTask<Void, Integer, Void> {
        InputStream inputStream = null;
        String resultjson = "";
        private LoadQuestions() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {


                StringBuilder builder = new StringBuilder();
                InputStream in =  mResources.openRawResource (R.raw.insects);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = null;
                // Joining the lines with no separator still parses, because JSON needs no line
                // breaks between tokens.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                String rawJson = builder.toString();
                Dataset = new JSONArray (rawJson);

            }
            catch(Exception e){
                // On any failure, malformed JSON included, Dataset keeps its earlier value, and
                // onPostExecute still dismisses the overlay.
                Log.d("InputStream", e.getLocalizedMessage());
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after doInBackground, whether or not parsing succeeded.
            pd.dismiss();
        }



    }
}
