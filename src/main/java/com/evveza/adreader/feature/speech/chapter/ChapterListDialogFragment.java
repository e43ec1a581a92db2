package com.evveza.adreader.feature.speech.chapter;

import android.os.Bundle;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.feature.speech.SpeechListSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chapter list of the listen screen, in reading order or reversed (long-press toggles); a
 * chosen chapter is read next.
 */
public class ChapterListDialogFragment extends SpeechListSheet<ChapterListDialogFragment.ChapterListener> {
    private int chapterId;

    public interface ChapterListener {
        List<ChapterInfo> getChapterList();

        boolean isPositiveOrder();

        /** Flips the order. */
        void setPositiveOrder();

        /** Whether the chapter is taken (one that can't be reached offline is refused). */
        boolean gotoChapter(int chapterId);

        void chapterName(String name);
    }

    public static ChapterListDialogFragment newInstance(int bookId, int chapterId) {
        ChapterListDialogFragment fragment = new ChapterListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putInt("chapterId", chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<ChapterListener> listenerType() {
        return ChapterListener.class;
    }

    private List<ChapterInfo> chapters() {
        List<ChapterInfo> list = new ArrayList<>(listener.getChapterList());
        if (!listener.isPositiveOrder()) {
            Collections.reverse(list);
        }
        return list;
    }

    @Override
    protected List<String> rows() {
        chapterId = getArguments() != null ? getArguments().getInt("chapterId") : 0;
        List<String> rows = new ArrayList<>();
        for (ChapterInfo info : chapters()) {
            rows.add(info.getChapterName());
        }
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.setPositiveOrder();
            refresh();
            return true;
        });
        return rows;
    }

    @Override
    protected int checkedRow() {
        List<ChapterInfo> list = chapters();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChapterID() == chapterId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoose(int position) {
        ChapterInfo info = chapters().get(position);
        if (listener.gotoChapter(info.getChapterID())) {
            listener.chapterName(info.getChapterName());
        }
    }
}
