package app.chatroom;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.region.SignupInfoFragment;

public final class TaskContinuationRunner implements com.google.firebase.firestore.f.a_2, Continuation {

    /**
     * One object serves both interfaces. Both paths cast target to m9.r_2, so another type throws
     * on first use.
     */
    public final Object target;

    public TaskContinuationRunner(Object target) {
        this.target = target;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        return ProfileFragment.resetUserTransaction((m9.r_2) this.target, transaction);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        return SignupInfoFragment.resolveUploadUrl2((m9.r_2) this.target, task);
    }
}
