/*
 * Shows the signed-in user's block list in a RecyclerView, fed by a live Firestore query on the
 * user collection for documents whose blockby map holds the current user's id set to true.
 * onCreateView stores the Firestore instance and that id, then builds the adapter, whose
 * constructor registers the snapshot listener that onDestroyView removes. Each row's unblock
 * button runs a transaction that rereads the blocked user's document, deletes the current user's
 * key from its blockby map and writes the object back, after which the query no longer matches
 * that user and the row disappears. The back label swaps in a ProfileFragment.
 */
package app.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dto.UserDTO;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.fenvotro.dooriseo.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class BlockListFragment extends Fragment {
    private Integer crHeart;
    private String currentUserEmail;
    private String crSe;
    private Context mContext;
    private FirebaseFirestore firestore;
    private FirebaseAuth auth;
    /**
     * Part of the signed-in email before the first '@', used as the key into a user's blockby map
     * both in the adapter's query and in unblock.
     */
    private String crId;
    // the block list's live query, removed when the view is destroyed
    private ListenerRegistration blockListener;

    /**
     * Replaces whatever is in the main_view container with a fresh ProfileFragment, without adding
     * to the back stack. If the fragment has no activity, no transaction is begun and the click
     * does nothing.
     */
    private static final void handleBackClick(BlockListFragment blockListFragment, View view) {
        ProfileFragment profileFragment = new ProfileFragment();
        FragmentActivity activity = blockListFragment.getActivity();
        FragmentTransaction transaction = null;
        FragmentManager supportFragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
        if (supportFragmentManager != null) {
            transaction = supportFragmentManager.beginTransaction();
        }
        if (transaction != null) {
            transaction.replace(R.id.main_view, profileFragment);
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String email;
        // Inflated with the container for layout params but not attached to it, since the fragment
        // manager attaches the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_blocklist, viewGroup, false);
        this.firestore = FirebaseFirestore.getInstance();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        this.auth = firebaseAuth;
        FirebaseUser currentUser = firebaseAuth != null ? firebaseAuth.getCurrentUser() : null;
        // A signed-out user, or one with no email, leaves currentUserEmail and crId null; the
        // adapter's query key is then the string "blockby.null".
        if (currentUser == null || (email = currentUser.getEmail()) == null) {
            email = null;
        }
        this.currentUserEmail = email;
        // substringBefore returns the text before the first '@', or the whole email (its third
        // argument) when there is no '@'.
        this.crId = email != null ? StringsKt.substringBefore(email, "@", email) : null;
        TextView backText = view.findViewById(R.id.bl_back);
        RecyclerView recyclerView = view.findViewById(R.id.blocklist_recyclerview);
        backText.setOnClickListener(new ActionClickListener(this, 0));
        // Must come after firestore and crId are assigned above, because the adapter's constructor
        // reads both to build its query.
        recyclerView.setAdapter(new BlockListAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Public static access to the private handleBackClick for code that holds only the fragment
     * and the clicked view.
     */
    public static void onBackClick(BlockListFragment blockListFragment, View view) {
        handleBackClick(blockListFragment, view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is the Glide context for row images; onBindViewHolder throws if it is still
        // null.
        this.mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // blockListener stays null when the adapter found no Firestore instance, hence the check.
        if (blockListener != null) {
            blockListener.remove();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Glide requests for this fragment resume when it becomes visible and pause in onStop, so
        // off-screen image loads wait.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onStop() {
        super.onStop();
        Glide.with(this).pauseRequests();
    }

    /**
     * Keeps two index-aligned lists rebuilt by the snapshot listener: contentDTOs with the blocked
     * users' data and contentdataList with their document ids.
     */
    public final class BlockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<UserDTO> contentDTOs;

        private ArrayList<String> contentdataList;

        public BlockListAdapter() {
            this.contentDTOs = new ArrayList<>();
            this.contentdataList = new ArrayList<>();
            FirebaseFirestore firestore = BlockListFragment.this.getFirestore();
            // Without Firestore no listener is registered and both lists stay empty, so no rows
            // appear.
            if (firestore == null) {
                return;
            }
            CollectionReference collectionReference = firestore.collection("user");
            // blockby is keyed by the blocker's id, so this matches every user the current user
            // has blocked; unblock removes that same key.
            blockListener = collectionReference.whereEqualTo("blockby." + BlockListFragment.this.getCrId(), Boolean.TRUE).addSnapshotListener((QuerySnapshot snapshot, FirebaseFirestoreException firebaseFirestoreException) -> {
                // On a listener error it returns before clearing, so the rows from the last good
                // snapshot remain.
                if (firebaseFirestoreException != null) {
                    return;
                }
                // Every snapshot rebuilds both lists from scratch, so a user removed from the
                // result set loses its row.
                this.contentDTOs.clear();
                this.contentdataList.clear();
                // A null snapshot still triggers a refresh, showing an empty list.
                if (snapshot == null) {
                    notifyDataSetChanged();
                    return;
                }
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    UserDTO user = document.toObject(UserDTO.class);
                    // Throws if a document cannot be converted to UserDTO, ending this callback
                    // before notifyDataSetChanged runs.
                    Intrinsics.checkNotNull(user);
                    this.contentDTOs.add(user);
                    // Stored at the same index as the matching UserDTO in contentDTOs.
                    this.contentdataList.add(document.getId());
                }
                notifyDataSetChanged();
            });
        }

        /**
         * Public static bridge to the private unblock, taking the holder of the document
         * reference, the fragment and the running transaction.
         */
        public static Transaction unblockInTransaction(Ref.ObjectRef tsDoc, BlockListFragment blockListFragment, Transaction transaction) throws FirebaseFirestoreException {
            return unblock(tsDoc, blockListFragment, transaction);
        }

        /**
         * Current calendar year minus the birth year, ignoring month and day; a birth year 25
         * years before the current one gives 25.
         */
        private static final int calculateAge(int year) {
            return LocalDate.now().getYear() - year;
        }

        /**
         * Builds a reference to user/<userId> inside an ObjectRef holder so the transaction
         * callback can read it, then starts the transaction through FirestoreCallbackRunner with
         * type 0.
         */
        private static final void onUnblockClick(BlockListFragment blockListFragment, Ref.ObjectRef userId, View view) {
            Ref.ObjectRef tsDoc = new Ref.ObjectRef<>();
            FirebaseFirestore firestore = blockListFragment.getFirestore();
            // With no firestore, tsDoc.element stays null and no transaction is run.
            tsDoc.element = firestore != null ? firestore.collection("user").document(String.valueOf(userId.element)) : null;
            FirebaseFirestore firestore2 = blockListFragment.getFirestore();
            if (firestore2 != null) {
                firestore2.runTransaction(new FirestoreCallbackRunner(tsDoc, blockListFragment, 0));
            }
            Toast.makeText(blockListFragment.getActivity(), "차단 해제 되었습니다.", Toast.LENGTH_SHORT).show();
        }

        // Removes the current user from the blocked user's "blockby" map inside the transaction.
        private static final Transaction unblock(Ref.ObjectRef tsDoc, BlockListFragment blockListFragment, Transaction transaction) throws FirebaseFirestoreException {
            Object documentReference = tsDoc.element;
            Intrinsics.checkNotNull(documentReference);
            // The read happens inside the transaction, so Firestore reruns the function if the
            // document changes before commit; a missing document converts to null and checkNotNull
            // then throws, failing the transaction.
            UserDTO userDTO = transaction.get((DocumentReference) documentReference).toObject(UserDTO.class);
            Intrinsics.checkNotNull(userDTO);
            Map<String, Boolean> blockby = userDTO.getBlockby();
            String crId = blockListFragment.getCrId();
            Intrinsics.checkNotNull(crId);
            // Removing a key that is absent leaves the map unchanged.
            blockby.remove(crId);
            // set without merge writes the whole UserDTO back, replacing the document's fields
            // with the object's values.
            transaction.set((DocumentReference) tsDoc.element, userDTO);
            return transaction;
        }

        public final ArrayList<UserDTO> getContentDTOs() {
            return this.contentDTOs;
        }

        public final ArrayList<String> getContentdataList() {
            return this.contentdataList;
        }

        @Override
        public int getItemCount() {
            return this.contentDTOs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a recycled holder is
            // only reused for the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            // The id comes from the UserDTO's own id field, not from the document id in
            // contentdataList; unblock opens user/<id> with it.
            Ref.ObjectRef userId = new Ref.ObjectRef<>();
            userId.element = this.contentDTOs.get(position).getId();
            ImageView imageView = itemView.findViewById(R.id.bl_img);
            TextView seText = itemView.findViewById(R.id.bl_se);
            TextView ageText = itemView.findViewById(R.id.bl_age);
            TextView nameText = itemView.findViewById(R.id.bl_name);
            TextView stateText = itemView.findViewById(R.id.bl_state);
            TextView regionText = itemView.findViewById(R.id.bl_region);
            LinearLayout layout = itemView.findViewById(R.id.bl_layout);
            TextView blockText = itemView.findViewById(R.id.bl_block);
            // A custom image loads only when imgUrl1check is 1 and a URL exists; with check 1 but
            // no URL no load is started. Any other check value shows the unauthprofile drawable.
            if (this.contentDTOs.get(position).getImgUrl1check() == 1) {
                if (this.contentDTOs.get(position).getImgUrl1() != null) {
                    Context context = BlockListFragment.this.mContext;
                    if (context == null) {
                        // mContext is set in onAttach; binding a row before then throws here.
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    // CenterCrop fills the view's square, then CircleCrop cuts it to a circle.
                    Glide.with(context).load(this.contentDTOs.get(position).getImgUrl1()).transform(new CenterCrop(), new CircleCrop()).into(imageView);
                }
            } else {
                Context context2 = BlockListFragment.this.mContext;
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                Glide.with(context2).load(R.drawable.unauthprofile).transform(new CenterCrop(), new CircleCrop()).into(imageView);
            }
            seText.setText(this.contentDTOs.get(position).getSe());
            String year = this.contentDTOs.get(position).getYear();
            // A null year throws here, and a non-numeric one makes parseInt throw
            // NumberFormatException.
            Intrinsics.checkNotNull(year);
            ageText.setText(calculateAge(Integer.parseInt(year)) + "세");
            nameText.setText(this.contentDTOs.get(position).getNickname());
            // State "1" selects the first label; any other value, including null, selects the
            // second.
            stateText.setText(Intrinsics.areEqual(this.contentDTOs.get(position).getState(), "1") ? "돌싱" : "미혼");
            regionText.setText(this.contentDTOs.get(position).getRegion1());
            layout.setVisibility(View.VISIBLE);
            BlockListFragment fragment = BlockListFragment.this;
            blockText.setOnClickListener(view -> onUnblockClick(fragment, userId, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blocklist, viewGroup, false);
            Intrinsics.checkNotNull(view);
            return new ViewHolder(view);
        }

        /**
         * Replaces the list object; the snapshot listener writes to whichever list the field holds
         * when it fires, and nothing here calls notifyDataSetChanged after a replacement.
         */
        public final void setContentDTOs(ArrayList<UserDTO> arrayList) {
            this.contentDTOs = arrayList;
        }

        public final void setContentdataList(ArrayList<String> arrayList) {
            this.contentdataList = arrayList;
        }

        public final class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }
        }
    }

    public final FirebaseAuth getAuth() {
        return this.auth;
    }

    public final Integer getCrHeart() {
        return this.crHeart;
    }

    public final String getCrId() {
        return this.crId;
    }

    public final String getCrSe() {
        return this.crSe;
    }

    public final String getCurrentUserEmail() {
        return this.currentUserEmail;
    }

    public final FirebaseFirestore getFirestore() {
        return this.firestore;
    }

    public final void setAuth(FirebaseAuth firebaseAuth) {
        this.auth = firebaseAuth;
    }

    public final void setCrHeart(Integer num) {
        this.crHeart = num;
    }

    public final void setCrId(String str) {
        this.crId = str;
    }

    public final void setCrSe(String str) {
        this.crSe = str;
    }

    public final void setCurrentUserEmail(String str) {
        this.currentUserEmail = str;
    }

    public final void setFirestore(FirebaseFirestore firebaseFirestore) {
        this.firestore = firebaseFirestore;
    }
}
