// Stand-in for the app's cloud backend, which cannot be had here: a small HTTP server on
// localhost that keeps users and circuits in memory and answers the calls Cloud makes, with the
// first commit's models as its wire format. Run alone: Backend <port> [data file].
package com.callato.backend;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.BookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitSessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseBookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCommentBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CommentBackend;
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

	/** The data file: the app details, users, circuits and comments to start with. */
	public static class Data extends GenericJson {
		@Key public ApplicationDetailsBackend details = new ApplicationDetailsBackend();
		@Key public List<UserBackend> users = new ArrayList<UserBackend>();
		@Key public List<CircuitBackend> circuits = new ArrayList<CircuitBackend>();
		@Key public List<CommentBackend> comments = new ArrayList<CommentBackend>();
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
	public final Map<Long, CommentBackend> theComments = new LinkedHashMap<Long, CommentBackend>();
	final Map<Long, BookmarkBackend> theBookmarks = new LinkedHashMap<Long, BookmarkBackend>();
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
		for (CommentBackend comment : data.comments)
			theComments.put(comment.getTheId(), comment);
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
			if (path.length == 1)
				return listCircuits(query);
			if (path[1].equals("mine"))
				return listOwnCircuits(signedIn(query), query);
			return withStates(visibleCircuit(Long.valueOf(path[1]), userOf(query)), userOf(query));
		case "POST circuits":
			return insertCircuit(signedIn(query), JSON.fromInputStream(body, CircuitBackend.class));
		case "PUT circuits":
			return updateCircuit(ownCircuit(signedIn(query), Long.valueOf(path[1])), JSON.fromInputStream(body, CircuitBackend.class));
		case "DELETE circuits":
			theCircuits.remove(ownCircuit(signedIn(query), Long.valueOf(path[1])).getId());
			return null;
		case "GET comments":
			return listComments(Long.valueOf(query.get("circuitId")), query);
		case "POST comments":
			return insertComment(signedIn(query), JSON.fromInputStream(body, CommentBackend.class));
		case "DELETE comments":
			deleteComment(signedIn(query), Long.valueOf(path[1]));
			return null;
		case "GET bookmarks":
			return listBookmarks(signedIn(query), query);
		case "POST bookmarks":
			return insertBookmark(signedIn(query), JSON.fromInputStream(body, BookmarkBackend.class));
		case "DELETE bookmarks":
			return deleteBookmark(signedIn(query), Long.valueOf(path[1]));
		case "POST circuitsessions":
			return insertCircuitSession(userOf(query), JSON.fromInputStream(body, CircuitSessionBackend.class));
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

	/** The user the call's session is signed in as, or null for none. */
	private UserBackend userOf(Map<String, String> query) {
		Long userId = theSessions.get(query.get("session"));
		return userId == null ? null : theUsers.get(userId);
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
		UserBackend user = userOf(query);
		String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		List<CircuitBackend> found = new ArrayList<CircuitBackend>();
		for (CircuitBackend circuit : theCircuits.values())
			if (circuit.getPrivacyStatus() == 1 && circuit.getLabel() == 1 && matches(circuit, text))
				found.add(circuit);
		Comparator<CircuitBackend> recent = Comparator.comparingLong(c -> c.getDateModified().getValue());
		Comparator<CircuitBackend> popular = Comparator.<CircuitBackend>comparingLong(c -> count(c.getNumBookmarks()))
				.thenComparingLong(c -> count(c.getNumViews()));
		found.sort(("1".equals(query.get("sortOrder")) ? popular : recent).reversed());
		return page(found, query, user);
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
		return page(found, query, user);
	}

	private static boolean matches(CircuitBackend circuit, String text) {
		String description = circuit.getDescription() == null ? "" : circuit.getDescription().getValue();
		return (circuit.getTitle() + "\n" + description + "\n" + circuit.getUsername()).toLowerCase(Locale.ROOT).contains(text);
	}

	private CollectionResponseCircuitBackend page(List<CircuitBackend> all, Map<String, String> query, UserBackend user) {
		List<CircuitBackend> items = new ArrayList<CircuitBackend>();
		for (CircuitBackend circuit : slice(all, query))
			items.add(withStates(circuit, user));
		return new CollectionResponseCircuitBackend().setItems(items).setNextPageToken(nextPageToken(all, query));
	}

	/** The page that the query's pageToken (an offset) and limit ask for. */
	static <T> List<T> slice(List<T> all, Map<String, String> query) {
		int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
		return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + limit));
	}

	/** The offset of the next page, or null after the last. */
	static String nextPageToken(List<?> all, Map<String, String> query) {
		int to = Integer.parseInt(query.getOrDefault("pageToken", "0")) + Integer.parseInt(query.getOrDefault("limit", "10"));
		return to < all.size() ? String.valueOf(to) : null;
	}

	static long count(Long value) {
		return value == null ? 0 : value;
	}

	/** 0 for none (dark), 2 from the gold mark on, 1 between. */
	static int state(Long value, long gold) {
		return count(value) == 0 ? 0 : count(value) >= gold ? 2 : 1;
	}

	/**
	 * The circuit as a user sees it: its counters' states, and that user's bookmark of it.
	 */
	private CircuitBackend withStates(CircuitBackend circuit, UserBackend user) {
		BookmarkBackend bookmark = user == null ? null : findBookmark(user, circuit.getId());
		return circuit.clone().setBookmarksState(state(circuit.getNumBookmarks(), 10))
				.setCommentsState(state(circuit.getNumCommentsEarned(), 10))
				.setViewsState(state(circuit.getNumViews(), 100))
				.setTimeEarnedState(state(circuit.getTimeEarned(), 3600))
				.setBookmarkId(bookmark == null ? null : bookmark.getTheId());
	}

	/** A public circuit, or a private one of its owner's. */
	private CircuitBackend visibleCircuit(Long id, UserBackend user) throws Failure {
		CircuitBackend circuit = theCircuits.get(id);
		if (circuit == null || (circuit.getPrivacyStatus() != 1 && (user == null || !circuit.getUserId().equals(user.getTheId()))))
			throw new Failure(404, "No such circuit");
		return circuit;
	}

	private CircuitBackend ownCircuit(UserBackend user, Long id) throws Failure {
		CircuitBackend circuit = visibleCircuit(id, user);
		if (!circuit.getUserId().equals(user.getTheId()))
			throw new Failure(403, "This circuit is not yours");
		return circuit;
	}

	private static DateTime now() {
		return new DateTime(System.currentTimeMillis());
	}

	/** A new circuit of the user's, kept and private, with fresh counters. */
	private CircuitBackend insertCircuit(UserBackend user, CircuitBackend content) {
		CircuitBackend circuit = new CircuitBackend().setId(theNextId++).setLocalId(content.getLocalId())
				.setTitle(content.getTitle()).setDescription(content.getDescription()).setNetlist(content.getNetlist())
				.setImage(content.getImage()).setUserId(user.getTheId()).setUsername(user.getUsername())
				.setPrivacyStatus(0).setLabel(1).setDateCreated(now()).setDateModified(now()).setDatePublished(now())
				.setNumBookmarks(0L).setNumCommentsEarned(0L).setNumViews(0L).setTimeEarned(0L);
		theCircuits.put(circuit.getId(), circuit);
		return withStates(circuit, user);
	}

	/** Changes what the content names: the label (kept or trashed), the title, the netlist. */
	private CircuitBackend updateCircuit(CircuitBackend circuit, CircuitBackend content) {
		if (content.getLabel() != null)
			circuit.setLabel(content.getLabel());
		if (content.getTitle() != null)
			circuit.setTitle(content.getTitle());
		if (content.getNetlist() != null)
			circuit.setNetlist(content.getNetlist());
		circuit.setDateModified(now());
		return withStates(circuit, theUsers.get(circuit.getUserId()));
	}

	/**
	 * A circuit's comments, newest first, a page at a time. Ids grow with each comment, and the
	 * token of the next page is the id of the last one sent: the page after it holds the older
	 * ones, whatever was posted or deleted meanwhile.
	 */
	private CollectionResponseCommentBackend listComments(Long circuitId, Map<String, String> query) {
		String after = query.get("pageToken");
		int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
		List<CommentBackend> found = new ArrayList<CommentBackend>();
		for (CommentBackend comment : theComments.values())
			if (comment.getCircuitId().equals(circuitId) && (after == null || comment.getTheId() < Long.parseLong(after)))
				found.add(0, comment);
		List<CommentBackend> items = new ArrayList<CommentBackend>(found.subList(0, Math.min(limit, found.size())));
		return new CollectionResponseCommentBackend().setItems(items)
				.setNextPageToken(found.size() > limit ? String.valueOf(items.get(limit - 1).getTheId()) : null);
	}

	private CommentBackend insertComment(UserBackend user, CommentBackend content) throws Failure {
		CircuitBackend circuit = visibleCircuit(content.getCircuitId(), user);
		CommentBackend comment = new CommentBackend().setTheId(theNextId++).setCircuitId(circuit.getId())
				.setCircuitOwnerUserId(circuit.getUserId()).setUserId(user.getTheId()).setUsername(user.getUsername())
				.setText(content.getText()).setDateCreated(now());
		theComments.put(comment.getTheId(), comment);
		circuit.setNumCommentsEarned(count(circuit.getNumCommentsEarned()) + 1);
		return comment;
	}

	/** Its writer and the circuit's owner may delete a comment; nobody else. */
	private void deleteComment(UserBackend user, Long id) throws Failure {
		CommentBackend comment = theComments.get(id);
		if (comment == null)
			throw new Failure(404, "No such comment");
		if (!user.getTheId().equals(comment.getUserId()) && !user.getTheId().equals(comment.getCircuitOwnerUserId()))
			throw new Failure(403, "This comment is not yours to delete");
		theComments.remove(id);
		CircuitBackend circuit = theCircuits.get(comment.getCircuitId());
		if (circuit != null)
			circuit.setNumCommentsEarned(count(circuit.getNumCommentsEarned()) - 1);
	}

	private BookmarkBackend findBookmark(UserBackend user, Long circuitId) {
		for (BookmarkBackend bookmark : theBookmarks.values())
			if (bookmark.getUserId().equals(user.getTheId()) && bookmark.getCircuitId().equals(circuitId))
				return bookmark;
		return null;
	}

	/** The user's bookmarks, newest first, each with its circuit. */
	private CollectionResponseBookmarkBackend listBookmarks(UserBackend user, Map<String, String> query) {
		List<BookmarkBackend> found = new ArrayList<BookmarkBackend>();
		for (BookmarkBackend bookmark : theBookmarks.values())
			if (bookmark.getUserId().equals(user.getTheId()) && theCircuits.containsKey(bookmark.getCircuitId()))
				found.add(0, bookmark);
		List<BookmarkBackend> items = new ArrayList<BookmarkBackend>();
		for (BookmarkBackend bookmark : slice(found, query))
			items.add(bookmark.clone().setCircuit(withStates(theCircuits.get(bookmark.getCircuitId()), user)));
		return new CollectionResponseBookmarkBackend().setItems(items).setNextPageToken(nextPageToken(found, query));
	}

	/** Bookmarks the circuit once; the answer carries the circuit with its new count. */
	private BookmarkBackend insertBookmark(UserBackend user, BookmarkBackend content) throws Failure {
		CircuitBackend circuit = visibleCircuit(content.getCircuitId(), user);
		BookmarkBackend bookmark = findBookmark(user, circuit.getId());
		if (bookmark == null) {
			bookmark = new BookmarkBackend().setTheId(theNextId++).setCircuitId(circuit.getId())
					.setCircuitOwnerUserId(circuit.getUserId()).setUserId(user.getTheId()).setDateCreated(now());
			theBookmarks.put(bookmark.getTheId(), bookmark);
			circuit.setNumBookmarks(count(circuit.getNumBookmarks()) + 1);
		}
		return bookmark.clone().setCircuit(withStates(circuit, user));
	}

	private BookmarkBackend deleteBookmark(UserBackend user, Long id) throws Failure {
		BookmarkBackend bookmark = theBookmarks.get(id);
		if (bookmark == null || !bookmark.getUserId().equals(user.getTheId()))
			throw new Failure(404, "No such bookmark");
		theBookmarks.remove(id);
		CircuitBackend circuit = theCircuits.get(bookmark.getCircuitId());
		circuit.setNumBookmarks(count(circuit.getNumBookmarks()) - 1);
		return bookmark.clone().setCircuit(withStates(circuit, user));
	}

	/** Time spent on a circuit: a view, when it counts as one, and the seconds earned. */
	private CircuitSessionBackend insertCircuitSession(UserBackend user, CircuitSessionBackend content) throws Failure {
		CircuitBackend circuit = visibleCircuit(content.getCircuitId(), user);
		if (!Boolean.FALSE.equals(content.getCountAsView()))
			circuit.setNumViews(count(circuit.getNumViews()) + 1);
		circuit.setTimeEarned(count(circuit.getTimeEarned()) + count(content.getTimeSpent()));
		return content.clone().setTheId(theNextId++).setCircuitOwnerUserId(circuit.getUserId())
				.setUserId(user == null ? null : user.getTheId()).setDateCreated(now());
	}
}
