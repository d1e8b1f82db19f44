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
 * can't be had on this host. It opens its URL for real (http/https with a GET, file: or an absolute
 * path from disk, rtmp/rtsp with a TCP connect) and reads what a player needs from the source: an
 * HLS playlist's #EXTINF total (no #EXT-X-ENDLIST: live), an MP4's mvhd duration and tkhd frame
 * size, an FLV's onMetaData duration/width/height; other sources play as live streams of 640x360.
 * No frames are decoded or drawn: the position runs with the clock while playing.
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
    private boolean videoOn = true, audioOn = true;
    private float leftVolume = 1f, rightVolume = 1f;
    private int viewWidth, viewHeight;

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
            Source source = open(url, 0);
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
        videoWidth = source.width > 0 ? source.width : DEFAULT_WIDTH;
        videoHeight = source.height > 0 ? source.height : DEFAULT_HEIGHT;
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

    @Override
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void enableVideoChannel(boolean enable) {
        videoOn = enable;
    }

    @Override
    public void enableAudioChannel(boolean enable) {
        audioOn = enable;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    /** True while sound would be heard (audio channel on and some volume). */
    public boolean isAudible() {
        return audioOn && (leftVolume > 0f || rightVolume > 0f);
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
        int width, height;
        InputStream stream; // the rest of the body, still to be read
        long length = -1;
        long read;
    }

    private Source open(String location, int depth) throws IOException {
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
            conn.setInstanceFollowRedirects(true);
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
        } else if (uri.getHost() != null) {
            int port = uri.getPort() > 0 ? uri.getPort() : (scheme.startsWith("rtsp") ? 554 : 1935);
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT);
            socket.close();
            return new Source(); // a live stream: no duration, default size
        } else {
            throw new IOException("cannot open " + location);
        }
        openStream = in;
        Source source = new Source();
        source.length = length;
        byte[] head = readHead(in, source);
        String text = new String(head, 0, Math.min(head.length, 7), StandardCharsets.ISO_8859_1);
        if (text.startsWith("#EXTM3U")) {
            readPlaylist(location, new String(readRest(in, head, source), StandardCharsets.UTF_8), source, depth);
            in.close();
            return source;
        }
        if (text.startsWith("FLV")) {
            readFlvMeta(head, source);
        } else {
            readMp4Boxes(head, 0, head.length, source);
            if (source.duration == 0 && source.length > head.length && source.length <= KEEP_BYTES
                    && isMp4(head)) {
                // moov after the media data: read on to it before starting, as a player must
                byte[] all = readRest(in, head, source);
                readMp4Boxes(all, 0, all.length, source);
                in.close();
                return source;
            }
        }
        source.stream = in;
        return source;
    }

    /** Reads up to 64 KB (or all of a short source) for the format checks. */
    private byte[] readHead(InputStream in, Source source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while (out.size() < 65536 && (n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            count(source, n);
        }
        return out.toByteArray();
    }

    private byte[] readRest(InputStream in, byte[] head, Source source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head);
        byte[] buf = new byte[8192];
        int n;
        while (out.size() < KEEP_BYTES && (n = in.read(buf)) > 0) {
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

    private void readPlaylist(String location, String text, Source source, int depth) throws IOException {
        boolean ended = false;
        double total = 0;
        String variant = null;
        boolean nextIsVariant = false;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                String v = line.substring(8);
                int comma = v.indexOf(',');
                total += Double.parseDouble(comma < 0 ? v : v.substring(0, comma));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                int r = line.indexOf("RESOLUTION=");
                if (r >= 0 && source.width == 0) {
                    String[] wh = line.substring(r + 11).split("[,\\s]")[0].split("x");
                    source.width = Integer.parseInt(wh[0]);
                    source.height = Integer.parseInt(wh[1]);
                }
                nextIsVariant = variant == null;
            } else if (!line.isEmpty() && !line.startsWith("#") && nextIsVariant) {
                variant = line;
                nextIsVariant = false;
            }
        }
        if (variant != null && depth < 2) {
            Source inner = open(URI.create(location).resolve(variant).toString(), depth + 1);
            source.duration = inner.duration;
            if (source.width == 0) {
                source.width = inner.width;
                source.height = inner.height;
            }
            return;
        }
        source.duration = ended ? Math.round(total) : 0;
    }

    /** Walks MP4 boxes: moov/mvhd gives the duration, moov/trak/tkhd the frame size. */
    private void readMp4Boxes(byte[] b, int from, int to, Source source) {
        int p = from;
        while (p + 8 <= to) {
            long size = u32(b, p);
            String type = new String(b, p + 4, 4, StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && p + 16 <= to) {
                size = (u32(b, p + 8) << 32) | u32(b, p + 12);
                header = 16;
            } else if (size == 0) {
                size = to - p;
            }
            if (size < header) {
                return;
            }
            int end = (int) Math.min(to, p + size);
            if (type.equals("moov") || type.equals("trak")) {
                readMp4Boxes(b, p + header, end, source);
            } else if (type.equals("mvhd") && end - p >= header + 24) {
                int v = b[p + header] & 0xff;
                int q = p + header + 4 + (v == 1 ? 16 : 8);
                long timescale = u32(b, q);
                long duration = v == 1 ? (u32(b, q + 4) << 32) | u32(b, q + 8) : u32(b, q + 4);
                if (timescale > 0) {
                    source.duration = Math.round((double) duration / timescale);
                }
            } else if (type.equals("tkhd") && end - p >= header + 80 && source.width == 0) {
                int w = (int) (u32(b, end - 8) >> 16);
                int h = (int) (u32(b, end - 4) >> 16);
                if (w > 0 && h > 0) {
                    source.width = w;
                    source.height = h;
                }
            }
            p = end;
        }
    }

    private static boolean isMp4(byte[] b) {
        return b.length >= 8 && new String(b, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp");
    }

    /** FLV onMetaData: AMF numbers after the "duration", "width" and "height" names. */
    private void readFlvMeta(byte[] b, Source source) {
        double d = amfNumber(b, "duration");
        if (d > 0) {
            source.duration = Math.round(d);
        }
        source.width = (int) Math.max(0, amfNumber(b, "width"));
        source.height = (int) Math.max(0, amfNumber(b, "height"));
    }

    private static double amfNumber(byte[] b, String name) {
        byte[] key = name.getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = 0; i + key.length + 9 <= b.length; i++) {
            for (int k = 0; k < key.length; k++) {
                if (b[i + k] != key[k]) {
                    continue outer;
                }
            }
            int p = i + key.length;
            if (b[p] != 0) {
                continue;
            }
            long bits = 0;
            for (int k = 1; k <= 8; k++) {
                bits = (bits << 8) | (b[p + k] & 0xff);
            }
            return Double.longBitsToDouble(bits);
        }
        return 0;
    }

    private static long u32(byte[] b, int p) {
        return ((b[p] & 0xffL) << 24) | ((b[p + 1] & 0xffL) << 16) | ((b[p + 2] & 0xffL) << 8) | (b[p + 3] & 0xffL);
    }
}
