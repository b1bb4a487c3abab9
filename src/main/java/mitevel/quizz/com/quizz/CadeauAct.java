/*
 * Shows the gift catalogue as a two-column vertical grid of Cadeau entries, with a toolbar, a
 * banner ad and an interstitial ad that appears as soon as it loads. onCreate sets up the toolbar
 * font and back arrow, builds a fixed list of seven gifts and hands it to Adapter, which draws
 * each cell and shows the stored point total in a dialog when a cell is tapped. The list is
 * rebuilt from scratch on every onCreate and nothing in this screen is saved.
 */
package mitevel.quizz.com.quizz;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class CadeauAct extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<Cadeau> cadeaux;
    GridLayoutManager layoutManager;
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is created before super.onCreate, and nothing reads it until the adapter is
        // attached at the end of this method.
        cadeaux= new ArrayList<Cadeau>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadeaux);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);

        TextView texttitre=(TextView)toolbar.findViewById(R.id.titretext);
        Typeface face= Typeface.createFromAsset(getAssets(), "fonts/ptfont.ttf");
        texttitre.setTypeface(face);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes need no full re-measure of the list.
        recyclerView.setHasFixedSize(true);


        // Span count 2: the seven gifts fill four rows, and the last row holds a single cell.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        // Requested before the list is filled; the interstitial shows later, from its own
        // callback, and may appear over the grid.
        add_admob_interstitial(this);
        // The third argument is shown word for word as the cost text in each cell; the point
        // figure inside it is only text and is never parsed here.
        cadeaux.add(new Cadeau("Bouquet de fleurs Interflora",R.drawable.fleur," Commander pour 1600points"));
        cadeaux.add(new Cadeau("Swatch chronometre 2016",R.drawable.swatch," Commander pour 1600points"));
        cadeaux.add(new Cadeau("Sneakers Nike Airmax one 2017",R.drawable.nike,"Commander pour 1500points"));
        cadeaux.add(new Cadeau("Machine à café Nespresso 2016",R.drawable.nespresso,"Commander pour 2000points"));
        cadeaux.add(new Cadeau("Iphone 6 ou 6s à recevoir à l'Apple store",R.drawable.iphone,"Commander pour 2100points"));
        cadeaux.add(new Cadeau("Voyage pour 2 personnes à Hamammet",R.drawable.voyage,"Commander pour 2800points"));
        cadeaux.add(new Cadeau("Boite de chocolat Lindt",R.drawable.chocolat,"Commander pour 1000points"));

        // Adapter keeps the context and list in static fields, so this instance replaces whatever
        // an earlier one stored.
        Adapter ad = new Adapter(this,cadeaux);
        recyclerView.setAdapter(ad);



    }
    /**
     * Shows the interstitial from onAdLoaded, so it appears as soon as loading ends; if loading
     * fails, no listener method here runs and nothing is shown.
     */
    private void add_admob_interstitial(Context c) {
        // Final so that the anonymous listener can call show() on it.
        final InterstitialAd adMob_interstitial = new InterstitialAd(c);
        adMob_interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest.Builder builder = new AdRequest.Builder();

        adMob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMob_interstitial.show();


            }
        });
        // Loading starts only after the listener is set, so the load event cannot arrive before it
        // is observed.
        adMob_interstitial.loadAd(builder.build());
    }
}
