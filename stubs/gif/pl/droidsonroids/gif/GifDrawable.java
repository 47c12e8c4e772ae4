// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), decoding with Android's own
// android.graphics.Movie; where Movie cannot decode (as under Robolectric) the first frame is shown
// through BitmapFactory, as a still picture.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Movie movie;
    private final Bitmap frame;
    private final int width;
    private final int height;
    private boolean running = true;
    /** Playback position when last paused, or the clock time playback (re)started from position 0. */
    private long mark = SystemClock.uptimeMillis();

    public GifDrawable(Resources res, int id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        byte[] data = out.toByteArray();
        if (data.length < 6 || !new String(data, 0, 4, "ISO-8859-1").equals("GIF8")) {
            throw new IOException("not a GIF");
        }
        movie = Movie.decodeByteArray(data, 0, data.length);
        frame = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (movie == null && frame == null) {
            throw new IOException("GIF cannot be decoded");
        }
        width = movie != null ? movie.width() : frame.getWidth();
        height = movie != null ? movie.height() : frame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (movie == null) {
            canvas.drawBitmap(frame, null, b, paint);
            return;
        }
        movie.setTime(getCurrentPosition());
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale((float) b.width() / width, (float) b.height() / height);
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && getDuration() > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!running) {
            mark = SystemClock.uptimeMillis() - mark;
            running = true;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void pause() {
        if (running) {
            mark = getCurrentPosition();
            running = false;
        }
    }

    @Override
    public int getDuration() {
        // Without a Movie this is 0 whatever the file holds, unlike the library, which reports the
        // GIF's length; 0 also makes the position 0 and seeking unavailable.
        return movie != null ? movie.duration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        long pos = running ? SystemClock.uptimeMillis() - mark : mark;
        int duration = getDuration();
        return duration > 0 ? (int) (pos % duration) : 0;
    }

    @Override
    public void seekTo(int pos) {
        mark = running ? SystemClock.uptimeMillis() - pos : pos;
        invalidateSelf();
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
