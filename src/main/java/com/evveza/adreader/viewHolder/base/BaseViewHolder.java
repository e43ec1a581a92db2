package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;

import java.util.HashMap;

/**
 * Base of the app's list rows. The constructor calls instantiateUI once to look up the row's
 * views; renderView binds a render object into them and reports taps through the
 * ViewHolderListener the adapter passes.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public Activity activity;
    /**
     * The object of the last renderView call.
     */
    public Object viewRenderObject;
    /**
     * Book ids shown by this row (value: true for an audio book), read by the host when it reports
     * which books are on screen.
     */
    public final HashMap<Integer, Boolean> idList = new HashMap<>();
    /**
     * Depth of the page the row is on, reported as "plv" with clicks.
     */
    public int pageLevel = 1;
    protected ViewHolderListener viewHolderListener;

    public BaseViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        instantiateUI(itemView, activity);
    }

    /**
     * Looks up the row's views; subclasses call super first.
     */
    public void instantiateUI(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void renderView(Object renderObject, ViewHolderListener listener) {
        this.viewRenderObject = renderObject;
        this.viewHolderListener = listener;
    }

    /**
     * Shelf rows take the edit state as well; rows that do not show it bind as renderView(Object,
     * ViewHolderListener).
     */
    public void renderView(Object renderObject, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        renderView(renderObject, listener);
    }

    /**
     * The row left the screen; subclasses drop their images here.
     */
    public void viewRecycled() {
    }

    /**
     * The cover image of a book row (used for the open-book animation), or null.
     */
    public ImageView getBookCover() {
        return null;
    }

    /**
     * Gives the row the plain card background of store lists.
     */
    public void changeViewHolderBackground() {
        if (rootView != null) {
            rootView.setBackgroundResource(R.color.color_white);
        }
    }

    /**
     * Shows a book's corner tag: the icon when there is one, otherwise the tag view is hidden. The
     * text is kept as the view's content description.
     */
    public void setTagViewRes(ImageView tagView, String tagIcon, String tagText) {
        if (tagView == null) {
            return;
        }
        tagView.setContentDescription(tagText);
        if (TextUtils.isEmpty(tagIcon)) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        Glide.with(tagView).load(tagIcon).into(tagView);
    }

    /**
     * Taps inside a row. object is what was tapped (a book, the render object...), trace is the bi
     * trace for the page it opens, extend carries row-specific values (such as the book id).
     */
    public interface ViewHolderListener {
        void onClickListener(Object object, String trace, Object... extend);

        void onReadBtnClickListener(Object object, String trace, Object... extend);

        void onLongClick(Object object, String trace, Object... extend);
    }
}
