package com.evveza.adreader.ui.listlevelpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePageFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePagePresenter;

import java.util.HashMap;

/**
 * The next level of a store block: the block's own entries on an assemble page (level 2), under
 * the block's title.
 */
public class AssembleLevelPageActivity extends BaseActivity {
    private static final String KEY_BLOCK_ID = "blockId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TRACE = "trace";
    private static final String KEY_FROM = "from";
    private static final int PAGE_LEVEL = 2;

    /**
     * Opens block blockId; from names the page it was opened from (reported with the page's show).
     */
    public static void start(Context context, int blockId, String title, String trace, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AssembleLevelPageActivity.class);
        intent.putExtra(KEY_BLOCK_ID, blockId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TRACE, trace);
        intent.putExtra(KEY_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page (new or restored) gets its loader and is shown once its view exists.
        AssemblePagePresenter.attachPages(getSupportFragmentManager(), page -> true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assemble_level_page);

        Intent intent = getIntent();
        int blockId = intent.getIntExtra(KEY_BLOCK_ID, 0);
        String title = intent.getStringExtra(KEY_TITLE);
        String trace = intent.getStringExtra(KEY_TRACE);
        String from = intent.getStringExtra(KEY_FROM);

        TextView titleView = findViewById(R.id.assemble_level_title);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        findViewById(R.id.assemble_level_back).setOnClickListener(v -> finish());

        HashMap<String, String> extra = new HashMap<>();
        extra.put("plv", String.valueOf(PAGE_LEVEL));
        extra.put("from", from == null ? "" : from);
        StatisticsManager.getInstance().reportEvent("33-15-3", "show",
                StatisticsManager.getInstance().buildExtra(blockId, trace == null ? "" : trace, extra));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.assemble_level_container,
                            AssemblePageFragment.Companion.newInstance(0, trace == null ? "" : trace, PAGE_LEVEL, blockId))
                    .commit();
        }
    }
}
