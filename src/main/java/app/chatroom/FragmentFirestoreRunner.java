/*
 * Serves as a Firestore transaction body that hands the shared ObjectRef, a fragment and the
 * transaction to one of two static handlers chosen by the which code.
 */
package app.chatroom;

import androidx.fragment.app.Fragment;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FragmentFirestoreRunner implements Transaction.Function {

    public final int which;
    public final Ref.ObjectRef ref;
    public final Fragment fragment;

    public FragmentFirestoreRunner(Ref.ObjectRef ref, Fragment fragment, int which) {
        this.which = which;
        this.ref = ref;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Code 0 expects a ChatListFragment and any other code a UserProfileFragment. The return
        // value becomes the transaction result, and a retried transaction repeats the call.
        switch (this.which) {
            case 0:
                return ChatListFragment.addToChatList(this.ref, (ChatListFragment) this.fragment, transaction);
            default:
                return UserProfileFragment.addBlockedUser(this.ref, (UserProfileFragment) this.fragment, transaction);
        }
    }
}
