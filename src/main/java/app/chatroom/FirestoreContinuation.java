package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public final class FirestoreContinuation implements Continuation, Transaction.Function {
    public final m9.r_2 query;

    public FirestoreContinuation(m9.r_2 query) {
        this.query = query;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return RecomFragment.UserListAdapter.resetUnread(query, transaction);
    }

    @Override
    public Object then(Task task) {
        return ProfileFragment.chainStorageTask(query, task);
    }
}
