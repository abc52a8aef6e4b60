/*
 * Displays one earthquake's details, passed as string extras in the launching Intent, with unit
 * strings appended. When the device's coordinates arrive as double extras, it also shows the
 * distance in kilometres from the event; both buttons just close the screen.
 */
package com.selbevia.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selbevia.lifeassistant.R;

public class EarthquakeInformationActivity extends Activity {

	private Button ok,close;
	private TextView EarthquakeLevel,EarthquakeTime,Latitude,Longitude,Depth,ReferenceLocation,distance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earthquake_information_layout);
		// Views are looked up before the listener setup and init use them.
		findViewById();
		setOnClickListener();
		init();
	}

	private void findViewById() {
		EarthquakeLevel = (TextView) findViewById(R.id.earthquake_info_EarthquakeLevel);
		EarthquakeTime = (TextView) findViewById(R.id.earthquake_info_EarthquakeTime);
		Latitude = (TextView) findViewById(R.id.earthquake_info_Latitude);
		Longitude = (TextView) findViewById(R.id.earthquake_info_Longitude);
		Depth = (TextView) findViewById(R.id.earthquake_info_Depth);
		ReferenceLocation = (TextView) findViewById(R.id.earthquake_info_ReferenceLocation);
		distance = (TextView) findViewById(R.id.earthquake_info_distance);
		
		close = (Button) findViewById(R.id.earthquake_info_close);
		ok = (Button) findViewById(R.id.earthquake_info_ok);
	}

	private void init() {
		Intent intent = getIntent();
		
		// A missing extra comes back as null, which string concatenation renders as the text null.
		EarthquakeLevel.setText(intent.getStringExtra("EarthquakeLevel")+getString(R.string.earthquake_level));
		EarthquakeTime.setText(intent.getStringExtra("EarthquakeTime"));
		Latitude.setText(intent.getStringExtra("Latitude")+getString(R.string.centigrade));
		Longitude.setText(intent.getStringExtra("Longitude")+getString(R.string.centigrade));
		Depth.setText(intent.getStringExtra("Depth")+getString(R.string.earthquake_km));
		ReferenceLocation.setText(intent.getStringExtra("ReferenceLocation"));
		
		// The Latitude and Longitude extras must be numeric strings; parseDouble throws on null or
		// non-numeric text.
		LatLng pt1 = new LatLng(Double.parseDouble(intent.getStringExtra("Latitude")),Double.parseDouble(intent.getStringExtra("Longitude")));
		// Without device coordinates there is no second point, so no distance is measured.
		LatLng pt2 = intent.hasExtra("location_Latitude") ? new LatLng(intent.getDoubleExtra("location_Latitude", 0), intent.getDoubleExtra("location_Longitude", 0)) : null;
		double dist = DistanceUtil.getDistance(pt1, pt2);
		// A result of -1 means no distance was measured, so the field keeps its layout text.
		if(dist != -1) {
		    // The cast binds before the division, so whole metres are divided as integers: 12345.6
		    // m gives 12345, then 12 km, with the fraction dropped.
		    distance.setText(String.valueOf((int)dist/1000) + getString(R.string.earthquake_km));
		}
	}
	
	private void setOnClickListener() {
		ClickListener clicklistener = new ClickListener();
		ok.setOnClickListener(clicklistener);
		close.setOnClickListener(clicklistener);
	}
	/**
	 * 点击监听器
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both buttons close the activity, and clicks from any other view are ignored.
			case R.id.earthquake_info_close:
				finish();
				break;
			case R.id.earthquake_info_ok:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
