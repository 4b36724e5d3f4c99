/*
 * A one-image dialog: Glide loads the imgurl argument into the view, and with no arguments the
 * load is given null. Taps go to an AlertClickListener built with code 1, and onBackClick is a
 * static entry that dismisses the dialog.
 */
package app.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.chatroom.AlertClickListener;

import com.bumptech.glide.Glide;
import com.fenvotro.dooriseo.R;

/**
 * Shows the image of its "imgurl" argument; a tap or back closes it.
 */
public class ImageViewerFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageviewer, container, false);
        ImageView image = view.findViewById(R.id.imageviewer_img);
        String imgurl = getArguments() != null ? getArguments().getString("imgurl") : null;
        Glide.with(this).load(imgurl).into(image);
        image.setOnClickListener(new AlertClickListener(this, 1));
        return view;
    }

    /**
     * Static so a listener class can call it with the fragment it holds; the view is not used.
     */
    public static void onBackClick(ImageViewerFragment fragment, View view) {
        fragment.dismiss();
    }
}
