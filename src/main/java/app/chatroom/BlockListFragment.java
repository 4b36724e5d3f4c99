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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dto.UserDTO;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.e_2;
import com.fenvotro.dooriseo.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the users the signed-in user has blocked and lets each one be unblocked. The list comes
 * from a live Firestore query that the adapter builds in its constructor.
 */
public final class BlockListFragment extends Fragment {
    private Integer crHeart;
    private String currentUserEmail;
    private String crSe;
    private Context mContext;
    private FirebaseFirestore firestore;
    private FirebaseAuth auth;
    private String crId;

    /**
     * Replaces the content of R.id.main_view with a new ProfileFragment. Nothing happens when the
     * fragment has no activity.
     */
    private static final void handleBackClick(BlockListFragment blockListFragment, View view) {
        ProfileFragment profileFragment = new ProfileFragment();
        FragmentActivity activity = blockListFragment.getActivity();
        androidx.fragment.app.a_2 transaction = null;
        FragmentManager supportFragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
        if (supportFragmentManager != null) {
            androidx.fragment.app.a_2 newTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
            newTransaction.f();
            transaction = newTransaction;
        }
        if (transaction != null) {
            transaction.e(profileFragment, R.id.main_view);
            transaction.h();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String email;
        View viewInflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_blocklist, viewGroup, false);
        this.firestore = FirebaseFirestore.d();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        this.auth = firebaseAuth;
        b6.q_2 currentUser = firebaseAuth != null ? firebaseAuth.f_3 : null;
        // currentUserEmail and crId stay null when nobody is signed in or the account has no
        // email.
        if (currentUser == null || (email = currentUser.p()) == null) {
            email = null;
        }
        this.currentUserEmail = email;
        // crId is the key of the "blockby" map used by both the query and the unblock transaction,
        // so it must match the key written when the block was made.
        this.crId = email != null ? s9.m_2.X(email, "@") : null;
        TextView textView = (TextView) viewInflate.findViewById(R.id.bl_back);
        RecyclerView recyclerView = (RecyclerView) viewInflate.findViewById(R.id.blocklist_recyclerview);
        textView.setOnClickListener(new ActionClickListener(this, 0));
        // The adapter constructor reads firestore and crId, so both must be set before this line.
        // With a null firestore the query is skipped; with a null crId the field path becomes
        // "blockby.null".
        recyclerView.setAdapter(new BlockListAdapter());
        getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        return viewInflate;
    }

    public static void dispatchBackClick(BlockListFragment blockListFragment, View view) {
        handleBackClick(blockListFragment, view);
    }

    @Override
    public z0.a_2 getDefaultViewModelCreationExtras() {
        return z0.a_2.a_3.b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        com.bumptech.glide.b_2.e(this).q();
    }

    @Override
    public void onStop() {
        super.onStop();
        com.bumptech.glide.b_2.e(this).p();
    }

    /**
     * contentDTOs and contentdataList are parallel: index i in both refers to the same snapshot
     * entry. getItemCount counts only contentDTOs.
     */
    public final class BlockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<UserDTO> contentDTOs;

        private ArrayList<String> contentdataList;

        public BlockListAdapter() {
            this.contentDTOs = new ArrayList<>();
            this.contentdataList = new ArrayList<>();
            FirebaseFirestore firestore = BlockListFragment.this.getFirestore();
            if (firestore == null) {
                return;
            }
            e_2 collectionReference = firestore.b("user");
            StringBuilder sb = new StringBuilder();
            sb.append("blockby.");
            sb.append(BlockListFragment.this.getCrId());
            // Listens for users whose blockby.<crId> equals true, and every event rebuilds both
            // lists from scratch. An error keeps the previous rows; a null snapshot empties the
            // list.
            collectionReference.i(Boolean.TRUE, sb.toString()).a((n6.g_2<n6.w>) (snapshot, firebaseFirestoreException) -> {
                if (firebaseFirestoreException != null) {
                    return;
                }
                this.contentDTOs.clear();
                this.contentdataList.clear();
                if (snapshot == null) {
                    notifyDataSetChanged();
                    return;
                }
                for (n6.f document : (ArrayList<n6.f>) snapshot.b()) {
                    UserDTO user = document.e(UserDTO.class);
                    ArrayList<UserDTO> arrayList = this.contentDTOs;
                    m9.j_2.c(user);
                    arrayList.add(user);
                    this.contentdataList.add(document.c());
                }
                notifyDataSetChanged();
            });
        }

        public static com.google.firebase.firestore.f runUnblockTransaction(m9.r_2 tsDoc, BlockListFragment blockListFragment, com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
            return onBindViewHolder$lambda$2$lambda$1(tsDoc, blockListFragment, transaction);
        }

        /**
         * Counts calendar years only and ignores the birthday. For example, a stored year 30 below
         * the current year yields 30 even before the birthday.
         */
        private static final int onBindViewHolder$calculateAge(int year) {
            return LocalDate.now().getYear() - year;
        }

