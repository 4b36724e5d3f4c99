/*
 * Tests both ends of push: FcmPush posts to a local FcmReceiver standing in for the push server,
 * and the Fcm service turns an incoming RemoteMessage into a notification that opens MainActivity.
 * receiver() must run before any send, since FcmServiceFactory's base URL has to point at it, and
 * a test stops its receiver when done. Posts complete asynchronously, so received() polls while
 * idling the main looper.
 */
package fcm.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.fenvotro.dooriseo.AppTest;
import com.fenvotro.dooriseo.MainActivity;
import com.fenvotro.dooriseo.utill.Fcm;
import com.google.firebase.messaging.RemoteMessage;
import fcm.stub.FcmReceiver;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
    /** Starts the stand-in endpoint and points FcmServiceFactory at it. */
    public static FcmReceiver receiver() throws Exception {
        FcmReceiver r = new FcmReceiver().start(0);
        FcmServiceFactory.setBaseUrl(r.url());
        return r;
    }

    /** What the endpoint received, waiting up to 5 s for the first post. */
    public static List<String> received(FcmReceiver r) throws InterruptedException {
        // Stops polling at the first post or after 100 × 50 ms; it returns as soon as one body has
        // arrived.
        for (int i = 0; i < 100 && r.received().isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        return r.received();
    }

    @Test
    public void sendPostsTheTokenTitleAndBodyAndNothingWithoutToken() throws Exception {
        FcmReceiver receiver = receiver();
        // Only lee has a token, so the send to "nobody" must post nothing and exactly one body
        // arrives.
        put("pushtokens/lee", Collections.singletonMap("pushToken", "tok-lee"));
        Context context = RuntimeEnvironment.getApplication();
        // Arguments are recipient id, title and body, as the checks on the posted JSON show.
        FcmPush.Companion.getInstance().sendMessage(context, "nobody", "kim", "no token");
        idle();
        FcmPush.Companion.getInstance().sendMessage(context, "lee", "nick_kim", "hello there");
        List<String> bodies = received(receiver);
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("\"token\":\"tok-lee\""));
        assertTrue(bodies.get(0).contains("\"title\":\"nick_kim\""));
        assertTrue(bodies.get(0).contains("\"body\":\"hello there\""));
        receiver.stop();
    }

    @Test
    public void receivedMessageBecomesANotificationOpeningMain() {
        Fcm service = Robolectric.buildService(Fcm.class).create().get();
        Bundle message = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so RemoteMessage
        // exposes gcm.n.title and gcm.n.body as its notification.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "nick_kim");
        message.putString("gcm.n.body", "hello there");
        message.putString("fcm", "fcm");
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("nick_kim", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello there", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent opens MainActivity and carries the fcm extra through,
        // the same extra the splash passes on.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("fcm", opens.getStringExtra("fcm"));
    }
}
