/*
 * Shares one Ref.ObjectRef holder between two roles: as a Firestore transaction body it runs
 * RecomFragment.resetUnread, and as a task continuation it passes the finished task to
 * ProfileFragment.chainStorageTask, whose returned value becomes the continuation's result.
 */
package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreContinuation implements Continuation, Transaction.Function {
    public final Ref.ObjectRef ref;

    public FirestoreContinuation(Ref.ObjectRef ref) {
        this.ref = ref;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return RecomFragment.resetUnread(ref, transaction);
    }

    @Override
    public Object then(Task task) {
        return ProfileFragment.chainStorageTask(ref, task);
    }
}
