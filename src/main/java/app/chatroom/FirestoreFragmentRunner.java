/*
 * Serves as a Firestore transaction body that hands a shared ObjectRef, a string key, a fragment
 * and the transaction to one of two static handlers picked by the which code.
 */
package app.chatroom;

import androidx.fragment.app.Fragment;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreFragmentRunner implements Transaction.Function {
    public final int which;
    public final Ref.ObjectRef ref;
    public final String key;
    public final Fragment fragment;

    public FirestoreFragmentRunner(Ref.ObjectRef ref, String key, Fragment fragment, int which) {
        this.which = which;
        this.ref = ref;
        this.key = key;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Code 0 needs a HomeFragment, any other code a UserProfileFragment. The handler's return
        // value becomes the transaction result, and Firestore may call apply again on retry.
        switch (this.which) {
            case 0:
                return HomeFragment.applyReportCase1Transaction(this.ref, this.key, (HomeFragment) this.fragment, transaction);
            default:
                return UserProfileFragment.createChatDoc(this.ref, this.key, (UserProfileFragment) this.fragment, transaction);
        }
    }
}
