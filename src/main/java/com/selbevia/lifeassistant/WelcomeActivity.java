/*
 * Splash screen that shows its layout for 2500 ms, then opens MainActivity and finishes itself.
 * Back presses are swallowed, so the wait cannot be cut short.
 */
package com.selbevia.lifeassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public class WelcomeActivity extends Activity{

	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity_layout);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
				WelcomeActivity.this.finish();				
			}
		}, 2500);
	}
	
	@Override
	protected void onDestroy() {
		// 界面重建时取消旧的跳转，主界面只打开一次
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}		
		
		return super.onKeyDown(keyCode, event);
	}
}
