/*
 * Lets the user pick a stage before the main screen. Each of the two buttons saves its stage
 * number under "curStage" in the private preferences file, then opens MainActivity and finishes
 * this screen so Back does not return here.
 */
package com.pelvaza.egmath;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class StageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage);
		
        Button button = (Button) findViewById(R.id.stage_mbtn);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("curStage", 0);
				// commit writes synchronously, so the value is stored before MainActivity is
				// started.
				editor.commit();
				StageActivity.this.startActivity(new Intent(StageActivity.this, MainActivity.class));
				StageActivity.this.finish();
        	}
        });
        
        button = (Button) findViewById(R.id.stage_hbtn);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Same steps as the first button; only the stored value differs, 1 instead of 0.
				editor.putInt("curStage", 1);
				editor.commit();
				StageActivity.this.startActivity(new Intent(StageActivity.this, MainActivity.class));
				StageActivity.this.finish();
        	}
        });
	}
}
