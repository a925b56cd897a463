/*
 * Binds achievement rows from a database cursor into list item views and handles sharing of
 * unlocked ones. newView and bindView read the same five columns and write the row id into the
 * entryid text view. They then choose the star, progress text and share controls from the
 * remaining and shared values. A click on a row's share button reads that id back from the view
 * tree, opens a send chooser with a prepared message, bumps the stored share count, marks the
 * achievement shared and calls CheckforAchievements. That check runs on a worker thread behind the
 * pd progress dialog and reports back through a Handler, which dismisses pd, may show a dialog of
 * new achievements and asks Globals.AchieveAdapter to redraw the list.
 */
package com.lorrezo.usvotes2012;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows one achievement per cursor row. The cursor must supply the columns _id, summary,
 * description, remaining and shared. A row with remaining 0 counts as unlocked and gets
 * a filled star and a share frame.
 */
public class AchievementsAdapter extends SimpleCursorAdapter {

	/**
	 * Kept for starting the share chooser and for the progress dialog and toast in
	 * CheckforAchievements, which run outside the adapter's own callbacks.
	 */
	private Context context;

	/**
	 * Layout resource inflated for each new row in newView.
	 */
	private int layout;

    /**
     * Progress dialog shown by CheckforAchievements before the worker starts and dismissed by the
     * worker's handler; it is only set when Globals.isOnline is true.
     */
    private ProgressDialog pd;

