package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.layoutbinding.ActivityPrivacyWebviewBinding;
import com.evveza.adreader.util.DensityUtil2;

/**
 * Shows the privacy policy or user agreement page at the extra "url" (with "title" as the window
 * title). It is a plain screen without the app shell, as it can be opened before the user agreed
 * to anything.
 */
public class PrivacyCusWebActivity extends AppCompatActivity {
    private ActivityPrivacyWebviewBinding binding;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String title = getIntent().getStringExtra(DensityUtil2.EXTRA_WEB_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(DensityUtil2.EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            binding.webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (binding != null && binding.webview.canGoBack()) {
            binding.webview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (binding != null) {
            binding.webview.destroy();
        }
        super.onDestroy();
    }
}
