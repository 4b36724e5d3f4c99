/*
 * Wraps one target object behind three callback interfaces so a single class can act as a
 * Firestore transaction body, a task continuation or an IME content-commit listener. The first two
 * cast target to a Ref.ObjectRef and delegate to static helpers on the chat room and profile
 * screens, while the third casts it to a View, so each instance only works in the role that
 * matches what it was built with.
 */
package app.chatroom;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import kotlin.jvm.internal.Ref;

public final class ContentCommitListener implements Transaction.Function, Continuation, OnCommitContentListener {
    public final Object target;

    public ContentCommitListener(Object target) {
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return ChatRoomFragment.clearOutView((Ref.ObjectRef) target, transaction);
    }

    @Override
    public Object then(Task task) {
        return ProfileFragment.chainStorageTask3((Ref.ObjectRef) target, task);
    }

    // Passes content committed by the IME on to the view's receive-content handling.
    @Override
    public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle bundle) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = false;
        // Only from API 25 with the read-URI grant flag set is permission requested up front and
        // the platform InputContentInfo attached to the extras; a failed request logs a warning
        // and reports the content as not accepted.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return result;
            }
            InputContentInfo info = (InputContentInfo) contentInfo.unwrap();
            // The caller's bundle is copied rather than modified, and a null one is replaced by a
            // fresh bundle.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever the view's receivers left unconsumed, so only a
        // null remainder counts as the content being fully taken and yields true.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            result = true;
        }
        return result;
    }
}
