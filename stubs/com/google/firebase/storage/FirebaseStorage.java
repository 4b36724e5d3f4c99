package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Storage's FirebaseStorage (the service is not served here). Objects are
 * files under the app's files dir, in storage/<path>; their download URL is the file's Uri, which
 * Glide loads.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Context context;
    final File root;

    private FirebaseStorage(Context context) {
        this.context = context;
        this.root = new File(context.getFilesDir(), "storage");
    }

    /**
     * Files go under the running application's files dir (the default FirebaseApp's context when
     * none is running); a new application (a new Robolectric test) gets a new instance.
     */
    public static synchronized FirebaseStorage getInstance() {
        // The running application's context is taken first, unlike Firebase Storage, which always
        // goes through the default FirebaseApp.
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            context = FirebaseApp.getInstance().getApplicationContext();
        }
        if (instance == null || instance.context != context) {
            instance = new FirebaseStorage(context);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
