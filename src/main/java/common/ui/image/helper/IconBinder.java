/*
 * Sets the drawable resource on the view. Like any view change, it must be called on the main
 * thread.
 */
package common.ui.image.helper;

import android.widget.ImageView;

/**
 * Shows a drawable resource in an ImageView (the weather condition icons).
 */
public class IconBinder {

    public static void setIcon(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
