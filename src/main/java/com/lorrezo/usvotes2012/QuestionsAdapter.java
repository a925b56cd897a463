/*
 * List adapter that draws each question row with its statement and a star that marks whether it
 * has been answered. newView and bindView both read the _id, qstatement and answer columns by
 * name. Both also add each row's id to Globals.QuestionsList once, so that list collects the ids
 * of rows the list has drawn.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class QuestionsAdapter extends SimpleCursorAdapter {
	/**
	 * The row layout is kept so newView can inflate it directly.
	 */
	private int layout;

	public QuestionsAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.layout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Reads the row from the adapter's own cursor rather than from the cursor argument.
		Cursor c = getCursor();
		//***Inflate the view
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layout, parent, false);		

		int idCol = c.getColumnIndex("_id");
		int summaryCol = c.getColumnIndex("qstatement");
		int completedCol = c.getColumnIndex("answer");
		
		
		// The contains check keeps each id in the shared list only once, however often the row is
		// drawn.
		if (Globals.QuestionsList.contains(c.getString(idCol))==false){
			Globals.QuestionsList.add(c.getString(idCol));
		}

		// Set question summary
		ImageView star = (ImageView) v.findViewById(R.id.staricon);
		
		TextView summary = (TextView) v.findViewById(R.id.question);
		summary.setText(c.getString(summaryCol));

		// Set completed mark
		int completed = c.getInt(completedCol);
		// Here a row counts as answered only when the answer column reads as the integer 1.
		if (completed == 1) {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_on));
		} else {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_off));
		}

		return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {

		int idCol = c.getColumnIndex("_id");
		int summaryCol = c.getColumnIndex("qstatement");
		int completedCol = c.getColumnIndex("answer");

		
		if (Globals.QuestionsList.contains(c.getString(idCol))==false){
			Globals.QuestionsList.add(c.getString(idCol));
		}
		
		// Set question summary
		TextView summary = (TextView) v.findViewById(R.id.question);
		summary.setText(c.getString(summaryCol));

		// Set completed mark
		String answered = c.getString(completedCol);
		ImageView star = (ImageView) v.findViewById(R.id.staricon);
		// Here any non-null answer counts as answered; null shows the empty star.
		if (answered != null) {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_on));
		} else {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_off));
		}
	}
}
