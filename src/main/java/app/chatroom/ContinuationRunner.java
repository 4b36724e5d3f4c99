package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.region.SignupInfoFragment;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class ContinuationRunner implements Transaction.Function, Continuation {

    public final int which;
    public final Object target;

    /**
     * apply() branches on 0 versus the rest, while then() branches on 2 versus the rest. The same
     * which therefore selects different routes in each method.
     */
    public ContinuationRunner(Ref.ObjectRef ref, int which) {
        this.which = which;
        this.target = ref;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.which) {
            case 0:
                return ChatRoomFragment.clearViewOnPause((Ref.ObjectRef) this.target, transaction);
            default:
                return ProfileFragment.clearChatTransaction((Ref.ObjectRef) this.target, transaction);
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        switch (this.which) {
            case 2:
                return SignupInfoFragment.resolveUploadUrl1((Ref.ObjectRef) this.target, task);
            default:
                // Builds a snapshot of the fetched document for the stored document reference,
                // through the public read (a continueWithTask continuation).
                DocumentReference reference = (DocumentReference) ((Ref.ObjectRef) this.target).element;
                return reference.get();
        }
    }
}
