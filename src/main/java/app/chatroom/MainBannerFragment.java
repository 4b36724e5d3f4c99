/*
 * Shows a banner screen with a back image and four buttons, each opening a full-screen terms
 * dialog with a different kind argument. Clicks arrive through shared listener classes in this
 * package, which call the public static entry points here; those forward to private helpers. Each
 * helper builds a fresh TermsDialogFragment, puts the kind string "1" to "4" in its arguments and
 * shows it on the activity's support fragment manager. The back image calls the activity's
 * onBackPressed.
 */
package app.chatroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.billing.TermsDialogFragment;

import com.fenvotro.dooriseo.R;

import kotlin.jvm.internal.Intrinsics;

public final class MainBannerFragment extends Fragment {
    /**
     * Public static entry points like this let the listener classes in this package reach the
     * private helpers; each one only forwards.
     */
    public static void onBackClicked(MainBannerFragment mainBannerFragment, View view) {
        navigateBack(mainBannerFragment, view);
    }

    public static void onKindThreeClicked(MainBannerFragment mainBannerFragment, View view) {
        showKindThreeTerms(mainBannerFragment, view);
    }

    public static void onKindOneClicked(MainBannerFragment mainBannerFragment, View view) {
        showKindOneTerms(mainBannerFragment, view);
    }

    public static void onKindTwoClicked(MainBannerFragment mainBannerFragment, View view) {
        showKindTwoTerms(mainBannerFragment, view);
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so a click
     * after detachment fails here.
     */
    private static final void navigateBack(MainBannerFragment mainBannerFragment, View view) {
        Intrinsics.checkNotNullParameter(mainBannerFragment, "this$0");
        mainBannerFragment.requireActivity().onBackPressed();
    }

    /**
     * Each click makes a new dialog instance, so the arguments Bundle is set once per dialog
     * before it is shown.
     */
    private static final void showKindOneTerms(MainBannerFragment mainBannerFragment, View view) {
        Intrinsics.checkNotNullParameter(mainBannerFragment, "this$0");
        Bundle bundle = new Bundle();
        bundle.putString("kind", "1");
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        termsDialogFragment.setArguments(bundle);
        // setStyle must run before show, because DialogFragment applies the style when it builds
        // its dialog.
        termsDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        // All four kinds share the tag "tag" on the activity's fragment manager, so looking up by
        // tag cannot tell them apart.
        termsDialogFragment.show(mainBannerFragment.requireActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Passing the parent with attachToRoot false gives the root its layout params while
        // leaving it to the fragment manager to attach the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_banner, viewGroup, false);
        ImageView backImage = view.findViewById(R.id.m_banner_back);
        TextView button1 = view.findViewById(R.id.m_btn1);
        TextView button2 = view.findViewById(R.id.m_btn2);
        TextView button3 = view.findViewById(R.id.m_btn3);
        TextView button4 = view.findViewById(R.id.m_btn4);
        // The back image goes through MultiClickListener code 0 to onBackClicked; buttons 1 to 3
        // go through three listener classes, each with code 0, to the kind "1", "2" and "3"
        // helpers.
        backImage.setOnClickListener(new MultiClickListener(this, 0));
        button1.setOnClickListener(new ClickDispatcher(this, 0));
        button2.setOnClickListener(new FragmentClickAction(this, 0));
        button3.setOnClickListener(new DialogClickAction(this, 0));
        // The fourth button calls its helper straight from a lambda, with no listener class in
        // between.
        button4.setOnClickListener(clicked -> showKindFourTerms(this, clicked));
        return view;
    }

    /**
     * Same steps as the kind one helper, with the kind argument set to "2".
     */
    private static final void showKindTwoTerms(MainBannerFragment mainBannerFragment, View view) {
        Intrinsics.checkNotNullParameter(mainBannerFragment, "this$0");
        Bundle bundle = new Bundle();
        bundle.putString("kind", "2");
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        termsDialogFragment.setArguments(bundle);
        termsDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialogFragment.show(mainBannerFragment.requireActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Same steps as the kind one helper, with the kind argument set to "3".
     */
    private static final void showKindThreeTerms(MainBannerFragment mainBannerFragment, View view) {
        Intrinsics.checkNotNullParameter(mainBannerFragment, "this$0");
        Bundle bundle = new Bundle();
        bundle.putString("kind", "3");
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        termsDialogFragment.setArguments(bundle);
        termsDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialogFragment.show(mainBannerFragment.requireActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Same steps as the kind one helper, with the kind argument set to "4".
     */
    private static final void showKindFourTerms(MainBannerFragment mainBannerFragment, View view) {
        Intrinsics.checkNotNullParameter(mainBannerFragment, "this$0");
        Bundle bundle = new Bundle();
        bundle.putString("kind", "4");
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        termsDialogFragment.setArguments(bundle);
        termsDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialogFragment.show(mainBannerFragment.requireActivity().getSupportFragmentManager(), "tag");
    }
}
