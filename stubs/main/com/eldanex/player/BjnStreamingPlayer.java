package com.eldanex.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.letv.player.AbstractMediaPlayer;
import com.letv.player.BaseSurfaceView;
import com.letv.player.PlayerCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native decoder/renderer of the player library (libBjnStreamingPlayer), which
 * can't be had on this host. It opens its URL for real, as far as the sources the stand-ins serve
 * go: an HLS playlist over http(s) (its #EXTINF total is the duration; without #EXT-X-ENDLIST it
 * is live), rtmp by a TCP connect (live), a file (file: or an absolute path), read through as a
 * live stream. Every source shows as 640x360. No frames are decoded or drawn: the position runs
 * with the clock while playing.
 *
 * Status codes, sent to the PlayerCallback on the main thread as (code, position s, duration s):
 * 2 opening (buffering starts), 3 buffering ends, 14 video size known, 8 playback started,
 * 10 first frame shown (sent with 8: where the real renderer would draw it),
 * 17 seek done (after a 3), 18 end of media, 19 stopped by forceStop, -1 the source can't be
 * opened or read (the player then stops). Pause and resume only freeze and restart the clock.
 */
public class BjnStreamingPlayer extends AbstractMediaPlayer {

    private static final String TAG = "BjnStreamingPlayer";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 8000;
    private static final int KEEP_BYTES = 8 * 1024 * 1024;
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 360;

    private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3, COMPLETED = 4, STOPPED = 5;

    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceHolder.Callback holderCallback = new HolderCallback();
    private PlayerCallback callback;
    private SurfaceHolder holder;

    private int state = IDLE;
    private boolean started; // 8 was sent
    private boolean pauseRequested;
    private float pendingSeek = -1f;
    private long durationSec;
    private float basePosition;
    private long clockStart;
    private volatile int bufferedPercent;
    private volatile InputStream openStream;
    private int videoWidth = -1, videoHeight = -1;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    /**
     * As the callers construct it: url, video channel, audio channels, sample rate, frame rate, two
     * reserved ints, the time-shift strings, hardware video decode, OpenSL ES audio, auto-rotate.
     */
    public BjnStreamingPlayer(String url, int videoChannel, int audioChannel, int sampleRate, int frameRate,
            int reserved1, int reserved2, String timeshift, String timeshift2, boolean mediaCodec,
            boolean openslEs, boolean autoRotate) {
        this.url = url;
        PlayerLog.d(TAG, "create url=" + url + " mediaCodec=" + mediaCodec + " openslEs=" + openslEs);
    }

