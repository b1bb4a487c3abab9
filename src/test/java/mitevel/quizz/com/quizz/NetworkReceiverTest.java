/*
 * Checks that a connectivity broadcast makes NetworkReceiver post the string "o" on the default
 * EventBus, and only when no network is active. Posts collects the strings posted to the bus while
 * a test runs.
 */
package mitevel.quizz.com.quizz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    /**
     * Public, with a public one-argument onEvent, so that greenrobot's EventBus finds it as a
     * subscriber to String events.
     */
    public static class Posts {
        final List<String> got = new ArrayList<>();

        public void onEvent(String event) {
            got.add(event);
        }
    }

    private final Posts posts = new Posts();

    @Before
    public void setUp() {
        // The default bus is shared across the process; unregistering in tearDown keeps this
        // subscriber from collecting the next test's posts.
        EventBus.getDefault().register(posts);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(posts);
    }

    /** The broadcast reaches NetworkReceiver through the manifest's receiver. */
    private void broadcastConnectivityChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast delivery on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsOnlyWhenOffline() {
        broadcastConnectivityChange();
        // Robolectric starts with an active network, so the first broadcast posts nothing.
        assertEquals(new ArrayList<String>(), posts.got);

        MainActivityTest.goOffline();
        broadcastConnectivityChange();
        assertEquals(Arrays.asList("o"), posts.got);
    }
}
