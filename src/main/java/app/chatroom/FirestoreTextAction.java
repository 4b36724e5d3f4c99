/*
 * Carries an object holder, a text value and a fragment into a Firestore transaction, choosing the
 * reporting helper by kind.
 */
package app.chatroom;

import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTextAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef ref;
    public final String text;
    public final Fragment fragment;

    public FirestoreTextAction(Ref.ObjectRef ref, String text, Fragment fragment, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.text = text;
        this.fragment = fragment;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Kind 0 casts the fragment to RecomFragment and runs its report case; any other value
        // casts it to SearchFragment and runs its report-count case, so fragment must match kind
        // or the transaction fails with ClassCastException.
        switch (kind) {
            case 0:
                return RecomFragment.reportCase2(ref, text, (RecomFragment) fragment, transaction);
            default:
                return SearchFragment.countReportCase1(ref, text, (SearchFragment) fragment, transaction);
        }
    }
}
