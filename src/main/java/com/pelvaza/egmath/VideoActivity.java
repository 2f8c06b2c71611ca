/*
 * Shows one screen holding a SuperVideoView from the layout, registers this activity with it and
 * gives it a fixed video page address to play.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.os.Bundle;

import com.pelvaza.egmath.utils.SuperVideoView;

public class VideoActivity extends Activity {

	private SuperVideoView videoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		videoView = (SuperVideoView) findViewById(R.id.container);
		videoView.register(this);  	
		if(!"http://v.youku.com/v_show/id_XMzcwNzQxMTcxMg==.html?spm=a2h3j.8428770.3416059.1".equals("")) {
			videoView.setVideoPath("http://v.youku.com/v_show/id_XMzcwNzQxMTcxMg==.html?spm=a2h3j.8428770.3416059.1");
		}
	}



}
