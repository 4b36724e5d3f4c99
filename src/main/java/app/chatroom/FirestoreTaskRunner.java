package app.chatroom;

public final class FirestoreTaskRunner implements com.google.firebase.firestore.f.a_2 {

    public final int which;
    public final m9.r_2 ref;
    public final Object arg;

    public FirestoreTaskRunner(m9.r_2 ref, Object arg, int which) {
        this.which = which;
        this.ref = ref;
        this.arg = arg;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        // arg is cast per case: m9.r_2 for 0, HomeFragment otherwise. A mismatch throws inside the
        // transaction function.
        switch (this.which) {
            case 0:
                return RecomFragment.runRedateTransaction(this.ref, (m9.r_2) this.arg, transaction);
            default:
                return HomeFragment.UserListAdapter.addFavTransaction(this.ref, (HomeFragment) this.arg, transaction);
        }
    }
}
