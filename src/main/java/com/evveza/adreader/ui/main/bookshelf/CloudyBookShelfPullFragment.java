package com.evveza.adreader.ui.main.bookshelf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.event.CloudyShelfLoadedEvent;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Offers to bring the books of the user's cloud shelf onto this device's shelf. Adding puts every
 * cloud book on the shelf at its saved chapter (behind the books already there) and posts
 * CloudyShelfLoadedEvent; either way the dismiss listener runs when the dialog closes.
 */
public class CloudyBookShelfPullFragment extends BaseDialog {
    private static final int NAMES_SHOWN = 3;

    public interface OnCloudyDismissListener {
        void onDismiss();
    }

    private QueryCloudyShelfBean data;
    private OnCloudyDismissListener dismissListener;

    public CloudyBookShelfPullFragment() {
    }

    public CloudyBookShelfPullFragment(QueryCloudyShelfBean data) {
        this.data = data;
    }

    public void setOnCloudyDismissListener(OnCloudyDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, CloudyBookShelfPullFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (data == null) {
            // Rebuilt by the system without its data: nothing to offer.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<QueryCloudyShelfBean.ListBean> books = data != null ? data.getList() : null;
        int count = books == null ? 0 : books.size();
        if (data != null && data.getCount() > count) {
            count = data.getCount();
        }
        LinearLayout card = DialogViews.card(requireContext());
        DialogViews.add(card, DialogViews.title(requireContext(), getString(R.string.cloudy_pull_title, count)));
        DialogViews.add(card, DialogViews.message(requireContext(), bookNames(books)));
        View add = DialogViews.button(requireContext(), getString(R.string.cloudy_pull_add), true);
        add.setOnClickListener(v -> {
            addBooks(books);
            dismissDialog();
        });
        View later = DialogViews.button(requireContext(), getString(R.string.cloudy_pull_later), false);
        later.setOnClickListener(v -> {
            StatisticsManager.getInstance().report("20-19-3", "click", new HashMap<>());
            dismissDialog();
        });
        DialogViews.add(card, DialogViews.buttonRow(requireContext(), later, add));
        StatisticsManager.getInstance().report("20-19-1", "show", new HashMap<>());
        return card;
    }

    private static String bookNames(List<QueryCloudyShelfBean.ListBean> books) {
        if (books == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < books.size() && i < NAMES_SHOWN; i++) {
            QueryCloudyShelfBean.ListBean book = books.get(i);
            if (book == null || TextUtils.isEmpty(book.getBookName())) {
                continue;
            }
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(book.getBookName());
        }
        if (books.size() > NAMES_SHOWN) {
            names.append("\n…");
        }
        return names.toString();
    }

    private static void addBooks(List<QueryCloudyShelfBean.ListBean> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        StatisticsManager.getInstance().report("20-19-2", "click", new HashMap<>());
        for (QueryCloudyShelfBean.ListBean item : books) {
            if (item == null || item.getBookId() <= 0) {
                continue;
            }
            BookInfo info = new BookInfo();
            info.setName(item.getBookName());
            info.setSiteBookID(item.getBookId());
            info.setImageUrl(item.getBookCover());
            info.setAuthor(item.getAuthorName());
            info.setCopyrightName(item.getCopyrightName());
            info.setChapterCount(item.getChapterCount());
            info.setFinished(item.getFullFlag() == 1);
            info.setSource(item.getSource());
            info.setIsRead(1);
            if (!TextUtils.isEmpty(item.getUpdateTime())) {
                info.setReadTimer(DensityUtil2.toSeconds(Util.Time.string2Millis(item.getUpdateTime())));
            }
            BookShelfManager.getInstance().addBook(info, item.getChapterId(), false, false);
        }
        BookShelfManager.getInstance().onCloudyBooksAdded();
        EventBus.getDefault().post(new CloudyShelfLoadedEvent(true));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().onDialogDismissed();
        if (dismissListener != null) {
            OnCloudyDismissListener listener = dismissListener;
            dismissListener = null;
            listener.onDismiss();
        }
    }
}
