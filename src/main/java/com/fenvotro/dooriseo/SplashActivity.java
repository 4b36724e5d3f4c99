/*
 * Shows a splash screen for two seconds and then routes. A signed-in Firebase user goes to
 * MainActivity, carrying any "fcm" extra, after a Firestore transaction is started to stamp the
 * user's redate; anyone else goes to LoginActivity. onStart posts the routing on a Handler and
 * onStop cancels it, so routing runs only if the screen stays visible for the full delay. The auth
 * and firestore fields stay null until routing runs.
 */
package com.fenvotro.dooriseo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.dto.UserDTO;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SplashActivity extends AppCompatActivity {

    private FirebaseAuth auth;
    private FirebaseFirestore firestore;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        FirebaseApp.initializeApp(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent moveMain = new Intent(this, MainActivity.class);
        // The "fcm" extra is copied only when present, so MainActivity sees no extra rather than a
        // null one.
        String fcmData = this.getIntent().getStringExtra("fcm");
        if (fcmData != null) moveMain.putExtra("fcm", fcmData);
        Log.d("fcmintent", "1.Intent data: " + (fcmData != null ? fcmData : "null"));
        handler.postDelayed(() -> moveToNextScreen(this, moveMain), 2000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving before the delay ends routes nowhere; onStart posts the routing again on return.
        handler.removeCallbacksAndMessages(null);
    }

    public static void moveToNextScreen(SplashActivity splashActivity, Intent intent) {
        splashActivity.auth = FirebaseAuth.getInstance();
        FirebaseUser user = splashActivity.auth != null ? splashActivity.auth.getCurrentUser() : null;
        try {
            if (user != null) {
                String email = splashActivity.auth != null && splashActivity.auth.getCurrentUser() != null ? splashActivity.auth.getCurrentUser().getEmail() : null;
                // The user id is the email text before the first "@", or the whole email when it
                // has no "@"; it names the document in the "user" collection.
                String userId = email != null ? StringsKt.substringBefore(email, "@", email) : null;
                splashActivity.firestore = FirebaseFirestore.getInstance();
                DocumentReference userDocRef = splashActivity.firestore.collection("user").document(String.valueOf(userId));

                // Formats the current local time as a 14-digit stamp: a four-digit year, then two
                // digits each for month, day, 24-hour hour, minute and second.
                String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                if (splashActivity.firestore != null) {
                    // runTransaction returns at once, so the activity is started and finished
                    // below without waiting for the write.
                    splashActivity.firestore.runTransaction(transaction -> updateRedate(userDocRef, date, transaction));
                }
            } else {
                intent = new Intent(splashActivity, LoginActivity.class);
            }
            splashActivity.startActivity(intent);
            splashActivity.finish();
        }catch (Exception e){
            splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
            splashActivity.finish();
        }
    }

    public static Transaction updateRedate(DocumentReference userDocRef, String date, Transaction transaction) throws FirebaseFirestoreException {
        Intrinsics.checkNotNull(userDocRef);
        // toObject yields null when the document does not exist, and the check below then throws,
        // so the transaction fails and nothing is written.
        UserDTO user = transaction.get(userDocRef).toObject(UserDTO.class);
        if(user != null) user.setRedate(date.toString());
        Intrinsics.checkNotNull(user);
        // Writes the whole object back, replacing the stored document with the fields UserDTO
        // maps.
        transaction.set(userDocRef, user);
        return transaction;
    }

    public final FirebaseAuth getAuth() {
        return auth;
    }

    public final FirebaseFirestore getFirestore() {
        return firestore;
    }

    public final void setAuth(FirebaseAuth auth) {
        this.auth = auth;
    }

    public final void setFirestore(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
