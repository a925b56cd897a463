/*
 * Sends the zip code and state as a GET query to the counts script under Globals.CrowdedURL and
 * reads the "zipcodes" and "states" integers from the JSON reply. Call FetchDetails before the
 * getters; until a fetch succeeds, both getters return 0.
 */
package com.lorrezo.usvotes2012;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches how many participants share the user's zip code and state. The getters give the counts
 * of the last fetch that succeeded.
 */
public class GetAchievementsFromServer {

	private int zipcodes = 0;
	private int states = 0;

	public void FetchDetails(String zipcode, String state) throws Exception {
		// URLEncoder encodes each value as UTF-8, so a space becomes "+" and an "&" cannot split
		// the query.
		HttpGet httpGet = new HttpGet(Globals.CrowdedURL + "usvotes2012getcounts.php?zc="
				+ URLEncoder.encode(zipcode, "UTF-8") + "&st=" + URLEncoder.encode(state, "UTF-8"));
		JSONObject json = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(httpGet).getEntity()));
		zipcodes = json.getInt("zipcodes");
		states = json.getInt("states");
	}

	public int GetNumberofZipCodes() {
		return zipcodes;
	}

	public int GetNumberofStateCount() {
		return states;
	}
}
