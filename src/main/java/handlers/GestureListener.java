package handlers;

import android.view.GestureDetector;

/**
 * Listener of SchwarmView's gesture detector; the wallpaper reacts to taps through its commands,
 * so no gesture has behaviour of its own here.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
}
