/*
 * Stand-in for the app's backend (www.appservice.example): an HTTPS server on 127.0.0.1:443 (its
 * certificate from the javax.net.ssl.keyStore setting) serving DouHereApi's calls on in-memory
 * state loaded from stubs/data.json.
 */
package appservice;

import com.peltanex.android.api.JsonUtils;
import com.sun.net.httpserver.*;

import org.apache.commons.io.IOUtils;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class Backend implements HttpHandler {
	public final Map<String, Object> data;
	public final Map<String, String> files = new HashMap<String, String>();
	public volatile int requests;
	private final HttpsServer server;

	public Backend() throws Exception {
		data = JsonUtils.MAPPER.readValue(new File("stubs/data.json"), Map.class);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/api/v1/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(8), notice = "user/notifications/";
		Map<String, String> p = params(ex);
		requests++;
		Map<String, Object> user = find("users", "private_token", p.get("private_token")), n;
		Object answer = null;
		int status = 404;
		if (path.equals("app_version/angelcar/android")) {
			answer = data.get("release");
		} else if (user == null) {
			status = 401;
		} else if (path.equals("upload") && p.containsKey("file")) {
			String name = "files/" + user.get("id") + "/" + ex.getRequestHeaders().getFirst("Content-disposition").replaceAll("filename=\"(.*)\"", "$1");
			files.put(name, p.get("file"));
			answer = Collections.singletonMap("path", name);
		} else if (path.equals("user/portrait")) {
			user.put("portrait", p.get("path"));
			answer = user;
		} else if (path.equals(notice)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> row : (List<Map<String, Object>>) data.get("notifications")) {
				if (row.get("user_id").equals(user.get("id")) && ("true".equals(p.get("all")) || row.get("read").equals(false))
						&& (p.get("filter") == null || p.get("filter").equals(row.get("kind")))) {
					list.add(row);
				}
			}
			answer = list;
		} else if (path.startsWith(notice) && (n = find("notifications", "id", path.substring(notice.length()))) != null
				&& n.get("user_id").equals(user.get("id"))) {
			n.put("read", true);
			answer = n;
		} else if (path.startsWith("users/") && (n = find("users", "id", path.substring(6))) != null) {
			answer = Collections.singletonMap("address", n.get("address"));
		}
		byte[] body = JsonUtils.MAPPER.writeValueAsBytes(answer == null ? status : answer);
		ex.sendResponseHeaders(answer == null ? status : 200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> row : (List<Map<String, Object>>) data.get(table)) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The query's and the form's fields, or the multipart body's, kept as ISO-8859-1 text. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type"), query = ex.getRequestURI().getRawQuery();
		String body = IOUtils.toString(ex.getRequestBody(), "ISO-8859-1");
		if (type != null && type.startsWith("multipart/")) {
			for (String part : body.split(Pattern.quote("--" + type.replaceAll(".*boundary=", "")))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(end, 0)));
				if (m.find()) {
					p.put(m.group(1), part.substring(end + 4, part.length() - 2));
				}
			}
		} else {
			for (String pair : (query + "&" + body).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
		}
		return p;
	}
}
