package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth's FirebaseUser: an account of the in-memory FirebaseAuth stand-in.
 * A phone account has no email.
 */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Accepts any password, while Firebase rejects ones under six characters.
     */
    public Task<Void> updatePassword(String password) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            this.password = password;
            return null;
        });
    }

    /** Removes the account; a deleted current user is signed out. */
    public Task<Void> delete() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            auth.remove(this);
            return null;
        });
    }
}
