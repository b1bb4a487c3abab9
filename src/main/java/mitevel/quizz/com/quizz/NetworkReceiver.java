/*
 * Broadcast receiver that checks connectivity each time it fires: when no network is connected or
 * connecting, it posts a string event on the default EventBus for its subscribers, and when online
 * it does nothing. onReceive stores its context first, because isOnline needs that context to
 * reach the ConnectivityManager.
 */
package mitevel.quizz.com.quizz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver {
    Context con;
    private final EventBus eventBus = EventBus.getDefault();
    @Override
    public void onReceive(Context context, Intent intent) {

        con=context;
        if(isOnline()){

        }
        else{
            eventBus.post("o");
        }
    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
}
