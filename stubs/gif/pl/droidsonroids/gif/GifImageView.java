// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): an ImageView that shows a GIF
// resource through GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // A GIF set as src in XML stays ImageView's own drawable here; the library loads it as a
        // GifDrawable.
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (IOException | Resources.NotFoundException e) {
            super.setImageResource(resId);
        }
    }
}
