package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.region.SignupInfoFragment;

import n6.DocumentSnapshot;

public final class ContinuationRunner implements com.google.firebase.firestore.f.a_2, Continuation {

    public final int which;
    public final Object target;

    /**
     * b() branches on 0 versus the rest, while then() branches on 2 versus the rest. The same
     * which therefore selects different routes in each method.
     */
    public ContinuationRunner(m9.r_2 ref, int which) {
        this.which = which;
        this.target = ref;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        switch (this.which) {
            case 0:
                return ChatRoomFragment.clearViewOnPause((m9.r_2) this.target, transaction);
            default:
                return ProfileFragment.clearChatTransaction((m9.r_2) this.target, transaction);
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        switch (this.which) {
            case 2:
                return SignupInfoFragment.resolveUploadUrl1((m9.r_2) this.target, task);
            default:
                // Builds a snapshot of the fetched document for the stored document reference.
                com.google.firebase.firestore.a_2 reference = (com.google.firebase.firestore.a_2) this.target;
                s6.g_2 result = (s6.g_2) task.getResult();
                // A null result gives hasPendingWrites false and is passed into the snapshot as
                // null.
                boolean hasPendingWrites = result != null && result.f();
                return new DocumentSnapshot(reference.b, reference.a, result, true, hasPendingWrites);
        }
    }
}
