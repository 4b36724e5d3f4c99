/*
 * Firestore calls apply inside runTransaction, and may call it again on retries. apply forwards
 * the captured tsDoc holder and heartCount to BillingFragment.applyHeartIncrement. tsDoc's element
 * is read at that moment, so it must be set before the transaction starts.
 */
package app.billing;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

/**
 * The transaction that adds the bought hearts to the user document held by tsDoc.
 */
public final class HeartTransaction implements Transaction.Function<Transaction> {
    public final int heartCount;
    public final Ref.ObjectRef tsDoc;

    public HeartTransaction(int heartCount, Ref.ObjectRef tsDoc) {
        this.heartCount = heartCount;
        this.tsDoc = tsDoc;
    }

    @Override
    public final Transaction apply(Transaction transaction) throws FirebaseFirestoreException {
        return BillingFragment.applyHeartIncrement(this.tsDoc, this.heartCount, transaction);
    }
}
