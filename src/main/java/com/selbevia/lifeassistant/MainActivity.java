/*
 * Runs the home screen: a live clock and buttons that open other activities, plus a left sliding
 * menu with express and bus lookups, update checking, info dialogs and exit. onCreate builds the
 * menu, looks up views in both the layout and the menu, starts the clock, wires one shared click
 * listener and starts a background update check. A found update turns the check-update button red
 * and offers a dialog that opens the menu. A manual check disables that button until its
 * completion callback re-enables it.
 */
package com.selbevia.lifeassistant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selbevia.businquiry.BusInquiryActivity;
import com.selbevia.earthquake.EarthquakeActivity;
import com.selbevia.express.ExpressActivity;
import com.selbevia.tool.AlertDialog;
import com.selbevia.weather.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {

	private SlidingMenu menu;
	
	// 主UI
	private Button weather_query, earthquake_query,bus_query;
	private LinearLayout more;
	private TextView timeView;
	
	// SlidingMenu UI
	private Button express_query;
	private Button VersionDescription,AboutSoftware,AboutDeveloper,AppOut;
	private Button CheckUpdate;
	private ProgressBar UpdateProgress;
	
	private long exitTime = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);
			
		// Order matters: the menu must exist before findViewById searches it, and the views must
		// be found before listeners are attached or the clock writes the time, or those calls hit
		// null fields.
		initSlidingMenu();
		findViewById();	
		handler.post(getTimeThread); // 显示时钟
		setOnClickListener();
		AutoCheckUpdate();
	}	
	
	private void initSlidingMenu() {

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);

		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not.
		 */
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setMenu(R.layout.main_activity_left_menu_layout);
	}
	
	/**
	 * This no-argument helper does not override Activity.findViewById(int); the calls with an id
	 * inside it go to the Activity's lookup, or to the menu's own lookup for menu views.
	 */
	private void findViewById() {

		// 主UI
		weather_query = (Button) findViewById(R.id.weather_query_button);
		earthquake_query = (Button) findViewById(R.id.earthquake_query_button);
		more = (LinearLayout) findViewById(R.id.main_title);
		timeView = (TextView) findViewById(R.id.main_time);
		
		// SlidingMenu
		express_query = (Button) menu.findViewById(R.id.express_query_button);
		bus_query = (Button) menu.findViewById(R.id.bus_inquiry_button);
		CheckUpdate = (Button)menu.findViewById(R.id.check_update);
		UpdateProgress = (ProgressBar)menu.findViewById(R.id.check_update_progressbar);
		VersionDescription = (Button)menu.findViewById(R.id.version_description);
		AboutSoftware = (Button)menu.findViewById(R.id.about_software);
		AboutDeveloper = (Button)menu.findViewById(R.id.about_developer);
		AppOut = (Button)menu.findViewById(R.id.app_out);
	}
	
	private void setOnClickListener(){
		
		// One listener instance serves every button and picks the action by view id.
		ViewOnClickListener onclickListener = new ViewOnClickListener();
		// 主UI
		weather_query.setOnClickListener(onclickListener);
		express_query.setOnClickListener(onclickListener);
		earthquake_query.setOnClickListener(onclickListener);
		bus_query.setOnClickListener(onclickListener);		
		more.setOnClickListener(onclickListener);
		CheckUpdate.setOnClickListener(onclickListener);		
		VersionDescription.setOnClickListener(onclickListener);		
		AboutSoftware.setOnClickListener(onclickListener);
		AboutDeveloper.setOnClickListener(onclickListener);
		AppOut.setOnClickListener(onclickListener);
	}
	
	//获取时间的线程 使用handler每隔一秒触发一下
	Handler handler = new Handler();
	Runnable getTimeThread = new Runnable(){
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run(){
			// Reposting first keeps the one-second cycle going; each run formats the current time,
			// for example 09:05:07.
			handler.postDelayed(getTimeThread, 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	        timeView.setText(formatter.format(Calendar.getInstance().getTime()));
		}
	};
	
	@Override
	protected void onDestroy() {
		// 停止时钟，否则它一直重发自己并留住已销毁的界面
		handler.removeCallbacks(getTimeThread);
		super.onDestroy();
	}
	
	private void AutoCheckUpdate(){
		BDAutoUpdateSDK.cpUpdateCheck(this,new MyCPCheckUpdateCallback());		
	}

	/**
	 * true disables the check-update button and shows the spinner; false reverses both. A manual
	 * check turns it on, and MyUICheckUpdateCallback.onCheckComplete turns it off.
	 */
	private void refreshing(boolean b){
        if (b){
        	CheckUpdate.setEnabled(false);
        	UpdateProgress.setVisibility(View.VISIBLE);
        }else{
        	UpdateProgress.setVisibility(View.GONE);
        	CheckUpdate.setEnabled(true);
        }
    }
	
	private class ViewOnClickListener implements View.OnClickListener {

		/**
		 * This single Intent is reused for every launch; setClass replaces its target each time,
		 * so no earlier target carries over.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 主UI
			case R.id.main_title:
				menu.toggle();
				break;

			case R.id.weather_query_button:
				startActivity(intent.setClass(getApplicationContext(),
						WeatherActivity.class));
				// Only the weather and earthquake launches set the slide-in animation; bus and
				// express open with the default transition.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;

			case R.id.earthquake_query_button:
				startActivity(intent.setClass(getApplicationContext(),
						EarthquakeActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
				
			case R.id.bus_inquiry_button:				
				startActivity(intent.setClass(getApplicationContext(),BusInquiryActivity.class));				
				break;
				
			case R.id.express_query_button:				
				startActivity(intent.setClass(getApplicationContext(),ExpressActivity.class));	
				break;
				
			case R.id.check_update:	
				BDAutoUpdateSDK.uiUpdateAction(MainActivity.this, new MyUICheckUpdateCallback());
				refreshing(true);
				break;				

			case R.id.version_description:
				final AlertDialog ad = new AlertDialog(MainActivity.this);
				ad.setTitle(R.string.version_description);
				ad.setMessage(R.string.version_description_text);				
				ad.setPositiveButton(getString(R.string.button_text_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						ad.dismiss();
					}
				});
				break;
				
			case R.id.about_software:
				final AlertDialog ad1 = new AlertDialog(MainActivity.this);
				ad1.setTitle(R.string.about_software);
				ad1.setMessage(R.string.about_software_text);				
				ad1.setPositiveButton(getString(R.string.button_text_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						ad1.dismiss();
					}
				});
				break;
				
			case R.id.about_developer:
				final AlertDialog ad2 = new AlertDialog(MainActivity.this);
				ad2.setTitle(R.string.about_developer);
				ad2.setMessage(R.string.about_developer_text);				
				ad2.setPositiveButton(getString(R.string.button_text_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						ad2.dismiss();
					}
				});
				break;
				
			// Finishes only this activity, unlike the double back press, which also calls
			// System.exit.
			case R.id.app_out:
				MainActivity.this.finish();
				break;

			}

		}
	}
	
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback{
		@Override
    	public void onCheckUpdateCallback(AppUpdateInfo info,AppUpdateInfoForInstall infoForInstall){
    		// Either update object being non-null counts as an update; with both null nothing
    		// changes. The dialog's button opens the menu, where the red check-update button sits.
    		if ( info != null ||  infoForInstall != null){
    			CheckUpdate.setTextColor(getResources().getColor(R.color.red));
    			final AlertDialog ad = new AlertDialog(MainActivity.this);
    			ad.setTitle(R.string.new_message);
    			ad.setMessage(R.string.new_message);
    			ad.setPositiveButton(getString(R.string.go_to), new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						menu.toggle();
						ad.dismiss();			
					}
				});
    		}
    	}
    }
    
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback{
    	@Override
    	public void onCheckComplete(){
    		refreshing(false);
    	}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// exitTime starts at 0, so the first press always shows the toast and stores its time t. A
		// press at t+1500 ms is within 2000 ms and ends the app; a press at t+2500 ms shows the
		// toast again and starts a new window.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back is consumed here in both branches, so the default back handling never runs.
			return true;
		}
		
		// Unlike back, the menu key toggles the menu and still passes the event on to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			menu.toggle(true);
		} 
		
		return super.onKeyDown(keyCode, event);
	}
	

}
