package com.a.a.d;

import android.os.Handler;
import android.os.Looper;

import com.a.a.d.a.d;
import com.lecloud.download.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Stand-in for the download handler of the com.a.a HTTP library: one HTTP GET of a URL into a
 * file, run on the library's threads. With auto-resume and a partly written file it asks for the
 * rest ({@code Range: bytes=N-}) and appends when the server answers 206 (200 starts the file
 * over); 416 fails with code 416 ("maybe the file has downloaded completely"), any other status
 * of 300 and up with that status, an I/O error with code 0. With auto-rename the finished file
 * takes the name of the answer's Content-Disposition, if any, in the same folder.
 * Callbacks run on the main thread, progress at most every {@link #RATE_MS} ms plus the first
 * and last; nothing is delivered after {@code b()}.
 * Members: {@code a()} the state, {@code b()} cancel (state CANCELLED, connection closed,
 * onCancelled called at once), {@code e()} whether it was cancelled.
 */
public class c<T> implements Runnable {

    static final long RATE_MS = 100;

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final d<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile e state = e.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    c(String url, String target, boolean autoResume, boolean autoRename, d<T> callback) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    void start(Executor executor) {
        executor.execute(this);
    }

    public e a() {
        return state;
    }

    public void b() {
        state = e.CANCELLED;
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    public boolean e() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        deliver(e.STARTED, () -> callback.onStart());
        HttpURLConnection conn = null;
        try {
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new HttpException("cannot create " + dir);
            }
            long existing = autoResume && target.isFile() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            if (status == 416) {
                throw new HttpException(status, "maybe the file has downloaded completely");
            }
            if (status >= 300) {
                throw new HttpException(status, conn.getResponseMessage());
            }
            if (status != 206) {
                existing = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : existing + length;
            long current = existing;
            if (cancelled) {
                return;
            }
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(target, existing > 0)) {
                progress(total, current);
                long last = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= RATE_MS) {
                        last = now;
                        progress(total, current);
                    }
                }
            }
            if (cancelled) {
                return;
            }
            progress(total, current);
            File result = renamed(conn.getHeaderField("Content-Disposition"));
            @SuppressWarnings("unchecked")
            k<T> response = new k<T>((T) result);
            deliver(e.SUCCESS, () -> callback.onSuccess(response));
        } catch (HttpException ex) {
            fail(ex);
        } catch (IOException | RuntimeException ex) {
            fail(new HttpException(ex.getMessage(), ex));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File renamed(String disposition) {
        if (!autoRename || disposition == null) {
            return target;
        }
        int at = disposition.indexOf("filename=");
        if (at < 0) {
            return target;
        }
        String name = disposition.substring(at + 9).trim().replace("\"", "");
        int semicolon = name.indexOf(';');
        if (semicolon >= 0) {
            name = name.substring(0, semicolon).trim();
        }
        File renamed = new File(target.getAbsoluteFile().getParentFile(), new File(name).getName());
        if (name.isEmpty() || renamed.exists() || !target.renameTo(renamed)) {
            return target;
        }
        return renamed;
    }

    private void fail(HttpException error) {
        if (!cancelled) {
            deliver(e.FAILURE, () -> callback.onFailure(error, error.getMessage()));
        }
    }

    private void progress(long total, long current) {
        deliver(e.LOADING, () -> callback.onLoading(total, current, false));
    }

    /** Sets the state and calls back on the main thread, unless cancelled by then. */
    private void deliver(e newState, Runnable call) {
        mainHandler.post(() -> {
            if (cancelled) {
                return;
            }
            state = newState;
            if (callback != null) {
                call.run();
            }
        });
    }
}
