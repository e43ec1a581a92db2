package com.evveza.adreader.service.download.apk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evveza.common.http.HttpEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads app packages (the extra "url") into the app's "apk" files folder, one at a time, and
 * stops when nothing is left. The main screen starts it at launch, which also removes downloads
 * that were cut off (their ".part" files).
 */
public class DownloadService extends Service {
    private static final String EXTRA_URL = "url";
    private static final String DIR = "apk";
    private static final String PART = ".part";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (RuntimeException e) {
            // Not allowed to start from the background; the next launch tries again.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
        pending.incrementAndGet();
        worker.execute(() -> {
            if (TextUtils.isEmpty(url)) {
                removeUnfinished();
            } else {
                download(url);
            }
            if (pending.decrementAndGet() == 0) {
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private File folder() {
        File dir = new File(getFilesDir(), DIR);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    private void removeUnfinished() {
        File[] files = folder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(PART)) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    private void download(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        File target = new File(folder(), name);
        File part = new File(folder(), name + PART);
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpEngine.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(target)) {
                //noinspection ResultOfMethodCallIgnored
                part.delete();
            }
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            part.delete();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }
}
