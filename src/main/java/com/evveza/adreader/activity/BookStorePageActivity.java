package com.evveza.adreader.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;

/**
 * The book store on a screen of its own: what a teen account gets after signing in, instead of
 * the main screen's tabs.
 */
public class BookStorePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(BookStoreFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), BookStoreFragment.newInstance(), BookStoreFragment.class.getName())
                    .commitNowAllowingStateLoss();
        }
    }
}
