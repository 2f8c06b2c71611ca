/*
 * Shows the font settings layout and sets its slider to span 0 to 100, with the thumb starting at
 * the midpoint, 50. The slider and its change listener are set up in onCreate after
 * setContentView, because the slider view exists only once the layout is inflated.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

public class DialogFontSet extends DialogBase {

    Activity curCnt;

    public DialogFontSet(Activity context) {
        super(context);
        curCnt=context;
    }

    SeekBar fontSeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_font);

        fontSeek= (SeekBar)findViewById(R.id.font_slider);
        fontSeek.setMax(100);
        fontSeek.setProgress(50);
        fontSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


}
