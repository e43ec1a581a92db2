package com.evveza.adreader.ui.clearcache;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.util.CacheCleaner;
import com.evveza.adreader.util.CacheSizeUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;
import com.evveza.common.util.Util;

import java.util.HashMap;

/**
 * The "clear cache" launcher shortcut (shortcut type 1): shows how much cached data the app holds
 * and clears it (images and the cache folders) on request.
 */
public class ClearCacheActivity extends YYBaseActivity {
    private TextView sizeView;
    private TextView clearButton;
    private boolean clearing;

    @Override
    public int getContentResId() {
        return 0;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.clear_cache_title);
    }

    @Override
    public void init() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Util.Size.dp2px(24);
        root.setPadding(padding, Util.Size.dp2px(60), padding, padding);
        contentLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sizeView = new TextView(this);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        sizeView.setTextColor(ContextCompat.getColor(this, R.color.black333));
        sizeView.setGravity(Gravity.CENTER);
        root.addView(sizeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        clearButton = new TextView(this);
        clearButton.setText(R.string.clear_cache_button);
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        clearButton.setTextColor(Color.WHITE);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_theme));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.Size.dp2px(46));
        lp.topMargin = Util.Size.dp2px(40);
        root.addView(clearButton, lp);
        clearButton.setOnClickListener(v -> clear());

        StatisticsManager.getInstance().report("2-9-5", "show", new HashMap<>());
        measure();
    }

    private void measure() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                long size = CacheSizeUtil.getCacheSize(getApplicationContext());
                YYHandler.getInstance().runOnUi(() -> showSize(size));
            }
        });
    }

    private void showSize(long size) {
        if (isFinishing()) {
            return;
        }
        boolean hasCache = size > 0;
        sizeView.setText(hasCache ? FILE.FormatFileSize(size) : getString(R.string.already_clean));
        clearButton.setEnabled(hasCache && !clearing);
        clearButton.setAlpha(hasCache && !clearing ? 1f : 0.5f);
    }

    private void clear() {
        if (clearing) {
            return;
        }
        clearing = true;
        clearButton.setEnabled(false);
        StatisticsManager.getInstance().report("2-9-4", "click", new HashMap<>());
        String before = sizeView.getText().toString();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                CacheCleaner.clear(getApplicationContext());
                long size = CacheSizeUtil.getCacheSize(getApplicationContext());
                YYHandler.getInstance().runOnUi(() -> {
                    clearing = false;
                    showSize(size);
                    showToast(getString(R.string.already_clear_data_size, before));
                });
            }
        });
    }
}
