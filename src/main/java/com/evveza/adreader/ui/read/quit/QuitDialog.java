package com.evveza.adreader.ui.read.quit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit pop-up with recommended books (exit config id and title): each row adds its book to
 * the shelf or opens it through the host's {@link ActionListener}; the buttons leave or stay.
 */
public class QuitDialog extends DialogFragment implements ExitRecommendListener {

    /** Leave or stay. */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /** What the host does for the rows. */
    public interface ActionListener extends IBaseListener {
        void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean);

        void clickJump(int bookId, String trace, String jumpUrl);

        void clickExitRead();

        void currentBookAddToBookshelf(int bookId);
    }

    private int configId;
    private String title = "";
    private final List<NewUserExitCfg.ListBeanX.ListBean> books = new ArrayList<>();
    private Listener listener;
    private boolean confirmed;

    public static QuitDialog newInstance(int id, List<NewUserExitCfg.ListBeanX.ListBean> list, String title) {
        QuitDialog dialog = new QuitDialog();
        dialog.configId = id;
        dialog.title = title == null ? "" : title;
        if (list != null) {
            dialog.books.addAll(list);
        }
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private ActionListener host() {
        return getActivity() instanceof ActionListener ? (ActionListener) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        FixHeightBottomSheetDialog dialog = new FixHeightBottomSheetDialog(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        column.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setText(title.isEmpty() ? getString(R.string.quit_app_tips) : title);
        column.addView(titleView);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new CustomLinearLayoutManager(context, false));
        RecyclerAdapter<NewUserExitCfg.ListBeanX.ListBean> adapter =
                new RecyclerAdapter<NewUserExitCfg.ListBeanX.ListBean>(context, this) {
                    @Override
                    protected ViewHolder<NewUserExitCfg.ListBeanX.ListBean> onCreateViewHolder(View root, int viewType) {
                        return new ExitRecommendViewHolder(root);
                    }

                    @Override
                    protected int getItemViewType(int position, NewUserExitCfg.ListBeanX.ListBean data) {
                        return R.layout.item_quit_recommend;
                    }

                    @Override
                    public void update(NewUserExitCfg.ListBeanX.ListBean data, ViewHolder<NewUserExitCfg.ListBeanX.ListBean> holder) {
                    }
                };
        list.setAdapter(adapter);
        adapter.replace(books);
        column.addView(list);
        LinearLayout buttons = new LinearLayout(context);
        TextView exit = button(context, R.string.exit_read_quit);
        TextView stay = button(context, R.string.exit_read_stay);
        buttons.addView(exit, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        buttons.addView(stay, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        column.addView(buttons);
        exit.setOnClickListener(v -> {
            confirmed = true;
            dismissAllowingStateLoss();
            if (host() != null) {
                host().clickExitRead();
            }
            if (listener != null) {
                listener.onConfirm();
            }
        });
        stay.setOnClickListener(v -> dismissAllowingStateLoss());
        dialog.setContentView(column);
        return dialog;
    }

    private static TextView button(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(android.view.Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed && listener != null) {
            listener.onCancel();
        }
    }

    // region rows

    @Override
    public void jumpToBook(int bookId, String url, int source) {
        if (host() != null) {
            host().clickJump(bookId, getTrace(), url);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean) {
        if (host() != null) {
            host().addBookInShelf(bean);
            host().currentBookAddToBookshelf(bean.getBookId());
        }
    }

    @Override
    public boolean isNewStyle() {
        return true;
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public String getRecommendId() {
        return String.valueOf(configId);
    }

    @Override
    public String getStyleName() {
        return books.size() > 1 ? "multi" : "single";
    }

    @Override
    public String getSource() {
        return "quit";
    }

    @Override
    public String getTrace() {
        return "";
    }

    @Override
    public boolean isInShelf() {
        return false;
    }

    @Override
    public int getShelfState() {
        return 1;
    }

    // endregion
}
