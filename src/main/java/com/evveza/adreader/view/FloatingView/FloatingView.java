package com.evveza.adreader.view.FloatingView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.sea.ad.module.event.SpeechControlEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Round "now listening" button floating over an activity's content while a book is read aloud: the
 * book's cover at the lower right; a tap opens the listen screen. The host attaches it once and
 * shows or hides it as the listening state changes.
 */
public class FloatingView extends FrameLayout {
    private static final String LISTEN_SCREEN = "com.evveza.adreader.activity.SpeechActivity2";
    private final Activity activity;
    private final ImageView coverView;
    private int bookId;

    public FloatingView(Activity activity) {
        super(activity);
        this.activity = activity;
        int size = (int) (52 * getResources().getDisplayMetrics().density);
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(size, size));
        setFloatViewTheme(3);
        setVisibility(GONE);
        setOnClickListener(v -> openListenScreen());
    }

    /**
     * Adds the view to the activity's content (lower right), hidden until show.
     */
    public void attach() {
        if (getParent() != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(margin, margin, margin, margin * 5);
        content.addView(this, lp);
    }

    /**
     * Shows book bookId's cover; with needPlay the reading aloud is resumed.
     */
    public void setBook(int bookId, boolean needPlay) {
        this.bookId = bookId;
        BookShelfItem book = bookId > 0 ? BookShelfManager.getInstance().getBook(bookId) : null;
        if (book != null && !activity.isDestroyed()) {
            Glide.with(coverView).load(book.getBookCover()).apply(RequestOptions.circleCropTransform()).into(coverView);
        }
        if (needPlay) {
            EventBus.getDefault().post(new SpeechControlEvent("play", 0));
        }
    }

    public void show(int bookId) {
        if (this.bookId != bookId) {
            setBook(bookId, false);
        }
        attach();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Hides the view and forgets its book (the reading aloud was stopped).
     */
    public void close() {
        bookId = 0;
        coverView.setImageDrawable(null);
        setVisibility(GONE);
    }

    /**
     * Takes the reading skin: 6 is night (a dark ring), any other skin a light one.
     */
    public void setFloatViewTheme(int theme) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(theme == 6 ? 0xFF2C2C2C : Color.WHITE);
        setBackground(ring);
        coverView.setAlpha(theme == 6 ? 0.7f : 1f);
    }

    /**
     * Takes the view off the activity.
     */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void openListenScreen() {
        if (bookId <= 0) {
            return;
        }
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookId);
        int chapterId = book != null ? book.getListenChapterIndex() : 0;
        if (chapterId <= 0 && book != null) {
            chapterId = book.getChapterIndex();
        }
        // Same extras as SpeechActivity2.start; the screen is named by class name so that this view,
        // which every screen's base creates, does not need the listen screen's classes to build.
        Intent intent = new Intent().setClassName(activity, LISTEN_SCREEN);
        intent.putExtra("keyBookId", bookId);
        intent.putExtra("keyChapterId", chapterId);
        intent.putExtra("keyBookName", book != null ? book.getBookName() : "");
        intent.putExtra("keyIsTmpBook", book != null);
        intent.putExtra("keyFrom", "FloatingView");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
