/*
 * Declares the pair of callbacks through which a media view asks its host to enter or leave full
 * screen.
 */
package com.garlevio.android.voicestorm;

import android.view.View;

/**
 * Media that can be shown full screen asks its listener to do it.
 */
public class FullScreenController {
    public interface Listener {
        /** True when the view was taken to full screen. */
        boolean onEnterFullScreen(View view);

        void onExitFullScreen(View view);
    }
}
