package com.pelvaza.egmath.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A VideoView whose playback controls are attached by register.
 */
public class SuperVideoView extends VideoView {
    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(Activity activity) {
        MediaController controller = new MediaController(activity);
        controller.setAnchorView(this);
        setMediaController(controller);
    }
}
