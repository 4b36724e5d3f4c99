/*
 * Base class for the Robolectric tests. Before each test it resets the FirebaseFirestore and
 * FirebaseAuth instances and initialises FirebaseApp. It offers helpers that write and read
 * documents by slash-separated path, create accounts, build MainActivity and read toasts. Every
 * helper that starts asynchronous work calls idle() before returning, so its result is already in
 * place when the next line runs.
 */
package com.fenvotro.dooriseo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.dto.UserDTO;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: empty stand-ins for each test, and the few steps every job test takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "abcd1234";
    protected final FirebaseFirestore db = FirebaseFirestore.getInstance();
    protected final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void emptyStandIns() {
        db.reset();
        auth.reset();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Runs what is due on the main looper (tasks of the stand-ins, posted UI work). */
    protected static void idle() {
        // Runs only the tasks that are due now; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A document by its path, such as "user/kim/chat/lee". */
    protected DocumentReference doc(String path) {
        // Segments alternate between collection and document: "user/kim/chat/lee" gives collection
        // user, document kim, then collection chat, document lee. A path with an odd number of
        // segments, or with fewer than two, throws ArrayIndexOutOfBoundsException.
        String[] p = path.split("/");
        DocumentReference ref = db.collection(p[0]).document(p[1]);
        for (int i = 2; i < p.length; i += 2) ref = ref.collection(p[i]).document(p[i + 1]);
        return ref;
    }

    protected void put(String path, Object data) {
        // set replaces the whole document with the given object.
        doc(path).set(data);
        idle();
    }

    protected DocumentSnapshot read(String path) {
        com.google.android.gms.tasks.Task<DocumentSnapshot> task = doc(path).get();
        idle();
        // getResult throws if the task has not completed by the time the looper goes idle.
        return task.getResult();
    }

    protected <T> T read(String path, Class<T> type) {
        // A missing document gives null here rather than an empty object.
        return read(path).toObject(type);
    }

    /** A user document of the given sex ("남성" / "여성") with an account, not signed in. */
    protected UserDTO user(String id, String se, int heart) {
        UserDTO u = new UserDTO();
        u.setId(id);
        // List tests match rows on this "nick_" + id nickname.
        u.setNickname("nick_" + id);
        u.setSe(se);
        u.setHeart(heart);
        u.setState("미혼");
        u.setYear("1995");
        u.setRegion1("서울특별시");
        u.setRegion2("강남구");
        u.setSudate("20260101000000");
        u.setRedate("20260101000000");
        put("user/" + id, u);
        auth.createUserWithEmailAndPassword(id + "@members.example", PASSWORD);
        idle();
        auth.signOut();
        return u;
    }

    /** The same, signed in. */
    protected UserDTO signedIn(String id, String se, int heart) {
        UserDTO u = user(id, se, heart);
        // Signs in with the same email and password that user() registered.
        auth.signInWithEmailAndPassword(id + "@members.example", PASSWORD);
        idle();
        return u;
    }

    protected MainActivity main() {
        // setup takes the activity through create, start and resume; idle then lets the document
        // reads it started deliver their results.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
