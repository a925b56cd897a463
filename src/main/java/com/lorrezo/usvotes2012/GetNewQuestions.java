/*
 * Asks the questions script for the questions of survey Globals.SurveyID that come after
 * lastquestion. For each JSON object it builds a QuestionSpec, stores it with InsertQuestion and
 * appends it to Questions. A failure partway leaves the questions already inserted both in the
 * database and in the list. isQuestionListEmpty then tells the caller whether this fetch brought
 * anything.
 */
package com.lorrezo.usvotes2012;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the survey's questions after the last one stored, stores each in the database and keeps
 * this fetch's questions. An unused answer slot comes as null and is stored as the text "null".
 */
public class GetNewQuestions {

	public ArrayList<QuestionSpec> Questions = new ArrayList<QuestionSpec>();

	public void FetchQuestions(int lastquestion) throws Exception {
		// The list is cleared first, so an empty reply leaves it empty instead of showing the
		// previous fetch's questions.
		Questions.clear();
		HttpGet httpGet = new HttpGet(Globals.CrowdedURL + "usvotes2012getquestions.php?sid="
				+ Globals.SurveyID + "&lq=" + lastquestion);
		JSONArray list = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(httpGet).getEntity()))
				.getJSONArray("questions");
		for (int i = 0; i < list.length(); i++) {
			JSONObject q = list.getJSONObject(i);
			QuestionSpec cq = new QuestionSpec();
			cq.questionid = q.getString("qid");
			cq.qorderid = q.getString("qorderid");
			cq.strQuestion = q.getString("question");
			cq.created = q.getString("created");
			// Exactly ten keys, selection1 to selection10, are read. getString throws if any of
			// them is absent, so every reply object must carry all ten.
			for (int s = 1; s <= 10; s++)
				cq.Answers.add(q.getString("selection" + s));
			// The raw list is read back by index 0 to 9, and each entry is cast to String for one
			// of InsertQuestion's ten answer columns.
			ArrayList a = cq.Answers;
			Globals.mDbHelper.InsertQuestion(cq.questionid, cq.qorderid, cq.strQuestion,
					(String) a.get(0), (String) a.get(1), (String) a.get(2), (String) a.get(3), (String) a.get(4),
					(String) a.get(5), (String) a.get(6), (String) a.get(7), (String) a.get(8), (String) a.get(9),
					cq.created);
			Questions.add(cq);
		}
	}

	public boolean isQuestionListEmpty() {
		return Questions.isEmpty();
	}
}
