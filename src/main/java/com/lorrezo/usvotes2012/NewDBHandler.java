/*
 * Keeps the app's local state in one SQLite database: questions and the user's answers, a user
 * profile, achievement progress, chart descriptors and key/value settings. The nested
 * DatabaseHelper creates the five tables and seeds achievements, one chart and six settings the
 * first time the database is opened. The constructor opens that database and keeps it in static
 * fields that every method reads. Question and profile rows carry an uploaded flag that starts at
 * 0 and is changed by the upload-status methods, and the not-uploaded queries filter on it. Query
 * methods return cursors the caller must close, while count and single-value methods compile, run
 * and close a statement on each call.
 */
package com.lorrezo.usvotes2012;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Locale;

public class NewDBHandler {
	// Constants
	private static final String QuestionsTABLENAME = "questions";
	/**
	 * The compileStatement queries below spell the table names out literally instead of using
	 * these constants, so renaming a table means editing both places.
	 */
	private static final String ProfileTABLENAME = "userprofile";
	private static final String AchievementTABLENAME = "achievements";
	private static final String ChartsTABLENAME = "charts";
	private static final String SettingsTABLENAME = "appsettings";

	/**
	 * selection1 and selection2 are required and selection3 to selection10 may be null. answer
	 * stays null until UpdateAnswer sets it, and the unanswered and not-uploaded queries depend on
	 * that null. qorderid is text, so each query's ORDER BY decides whether it sorts as text or as
	 * a number.
	 */
	private static final String QuestionsTable = "create table "
			+ QuestionsTABLENAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, qid INTEGER not null, qorderid VARCHAR(50) not null, qstatement VARCHAR(100) not null, "
			+ "selection1 VARCHAR(50) not null,"
			+ "selection2 VARCHAR(50) not null,"
			+ "selection3 VARCHAR(50),"
			+ "selection4 VARCHAR(50),"
			+ "selection5 VARCHAR(50),"
			+ "selection6 VARCHAR(50),"
			+ "selection7 VARCHAR(50),"
			+ "selection8 VARCHAR(50),"
			+ "selection9 VARCHAR(50),"
			+ "selection10 VARCHAR(50),"
			+ "answer VARCHAR(50),"
			+ "uploaded INTEGER, " + "created TIMESTAMP);";

	/**
	 * created is filled in by SQLite at insert time; InsertUserProfile does not set it.
	 */
	private static final String ProfileTable = "create table "
			+ ProfileTABLENAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, gender VARCHAR(50) not null, agerange VARCHAR(50) not null, state VARCHAR(50) not null, zipcode VARCHAR(50) not null, sharecode VARCHAR(50), uploaded INTEGER not null, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

	/**
	 * remaining is the progress counter: the uncompleted and completed counts test remaining > 0
	 * and remaining = 0. completed and shared are separate flags, each set by its own update
	 * method.
	 */
	private static final String AchievementsTable = "create table "
			+ AchievementTABLENAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"summary VARCHAR(50) not null, " +
					"description VARCHAR(100) not null, " +
					" completed INTEGER, " +
					"remaining INTEGER not null, " +
					"points INTEGER not null, " +
					"shared INTEGER, " +
					"created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";

	private static final String ChartsTable = "create table "
			+ ChartsTABLENAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "identifer VARCHAR(50) not null, "
			+ "type INTEGER not null, "
			+ "summary VARCHAR(50) not null, "
			+ "description VARCHAR(100) not null);";

