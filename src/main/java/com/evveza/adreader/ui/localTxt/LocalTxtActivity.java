package com.evveza.adreader.ui.localTxt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.common.YYHandler;
import com.evveza.common.io.FILE;
import com.evveza.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks TXT files to import onto the shelf. The device's shared storage is searched (a few folder
 * levels deep, hidden folders and other apps' data left out) for non-empty .txt files, newest
 * first; the chosen ones go back to the caller as the parcelable list "list" (with "page" = "1",
 * the scan page) and RESULT_OK.
 */
public class LocalTxtActivity extends YYBaseActivity {
    private static final int MAX_DEPTH = 5;

    private final List<LocalFileEntity> files = new ArrayList<>();
    private final Set<String> selected = new HashSet<>();
    private FileAdapter adapter;
    private TextView emptyView;
    private TextView importButton;
    private volatile boolean destroyed;

    @Override
    public int getContentResId() {
        return 0;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.local_txt_title);
    }

    @Override
    public void init() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ContextCompat.getColor(this, R.color.black666));
        emptyView.setText(R.string.local_txt_scanning);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.Size.dp2px(80)));

        importButton = new TextView(this);
        importButton.setGravity(Gravity.CENTER);
        importButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        importButton.setTextColor(Color.WHITE);
        importButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_theme));
        importButton.setOnClickListener(v -> returnSelection());
        root.addView(importButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.Size.dp2px(48)));
        updateButtons();

        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.select_all);

        Thread scan = new Thread(this::scan, "local-txt-scan");
        scan.setDaemon(true);
        scan.start();
    }

    private void scan() {
        List<LocalFileEntity> found = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            collect(root, 0, found);
        }
        Collections.sort(found, (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
        YYHandler.getInstance().runOnUi(() -> onScanned(found));
    }

    private void collect(File dir, int depth, List<LocalFileEntity> out) {
        if (destroyed || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (depth == 0 && "Android".equals(name)) {
                    continue;
                }
                collect(child, depth + 1, out);
            } else if (name.toLowerCase().endsWith(".txt") && child.length() > 0) {
                out.add(new LocalFileEntity(name, child.getAbsolutePath(), child.length(), child.lastModified()));
            }
        }
    }

    private void onScanned(List<LocalFileEntity> found) {
        if (destroyed) {
            return;
        }
        files.clear();
        files.addAll(found);
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.local_txt_empty);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    /** The title bar's right button: select all, or clear the selection when all are chosen. */
    @Override
    public void onEditClick() {
        if (files.isEmpty()) {
            return;
        }
        if (selected.size() == files.size()) {
            selected.clear();
        } else {
            for (LocalFileEntity file : files) {
                selected.add(file.getPath());
            }
        }
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void updateButtons() {
        importButton.setText(getString(R.string.import_book_shelf_num, String.valueOf(selected.size())));
        importButton.setEnabled(!selected.isEmpty());
        importButton.setAlpha(selected.isEmpty() ? 0.5f : 1f);
        rightView.setText(!files.isEmpty() && selected.size() == files.size() ? R.string.cancel_select_all : R.string.select_all);
    }

    private void returnSelection() {
        ArrayList<LocalFileEntity> chosen = new ArrayList<>();
        for (LocalFileEntity file : files) {
            if (selected.contains(file.getPath())) {
                chosen.add(file);
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("list", chosen);
        data.putExtra("page", "1");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            LocalFileEntity file = files.get(position);
            holder.name.setText(file.getName());
            holder.info.setText(FILE.FormatFileSize(file.getSize()) + "  " + Util.Time.millis2String(file.getCreateTime(), "yyyy-MM-dd"));
            holder.check.setChecked(selected.contains(file.getPath()));
            holder.itemView.setOnClickListener(v -> {
                if (!selected.remove(file.getPath())) {
                    selected.add(file.getPath());
                }
                notifyItemChanged(holder.getAdapterPosition());
                updateButtons();
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    private static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final CheckBox check;

        FileHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Util.Size.dp2px(16);
            row.setPadding(padding, Util.Size.dp2px(10), padding, Util.Size.dp2px(10));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black333));
            name.setSingleLine(true);
            info = new TextView(parent.getContext());
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            info.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black666));
            texts.addView(name);
            texts.addView(info);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            check = new CheckBox(parent.getContext());
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
        }
    }
}
