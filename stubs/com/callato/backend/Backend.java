// Stand-in for the app's cloud backend, which cannot be had here: a small HTTP server on
// localhost that keeps users and circuits in memory and answers the calls Cloud makes, with the
// first commit's models as its wire format. Run alone: Backend <port> [data file].
package com.callato.backend;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.UserBackend;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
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

public class Backend {

	public static final String DATA_FILE = "stubs/backend.json";
	private static final String ROOT = "/everycircuitapi/v1/";
	private static final JsonFactory JSON = GsonFactory.getDefaultInstance();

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
				result = route(exchange.getRequestMethod(), path.split("/"), query, exchange.getRequestBody());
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
			return listCircuits(query);
		case "GET users":
			return publicUser(findUser(path[1]));
		}
		throw new Failure(404, "No such operation");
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