        /**
         * Unblocks the user whose id was captured when the row was bound. The toast appears as
         * soon as the transaction is started, whatever its outcome.
         */
        private static final void onBindViewHolder$lambda$2(BlockListFragment blockListFragment, m9.r_2 userName, View view) {
            m9.r_2 tsDoc = new m9.r_2<>();
            FirebaseFirestore firestore = blockListFragment.getFirestore();
            // With no firestore, tsDoc.a stays null and no transaction is run.
            tsDoc.a = firestore != null ? firestore.b("user").j(String.valueOf(userName.a)) : null;
            FirebaseFirestore firestore2 = blockListFragment.getFirestore();
            if (firestore2 != null) {
                firestore2.f(new FirestoreCallbackRunner(tsDoc, blockListFragment, 0));
            }
            Toast.makeText(blockListFragment.getActivity(), "차단 해제 되었습니다.", 0).show();
        }

        // Removes the current user from the blocked user's "blockby" map inside the transaction.
        private static final com.google.firebase.firestore.f onBindViewHolder$lambda$2$lambda$1(m9.r_2 tsDoc, BlockListFragment blockListFragment, com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
            Object documentReference = tsDoc.a;
            m9.j_2.c(documentReference);
            // The read comes before the write because Firestore transactions require all reads to
            // happen before any write.
            UserDTO userDTO = transaction.a((com.google.firebase.firestore.a_2) documentReference).e(UserDTO.class);
            m9.j_2.c(userDTO);
            Map<String, Boolean> blockby = userDTO.getBlockby();
            String crId = blockListFragment.getCrId();
            m9.j_2.c(crId);
            // Only the current user's entry is removed, so blocks by other users on this profile
            // remain. The whole UserDTO is then written back.
            blockby.remove(crId);
            transaction.c((com.google.firebase.firestore.a_2) tsDoc.a, userDTO);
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

        /**
         * Every position gets its own view type, so rows never reuse each other's view holders.
         */
        @Override
        public int getItemViewType(int id) {
            return id;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = ((ViewHolder) holder).itemView;
            // Captures the id at bind time, so the click acts on this row's user even if the list
            // changes later.
            m9.r_2 userName = new m9.r_2<>();
            userName.a = this.contentDTOs.get(position).getId();
            ImageView imageView = (ImageView) itemView.findViewById(R.id.bl_img);
            TextView textView = (TextView) itemView.findViewById(R.id.bl_se);
            TextView textView2 = (TextView) itemView.findViewById(R.id.bl_age);
            TextView textView3 = (TextView) itemView.findViewById(R.id.bl_name);
            TextView textView4 = (TextView) itemView.findViewById(R.id.bl_state);
            TextView textView5 = (TextView) itemView.findViewById(R.id.bl_region);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.bl_layout);
            TextView textView6 = (TextView) itemView.findViewById(R.id.bl_block);
            // An image loads only when getImgUrl1check() is 1 and a URL exists. With check 1 and a
            // null URL the ImageView is left untouched.
            if (this.contentDTOs.get(position).getImgUrl1check() == 1) {
                if (this.contentDTOs.get(position).getImgUrl1() != null) {
                    Context context = BlockListFragment.this.mContext;
                    if (context == null) {
                        m9.j_2.k("mContext");
                        throw null;
                    }
                    ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.d(context).o(this.contentDTOs.get(position).getImgUrl1()).t(new x1.i_2(), new x1.y())).z(imageView);
                }
            } else {
                Context context2 = BlockListFragment.this.mContext;
                if (context2 == null) {
                    m9.j_2.k("mContext");
                    throw null;
                }
                ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.d(context2).n(R.drawable.unauthprofile).t(new x1.i_2(), new x1.y())).z(imageView);
            }
            textView.setText(this.contentDTOs.get(position).getSe());
            String year = this.contentDTOs.get(position).getYear();
            // getYear must be non-null and numeric, or Integer.parseInt throws
            // NumberFormatException.
            m9.j_2.c(year);
            textView2.setText(onBindViewHolder$calculateAge(Integer.parseInt(year)) + "세");
            textView3.setText(this.contentDTOs.get(position).getNickname());
            // State "1" picks the first label; any other value, including null, picks the second.
            textView4.setText(m9.j_2.a(this.contentDTOs.get(position).getState(), "1") ? "돌싱" : "미혼");
            textView5.setText(this.contentDTOs.get(position).getRegion1());
            // 0 is View.VISIBLE.
            linearLayout.setVisibility(0);
            BlockListFragment fragment = BlockListFragment.this;
            textView6.setOnClickListener(view -> onBindViewHolder$lambda$2(fragment, userName, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blocklist, viewGroup, false);
            m9.j_2.c(viewInflate);
            return new ViewHolder(viewInflate);
        }

        /**
         * Swapping the list does not notify the adapter. The snapshot listener then fills
         * whichever list is current.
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
