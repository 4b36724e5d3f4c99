/*
 * Static callbacks let small adapter classes reach the fragment. Dialog buttons dismiss the
 * dialog, while confirm and back leave the screen through the activity's back handling.
 * invokeCallback runs a stored function on a task result.
 */
package app.chatroom;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

/**
 * The inquiry screen, named only by the helper classes (DialogClickAdapter2, DialogViewClickAdapter,
 * FragmentClickListener2, SuccessListenerAdapter8). It holds just the members they call.
 */
public final class InquiryFragment extends Fragment {

    public static void onDialogDismiss(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    // Confirming the popup closes it and leaves the screen.
    public static void onPopupConfirm(View view, InquiryFragment inquiryFragment, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // requireActivity throws if the fragment is no longer attached when the button is pressed.
        inquiryFragment.requireActivity().onBackPressed();
    }

    public static void onBackClick(InquiryFragment inquiryFragment, View view) {
        inquiryFragment.requireActivity().onBackPressed();
    }

    public static void invokeCallback(Function1 callback, Object obj) {
        callback.invoke(obj);
    }
}
