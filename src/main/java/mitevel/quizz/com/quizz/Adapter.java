package mitevel.quizz.com.quizz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows each Cadeau as a tile. Tapping any tile opens the same "not enough points" dialog, which
 * includes the stored score.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    /**
     * Static so the static ViewHolder can reach it. It must be set before any ViewHolder is built,
     * since the holder loads its font through it. Each new Adapter replaces it.
     */
    public static Context cont;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Adapter(Context c, List<Cadeau> myDataset) {
        mDataset = myDataset;
        cont = c;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titre;
        public TextView cost;
        public ImageView img;
        AlertDialog dialog;
        public ViewHolder(View v) {
            super(v);
            titre = (TextView) v.findViewById(R.id.titre_film);
            cost = (TextView) v.findViewById(R.id.date_film);
            img = (ImageView)v.findViewById(R.id.img_film);
            // The font is loaded from assets again for every holder created.
            Typeface face= Typeface.createFromAsset(cont.getAssets(), "fonts/ptfont.ttf");
            titre.setTypeface(face);
            cost.setTypeface(face);
            v.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
            // The score is 0 when "point" was never stored. It is turned into a string for the
            // message.
            Dialog d = showdialog(cont, prefs.getInt("point", 0)+"");
            d.show();
        }
        public  Dialog showdialog( final Context c, final String text ){
            AlertDialog.Builder adb = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater mInflater = (LayoutInflater)
                    c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Typeface font= Typeface.createFromAsset(c.getAssets(), "fonts/ptfont.ttf");


            final View dialogView = mInflater.inflate(R.layout.landfull, null);

            Button n = (Button) dialogView.findViewById(R.id.okay_bu);
            n.setText(c.getResources().getText(R.string.ok_butt));
            n.setTypeface(font);
            final TextView tv= (TextView) dialogView.findViewById(R.id.textView1);
            final TextView tv2= (TextView) dialogView.findViewById(R.id.textView2);
            tv2.setText("Vous avez pas assez de points pour commander ce cadeau (" + text +" points), Rejouez au Quizz pour gagner plus de points.");
            tv.setTypeface(font);
            tv.setText("vos points sont insuffisants");
            tv2.setTypeface(font);
            n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    n.setTextColor(Color.parseColor("#534747"));
                    dialog.dismiss();
                }


            });
            adb.setView(dialogView);


            // Kept in the holder field so the OK listener, which is attached before create(), can
            // dismiss it.
            dialog = adb.create();
            // Only the OK button closes the dialog. The back key and touches outside it do
            // nothing.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // An alpha of 0 makes the window background fully transparent, so only the inflated
            // layout shows.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.argb(0, 200, 200, 200)));
            return dialog;
        }

    }



    public static List<Cadeau> mDataset;



    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cadeau_layout, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;



    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.itemView.setId(position);
        holder.titre.setText(mDataset.get(position).titre);
        // point is already display text, so the CharSequence overload of setText is used. An int
        // would be treated as a resource id.
        holder.cost.setText(mDataset.get(position).point);
        // img holds a drawable resource id. Boxing it to Integer makes Glide load it as a
        // resource.
        Glide.with(cont).load(Integer.valueOf(mDataset.get(position).img)).into(holder.img);


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