	/**
	 * option has no unique constraint; the by-name methods below act on every row whose option
	 * matches.
	 */
	private static final String SettingsTable = "create table "
			+ SettingsTABLENAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, option VARCHAR(100) not null, value VARCHAR(50) not null, flag INTEGER not null);";

	/**
	 * These are static, so every NewDBHandler shares one helper and one database. Constructing a
	 * new instance replaces them for all existing instances, and close on any instance closes the
	 * shared helper.
	 */
	private static DatabaseHelper mDbHelper;
	private static SQLiteDatabase mDb;
	private static Context mCtx;

	public NewDBHandler(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
		// On first run getWritableDatabase makes DatabaseHelper.onCreate build and seed every
		// table before it returns.
		mDb = mDbHelper.getWritableDatabase();
		// Sets the locale SQLite uses for localized collation to the device default.
		mDb.setLocale(Locale.getDefault());
		mDb.setLockingEnabled(true);
	}

	public void close() {
		// Closing the helper closes the shared database, so handler calls after this fail until a
		// new NewDBHandler is constructed.
		mDbHelper.close();
	}

	/*******************************************************
	 ******************Question Database Methods************
	 ******************************************************/

	public Cursor fetchAllQuestions() {

		// ABS(qorderid) converts the text column to a number before sorting, so "2" comes before
		// "10"; a plain text sort would put "10" first. Rows are returned whether answered or not.
		return mDb.query(QuestionsTABLENAME, new String[] { "_id", "qid",
				"qorderid", "qstatement", "selection1", "selection2",
				"selection3", "selection4", "selection5", "selection6",
				"selection7", "selection8", "selection9", "selection10",
				"answer", "uploaded", "created" }, null, null, null, null,
				"ABS(qorderid) ASC");
	}

	/**
	 * Returns only rows whose answer is still null, in the same numeric qorderid order as
	 * fetchAllQuestions. answer and uploaded are left out of the projection.
	 */
	public Cursor GetUnAnsweredQuestions() {
		return mDb.query(QuestionsTABLENAME, new String[] { "_id", "qid",
				"qorderid", "qstatement", "selection1", "selection2",
				"selection3", "selection4", "selection5", "selection6",
				"selection7", "selection8", "selection9", "selection10",
				"created" }, "answer is null", null, null, null,
				"ABS(qorderid) ASC");
	}

	public int GetLastQuestionLoaded() {
		// An aggregate yields one row even on an empty table, so no SQLiteDoneException is raised
		// here; the long result is narrowed to int.
		SQLiteStatement statement = mDb
				.compileStatement("select MAX(qid) from questions");
		long lastqid = statement.simpleQueryForLong();
		statement.close();
		return (int) lastqid;
	}

	public int NumofQuestionLoaded() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from questions");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	public int NumQuestionsAnswered() {
		// Counts answers longer than two characters, not merely non-null ones. A stored answer of
		// "ab" is not counted here, although GetNumberQuestionsNotUploaded would count it while
		// its uploaded flag is 0.
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from questions where length(answer)>2");
		int count = (int) statement.simpleQueryForLong();
		statement.close();
		return count;
	}

	/**
	 * The answer column is not set, so a new row is unanswered, and uploaded starts at 0. qid
	 * arrives as a string and INTEGER affinity stores numeric text as a number. Returns the new
	 * row id, or -1 if the insert fails, for example when a not-null column such as selection1 is
	 * null.
	 */
	public long InsertQuestion(String questionid, String qorderid,
			String statement, String answer1, String answer2, String answer3,
			String answer4, String answer5, String answer6, String answer7,
			String answer8, String answer9, String answer10, String created) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("qid", questionid);
		initialValues.put("qorderid", qorderid);
		initialValues.put("qstatement", statement);
		initialValues.put("selection1", answer1);
		initialValues.put("selection2", answer2);
		initialValues.put("selection3", answer3);
		initialValues.put("selection4", answer4);
		initialValues.put("selection5", answer5);
		initialValues.put("selection6", answer6);
		initialValues.put("selection7", answer7);
		initialValues.put("selection8", answer8);
		initialValues.put("selection9", answer9);
		initialValues.put("selection10", answer10);
		initialValues.put("created", created);
		initialValues.put("uploaded", 0);
		Log.i("DB Action", "Adding Question to table: " + questionid);
		return mDb.insert(QuestionsTABLENAME, null, initialValues);
	}

	/**
	 * Matches on qid rather than _id and returns the number of rows changed, which is 0 when no
	 * question has that qid.
	 */
	public long UpdateAnswer(String qid, String answer) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("answer", answer);
		Log.i("DB Action", "Updating Answer for Question " + qid);
		return mDb.update(QuestionsTABLENAME, initialValues, "qid=?",
				new String[] { qid });
	}

	/**
	 * Selects answered rows whose uploaded flag is still 0. Unlike the other question lists, this
	 * sorts qorderid as text, so "10" comes before "2".
	 */
	public Cursor GetQuestionsNotUploaded() {
		return mDb.query(QuestionsTABLENAME, new String[] { "_id", "qid",
				"qorderid", "qstatement", "selection1", "selection2",
				"selection3", "selection4", "selection5", "selection6",
				"selection7", "selection8", "selection9", "selection10",
				"created", "answer" }, "answer is not null and uploaded=0",
				null, null, null, "qorderid ASC");
	}

	/**
	 * Counts the same rows that GetQuestionsNotUploaded returns.
	 */
	public int GetNumberQuestionsNotUploaded() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from questions where answer is not null and uploaded=0;");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	/**
	 * Looks up by _id, the row id, not by qid. The result holds at most one row, so the ORDER BY
	 * has no effect.
	 */
	public Cursor GetQuestion(int id) {
		return mDb.query(QuestionsTABLENAME, new String[] { "_id", "qid",
				"qorderid", "qstatement", "selection1", "selection2",
				"selection3", "selection4", "selection5", "selection6",
				"selection7", "selection8", "selection9", "selection10",
				"created", "answer" }, "_id = " + id, null, null, null,
				"qorderid ASC");

	}

	/**
	 * Marks by qid; SetAnswerUploadedStatus sets the same column by _id.
	 */
	public long UpdateUploadedStatus(String qid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uploaded", 1);
		Log.i("DB Action", "Uploaded Answer for Question " + qid);
		return mDb.update(QuestionsTABLENAME, initialValues, "qid=?",
				new String[] { qid });
	}

	/*******************************************************
	 ******************Achievement Database Methods************
	 ******************************************************/

	public Cursor fetchAchievements() {
		// Returns every achievement with no ORDER BY, so the row order is whatever SQLite yields.
		return mDb.query(AchievementTABLENAME, new String[] { "_id", "summary",
				"description", "completed", "created", "remaining", "points",
				"shared" }, null, null, null, null, null);
	}

	/**
	 * An achievement counts as uncompleted while remaining is above 0; the completed flag is not
	 * consulted.
	 */
	public Cursor fetchUnCompletedAchievements() {
		return mDb.query(AchievementTABLENAME, new String[] { "_id", "summary",
				"description", "completed", "created", "remaining", "points",
				"shared" }, "remaining > 0", null, null, null, null);
	}

	public Cursor fetchAchievement(int aid) {
		return mDb.query(AchievementTABLENAME, new String[] { "_id", "summary",
				"description", "completed", "created", "remaining", "points",
				"shared" }, "_id =" + aid, null, null, null, null);
	}
	
	public int NumberofAchievements() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from achievements;");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	/**
	 * Completed here means remaining has reached exactly 0.
	 */
	public int NumberofCompletedAchievements() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from achievements where remaining=0");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	/**
	 * simpleQueryForLong throws SQLiteDoneException when no row has this _id, so callers must pass
	 * an existing id. The same holds for GetPoints and GetRemaining.
	 */
	public int fetchAchievementStatus(int id) {
		SQLiteStatement statement = mDb
				.compileStatement("select completed from achievements where _id="
						+ id);
		long status = statement.simpleQueryForLong();
		statement.close();
		return (int) status;
	}

	public int GetPoints(int id) {
		SQLiteStatement statement = mDb
				.compileStatement("select points from achievements where _id ="
						+ id);
		long points = statement.simpleQueryForLong();
		statement.close();
		return (int) points;
	}

	public int GetRemaining(int id) {
		SQLiteStatement statement = mDb
				.compileStatement("select remaining from achievements where _id ="
						+ id);
		long remaining = statement.simpleQueryForLong();
		statement.close();
		return (int) remaining;
	}

	/**
	 * Each achievement update here returns true when at least one row with that _id changed, and
	 * false when no such row exists.
	 */
	public boolean updateAchievementStatus(long rowId, Integer completed) {

		ContentValues args = new ContentValues();

		args.put("completed", completed);

		return mDb.update(AchievementTABLENAME, args, "_id=" + rowId, null) > 0;

	}

	public boolean AchievementShared(long rowId) {

		ContentValues args = new ContentValues();

		args.put("shared", 1);

		return mDb.update(AchievementTABLENAME, args, "_id=" + rowId, null) > 0;

	}

	/**
	 * Only the counter changes here. Reaching 0 shows in NumberofCompletedAchievements but not in
	 * fetchAchievementStatus until updateAchievementStatus runs.
	 */
	public boolean updateRemaining(long rowId, Integer remaining) {

		ContentValues args = new ContentValues();

		args.put("remaining", remaining);

		return mDb.update(AchievementTABLENAME, args, "_id=" + rowId, null) > 0;

	}

	/**
	 * points and shared keep their current values.
	 */
	public boolean updateAchievement(long rowId, String summary,
			String description, Integer remaining, Integer completed) {

		ContentValues args = new ContentValues();

		args.put("summary", summary);
		args.put("description", description);
		args.put("remaining", remaining);
		args.put("completed", completed);

		return mDb.update(AchievementTABLENAME, args, "_id=" + rowId, null) > 0;

	}

	/**
	 * completed and shared are passed as the string "0", and INTEGER affinity stores them as the
	 * number 0. The parameters here come in column order, while AddAchievement takes points before
	 * remaining.
	 */
	public long InsertAchievement(String summary, String description,
			Integer remaining, Integer points) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("summary", summary);
		initialValues.put("description", description);
		initialValues.put("remaining", remaining);
		initialValues.put("points", points);
		initialValues.put("completed", "0");
		initialValues.put("shared", "0");
		return mDb.insert(AchievementTABLENAME, null, initialValues);
	}

	/*******************************************************
	 ******************User Profile Database Methods************
	 ******************************************************/

	public Cursor fetchUserProfile() {

		// uploaded is not in this projection; GetUploadedStatus reads it.
		return mDb.query(ProfileTABLENAME, new String[] { "_id", "gender",
				"agerange", "state", "zipcode", "sharecode", "created" },
				null, null, null, null, null);
	}

	/**
	 * Returns the row count, which is 0 when no profile has been saved yet.
	 */
	public int UserProfileExists() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from userprofile");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	public String GetUserZipCode() {
		// With no profile row, simpleQueryForString throws SQLiteDoneException, so
		// UserProfileExists should be checked first. With several rows, the first one returned is
		// used. The same holds for GetState and GetUploadedStatus.
		SQLiteStatement statement = mDb
				.compileStatement("select zipcode from userprofile");
		String zipcode = statement.simpleQueryForString();
		statement.close();
		return zipcode;
	}

	public String GetState() {
		SQLiteStatement statement = mDb
				.compileStatement("select state from userprofile");
		String state = statement.simpleQueryForString();
		statement.close();
		return state;
	}

	public int GetUploadedStatus() {
		SQLiteStatement statement = mDb
				.compileStatement("select uploaded from userprofile");
		long uploaded = statement.simpleQueryForLong();
		statement.close();
		return (int) uploaded;
	}

	/**
	 * Putting uploaded back to 0 makes GetUploadedStatus report the edited profile as not uploaded
	 * until SetUploadedStatus changes it again. sharecode and created are kept.
	 */
	public boolean updateUserProfile(long rowId, String gender,
			String agerange, String state, String zipcode) {
		ContentValues args = new ContentValues();

		args.put("gender", gender);
		args.put("agerange", agerange);
		args.put("state", state);
		args.put("uploaded", 0);
		args.put("zipcode", zipcode);
		return mDb.update(ProfileTABLENAME, args, "_id=" + rowId, null) > 0;
	}

	public boolean SetUploadedStatus(long rowId, int status) {
		ContentValues args = new ContentValues();

		args.put("uploaded", status);
		return mDb.update(ProfileTABLENAME, args, "_id=" + rowId, null) > 0;
	}

	/**
	 * Works on the questions table by _id, unlike UpdateUploadedStatus, which matches qid. Passing
	 * status 0 returns an answer to the not-uploaded set.
	 */
	public boolean SetAnswerUploadedStatus(long rowId, int status) {
		ContentValues args = new ContentValues();

		args.put("uploaded", status);
		return mDb.update(QuestionsTABLENAME, args, "_id=" + rowId, null) > 0;
	}

	/**
	 * uploaded starts at 0 and sharecode gets a fixed value. Calling this again adds a second row,
	 * and the single-value profile getters then read whichever row SQLite returns first.
	 */
	public long InsertUserProfile(String gender, String agerange,
			String state, String zipcode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("gender", gender);
		initialValues.put("agerange", agerange);
		initialValues.put("state", state);
		initialValues.put("zipcode", zipcode);
		initialValues.put("uploaded", 0);
		initialValues.put("sharecode", "gfasf324542");
		return mDb.insert(ProfileTABLENAME, null, initialValues);
	}

	/*******************************************************
	 ******************Charts Tables Methods****************
	 ******************************************************/

	// The table column is spelled "identifer"; it is exposed as "identifier".
	public Cursor fetchCharts() {
		return mDb.query(ChartsTABLENAME, new String[] { "_id", "identifer AS identifier",
				"type", "summary", "description" }, null, null, null, null,
				null);
	}

	/**
	 * cid is the row _id, and the alias makes the column "identifier" here too, as in fetchCharts.
	 */
	public Cursor fetchChart(int cid) {
		return mDb.query(ChartsTABLENAME, new String[] { "_id", "identifer AS identifier",
				"type", "summary", "description" }, "_id =" + cid, null, null,
				null, null);
	}

	public int NumberofCharts() {
		SQLiteStatement statement = mDb
				.compileStatement("select count(*) from charts;");
		long count = statement.simpleQueryForLong();
		statement.close();
		return (int) count;
	}

	/*******************************************************
	 ******************Settings Tables Methods****************
	 ******************************************************/

	public Cursor fetchSettings() {
		// flag is not in this projection; fetchSettingFlag reads it one option at a time.
		return mDb.query(SettingsTABLENAME, new String[] { "_id", "option",
				"value" }, null, null, null, null, null);
	}

	/**
	 * The option is bound as a parameter, so it is matched literally. This throws
	 * SQLiteDoneException when no setting has that option name.
	 */
	public String fetchSettingValue(String option) {
		SQLiteStatement statement = mDb
				.compileStatement("select value from appsettings where option=?;");
		statement.bindString(1, option);
		String value = statement.simpleQueryForString();
		statement.close();
		return value;
	}

	public int fetchSettingFlag(String option) {
		SQLiteStatement statement = mDb
				.compileStatement("select flag from appsettings where option=?;");
		statement.bindString(1, option);
		long flag = statement.simpleQueryForLong();
		statement.close();
		return (int) flag;
	}

	public boolean updateSettingbyID(long rowId, String value, int flag) {
		ContentValues args = new ContentValues();

		args.put("value", value);
		args.put("flag", flag);

		return mDb.update(SettingsTABLENAME, args, "_id=" + rowId, null) > 0;
	}

	/**
	 * Returns true if at least one row with this option changed; with duplicate names, all of them
	 * get the new value and flag.
	 */
	public boolean updateSettingbyName(String option, String value, int flag) {
		ContentValues args = new ContentValues();

		args.put("value", value);
		args.put("flag", flag);

		return mDb.update(SettingsTABLENAME, args, "option = ?",
				new String[] { option }) > 0;
	}

	/**
	 * Nothing blocks a duplicate option name, and fetchSettingValue then returns the first
	 * matching row.
	 */
	public long InsertSetting(String option, String value, int flag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("option", option);
		initialValues.put("value", value);
		initialValues.put("flag", flag);
		return mDb.insert(SettingsTABLENAME, null, initialValues);
	}

	/*******************************************************
	 ******************Database HELPER Class**************************************
	 *****************************************************/

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The file name is fixed. onCreate runs only when that file does not exist yet, so edits
		 * to the seed data below do not reach a database that already exists.
		 */
		DatabaseHelper(Context context) {
			super(context, "usvotesdb", null, Globals.DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper runs this inside a transaction on a new database. It creates the five
		 * tables, then seeds 29 achievements, one chart and six settings. AUTOINCREMENT starts at
		 * 1, so the achievements get _id 1 to 29 in call order, for example "Who are you?" gets 1.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(QuestionsTable);
			db.execSQL(AchievementsTable);
			db.execSQL(ProfileTable);
			db.execSQL(ChartsTable);
			db.execSQL(SettingsTable);
			// Initialize Achievements Table
			AddAchievement(db, "Who are you?", "Fill out user profile.", 10, 1);
			// The arguments are points then remaining: "1 Question" is worth 10 points and starts
			// with remaining = 1, so a single decrement to 0 completes it.
			AddAchievement(db, "1 Question", "answer one question.", 10, 1);
			AddAchievement(db, "5 Questions", "answer five questions.", 50, 5);
			AddAchievement(db, "10 Questions", "answer ten questions.", 100, 10);
			AddAchievement(db, "20 Questions", "answer twenty questions.",
					200, 20);
			AddAchievement(db, "50 Questions", "answer fifty questions.", 500,
					50);
			AddAchievement(db, "Share once", "Share your participation once",
					10, 1);
			AddAchievement(db, "Share 3 times",
					"Share your participation three times.", 30, 3);
			AddAchievement(db, "Share 5 times",
					"Share your participation five times", 50, 5);
			AddAchievement(db, "Share 10 times",
					"Share your participation ten times", 100, 10);
			AddAchievement(db, "Share 20 times",
					"Share your partcipation fifty times", 200, 20);
			// The doubled quote is SQL escaping. AddAchievement splices the text into a quoted
			// literal, so the stored summary reads Neighbour's door. Any seeded text with an
			// apostrophe needs the same doubling.
			AddAchievement(db, "Neighbour''s door",
					"Get one other person in your zipcode involved", 20, 2);
			AddAchievement(db, "Street Party",
					"Get 5 people in your zip code involved", 50, 5);
			AddAchievement(db, "Around My Block",
					"Get 10 people in your zip code involved", 100, 10);
			AddAchievement(db, "Block by Block",
					"Get 25 people in your zip code involved", 250, 25);
			AddAchievement(db, "Neighborhood Patrol",
					"Get 50 people in your zip code involved", 500, 50);
			AddAchievement(db, "Town Crier",
					"Get 100 people in your zip code involved", 1000, 100);
			AddAchievement(db, "City Voice",
					"Get 250 people in your zip code involved", 2500, 250);
			AddAchievement(db, "Capital Gains",
					"Get 500 people in your zip code involved", 5000, 500);
			AddAchievement(db, "Capital Idea",
					"Get 1000 people in your zip code involved", 10000, 1000);
			AddAchievement(db, "Finite State",
					"Get one other person in your state to participate", 20, 2);
			AddAchievement(db, "State of Being",
					"Get 5 people in your state to partcipate", 50, 5);
			AddAchievement(db, "State of Play",
					"Get 10 people in your state to partcipate", 100, 10);
			AddAchievement(db, "Natural State",
					"Get 25 people in your state to partcipate", 250, 25);
			AddAchievement(db, "State of the Art",
					"Get 50 people in your state to partcipate", 500, 50);
			AddAchievement(db, "State of Affairs",
					"Get 100 people in your state to partcipate", 1000, 100);
			AddAchievement(db, "State of Main",
					"Get 250 people in your state to partcipate", 2500, 250);
			AddAchievement(db, "State of Flux",
					"Get 500 people in your state to partcipate", 5000, 500);
			AddAchievement(db, "State Secrets",
					"Get 1000 people in your state to partcipate", 10000, 1000);

			// Initialize Charts Table
			AddChart(db, "agerange", Globals.ChartTypes.BAR, "Age Range",
					"age range of those participating");

			// Initialize Settings
			AddSetting(db, "initialzipcount", "0", 0);
			// Values are stored as text, so fetchSettingValue returns strings such as "5" that
			// callers must parse.
			AddSetting(db, "initialstatecount", "0", 0);
			AddSetting(db, "newquestionrate", "5", 0);
			AddSetting(db, "userpoints", "0", 0);
			AddSetting(db, "level", "0", 0);
			AddSetting(db, "sharing", "0", 0);

		}

		/**
		 * Builds the INSERT by splicing the values into single-quoted SQL literals, so the text
		 * must not contain an undoubled single quote. The numbers are quoted too, and INTEGER
		 * affinity stores them as integers. completed and shared start at 0.
		 */
		public void AddAchievement(SQLiteDatabase db, String summary,
				String description, Integer points, Integer remaining) {
			db.execSQL("insert into "
					+ AchievementTABLENAME
					+ " (summary,description,remaining, points, completed, shared) VALUES ('"
					+ summary + "','" + description + "','" + remaining + "','"
					+ points + "',0,0)");

		}

		/**
		 * type is inserted unquoted as a number, and identifier goes into the table's identifer
		 * column.
		 */
		public void AddChart(SQLiteDatabase db, String identifier, int type,
				String summary, String description) {
			db.execSQL("insert into "
					+ ChartsTABLENAME
					+ " (identifer, type,summary,description) VALUES ('"
					+ identifier + "'," + type + ",'" + summary + "','"
					+ description + "');");
		}

		public void AddSetting(SQLiteDatabase db, String option, String value,
				int flag) {
			// option and value are wrapped in single quotes in the SQL text, with the same
			// apostrophe rule as AddAchievement.
			db.execSQL("insert into " + SettingsTABLENAME
					+ " (option,value,flag) VALUES ('" + option + "','" + value
					+ "',0)");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
