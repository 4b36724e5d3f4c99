package app.chatroom;

import app.region.SignupInfoFragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * Works both as a Firestore transaction function and as a Task continuation. type selects only the
 * transaction body, and then() ignores it.
 */
public final class TaskContinuationAdapter implements f.a_2, Continuation {
    public final int type;
    public final m9.r_2 ref;

    public TaskContinuationAdapter(int type, m9.r_2 ref) {
        this.type = type;
        this.ref = ref;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        // Any type other than 0 runs clearChatViewAlt.
        switch (this.type) {
            case 0:
                return ChatRoomFragment.clearViewOnLeave(this.ref, transaction);
            default:
                return ChatRoomFragment.ExitDialogHandler.clearChatViewAlt(this.ref, transaction);
        }
    }

    @Override
    public final Object then(Task task) {
        return SignupInfoFragment.resolveUploadUrl3(this.ref, task);
    }
}
