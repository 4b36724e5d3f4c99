package app.chatroom;

public final class FirestoreQueryRunner implements com.google.firebase.firestore.f.a_2 {

    public final m9.r_2 ref;
    public final ChatRoomFragment fragment;

    public FirestoreQueryRunner(ChatRoomFragment fragment, m9.r_2 ref) {
        this.ref = ref;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.f.a_2
    public final Object b(com.google.firebase.firestore.f transaction) throws com.google.firebase.firestore.c_2 {
        // Holds a fragment and a reference for use inside the transaction. There is no which
        // switch, so there is a single route.
        return ChatRoomFragment.incrementCase2(this.ref, this.fragment, transaction);
    }
}
