package com.evveza.adreader.ui.search.associate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.ClickUtil;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The suggestions shown while a search word is typed: books whose name or author contains the
 * text (action 68). Tapping one tells the host (OnAssociateListener, which keeps it in the search
 * history) and opens the book's detail page.
 */
public class SearchAssociateFragment extends Fragment {

    private static final String KEY_KEYWORD = "keyword";
    private static final String KEY_TRACE = "trace";
    private static final String REQUEST_TAG = "search_associate";

    private String keyword = "";
    private String trace = "";
    private RecyclerView recyclerView;
    private final AssociateAdapter adapter = new AssociateAdapter();
    private OnAssociateListener listener;

    public static SearchAssociateFragment newInstance(String keyword, String trace) {
        SearchAssociateFragment fragment = new SearchAssociateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_TRACE, trace);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnAssociateListener) {
            listener = (OnAssociateListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString(KEY_KEYWORD, "");
            trace = args.getString(KEY_TRACE, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.color_white));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    /**
     * Shows the suggestions for a new text; before the view exists the text is kept for it.
     */
    public void updateKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        if (recyclerView != null) {
            load();
        }
    }

    private void load() {
        HttpEngine.getInstance().cancel(REQUEST_TAG);
        final String requested = keyword.replace("&", "").trim();
        if (requested.isEmpty()) {
            adapter.setItems(null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", requested);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 68, params);
        ApiEngine.postFormASyncWithTag(REQUEST_TAG, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A reply for a text that has changed since is dropped.
                if (!isAdded() || !requested.equals(keyword.replace("&", "").trim())) {
                    return;
                }
                AssociateData data = response.getCode() == 0 ? DensityUtil2.fromJson(response.getData(), AssociateData.class) : null;
                adapter.setItems(data == null ? null : data.list);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpEngine.getInstance().cancel(REQUEST_TAG);
        recyclerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void onItemClick(AssociateItem item) {
        if (getActivity() == null || item.bookId <= 0) {
            return;
        }
        String bookName = TextUtils.isEmpty(item.bookName) ? item.keyword : item.bookName;
        if (listener != null) {
            listener.onAssociateSelected(item.bookId, bookName == null ? "" : bookName);
        }
        String url = TextUtils.isEmpty(item.jumpUrl) ? "evveza://bookStore/bookDetail?bookId=" + item.bookId : item.jumpUrl;
        DensityUtil2.jumpTo(getActivity(), url, bookName, trace, 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnAssociateListener {
        /**
         * A suggested book was tapped.
         */
        void onAssociateSelected(int bookId, String bookName);
    }

    /**
     * Reply of action 68.
     */
    static class AssociateData {
        String keyword;
        List<AssociateItem> list;
    }

    /**
     * One suggestion: type 1 matched the book name, 2 the author; keyword is the matched text.
     */
    static class AssociateItem {
        int id;
        int bookId;
        int type;
        String keyword;
        String bookName;
        String authorName;
        String bookPic;
        String jumpUrl;
    }

    private class AssociateAdapter extends RecyclerView.Adapter<AssociateHolder> {
        private final List<AssociateItem> items = new ArrayList<>();

        void setItems(List<AssociateItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AssociateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.drawable.vector_search);
            row.addView(icon, new LinearLayout.LayoutParams(dp(16), dp(16)));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(ContextCompat.getColor(context, R.color.black333));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameLp.setMarginStart(dp(10));
            row.addView(name, nameLp);
            TextView author = new TextView(context);
            author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            author.setTextColor(ContextCompat.getColor(context, R.color.black999));
            author.setSingleLine(true);
            LinearLayout.LayoutParams authorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            authorLp.setMarginStart(dp(10));
            row.addView(author, authorLp);
            return new AssociateHolder(row, name, author);
        }

        @Override
        public void onBindViewHolder(@NonNull AssociateHolder holder, int position) {
            AssociateItem item = items.get(position);
            holder.name.setText(item.bookName);
            holder.author.setText(item.authorName);
            holder.itemView.setOnClickListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class AssociateHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView author;

        AssociateHolder(@NonNull View itemView, TextView name, TextView author) {
            super(itemView);
            this.name = name;
            this.author = author;
        }
    }
}
