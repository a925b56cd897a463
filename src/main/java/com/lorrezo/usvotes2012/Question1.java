/*
 * Shows one poll question with up to ten answer buttons and records the user's pick. onCreate
 * takes the question from the database when the questionid extra names one. When that extra is
 * empty or -1 it takes the next question from Globals.UnansweredQuestions instead, and it returns
 * to ParticipateActivity when no question is left. A tap stores the answer, uploads pending
 * answers, drops the question from the unanswered list, and then either restarts this activity for
 * the next question or goes back. When at least one question has been answered, an achievement
 * check first runs on a worker thread and shows any new results in a dialog.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Question1 extends Activity {

	/**
	 * Id from the launching intent; null means take the next unanswered question.
	 */
	String sQuestionID = null;
	/**
	 * Question shown on screen; LoadQuestionintoUI and the answer handlers read it.
	 */
	public QuestionSpec CurrentQuestion = new QuestionSpec();
	
	private ProgressDialog dialog;
	
	Button answer1 = null;
	Button answer2 = null;
	Button answer3 = null;
	Button answer4 = null;
	Button answer5 = null;
	Button answer6 = null;
	Button answer7 = null;
	Button answer8 = null;
	Button answer9 = null;
	Button answer10 = null;
	
	/**
	 * Goes to ParticipateActivity with a showAd extra and FLAG_ACTIVITY_CLEAR_TOP; this screen is
	 * not finished here.
	 */
	private void LeaveQuestions() {
        Intent myIntent = new Intent();
        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity"); 
        
        myIntent.putExtra("showAd", "true");
        
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        startActivity(myIntent);    	
	}
	
	/**
	 * Starts a fresh Question1 with an empty questionid, which onCreate treats as "take the next
	 * unanswered question", then finishes this one so only the new screen remains.
	 */
	public void RefreshView(){
		Intent refresh;
		refresh = new Intent();
		refresh.putExtra("questionid", "");
		refresh.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.Question1");
        startActivity(refresh);
        finish();  
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question1);
		
		Globals.Submissions = new HTTPSubmission(this);
		
		LinearLayout menupanel = (LinearLayout) findViewById(R.id.menuspace);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menulayout = inflater.inflate(R.layout.menu, menupanel,true);	
		// Fixes the menu bar at 50 pixels high, spanning the full width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,50);
		menulayout.setLayoutParams(params);
		
		Button questionsbutton = (Button) findViewById(R.id.participatebutton);
		Button achievementsbutton = (Button) findViewById(R.id.achievementsbutton);		
		Button profilebutton = (Button) findViewById(R.id.profilebutton);
		
		//*** Hide all buttons but return button
		questionsbutton.setVisibility(View.GONE);
		achievementsbutton.setVisibility(View.GONE);
		profilebutton.setVisibility(View.GONE);
		
		ImageButton returnbutton = (ImageButton) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new Return_ButtonHandler());
		
		// Hiding the whole button panel leaves only the menu's return button visible.
		LinearLayout buttonpanel = (LinearLayout) menulayout.findViewById(R.id.buttonpanel);
		buttonpanel.setVisibility(View.GONE);
		
		Integer answeredquestions = 0;
		
		try{
			// Any failure to count is treated as zero answered, which skips the achievement check.
			answeredquestions = Globals.mDbHelper.NumQuestionsAnswered();
		} catch (Exception c){
			//** No questions answer yet.
		}

		//*** Check for Achievements before starting.
	
		if (answeredquestions > 0)	
			CheckforAchievements();

		// An empty questionid and -1 both mean no specific question; RefreshView, for example,
		// sends "".
		if ((!getIntent().getExtras().isEmpty())){			
			if (getIntent().getExtras().containsKey("questionid"))
				sQuestionID = getIntent().getExtras().getString("questionid");
			if (sQuestionID.length() == 0)
				sQuestionID = null;
			else if (sQuestionID.equals("-1"))
				sQuestionID = null;
		}

		if (sQuestionID != null){
			// The id must be numeric text here, or parseInt throws.
			int id = Integer.parseInt(sQuestionID);
			LoadQuestionFromDatabase(id);
		}
		else{
			CurrentQuestion = Globals.UnansweredQuestions.GetNextQuestion();				
		}
		
		// null means no question remains, so the screen goes back instead of drawing one.
		if (CurrentQuestion != null)
			LoadQuestionintoUI();
		else
			LeaveQuestions();
	}
	
	private void LoadQuestionFromDatabase(int id){
		// Reads only the first matching row. Column 1 is the question id, 2 the display order, 3
		// the text, 4 to 13 the ten answers in order and 14 the created value; with no row,
		// CurrentQuestion keeps what it had.
		Cursor c = Globals.mDbHelper.GetQuestion(id);
		startManagingCursor(c);
		if (c.moveToNext()) {					
			QuestionSpec cq = new QuestionSpec();
			cq.questionid = c.getString(1);
			cq.qorderid = c.getString(2);
			cq.strQuestion = c.getString(3);
			cq.created = c.getString(14);
			
			cq.Answers.add(c.getString(4));
			cq.Answers.add(c.getString(5));
			cq.Answers.add(c.getString(6));
			cq.Answers.add(c.getString(7));
			cq.Answers.add(c.getString(8));
			cq.Answers.add(c.getString(9));
			cq.Answers.add(c.getString(10));
			cq.Answers.add(c.getString(11));
			cq.Answers.add(c.getString(12));
			cq.Answers.add(c.getString(13));				
			CurrentQuestion = cq;
		}
		c.close();
	}
	
	private void LoadQuestionintoUI(){
		LinearLayout questionpanel = (LinearLayout) findViewById(R.id.questionpanel);
		// Kept hidden while the ten slots are filled and shown at the end, so a half-built
		// question is never visible.
		questionpanel.setVisibility(View.INVISIBLE);

		TextView questionlabel = (TextView) findViewById(R.id.questionlabel);
		TextView questionline1 = (TextView) findViewById(R.id.questionline1);
		answer1 = (Button) findViewById(R.id.answer1);
		answer2 = (Button) findViewById(R.id.answer2);
		answer3 = (Button) findViewById(R.id.answer3);
		answer4 = (Button) findViewById(R.id.answer4);
		answer5 = (Button) findViewById(R.id.answer5);
		answer6 = (Button) findViewById(R.id.answer6);
		answer7 = (Button) findViewById(R.id.answer7);
		answer8 = (Button) findViewById(R.id.answer8);
		answer9 = (Button) findViewById(R.id.answer9);
		answer10 = (Button) findViewById(R.id.answer10);
		
		answer1.setVisibility(View.GONE);
		answer2.setVisibility(View.GONE);
		answer3.setVisibility(View.GONE);
		answer4.setVisibility(View.GONE);
		answer5.setVisibility(View.GONE);
		answer6.setVisibility(View.GONE);
		answer7.setVisibility(View.GONE);
		answer8.setVisibility(View.GONE);
		answer9.setVisibility(View.GONE);
		answer10.setVisibility(View.GONE);
				
		// The label shows the order id, not the database id; for example, qorderid 3 shows
		// "Question 3".
		questionlabel.setText("Question " + CurrentQuestion.qorderid);
		questionline1.setText(CurrentQuestion.strQuestion);
		
		// Slot n shows answer index n-1, so Answers must hold at least ten entries, as
		// LoadQuestionFromDatabase provides.
		SetAnswerControl(answer1,0);
		SetAnswerControl(answer2,1);
		SetAnswerControl(answer3,2);
		SetAnswerControl(answer4,3);
		SetAnswerControl(answer5,4);
		SetAnswerControl(answer6,5);
		SetAnswerControl(answer7,6);
		SetAnswerControl(answer8,7);
		SetAnswerControl(answer9,8);
		SetAnswerControl(answer10,9);
		
		
		questionpanel.setVisibility(View.VISIBLE);
	}
	
	public void SetAnswerControl(Button control,int answerid){
		// Any answer whose text contains null anywhere (case-sensitive) is hidden; every other
		// answer is shown with its text and a handler bound to it.
		if (CurrentQuestion.Answers.get(answerid).toString().contains("null")){
			control.setVisibility(View.GONE);
		}
		else{
			control.setVisibility(View.VISIBLE);
			control.setText(CurrentQuestion.Answers.get(answerid).toString());
			control.setOnClickListener(new Selection_Handler(control));
		}
	}
	
	private class Return_ButtonHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			LeaveQuestions();
		}
	}
	
	private class Selection_Handler implements View.OnClickListener {
		/**
		 * Captured once from the button text, so the stored answer is exactly what the user saw.
		 */
		String selection_value = null;
		
		public Selection_Handler(Button selection){
			selection_value = selection.getText().toString();
		}
			
		@Override
		public void onClick(View v){
			RecordSubmission(selection_value);
		}
		
		private void RecordSubmission(String selection_value){
			
			// All buttons are looked up again and hidden at once, so no second answer can be
			// tapped while this one is saved.
			answer1 = (Button) findViewById(R.id.answer1);
			answer2 = (Button) findViewById(R.id.answer2);
			answer3 = (Button) findViewById(R.id.answer3);
			answer4 = (Button) findViewById(R.id.answer4);
			answer5 = (Button) findViewById(R.id.answer5);
			answer6 = (Button) findViewById(R.id.answer6);
			answer7 = (Button) findViewById(R.id.answer7);
			answer8 = (Button) findViewById(R.id.answer8);
			answer9 = (Button) findViewById(R.id.answer9);
			answer10 = (Button) findViewById(R.id.answer10);
			
			answer1.setVisibility(View.GONE);
			answer2.setVisibility(View.GONE);
			answer3.setVisibility(View.GONE);
			answer4.setVisibility(View.GONE);
			answer5.setVisibility(View.GONE);
			answer6.setVisibility(View.GONE);
			answer7.setVisibility(View.GONE);
			answer8.setVisibility(View.GONE);
			answer9.setVisibility(View.GONE);
			answer10.setVisibility(View.GONE);
			
			// Saved locally under the question's id before any upload.
			Globals.mDbHelper.UpdateAnswer(CurrentQuestion.questionid, selection_value);

			try{
				// Uploads only while some answer is not yet uploaded; a failure is only logged,
				// and the local answer stays.
				if (Globals.mDbHelper.GetNumberQuestionsNotUploaded()>0)
					Globals.Submissions.SubmitPollQuestions();
			}
			catch(Exception e){
				e.printStackTrace();
			}
	
			// The question is removed first, so the emptiness check and the next screen skip it.
			Globals.UnansweredQuestions.RemoveQuestion(CurrentQuestion.questionid);
			
			if (!Globals.UnansweredQuestions.isQuestionListEmpty()){
				sQuestionID = null;
				LoadQuestionintoUI();
				// The new instance picks the next question itself, and this instance then
				// finishes.
				RefreshView();
			}
			else{				
		    	// Nothing is left, so this screen finishes and goes to ParticipateActivity,
		    	// clearing activities above it.
		    	finish();
				Intent myIntent = new Intent();
		        myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.ParticipateActivity"); 
		        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(myIntent);       
			}
		}		
	}	
	
	//*********************************************************************
	//Check Achievements
	//*********************************************************************

	private ProgressDialog pd;
	
	/**
	 * Runs Globals.AchievementMonitoring.checkAchievements off the UI thread and reports back
	 * through its handler.
	 */
	private class AchievementCheckThread extends Thread{
		ArrayList<String> listofachievements = new ArrayList<String>();
		private boolean status; 
		
		/**
		 * Built when the thread object is constructed on the UI thread, so handleMessage runs
		 * there and can dismiss pd and show the dialog.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (status){
					AchievementCheckDialog myDialog = new AchievementCheckDialog(Question1.this, listofachievements);
					myDialog.show();
				}
			}
    	};	
	    
    	public AchievementCheckThread(){
	    }

	    public void run() {
			try {
			    // If the check throws, the list keeps its initial empty value, so status becomes
			    // false and no dialog appears.
			    listofachievements = Globals.AchievementMonitoring.checkAchievements();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	if (listofachievements.isEmpty())
	    		status = false;
	    	else
	    		status = true;
		    // Sent after the check whether or not it threw, so the progress dialog gets dismissed.
		    handler.sendEmptyMessage(0);
	    }	
	}
	
	public void CheckforAchievements(){
		// Shows a non-cancelable progress dialog while the check runs; the thread's handler
		// dismisses it.
		pd = ProgressDialog.show(Question1.this, "", "Checking for New Achievements...", true, false);
	    AchievementCheckThread xThread = new AchievementCheckThread();
	    xThread.start(); 		
	}
}