	/**
	 * Passes the cursor and column mapping to SimpleCursorAdapter and keeps context and layout for
	 * the methods below.
	 */
	public AchievementsAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.context = context;
		this.layout = layout;
	}

	/**
	 * Inflates a fresh row and fills it from the cursor. Because the view is new, the share button
	 * and shared frame keep the visibility given in the layout unless the unlocked-and-shared case
	 * hides the button and shows the frame.
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// getCursor() returns the same cursor that CursorAdapter has already moved to this row's
		// position before calling newView.
		Cursor c = getCursor();
		
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layout, parent, false);

		// The reads below depend on the cursor supplying each of these five column names.
		int idCol = c.getColumnIndex("_id");
		int summaryCol = c.getColumnIndex("summary");
		int descriptionCol = c.getColumnIndex("description");
		int remainingCol = c.getColumnIndex("remaining");
		int sharedCol = c.getColumnIndex("shared");
		
		// Read only for the log line below; the visibility decision reads the shared column again.
		Integer wasshared = c.getInt(sharedCol);

		TextView entryid = (TextView) v.findViewById(R.id.entryid);
		// The row id is stored as view text so the share click handler can recover which
		// achievement the row belongs to.
		entryid.setText(c.getString(idCol));
        

        Log.i("shared", c.getString(summaryCol) + " - " + wasshared.toString());

        TextView summary = (TextView) v.findViewById(R.id.summary);
		summary.setText(c.getString(summaryCol));

        TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(c.getString(descriptionCol));
		
		LinearLayout sharebuttonframe = (LinearLayout) v.findViewById(R.id.sharebuttonframe);

        Button sharebutton = (Button) v.findViewById(R.id.sharebutton); //calls share button

        // A new listener per row; it holds no row state and finds the row's data from the clicked
        // view at click time.
        sharebutton.setOnClickListener(new ShareButton_ButtonHandler());

        LinearLayout shared = (LinearLayout) v.findViewById(R.id.shared);
		
		ImageView star = (ImageView) v.findViewById(R.id.staricon);

        TextView remaining = (TextView) v.findViewById(R.id.remaining);

        int remainingvalue = c.getInt(remainingCol);
		
		// The count text is set first and then hidden for unlocked rows: remaining 3 shows "3 more
		// to complete this achievement.", while remaining 0 hides the view.
		remaining.setVisibility(View.VISIBLE);
		remaining.setText(Integer.toString(remainingvalue) + " more to complete this achievement.");
		
		// Only an exact zero counts as unlocked; any other value, including a negative one, takes
		// the locked branch.
		if (remainingvalue == 0) {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_on)); 
			remaining.setVisibility(View.GONE);
			sharebuttonframe.setVisibility(View.VISIBLE);

            // Any positive shared value swaps the share button for the shared indicator inside the
            // visible frame.
            if (c.getInt(sharedCol)>0) {
                sharebutton.setVisibility(View.GONE);
                shared.setVisibility(View.VISIBLE);
            }


		} else {
			// Locked rows hide the whole share frame, so the button inside it cannot be reached.
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_off)); 
			sharebuttonframe.setVisibility(View.GONE);	
		}
		
		
		
		
		return v;
	}
	
	
    /**
     * Click listener for a row's share button. It has no fields; everything it needs comes from
     * the clicked view's ancestors and from Globals.
     */
    public class ShareButton_ButtonHandler implements View.OnClickListener {
    	
        public ShareButton_ButtonHandler() {
        }
        
        
        
        public void onClick(View v) {
        	
        	// Walks up exactly two levels: from the button to its share frame, then from the frame
        	// to the row content that holds entryid and summary. Both parents must be
        	// LinearLayouts or the casts throw, so the row layout must keep this nesting.
        	LinearLayout vwShareFrame = (LinearLayout)v.getParent();
        	LinearLayout EntryContent = (LinearLayout)vwShareFrame.getParent();
        	
        	TextView entryid = (TextView)EntryContent.findViewById(R.id.entryid);
        	
        	TextView summary = (TextView)EntryContent.findViewById(R.id.summary);
        	
    		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    		
    		sharingIntent.setType("text/plain");
    		
    		// Parses the id text written by newView or bindView; non-numeric text would throw
    		// NumberFormatException here.
    		Integer entryid_value = Integer.parseInt(entryid.getText().toString());
    		
    		switch (entryid_value) {
		    case 1: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/whoareyou.php " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 2: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/onequestion.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 3: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/fivequestions.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 4: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/tenquestions.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 5: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/twentyquestions.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break; 
		    case 6: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/fiftyquestions.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 7: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/shareone.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 8: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/sharedthreetimes.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 9: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/sharedfivetimes.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 10: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/sharedtentimes.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 11: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/sharedtwentytimes.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 12: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/neighbour.php " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 13: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/mystreet.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 14: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/aroundtheblock.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 15: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/blockbyblock.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 16: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/neighbourhoodpatrol.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 17: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/towncrier.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 18: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/cityvoice.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 19: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/capitalidea.php " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 20: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/capitalgains.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 21: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/finitestate.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 22: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateofbeing.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 23: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateofplay.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 24: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/naturalstate.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 25: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateoftheart.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 26: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateofaffairs.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 27: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateofmain.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 28: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/stateofflux.php  " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		    case 29: 
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Globals.CrowdedURL + "accomplishments/statesecrets.php " + " I just unlocked the '" + summary.getText().toString() + "' achievement! Join the crowd too! #vote2012 #usvotes2012 #crowded @pollsterapp");
		        break;
		     // Any other id gets a message without the CrowdedURL prefix, carrying the summary and
		     // a fixed link instead.
		     default:
		    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I just unlocked the '" + summary.getText().toString() + "' achievement! http://link.example/vote #vote2012 #usvotes2012 #crowded @pollsterapp");
		    }
    		
    		// Opens the system chooser; the steps below run at once, without waiting for the user
    		// to pick a target or finish sending.
    		context.startActivity(Intent.createChooser(sharingIntent,"Share using")); 
    		
    		
			// Reads the stored share counter as a string and writes back one more, so "2" becomes
			// "3". The stored value must parse as an integer, or parseInt throws before the
			// achievement is marked shared.
			int shares = Integer.parseInt(Globals.mDbHelper.fetchSettingValue("sharing"));
			int total = shares + 1;
			Globals.mDbHelper.updateSettingbyName("sharing", Integer.toString(total), 0);

            // Uses the row id again, now as an Integer, for the database helper's
            // AchievementShared call.
            Integer id = Integer.valueOf(entryid.getText().toString());
            Globals.mDbHelper.AchievementShared(id);


            // Runs only after both database writes, so any check it starts comes after them.
            CheckforAchievements(); //need to recheck
        }
    }

    /**
     * Starts a background achievement check when Globals.isOnline is true; otherwise it only shows
     * a short toast. It must be called on the UI thread, since it shows a dialog and the worker's
     * Handler binds to the calling thread's looper.
     */
    public void CheckforAchievements() { 	

        if (Globals.isOnline) { 
        	
        	// Indeterminate and not cancelable, so the user stays blocked until the handler
        	// dismisses it.
        	pd = ProgressDialog.show(context, "", "Checking for New Achievements...", true, false);
            
            AchievementCheckThread xThread = new AchievementCheckThread();
			//kick off the thread
			xThread.start();
        }
        else {
        	Toast.makeText(context, "Oops! A problem has occured. There is no Internet connection available.", Toast.LENGTH_SHORT).show();
        }
    } 

    /**
     * Worker that calls Globals.AchievementMonitoring.checkAchievements off the UI thread and
     * hands the result back through its handler. status and listofachievements are written in run
     * and read in handleMessage after the message is delivered.
     */
    private class AchievementCheckThread extends Thread {

            /**
             * Starts as an empty list, so if the check throws, the empty list sets status to false
             * and no dialog appears.
             */
            ArrayList<String> listofachievements = new ArrayList<String>();

            private boolean status;

            public AchievementCheckThread() {

            }
            
            /**
             * Catches any exception from the check, prints its stack trace and still sends the
             * message, so the progress dialog is dismissed on failure too.
             */
            public void run() { 
            	
                try {
                	listofachievements = Globals.AchievementMonitoring.checkAchievements();

                }
                catch(Exception e) {
                	e.printStackTrace();
                }
                
                // status is true only when at least one entry came back.
                if (listofachievements.isEmpty()) {
            		status = false;
            	} else {
            		status = true;
            	}
                
                // Send a messge to the UI thread
                handler.sendEmptyMessage(0);
           
            }

            /**
             * Created as a field initializer, which runs in the constructor on the thread that
             * calls new. In CheckforAchievements that binds it to the calling thread's looper, so
             * handleMessage runs there rather than on the worker.
             */
            private Handler handler = new Handler() {
            	
                    // Runs once per check for the empty message sent from run. It ends by calling
                    // notifyDataSetChanged on Globals.AchieveAdapter whether or not anything new
                    // was found, so the rows are bound again.
                    @Override
                    public void handleMessage(Message msg) {
                    	
		                // Dismisses the dialog held in the adapter's pd field, the one shown just
		                // before this worker started.
		                pd.dismiss();
		                
		                //process list of achievements and popup dialog
		                if (status) { 
		                	
		                	// Shown on Globals.AchievementActivity with the returned list, only
		                	// when status is true.
		                	AchievementCheckDialog myDialog = new AchievementCheckDialog(Globals.AchievementActivity, listofachievements);
		                	myDialog.show();
		                	
		                }
		                
		                //need to force a refresh of the list
		                Globals.AchieveAdapter.notifyDataSetChanged();               
                    } 
            };

    }
	
	/**
	 * Refills a recycled row from the cursor using the same column reads and rules as newView.
	 * Unlike newView, it sets the share button and shared frame visibility in both unlocked
	 * branches, since a reused view may still carry the state of the row it showed before.
	 */
	@Override
	
	public void bindView(View v, Context context, Cursor c) {
		int idCol = c.getColumnIndex("_id");
		int summaryCol = c.getColumnIndex("summary");
		int descriptionCol = c.getColumnIndex("description");
		int remainingCol = c.getColumnIndex("remaining");
		int sharedCol = c.getColumnIndex("shared");

		Integer wasshared = c.getInt(sharedCol);

		TextView entryid = (TextView) v.findViewById(R.id.entryid);
		entryid.setText(c.getString(idCol));
        
        
        Log.i("shared", c.getString(summaryCol) + " - " + wasshared.toString());
        
        // Set up the text view
        TextView summary = (TextView) v.findViewById(R.id.summary);
		summary.setText(c.getString(summaryCol));
        
        TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(c.getString(descriptionCol));
		
		LinearLayout sharebuttonframe = (LinearLayout) v.findViewById(R.id.sharebuttonframe);
		
        Button sharebutton = (Button) v.findViewById(R.id.sharebutton); //calls share button
  
        // A fresh listener replaces whatever the recycled view had.
        sharebutton.setOnClickListener(new ShareButton_ButtonHandler());
        
        LinearLayout shared = (LinearLayout) v.findViewById(R.id.shared);
		
		//The Star                                                        
		ImageView star = (ImageView) v.findViewById(R.id.staricon);

        TextView remaining = (TextView) v.findViewById(R.id.remaining);

        int remainingvalue = c.getInt(remainingCol);
		
		// Made visible again first, because a recycled view may come from an unlocked row where it
		// was hidden.
		remaining.setVisibility(View.VISIBLE);
		remaining.setText(Integer.toString(remainingvalue) + " more to complete this achievement.");
		
		if (remainingvalue == 0) {
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_on)); 
			remaining.setVisibility(View.GONE);
			sharebuttonframe.setVisibility(View.VISIBLE);

            if (c.getInt(sharedCol)>0) {
                sharebutton.setVisibility(View.GONE);
                shared.setVisibility(View.VISIBLE);
            } else {
                sharebutton.setVisibility(View.VISIBLE);
                shared.setVisibility(View.GONE);
            }


		} else {
			// The frame is hidden as a whole, so the button and indicator inside keep whatever
			// visibility they had; they only matter once the row is unlocked.
			star.setImageDrawable(v.getResources().getDrawable(android.R.drawable.star_big_off)); 
			sharebuttonframe.setVisibility(View.GONE);	
		}
		
		
	}
	
}