    @Override
    public synchronized boolean play() {
        if (state == STOPPED) {
            return false;
        }
        if (state == PAUSED) {
            playerResume();
            return true;
        }
        if (state != IDLE) {
            return true;
        }
        state = OPENING;
        report(2);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openSource();
            }
        });
        return true;
    }

    private void openSource() {
        try {
            Source source = open(url);
            onOpened(source);
            if (source.stream != null) {
                drain(source);
            }
        } catch (IOException | RuntimeException e) {
            PlayerLog.e(TAG, "cannot play " + url + ": " + e);
            onFailed();
        }
    }

    private synchronized void onOpened(Source source) {
        if (state != OPENING) {
            return;
        }
        durationSec = source.duration;
        videoWidth = DEFAULT_WIDTH;
        videoHeight = DEFAULT_HEIGHT;
        if (source.stream == null) {
            bufferedPercent = 100;
        }
        basePosition = pendingSeek > 0 ? clamp(pendingSeek) : 0f;
        pendingSeek = -1f;
        report(3);
        report(14);
        if (pauseRequested) {
            state = PAUSED;
        } else {
            startClock();
        }
    }

    private synchronized void onFailed() {
        if (state == STOPPED) {
            return;
        }
        report(-1);
        release();
    }

    private void startClock() {
        state = PLAYING;
        clockStart = SystemClock.uptimeMillis();
        if (!started) {
            started = true;
            report(8);
            report(10);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        main.removeCallbacks(endCheck);
        if (state == PLAYING && durationSec > 0) {
            long left = (long) ((durationSec - position()) * 1000f);
            main.postDelayed(endCheck, Math.max(0L, left));
        }
    }

    private synchronized void checkEnd() {
        if (state != PLAYING || durationSec <= 0) {
            return;
        }
        if (position() >= durationSec) {
            basePosition = durationSec;
            state = COMPLETED;
            report(18);
        } else {
            scheduleEnd();
        }
    }

    private float position() {
        if (state == PLAYING) {
            return clamp(basePosition + (SystemClock.uptimeMillis() - clockStart) / 1000f);
        }
        return basePosition;
    }

    private float clamp(float seconds) {
        if (seconds < 0) {
            return 0f;
        }
        return durationSec > 0 && seconds > durationSec ? durationSec : seconds;
    }

    /** Posts a status to the callback set now, on the main thread. */
    private void report(final int code) {
        final PlayerCallback cb = callback;
        final int pos = (int) position();
        final int total = (int) durationSec;
        PlayerLog.d(TAG, "status " + code + " at " + pos + "/" + total);
        if (cb == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.videoStatus(code, pos, total);
            }
        });
    }

    @Override
    public synchronized void playerPause() {
        if (state == PLAYING) {
            basePosition = position();
            state = PAUSED;
            main.removeCallbacks(endCheck);
        } else if (state == OPENING || state == IDLE) {
            pauseRequested = true;
        }
    }

    @Override
    public synchronized void playerResume() {
        pauseRequested = false;
        if (state == PAUSED) {
            startClock();
        }
    }

    @Override
    public synchronized void playerSeekToPosition(float seconds) {
        if (state == IDLE || state == OPENING) {
            pendingSeek = seconds;
            return;
        }
        if (state == STOPPED) {
            return;
        }
        basePosition = clamp(seconds);
        if (state == COMPLETED) {
            state = PAUSED;
        }
        if (state == PLAYING) {
            clockStart = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        report(3);
        report(17);
    }

    @Override
    public synchronized float playerGetCurrentPosition() {
        return position();
    }

    @Override
    public synchronized long playerGetTotalDuration() {
        return durationSec;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == PLAYING || state == OPENING;
    }

    /** Stops without a report; later calls do nothing. */
    @Override
    public synchronized void stop() {
        if (state == STOPPED) {
            return;
        }
        if (state == PLAYING) {
            basePosition = position();
        }
        release();
    }

    /** Stops and reports 19, then sends nothing more. */
    @Override
    public synchronized void forceStop() {
        if (state == STOPPED) {
            return;
        }
        if (state == PLAYING) {
            basePosition = position();
        }
        report(19);
        release();
        detachView();
    }

    private void release() {
        state = STOPPED;
        callback = null;
        main.removeCallbacks(endCheck);
        InputStream in = openStream;
        openStream = null;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
    }

    @Override
    public synchronized void setStreamingPlayerCallBack(PlayerCallback playerCallback) {
        if (state != STOPPED) {
            callback = playerCallback;
        }
    }

    @Override
    public void attachSurfaceView(BaseSurfaceView baseSurfaceView) {
        if (baseSurfaceView != null) {
            attachSurfaceView(baseSurfaceView.getSurfaceView());
        }
    }

    @Override
    public synchronized void attachSurfaceView(SurfaceView surfaceView) {
        detachView();
        if (surfaceView != null) {
            holder = surfaceView.getHolder();
            holder.addCallback(holderCallback);
        }
    }

    @Override
    public synchronized void detachView() {
        if (holder != null) {
            holder.removeCallback(holderCallback);
            holder = null;
        }
    }

    /** No frames are drawn, so the view size, the channels and the volume change nothing here. */
    @Override
    public void setViewSize(int width, int height) {
    }

    @Override
    public void enableVideoChannel(boolean enable) {
    }

    @Override
    public void enableAudioChannel(boolean enable) {
    }

    public void setVolume(float left, float right) {
    }

    @Override
    public int GetBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public synchronized float GetActualVideoWidth() {
        return videoWidth;
    }

    @Override
    public synchronized float GetActualVideoHeight() {
        return videoHeight;
    }

    private final class HolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder h) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceCreated();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceDestroyed();
            }
        }
    }

    // ---- the source ----

    private static final class Source {
        long duration;
        InputStream stream; // the rest of the body, still to be read
        long length = -1;
        long read;
    }

    private Source open(String location) throws IOException {
        if (TextUtils.isEmpty(location) || "no url".equals(location)) {
            throw new IOException("no url");
        }
        URI uri = URI.create(location.trim());
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        InputStream in;
        long length;
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            int code = conn.getResponseCode();
            if (code >= 400) {
                conn.disconnect();
                throw new IOException("HTTP " + code);
            }
            in = conn.getInputStream();
            length = conn.getContentLengthLong();
        } else if (scheme.equals("file")) {
            File file = new File(uri.getScheme() == null ? location : uri.getPath());
            if (!file.isFile()) {
                throw new IOException("no file " + file);
            }
            in = new FileInputStream(file);
            length = file.length();
        } else if (scheme.equals("rtmp") && uri.getHost() != null) {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), CONNECT_TIMEOUT);
            socket.close();
            return new Source(); // a live stream: no duration
        } else {
            throw new IOException("cannot open " + location);
        }
        openStream = in;
        Source source = new Source();
        source.length = length;
        byte[] head = read(in, source, 7);
        if (new String(head, StandardCharsets.ISO_8859_1).startsWith("#EXTM3U")) {
            byte[] all = read(in, source, KEEP_BYTES);
            readPlaylist(new String(head, StandardCharsets.UTF_8) + new String(all, StandardCharsets.UTF_8), source);
            in.close();
            return source;
        }
        source.stream = in; // any other content plays as a live stream while it is read
        return source;
    }

    /** Reads up to max bytes, fewer at the end of the source. */
    private byte[] read(InputStream in, Source source, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while (out.size() < max && (n = in.read(buf, 0, Math.min(buf.length, max - out.size()))) > 0) {
            out.write(buf, 0, n);
            count(source, n);
        }
        return out.toByteArray();
    }

    private void count(Source source, int n) {
        source.read += n;
        if (source.length > 0) {
            bufferedPercent = (int) Math.min(100, source.read * 100 / source.length);
        }
    }

    /** Reads the rest of the body as a player buffers it; a broken read while playing is an error. */
    private void drain(Source source) {
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = source.stream.read(buf)) > 0) {
                count(source, n);
            }
            source.stream.close();
            if (source.length < 0) {
                bufferedPercent = 100;
            }
        } catch (IOException e) {
            synchronized (this) {
                if (state != STOPPED && openStream != null) {
                    PlayerLog.e(TAG, "read failed " + e);
                    onFailed();
                }
            }
        }
    }

    /** An HLS media playlist: the #EXTINF total when it has #EXT-X-ENDLIST, else a live one. */
    private static void readPlaylist(String text, Source source) {
        boolean ended = false;
        double total = 0;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                String v = line.substring(8);
                int comma = v.indexOf(',');
                total += Double.parseDouble(comma < 0 ? v : v.substring(0, comma));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        source.duration = ended ? Math.round(total) : 0;
    }
}
