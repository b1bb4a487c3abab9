/*
 * Receives Firebase Cloud Messaging messages; onMessageReceived has an empty body, so this code
 * takes no action on any incoming message.
 */
package mitevel.quizz.com.quizz;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }

}
