/*
 * Keeps an in-memory queue of unanswered questions read from the local database and hands them out
 * from the front. LoadQuestionsfromDB refills the shared Questions list from a cursor.
 * GetNextQuestion and GetCurrentQuestionID read index 0, and the two remove methods drop entries
 * once they are handled, so callers must load the list before reading it. Extending Activity
 * supplies the startManagingCursor call used while loading.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;

public class GetUnansweredQuestions extends Activity{

public ArrayList<QuestionSpec> Questions= new ArrayList<QuestionSpec>();

public GetUnansweredQuestions(){
	Questions = new ArrayList<QuestionSpec>();		
	}

//load questions from database
public void LoadQuestionsfromDB()
	{
		// Clearing first makes a reload replace the list instead of appending duplicates of the
		// same rows.
		Questions.clear();
		
		Cursor questioncollection = Globals.mDbHelper.GetUnAnsweredQuestions();
		startManagingCursor(questioncollection);
		
		while(questioncollection.moveToNext()){
			QuestionSpec cq = new QuestionSpec();
			// Cursor columns map as 1 id, 2 order, 3 text, 4 to 13 answer slots, and 14 into
			// created.
			cq.questionid=questioncollection.getString(1);
			cq.qorderid=questioncollection.getString(2);
			cq.strQuestion=questioncollection.getString(3);
			cq.created = questioncollection.getString(14);
			// Ten answers are always added, one per column whatever its content, so every loaded
			// QuestionSpec has an Answers size of 10.
			cq.Answers.add(questioncollection.getString(4));
			cq.Answers.add(questioncollection.getString(5));
			cq.Answers.add(questioncollection.getString(6));
			cq.Answers.add(questioncollection.getString(7));
			cq.Answers.add(questioncollection.getString(8));
			cq.Answers.add(questioncollection.getString(9));
			cq.Answers.add(questioncollection.getString(10));
			cq.Answers.add(questioncollection.getString(11));
			cq.Answers.add(questioncollection.getString(12));
			cq.Answers.add(questioncollection.getString(13));

			Questions.add(cq);
			}
		questioncollection.close();
	}

        
public ArrayList<QuestionSpec> GetQuestions(){
        return Questions;
        }
        
public QuestionSpec GetNextQuestion(){
	QuestionSpec next = null;
	try{
	// On an empty list get(0) throws, the catch swallows it, and null is returned.
	next=Questions.get(0);
	}catch(Exception e){
		//list is empty, return null
	}
	
	return next;
	}

public String GetCurrentQuestionID(){
	// There is no empty check here, so an empty list throws instead of returning null.
	return Questions.get(0).questionid;
	}
        

public void RemoveCurrentQuestion(){
        if (isQuestionListEmpty() == false) {
        	Questions.remove(0);
        }	
}

public void RemoveQuestion(String questionid){
	int index=-1;
String id=null;

	if(isQuestionListEmpty() == false){		
	for (int i = 0; i < Questions.size(); i++){
		QuestionSpec temp = Questions.get(i);
		id=temp.questionid;
		// Only the first matching entry is removed, and no match leaves the list unchanged.
		if(id.equals(questionid)){
			index=i;
			break;
			}
		}	
	if(index>-1){	Questions.remove(index);}

	}
}

public boolean isQuestionListEmpty() {
        return Questions.isEmpty();
}
}
