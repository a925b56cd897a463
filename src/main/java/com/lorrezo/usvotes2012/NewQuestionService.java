package com.lorrezo.usvotes2012;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Fetches questions after the last one stored locally and posts a notification when the fetched
 * list is not empty.
 */
public class NewQuestionService extends Service {
	
	 private NotificationManager mNM;
	
	/**
	 * The notification id reuses a string resource id, so each new post replaces the previous
	 * notification instead of adding another.
	 */
	private int NOTIFICATION = R.string.local_service_started;
	
	// This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();
	
	@Override
	public void onCreate() {
		
		try {
			// Runs on creation and again on every start. A failed fetch is only logged.
			checkforQuestions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkforQuestions() throws Exception{
		
		// Get the notification manager.
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
         
        // The stored last-loaded value bounds the fetch. Whether to notify depends only on the
        // resulting list being non-empty.
        int lastquestionloaded = Globals.mDbHelper.GetLastQuestionLoaded();
        Globals.NewQuestions.FetchQuestions(lastquestionloaded);
        
        // Display a notification when new questions were fetched.
        if (Globals.NewQuestions.isQuestionListEmpty() == false){
        	showNotification();
        }
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
        Log.i("NewQuestionService", "Received start id " + startId + ": " + intent);
       
        try {
			checkforQuestions();
		} catch (Exception e) {
			e.printStackTrace();
		}
       
    }
	
	/**
	 * Nothing is released here, and a posted notification stays visible after the service stops.
	 */
	@Override
	public void onDestroy() {
   }
	
	@Override
	public IBinder onBind(Intent intent) {
	    return mBinder;
	}
	
	/**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
        NewQuestionService getService() {
            return NewQuestionService.this;
        }
    }
	
	
		/**
     * Show a notification that new questions are available.
     */
    private void showNotification() {
        // Use the same text for the ticker and the expanded notification
        CharSequence text = getText(R.string.local_service_started);

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.usaflagicon, text,
                System.currentTimeMillis());

        // The PendingIntent to launch our activity if the user selects this notification
        Intent showIntent = new Intent(this, ParticipateActivity.class);
        // Tapping the notification opens ParticipateActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showIntent, 0);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, getText(R.string.local_service_label),
                       text, contentIntent);

        // Send the notification.
        mNM.notify(NOTIFICATION, notification);
    }
  

}
