/*
 * Serves both as a Firestore transaction body and as a task continuation, with no which code:
 * apply always goes to ProfileFragment's reset handler and then always goes to
 * SignupInfoFragment's upload-URL resolver.
 */
package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.region.SignupInfoFragment;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class TaskContinuationRunner implements Transaction.Function, Continuation {

    /**
     * One object serves both interfaces. Both paths cast target to Ref.ObjectRef, so another type throws
     * on first use.
     */
    public final Object target;

    public TaskContinuationRunner(Object target) {
        this.target = target;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // The return value becomes the transaction result, and Firestore may call apply again if
        // the transaction retries.
        return ProfileFragment.resetUserTransaction((Ref.ObjectRef) this.target, transaction);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // The value returned becomes the result of the task that continueWith builds, and any
        // exception thrown here fails that task.
        return SignupInfoFragment.resolveUploadUrl2((Ref.ObjectRef) this.target, task);
    }
}
