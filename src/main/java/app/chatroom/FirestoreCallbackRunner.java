package app.chatroom;

public final class FirestoreCallbackRunner implements com.google.firebase.firestore.f.a_2 {

    public final int which;
    public final m9.r_2 ref;
    public final Object arg;

    public FirestoreCallbackRunner(m9.r_2 ref, Object arg, int which) {
        this.which = which;
        this.ref = ref;
        this.arg = arg;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        // arg is a BlockListFragment for 0 and an m9.r_2 otherwise. The cast runs inside the
        // transaction function.
        switch (this.which) {
            case 0:
                return BlockListFragment.BlockListAdapter.unblockInTransaction(this.ref, (BlockListFragment) this.arg, transaction);
            default:
                return SearchFragment.updateRedate(this.ref, (m9.r_2) this.arg, transaction);
        }
    }
}
