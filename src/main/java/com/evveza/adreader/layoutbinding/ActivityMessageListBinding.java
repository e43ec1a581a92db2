/*
 * Binds the activity_message_list layout to typed references. Both inflate overloads build the
 * view tree and hand its root to bind. bind looks up an ImageView under loading_img and a
 * RecyclerView under recycle_view, then wraps them with the root in one immutable instance. If
 * either view is missing, bind throws a NullPointerException that names the missing id, so a
 * returned binding always holds non-null views.
 */
package com.evveza.adreader.layoutbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class ActivityMessageListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView loadingImg;

    @NonNull
    public final RecyclerView recycleView;

    private ActivityMessageListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView loadingImg,
            @NonNull RecyclerView recycleView) {
        this.rootView = rootView;
        this.loadingImg = loadingImg;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it, and attaching
        // is left to the next step. If attachToParent is true, parent must not be null, or addView
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_message_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessageListBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found.
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to that view. For
        // example, a root that holds loading_img but not recycle_view produces a message naming
        // recycle_view.
        missingId: {
            id = R.id.loading_img;
            ImageView loadingImg = rootView.findViewById(id);
            if (loadingImg == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recycleView = rootView.findViewById(id);
            if (recycleView == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root; any other root class throws
            // ClassCastException, and only after both views were found.
            return new ActivityMessageListBinding((ConstraintLayout) rootView, loadingImg, recycleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
