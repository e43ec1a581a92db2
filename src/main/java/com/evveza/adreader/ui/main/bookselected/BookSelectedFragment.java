package com.evveza.adreader.ui.main.bookselected;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;

import java.util.List;
import java.util.Map;

/**
 * The "selected" store page: the store's channel pages, opened at the channel named by the
 * caller, asking for the channels of a page style, optionally with a back button (when shown
 * inside another screen).
 */
public class BookSelectedFragment extends BookStoreFragment {
    private static final String KEY_SUPPORT_BACK = "supportBack";
    private static final String KEY_CHANNEL_NAME = "channelName";
    private static final String KEY_STYLE = "style";
    private static final String KEY_SOURCE_ID = "sourceId";

    private boolean supportBack;
    private String channelName = "";
    private String style = "";

    public static BookSelectedFragment newInstance(boolean supportBack, String channelName, String style,
                                                   String sourceId) {
        BookSelectedFragment fragment = new BookSelectedFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SUPPORT_BACK, supportBack);
        args.putString(KEY_CHANNEL_NAME, channelName);
        args.putString(KEY_STYLE, style);
        args.putString(KEY_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            supportBack = args.getBoolean(KEY_SUPPORT_BACK);
            channelName = args.getString(KEY_CHANNEL_NAME, "");
            style = args.getString(KEY_STYLE, "");
            String sourceId = args.getString(KEY_SOURCE_ID, "");
            trace = sourceId == null ? "" : sourceId;
        }
    }

    /**
     * Loads the shown channel page again from its first page.
     */
    public void refresh() {
        onTabReselected();
    }

    @Override
    protected boolean isBackSupported() {
        return supportBack;
    }

    @Override
    protected void putChannelParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(style)) {
            params.put("style", style);
        }
    }

    @Override
    protected int getInitialChannelIndex(List<StoreChannel> channels) {
        if (!TextUtils.isEmpty(channelName)) {
            for (int i = 0; i < channels.size(); i++) {
                if (channelName.equalsIgnoreCase(channels.get(i).name)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
