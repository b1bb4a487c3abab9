/*
 * Checks that the manifest routes a Firebase messaging intent to MyFirebaseMessagingService. It
 * also checks that starting the service with such a message ends with the service stopping itself.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void manifestHandsPushMessagesToTheService() {
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtra("title", "Nouveau quiz");
        // Resolution goes through the manifest's intent filters, so a missing or misnamed service
        // entry leaves handler null and fails the test.
        ResolveInfo handler = context.getPackageManager().resolveService(message, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), handler.serviceInfo.name);

        // Starts with flags 0 and start id 1. The stub passes the extras to onMessageReceived and
        // then calls stopSelf with that id.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
