/*
 * Serves as either a Firestore transaction function or a task continuation around one shared
 * ObjectRef. As a transaction function, type 0 calls ChatRoomFragment.clearViewOnLeave and any
 * other type ExitDialogHandler.clearChatViewAlt, returning their result to the transaction. As a
 * continuation, then ignores type and always calls SignupInfoFragment.resolveUploadUrl3 with the
 * finished task.
 */
package app.chatroom;

import app.region.SignupInfoFragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class TaskContinuationAdapter implements Transaction.Function, Continuation {
    public final int type;
    public final Ref.ObjectRef ref;

    public TaskContinuationAdapter(int type, Ref.ObjectRef ref) {
        this.type = type;
        this.ref = ref;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatRoomFragment.clearViewOnLeave(this.ref, transaction);
            default:
                return ExitDialogHandler.clearChatViewAlt(this.ref, transaction);
        }
    }

    @Override
    public final Object then(Task task) {
        return SignupInfoFragment.resolveUploadUrl3(this.ref, task);
    }
}
