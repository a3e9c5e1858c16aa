/*
 * Stand-in for the AMap 3D map SDK (not the real library): offline city maps come from the maker's
 * servers, so this only simulates a download (progress on the main looper) and leaves a marker file
 * <filesDir>/offlinemap/<city>.dat behind.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class OfflineMapManager {

    private static final long STEP_MS = 200L;
    private static final int STEPS = 5;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);
    }

    private final Context context;
    private final OfflineMapDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> inProgress = new HashSet<String>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.listener = listener;
    }

    public void downloadByCityName(final String city) throws AMapException {
        // Any non-blank name without a path separator is accepted, and no city list is checked,
        // unlike the real manager.
        if (city == null || city.trim().isEmpty() || city.indexOf('/') >= 0 || city.indexOf('\\') >= 0) {
            throw new AMapException("无效的参数");
        }
        final File file = new File(new File(context.getFilesDir(), "offlinemap"), city + ".dat");
        if (file.exists()) {
            post(OfflineMapStatus.SUCCESS, 100, city, 0);
            return;
        }
        if (!inProgress.add(city)) {
            return;
        }
        // Progress runs on a fixed clock. With 5 steps of 200 ms, LOADING reports 0, 20, 40, 60
        // and 80 at 0 to 800 ms, and SUCCESS 100 follows at 1000 ms, whatever the data.
        for (int i = 0; i < STEPS; i++) {
            post(OfflineMapStatus.LOADING, i * 100 / STEPS, city, i * STEP_MS);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inProgress.remove(city);
                boolean ok = writeMapFile(file, city);
                if (listener != null) {
                    if (ok) {
                        listener.onDownload(OfflineMapStatus.SUCCESS, 100, city);
                    } else {
                        listener.onDownload(OfflineMapStatus.ERROR, 0, city);
                    }
                }
            }
        }, STEPS * STEP_MS);
    }

    private void post(final int status, final int completeCode, final String city, long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownload(status, completeCode, city);
                }
            }
        }, delay);
    }

    private static boolean writeMapFile(File file, String city) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            String body = "offline map placeholder\ncity=" + city + "\ncreated=" + System.currentTimeMillis() + "\n";
            out.write(body.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // best effort
                }
            }
        }
    }
}
