// Stand-in for ijkplayer's IjkMediaPlayer (native media engine; no registry serves ijkplayer and
// no stream can be played here): plays nothing but reports its states to the listeners.
// prepareAsync() with a source reports prepared; start() reports completion, there being nothing
// to play; stop(), reset() and release() drop what is pending.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private String source;
    /** Bumped by every stop, reset and release, so that callbacks posted before are dropped. */
    private int generation;

    public void setWakeMode(Context context, int mode) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("No data source");
        }
        source = path;
    }

    public void prepareAsync() {
        if (source == null) {
            return;
        }
        final int current = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == generation && preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        final int current = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == generation && completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void pause() {
        generation++;
    }

    public void stop() {
        generation++;
    }

    public void reset() {
        generation++;
        source = null;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
    }
}
