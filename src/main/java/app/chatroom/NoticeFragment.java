/*
 * Shows a notice screen: on view creation it binds its back button, text and image views, then
 * reads the manager/notice document from Firestore once and fills the text and a circle-cropped
 * image from it. The read completes asynchronously; its result travels through
 * CallbackSuccessListener kind 0 into invokeCallback, which runs a local callback that touches the
 * bound views and context, so those must be set before it fires. The back button routes through
 * FragmentBackClickListener kind 0 to handleBackClick, which triggers the hosting activity's back
 * press.
 */
package app.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dto.NoticeDTO;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.fenvotro.dooriseo.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoticeFragment extends Fragment {
    /**
     * Set in onAttach and used as the Glide context when the notice image loads; still null before
     * attach.
     */
    private Context mContext;
    private ImageView m_notice_back;
    private ImageView m_notice_img;
    private TextView m_notice_txt;
    private FirebaseFirestore firestore;

    /**
     * Static so FragmentBackClickListener can reach it; the fragment must be attached, because
     * requireActivity throws otherwise.
     */
    public static final void handleBackClick(NoticeFragment noticeFragment, View view) {
        Intrinsics.checkNotNullParameter(noticeFragment, "this$0");
        noticeFragment.requireActivity().onBackPressed();
    }

    public final FirebaseFirestore getFirestore() {
        return this.firestore;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates from the activity rather than the passed inflater and leaves attaching to the
        // container to the caller.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_notice, container, false);
        View backView = view.findViewById(R.id.m_notice_back);
        Intrinsics.checkNotNullExpressionValue(backView, "findViewById(...)");
        this.m_notice_back = (ImageView) backView;
        View txtView = view.findViewById(R.id.m_notice_txt);
        Intrinsics.checkNotNullExpressionValue(txtView, "findViewById(...)");
        this.m_notice_txt = (TextView) txtView;
        View imgView = view.findViewById(R.id.m_notice_img);
        Intrinsics.checkNotNullExpressionValue(imgView, "findViewById(...)");
        this.m_notice_img = (ImageView) imgView;
        // The instance is kept in a field, but the notice is read only once per view creation,
        // with no listener for later changes to the document.
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        this.firestore = firebaseFirestore;
        Task task = firebaseFirestore.collection("manager").document("notice").get();
        if (task != null) {
            final class NoticeCallback extends Lambda implements Function1 {
                public NoticeCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object result) {
                    invoke((DocumentSnapshot) result);
                    return Unit.INSTANCE;
                }

                public final void invoke(DocumentSnapshot snapshot) {
                    // A null snapshot leaves all views untouched.
                    if (snapshot == null) {
                        return;
                    }
                    NoticeDTO notice = snapshot.toObject(NoticeDTO.class);
                    TextView textView = NoticeFragment.this.m_notice_txt;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_notice_txt");
                        throw null;
                    }
                    // When the document maps to no object the text is cleared to null.
                    textView.setText(notice != null ? notice.getExplain() : null);
                    // Only a URL exactly equal to the empty string hides the image; any other
                    // value, null included, is handed to Glide.
                    if (!Intrinsics.areEqual(notice != null ? notice.getImgUrl() : null, "")) {
                        Context context = NoticeFragment.this.mContext;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        // Center-crops first, then clips to a circle, so the image fills a round
                        // frame.
                        RequestBuilder<Drawable> builder = Glide.with(context)
                                .load(notice != null ? notice.getImgUrl() : null).transform(new CenterCrop(), new CircleCrop());
                        ImageView imageView = NoticeFragment.this.m_notice_img;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("m_notice_img");
                            throw null;
                        }
                        builder.into(imageView);
                        ImageView shownImage = NoticeFragment.this.m_notice_img;
                        if (shownImage == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("m_notice_img");
                            throw null;
                        }
                        // Shown here and set to GONE on the other branch, so the image takes no
                        // layout space when there is none.
                        shownImage.setVisibility(View.VISIBLE);
                    } else {
                        ImageView imageView = NoticeFragment.this.m_notice_img;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("m_notice_img");
                            throw null;
                        }
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            // Kind 0 makes the listener call invokeCallback below, which runs NoticeCallback with
            // the fetched snapshot.
            task.addOnSuccessListener(new CallbackSuccessListener(new NoticeCallback(), 0));
        }
        ImageView imageView = this.m_notice_back;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_notice_back");
            throw null;
        }
        // Kind 0 routes the click to handleBackClick.
        imageView.setOnClickListener(new FragmentBackClickListener(this, 0));
        return view;
    }

    public final void setFirestore(FirebaseFirestore firebaseFirestore) {
        this.firestore = firebaseFirestore;
    }

    /**
     * Reached from CallbackSuccessListener kind 0; it applies the stored function to the task
     * result.
     */
    public static final void invokeCallback(Function1 callback, Object result) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(result);
    }
}
