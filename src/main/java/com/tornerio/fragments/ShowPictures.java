/*
 * Ties picture display to the hosting H264Activity; show ignores its path and only asks the
 * activity to black out the background, handing it the callback. The nested dialog fragment
 * decodes an image file from a path set beforehand and recycles that bitmap when its view is
 * destroyed.
 */
package com.tornerio.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;

public class ShowPictures {
    private H264Activity h264Activity;
    /**
     * Static although assigned per instance, so the most recently constructed ShowPictures sets it
     * for all.
     */
    private static FragmentActivity fragmentActivity;

    public ShowPictures(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        // The cast fails if the host activity is not an H264Activity.
        h264Activity = (H264Activity) fragmentActivity;
    }

    public void show(String path, DoAfterShowPic doAfterShowPic) {
        h264Activity.setBackGroundBlack(doAfterShowPic);
    }

    public interface DoAfterShowPic {
        void process();
    }

    public static class ShowPicturesFragment extends DialogFragment {

        private View root;
        private String path;
        private ImageView iv_captured_pic;
        private Bitmap bitmap = null;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.show_pictures, container, false);
            iv_captured_pic = (ImageView) root.findViewById(R.id.iv_captured_pic);
            // setPath must be called before the view is created; decodeFile yields null for a null
            // or unreadable path, which onDestroyView tolerates.
            bitmap = BitmapFactory.decodeFile(path);
            return root;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Recycling frees the pixel memory, and nulling keeps a second destroy from recycling
            // it again.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
