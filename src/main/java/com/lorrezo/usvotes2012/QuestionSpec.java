/*
 * Data holder for one poll question: its ids, its text and its answers.
 */
package com.lorrezo.usvotes2012;

import java.util.ArrayList;

public class QuestionSpec {
		public String questionid;
		public String qorderid;
		public String strQuestion;
		public ArrayList Answers = new ArrayList();
		public String created=null;
}
