/*
 * Uploads locally stored data to the poll server as HTTP GET requests with query-string
 * parameters. SubmitUserProfile sends the single stored profile, and SubmitPollQuestions sends
 * each answer not yet uploaded. Both read cursors from Globals.mDbHelper and tie them to the
 * parent activity. A row is marked uploaded only when the response body is exactly "200", so
 * failed rows stay pending for a later call. Requests run synchronously on the calling thread.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HTTPSubmission {

	/**
	 * Used only to register cursors with the activity through startManagingCursor.
	 */
	private Activity ParentActivity;

	public HTTPSubmission(Activity parentactivity){
		ParentActivity=parentactivity;
	}

	/**
	 * readLine drops line terminators, so a body of "200\n" becomes "200". A multi-line body is
	 * joined without separators. If a read fails, the text read so far is still returned.
	 */
	private static String convertStreamToString(InputStream is) {
	    /*
	     * To convert the InputStream to String we use the BufferedReader.readLine()
	     * method. We iterate until the BufferedReader return null which means
	     * there's no more data to read. Each line will appended to a StringBuilder
	     * and returned as String.
	     */
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	                sb.append(line);
	        }
	    }  catch (IOException e) {
	        e.printStackTrace();
	    }finally {
	            try {//close the input stream...
	                    is.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
	    }
	    return sb.toString();
	}

public String SubmitUserProfile(){
	String response = null;
	Cursor c = Globals.mDbHelper.fetchUserProfile();
	ParentActivity.startManagingCursor(c);
	
	// Only the first profile row is used. With no row, nothing is sent and null is returned.
	if(c.moveToNext()){
		// The device id is added to the query unencoded, while the other profile fields are
		// URL-encoded.
		String deviceid = Globals.DeviceID;
		String gender = c.getString(1);
		String agerange = c.getString(2);
		String state = c.getString(3);
		String zipcode = c.getString(4);
		

		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		String q=null;
		// If encoding throws, q stays null and the request URL ends in "?null".
		try {
			q = "did="+deviceid+"&g="	+ URLEncoder.encode(gender,"UTF-8")
									+"&ar="	+ URLEncoder.encode(agerange,"UTF-8")
									+"&st="	+ URLEncoder.encode(state,"UTF-8")
									+"&zc="	+ URLEncoder.encode(zipcode,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}	
		
		Log.i("Send result",Globals.CrowdedURL+"usvotes2012usersubmit.php?"+q);
		HttpGet httpGet = new HttpGet(Globals.CrowdedURL+"usvotes2012usersubmit.php?"+q);
		try {
			HttpResponse httpresponse = httpclient.execute(httpGet, localContext);
			HttpEntity entity = httpresponse.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				response = convertStreamToString(instream);
				instream.close(); //Closing the input stream will trigger connection release
				// The body must equal "200" exactly before the profile is marked as submitted.
				if(response.equals("200")){
					Globals.mDbHelper.SetUploadedStatus(1,1); //user profile submitted
				}
				c.close();
			}else{
				c.close();
				response=null;
				}

		} catch (ClientProtocolException e) {

			// Each branch closes the cursor itself, because there is no finally block.
			c.close(); //make sure we free up the resources even upon failure
			e.printStackTrace();

		} catch (IOException e) {

			c.close(); //make sure we free up the resources even upon failure
			e.printStackTrace();

		}
	}else{
		response=null;		
	}
	// Returns the raw server body. It is null when there is no profile row, when there is no
	// entity, or when execute throws.
	return response;
}

public void SubmitPollQuestions(){
	
	Log.i("submitpoll","step 2");	
	//read quesitons from local data and start sending it to server in http.
	Cursor c = Globals.mDbHelper.GetQuestionsNotUploaded();
	
		ParentActivity.startManagingCursor(c);
		Log.i("submitpoll","step 3");	
		Log.i("submitpoll","step 4");				
		// One request is sent per pending row. Exceptions are logged inside the loop, so one
		// failed row does not stop the rest.
		while(c.moveToNext()){
			Log.i("submitpoll","step 5");	
			String deviceid = Globals.DeviceID;
			// Column 1 is sent as the question id and column 15 as the answer. Column 0 is the row
			// key used to mark the row uploaded.
			long qid = c.getLong(1);
			String answer = c.getString(15);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String q=null;
			try {
				q = "did="+URLEncoder.encode(deviceid,"UTF-8")+"&sid="+Globals.SurveyID+"&qid="+qid+"&ans="+URLEncoder.encode(answer,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			Log.i("submitpoll","step 6");	
			Log.i("Send result",Globals.CrowdedURL+"usvotes2012pollsubmit.php?"+q);
			HttpGet httpGet = new HttpGet(Globals.CrowdedURL+"usvotes2012pollsubmit.php?"+q);
			
			Log.i("submitpoll","step 7");	
			try {
				HttpResponse httpresponse = httpclient.execute(httpGet, localContext);
				HttpEntity entity = httpresponse.getEntity();

				String response = null;

				if (entity != null) {
					InputStream instream = entity.getContent();
					response = convertStreamToString(instream);

					instream.close(); //Closing the input stream will trigger connection release
					
					Log.i("submitpoll","response:"+response);
					// Only an exact "200" marks this row. Any other body leaves it in the
					// not-uploaded set for the next run.
					if(response.equals("200")){
							Log.i("submitpoll","step 9");	
						Globals.mDbHelper.SetAnswerUploadedStatus(c.getLong(0), 1);
						}
					}

			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}
		}
		
		// The cursor is closed once, after every row has been tried.
		c.close(); 
			Log.i("submitpoll","step 10");		
}



}
