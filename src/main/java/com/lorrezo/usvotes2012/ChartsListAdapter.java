/*
 * A plain SimpleCursorAdapter that copies the given cursor columns into the given view ids, one
 * list row per cursor row.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Shows one chart per row of NewDBHandler.fetchCharts().
 */
public class ChartsListAdapter extends SimpleCursorAdapter {

	public ChartsListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
