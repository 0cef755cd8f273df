// Stand-in for the app's cloud backend, which cannot be had here: a small HTTP server on
// localhost that keeps users and circuits in memory and answers the calls Cloud makes, with the
// first commit's models as its wire format. Run alone: Backend <port> [data file].
package com.callato.backend;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.SessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.Text;
import com.appspot.mmcloudone.everycircuitapi.model.UserBackend;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class Backend {

	public static final String DATA_FILE = "stubs/backend.json";
	private static final String ROOT = "/everycircuitapi/v1/";
	private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
	/** Every session's privileges: this replacement grants no licence. */
	public static final int LICENSE_TYPE_NONE = -1;

	/** The data file: the app details, users and circuits to start with. */
	public static class Data extends GenericJson {
		@Key public ApplicationDetailsBackend details = new ApplicationDetailsBackend();
		@Key public List<UserBackend> users = new ArrayList<UserBackend>();
		@Key public List<CircuitBackend> circuits = new ArrayList<CircuitBackend>();
	}

	/** An answer that is an error: its code and message go out as the error JSON. */
	static class Failure extends Exception {
		final int theCode;

		Failure(int code, String message) {
			super(message);
			theCode = code;
		}
	}

	public final ApplicationDetailsBackend theDetails;
	public final Map<Long, UserBackend> theUsers = new LinkedHashMap<Long, UserBackend>();
	public final Map<Long, CircuitBackend> theCircuits = new LinkedHashMap<Long, CircuitBackend>();
	/** The user each session is signed in as, or null. */
	final Map<String, Long> theSessions = new HashMap<String, Long>();
	private long theNextId = 1000;
	private HttpServer theServer;

	public Backend(Data data) {
		theDetails = data.details;
		for (UserBackend user : data.users)
			theUsers.put(user.getTheId(), user);
		for (CircuitBackend circuit : data.circuits)
			theCircuits.put(circuit.getId(), circuit);
	}

	public static Data load(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			return JSON.fromInputStream(in, StandardCharsets.UTF_8, Data.class);
		}
	}

	/**
	 * Listens on localhost; port 0 takes a free one. Returns the root URL that Cloud's setting
	 * takes.
	 */
	public synchronized String start(int port) throws IOException {
		theServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		theServer.createContext(ROOT, this::handle);
		theServer.start();
		return "http://127.0.0.1:" + theServer.getAddress().getPort() + "/";
	}

	public void stop() {
		theServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(load(args.length > 1 ? args[1] : DATA_FILE));
		System.out.println("backend at " + backend.start(Integer.parseInt(args[0])));
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			String path = exchange.getRequestURI().getPath().substring(ROOT.length());
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			Object result;
			synchronized (this) {
				result = route(exchange.getRequestMethod(), path.split("/"), query, body(exchange));
			}
			body = result == null ? "" : JSON.toString(result);
			if (result == null)
				code = 204;
		}
		catch (Failure e) {
			code = e.theCode;
			GenericJson error = new GenericJson();
			error.set("code", code).set("message", e.getMessage());
			body = JSON.toString(new GenericJson().set("error", error));
		}
		catch (Exception e) {
			code = 400;
			body = "{\"error\":{\"code\":400,\"message\":\"Bad request\"}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The request's content; the client sends it gzipped. */
	private static InputStream body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		return "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private Object route(String method, String[] path, Map<String, String> query, InputStream body) throws Exception {
		String op = method + " " + path[0];
		switch (op) {
		case "GET applicationdetails":
			return theDetails;
		case "GET circuits":
			return path.length > 1 ? listOwnCircuits(signedIn(query), query) : listCircuits(query);
		case "GET users":
			return publicUser(findUser(path[1]));
		case "POST sessions":
			return insertSession();
		case "POST signin":
			return signIn(session(query), JSON.fromInputStream(body, UserBackend.class));
		case "POST users":
			return insertUser(session(query), JSON.fromInputStream(body, UserBackend.class));
		case "PUT users":
			return updateUser(signedIn(query), JSON.fromInputStream(body, UserBackend.class));
		case "POST licensekeys":
			throw new Failure(403, "The license key is not valid");
		}
		throw new Failure(404, "No such operation");
	}

	private SessionBackend insertSession() {
		String id = UUID.randomUUID().toString();
		theSessions.put(id, null);
		return new SessionBackend().setTheId(id).setPrivileges(LICENSE_TYPE_NONE).setServerTime(new DateTime(System.currentTimeMillis()));
	}

	private String session(Map<String, String> query) throws Failure {
		String id = query.get("session");
		if (id == null || !theSessions.containsKey(id))
			throw new Failure(403, "No such session");
		return id;
	}

	/** The user the call's session is signed in as. */
	UserBackend signedIn(Map<String, String> query) throws Failure {
		Long userId = theSessions.get(session(query));
		if (userId == null)
			throw new Failure(403, "Sign in first");
		return theUsers.get(userId);
	}

	private UserBackend signIn(String session, UserBackend credentials) throws Failure {
		for (UserBackend user : theUsers.values())
			if (user.getEmail().equalsIgnoreCase(credentials.getEmail()) && user.getPassword().equals(credentials.getPassword())) {
				theSessions.put(session, user.getTheId());
				return ownUser(user);
			}
		throw new Failure(403, "Wrong e-mail or password");
	}

	private UserBackend insertUser(String session, UserBackend user) throws Failure {
		if (user.getUsername() == null || user.getUsername().isEmpty() || user.getPassword() == null || user.getPassword().isEmpty())
			throw new Failure(400, "User name and password are needed");
		for (UserBackend other : theUsers.values()) {
			if (other.getUsername().equalsIgnoreCase(user.getUsername()))
				throw new Failure(409, "This user name is taken");
			if (other.getEmail().equalsIgnoreCase(user.getEmail()))
				throw new Failure(409, "This e-mail address is registered already");
		}
		UserBackend created = new UserBackend().setTheId(theNextId++).setUsername(user.getUsername())
				.setEmail(user.getEmail()).setPassword(user.getPassword()).setAbout(new Text().setValue(""))
				.setWebsite("").setOccupation(-1).setDateCreated(new DateTime(System.currentTimeMillis()));
		theUsers.put(created.getTheId(), created);
		theSessions.put(session, created.getTheId());
		return ownUser(created);
	}

	private UserBackend updateUser(UserBackend user, UserBackend changes) {
		user.setAbout(changes.getAbout()).setWebsite(changes.getWebsite()).setOccupation(changes.getOccupation());
		return ownUser(user);
	}

	/** The profile its owner sees: the e-mail and the privileges, no password. */
	static UserBackend ownUser(UserBackend user) {
		return user.clone().setPassword(null).setPrivilege(LICENSE_TYPE_NONE);
	}

	UserBackend findUser(String username) throws Failure {
		for (UserBackend user : theUsers.values())
			if (user.getUsername().equalsIgnoreCase(username))
				return user;
		throw new Failure(404, "No such user");
	}

	/** The profile others see: no e-mail, no password. */
	static UserBackend publicUser(UserBackend user) {
		return user.clone().setEmail(null).setPassword(null);
	}

	/**
	 * Public circuits whose title, description or user name holds the query, newest first (sort
	 * order 0) or most bookmarked, then most viewed, first (1), a page at a time.
	 */
	private CollectionResponseCircuitBackend listCircuits(Map<String, String> query) {
		String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		List<CircuitBackend> found = new ArrayList<CircuitBackend>();
		for (CircuitBackend circuit : theCircuits.values())
			if (circuit.getPrivacyStatus() == 1 && circuit.getLabel() == 1 && matches(circuit, text))
				found.add(circuit);
		Comparator<CircuitBackend> recent = Comparator.comparingLong(c -> c.getDateModified().getValue());
		Comparator<CircuitBackend> popular = Comparator.<CircuitBackend>comparingLong(c -> count(c.getNumBookmarks()))
				.thenComparingLong(c -> count(c.getNumViews()));
		found.sort(("1".equals(query.get("sortOrder")) ? popular : recent).reversed());
		return page(found, query);
	}

	/**
	 * The signed-in user's circuits with the asked label, private ones too, newest first.
	 */
	private CollectionResponseCircuitBackend listOwnCircuits(UserBackend user, Map<String, String> query) {
		List<CircuitBackend> found = new ArrayList<CircuitBackend>();
		for (CircuitBackend circuit : theCircuits.values())
			if (circuit.getUserId().equals(user.getTheId()) && String.valueOf(circuit.getLabel()).equals(query.get("label")))
				found.add(circuit);
		found.sort(Comparator.<CircuitBackend>comparingLong(c -> c.getDateModified().getValue()).reversed());
		return page(found, query);
	}

	private static boolean matches(CircuitBackend circuit, String text) {
		String description = circuit.getDescription() == null ? "" : circuit.getDescription().getValue();
		return (circuit.getTitle() + "\n" + description + "\n" + circuit.getUsername()).toLowerCase(Locale.ROOT).contains(text);
	}

	private CollectionResponseCircuitBackend page(List<CircuitBackend> all, Map<String, String> query) {
		int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
		int to = Math.min(all.size(), from + limit);
		List<CircuitBackend> items = new ArrayList<CircuitBackend>();
		for (CircuitBackend circuit : all.subList(Math.min(from, to), to))
			items.add(withStates(circuit));
		return new CollectionResponseCircuitBackend().setItems(items)
				.setNextPageToken(to < all.size() ? String.valueOf(to) : null);
	}

	static long count(Long value) {
		return value == null ? 0 : value;
	}

	/** 0 for none (dark), 2 from the gold mark on, 1 between. */
	static int state(Long value, long gold) {
		return count(value) == 0 ? 0 : count(value) >= gold ? 2 : 1;
	}

	private static CircuitBackend withStates(CircuitBackend circuit) {
		return circuit.clone().setBookmarksState(state(circuit.getNumBookmarks(), 10))
				.setCommentsState(state(circuit.getNumCommentsEarned(), 10))
				.setViewsState(state(circuit.getNumViews(), 100))
				.setTimeEarnedState(state(circuit.getTimeEarned(), 3600));
	}
}
