package com.lorrezo.usvotes2012;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Runs the achievement check on creation and on every start. Posts one notification when anything
 * was earned. Clients bind in the same process through LocalBinder.
 */
public class AchievementService extends Service 
{
	private NotificationManager mNM;
	private AchievementMonitoring achievementmonitoring = new AchievementMonitoring();
	
	   /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
    	AchievementService getService() {
            return AchievementService.this;
        }
    }
    // Unique Identification Number for the Notification.
    private int NOTIFICATION = R.string.achievement_service_started;

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) 
    {
        return mBinder;
    }

    @Override
    public void onCreate() 
    {
    	// On the first start, the check runs twice: once here and once in onStart.
    	try 
    	{
    		checkforAchievements();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }
    
  	/**
  	 * A flag of 0 means no baseline is stored yet. Writing with flag 1 locks it, so the zip and
  	 * state baselines are recorded once and later growth is measured from them.
  	 */
  	private void LockInitialValues()
  	{
  		//initial zipcode and state counts are derived from the initial zipcode
  		// we only overwrite the first time.
  		
  		int zipcount_locked_flag = Globals.mDbHelper.fetchSettingFlag("initialzipcount");
  		if (zipcount_locked_flag == 0)
  		{
  			Globals.mDbHelper.updateSettingbyName("initialzipcount", 
  					Integer.toString(Globals.AchievementsFromServer.GetNumberofZipCodes()),1);
  		}	
  		
  		int statecount_locked_flag = Globals.mDbHelper.fetchSettingFlag("initialstatecount");
  		if (statecount_locked_flag == 0)
  		{
  			Globals.mDbHelper.updateSettingbyName("initialstatecount", 
  					Integer.toString(Globals.AchievementsFromServer.GetNumberofStateCount()),1);
  		}
  	}
    
    private void checkforAchievements() throws Exception
    {
	    	
	     	  //set when any achievement was earned in this check
	     	  boolean achievementearned = false;
	     	  // Assigned before the loop because showNotification uses mNM.
	     	  mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);


	     	  
	     	  try 
	     	  {
	     		  
	     			//Load current number of zipcodes and states present at this range.
	     			//this Should be ONLY in the check achievements stage
	     		  	String zipcode = Globals.mDbHelper.GetUserZipCode();
	     		  	String state = Globals.mDbHelper.GetState();
	     			Globals.AchievementsFromServer.FetchDetails(zipcode,state);
	     			
	     			// Must follow FetchDetails so the baseline is taken from freshly fetched
	     			// counts.
	     			LockInitialValues();
	     			
	    	    	Cursor c = Globals.mDbHelper.fetchUnCompletedAchievements();
	    	    	
	    	    	if (c!= null)
	    	    	{
	    	    	
		    	    	if (c.getCount()>0)
		    	        {
			    	        while (c.moveToNext()) 
			    	        {
			    	        	int idCol = c.getColumnIndex("_id");
		    					int summaryCol = c.getColumnIndex("summary");
		    					int descriptionCol = c.getColumnIndex("description");
			    	        	//create achievement packet
			    	        	int id = c.getInt(idCol);
			    				String summary =  c.getString(summaryCol);
			    				String description =  c.getString(descriptionCol);
			    	        	//achievement monitoring
			    	        	if(achievementmonitoring.VerifyAchievement(id, summary, description))
			   					{
			   							 // Several earned achievements still give a single
			   							 // notification.
			   							 achievementearned = true;
			   					}    
			    	        }
		    	        }
		    	        c.close();
		                if (achievementearned == true)
		                {
		                		showNotification();
		                }
	    	        
	    	       }	        
	     	  } 
	     	  catch (Exception ex) 
	     	  {
	     		// An exception anywhere above skips the notification for this pass.
	     		ex.printStackTrace();
	     	  }
    }
    
    
    @Override
    public void onStart(Intent intent, int startId) 
    {
        Log.i("AchievementService", "Received start id " + startId + ": " + intent);
        
        try 
        {
        	checkforAchievements();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        
    }

    /**
     * No cleanup is done here.
     */
    @Override
    public void onDestroy() 
    {
    }

    /**
     * Show a notification that opens the achievements screen.
     */
    private void showNotification() 
    {
        // Use the same text for the ticker and the expanded notification
        CharSequence text = getText(R.string.achievement_service_started);

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.usaflagicon, text,
                System.currentTimeMillis());

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AchievementActivity.class), 0);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, getText(R.string.local_service_label),
                       text, contentIntent);

        // Send the notification.
        mNM.notify(NOTIFICATION, notification);
    }

}
