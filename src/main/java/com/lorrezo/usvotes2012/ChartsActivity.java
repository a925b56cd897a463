/*
 * Builds the chart list screen. The shared menu layout is inflated into the menu space, and its
 * four buttons share one click handler that finishes this screen and starts the chosen one. The
 * list is filled from the charts cursor that Globals.mDbHelper fetches. The adapter is also stored
 * in Globals.ChartsAdapter, so code that reads that field gets this screen's adapter.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Lists the available charts, with the menu bar on top.
 */
public class ChartsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);

		// The menu buttons exist only after this inflate attaches R.layout.menu to menuspace, so
		// the findViewById calls below must come after it.
		LinearLayout menupanel = (LinearLayout) findViewById(R.id.menuspace);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu, menupanel, true);

		Menu_ButtonHandler menuhandler = new Menu_ButtonHandler();
		findViewById(R.id.participatebutton).setOnClickListener(menuhandler);
		findViewById(R.id.achievementsbutton).setOnClickListener(menuhandler);
		findViewById(R.id.profilebutton).setOnClickListener(menuhandler);
		findViewById(R.id.chartbutton).setOnClickListener(menuhandler);

		Cursor chartsCursor = Globals.mDbHelper.fetchCharts();
		// startManagingCursor ties the cursor to this activity's lifecycle, which is why it is
		// never closed here.
		startManagingCursor(chartsCursor);
		// Column "summary" fills R.id.summary and "description" fills R.id.description, so both
		// arrays must keep the same length and order.
		Globals.ChartsAdapter = new ChartsListAdapter(this, R.layout.chartsentry, chartsCursor,
				new String[] { "summary", "description" }, new int[] { R.id.summary, R.id.description });
		ListView charts = (ListView) findViewById(R.id.charts);
		charts.setAdapter(Globals.ChartsAdapter);
	}

	/**
	 * Each menu button finishes this screen and opens its own with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	class Menu_ButtonHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The chart button, and any other id, falls through to this default and reopens
			// ChartsActivity itself.
			String screen = "ChartsActivity";
			if (v.getId() == R.id.participatebutton)
				screen = "ParticipateActivity";
			else if (v.getId() == R.id.achievementsbutton)
				screen = "AchievementActivity";
			else if (v.getId() == R.id.profilebutton)
				screen = "ProfileActivity";
			finish();
			Intent myIntent = new Intent();
			// The class name is the package plus the screen name; for example, "ProfileActivity"
			// becomes com.lorrezo.usvotes2012.ProfileActivity. CLEAR_TOP removes any copy of that
			// screen that sits above it in the task.
			myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012." + screen);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
	}
}
