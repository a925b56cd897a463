// Stand-in for the app's poll server (Globals.CrowdedURL), which cannot be had here: a small
// working replacement on this machine's loopback. It stores the profiles and answers it is sent,
// serves the survey's questions from stubs/questions.tsv and counts the stored profiles that share
// a zip code and a state. A request with a missing field gets "400" instead of "200".
package pollserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PollServer {

	private final List<String> questions;
	/** Device id to {gender, age range, state, zip code}. */
	private final Map<String, String[]> profiles = new HashMap<>();
	/** Device id and question id to the answer. */
	private final Map<String, String> answers = new HashMap<>();
	private final HttpServer server;

	public PollServer() throws IOException {
		questions = Files.readAllLines(Paths.get("stubs/questions.tsv"), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL that Globals.CrowdedURL points at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String answerOf(String deviceid, String qid) {
		return answers.get(deviceid + "/" + qid);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && !kv[1].isEmpty())
				q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		String body;
		if (page.equals("usvotes2012usersubmit.php") && has(q, "did", "g", "ar", "st", "zc")) {
			profiles.put(q.get("did"), new String[] { q.get("g"), q.get("ar"), q.get("st"), q.get("zc") });
			body = "200";
		} else if (page.equals("usvotes2012pollsubmit.php") && has(q, "did", "sid", "qid", "ans")) {
			answers.put(q.get("did") + "/" + q.get("qid"), q.get("ans"));
			body = "200";
		} else if (page.equals("usvotes2012getquestions.php") && has(q, "sid", "lq")) {
			body = questionsAfter(q.get("sid"), Integer.parseInt(q.get("lq")));
		} else if (page.equals("usvotes2012getcounts.php") && has(q, "zc", "st")) {
			int zipcodes = 0, states = 0;
			for (String[] p : profiles.values()) {
				if (p[3].equals(q.get("zc"))) zipcodes++;
				if (p[2].equals(q.get("st"))) states++;
			}
			body = "{\"zipcodes\":" + zipcodes + ",\"states\":" + states + "}";
		} else {
			body = "400";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean has(Map<String, String> q, String... fields) {
		for (String field : fields)
			if (!q.containsKey(field)) return false;
		return true;
	}

	/** The survey's questions with qid above last, every selection key present, null where unused. */
	private String questionsAfter(String sid, int last) {
		StringBuilder json = new StringBuilder("{\"questions\":[");
		for (String line : questions) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || !f[0].equals(sid) || Integer.parseInt(f[1]) <= last) continue;
			if (json.charAt(json.length() - 1) == '}') json.append(',');
			json.append("{\"qid\":").append(quote(f[1])).append(",\"qorderid\":").append(quote(f[2]))
					.append(",\"created\":").append(quote(f[3])).append(",\"question\":").append(quote(f[4]));
			for (int s = 1; s <= 10; s++)
				json.append(",\"selection").append(s).append("\":").append(4 + s < f.length ? quote(f[4 + s]) : "null");
			json.append('}');
		}
		return json.append("]}").toString();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
