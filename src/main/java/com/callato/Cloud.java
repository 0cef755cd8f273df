package com.callato;

import com.appspot.mmcloudone.everycircuitapi.Everycircuitapi;
import com.appspot.mmcloudone.everycircuitapi.model.BookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitSessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseBookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCommentBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CommentBackend;
import com.appspot.mmcloudone.everycircuitapi.model.SessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.Text;
import com.appspot.mmcloudone.everycircuitapi.model.UserBackend;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The client of the app's cloud backend. Calls run one at a time on a thread of their own; each
 * finished task reaches the main thread through CallaTo.callMainThreadTaskStatus, and Interface
 * takes its result with takeTask.
 */
public class Cloud {

	public static final String PREFERENCE_SERVER_URL = CallaTo.NO_RES("server_url");
	public static final String DEFAULT_SERVER_URL = CallaTo.NO_RES("http://localhost:8080/");

	public static final int THREAD_ID = 0;
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	public static final int TASK_APPLICATION_DETAILS = 0;
	public static final int TASK_LIST_CIRCUITS = 1;
	public static final int TASK_GET_USER = 2;
	public static final int TASK_SESSION = 3;
	public static final int TASK_SIGN_IN = 4;
	public static final int TASK_UPDATE_USER = 5;
	public static final int TASK_LICENSE_KEY = 6;
	public static final int TASK_GET_CIRCUIT = 7;
	public static final int TASK_INSERT_CIRCUIT = 8;
	public static final int TASK_UPDATE_CIRCUIT = 9;
	public static final int TASK_DELETE_CIRCUIT = 10;
	public static final int TASK_LIST_COMMENTS = 11;
	public static final int TASK_INSERT_COMMENT = 12;
	public static final int TASK_DELETE_COMMENT = 13;
	public static final int TASK_BOOKMARK = 14;
	public static final int TASK_CIRCUIT_SESSION = 15;

	/** The labels of a user's circuits on the backend. */
	public static final int LABEL_KEPT = 1;
	public static final int LABEL_TRASHED = 2;

	public static final int PAGE_SIZE = 10;

	/**
	 * One call to the backend. theTag is the caller's, such as the tab the result is for.
	 */
	public static abstract class Task {
		public int theId;
		public int theType;
		public int theTag;
		public Object theResult;
		public String theError;

		Task(int type, int tag) {
			theType = type;
			theTag = tag;
		}

		abstract Object run(Everycircuitapi api) throws Exception;
	}

	/**
	 * One page of circuits or comments and the token of the next, null after the last.
	 */
	public static class Page {
		public List<Circuit> theCircuits = new ArrayList<Circuit>();
		public List<Comment> theComments = new ArrayList<Comment>();
		public String theNextPageToken;
	}

	private CallaTo theCallaTo;
	private final LinkedBlockingQueue<Task> theQueue = new LinkedBlockingQueue<Task>();
	private final Map<Integer, Task> theFinished = new HashMap<Integer, Task>();
	private int theNextTaskId = 0;
	private int theNumPending = 0;
	/** The session and the server it was opened on; set and read on the calls' thread only. */
	private String theSessionId = CallaTo.EMPTY_RES;
	private String theSessionUrl;
	private Thread theThread;

	public Cloud(BillingManager billingManager, CallaTo callaTo) {
		theCallaTo = callaTo;
		theThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runTasks();
			}
		});
		theThread.setDaemon(true);
		theThread.start();
	}

	public void close() {
		theThread.interrupt();
	}

	/**
	 * The server's root, from the settings; it ends with a slash.
	 */
	private String getServerUrl() {
		String url = theCallaTo.getPreferenceString(PREFERENCE_SERVER_URL, DEFAULT_SERVER_URL).trim();
		return url.endsWith("/") ? url : url + "/";
	}

	private synchronized Task register(Task task) {
		task.theId = theNextTaskId++;
		theNumPending++;
		theCallaTo.setSyncState(theNumPending);
		return task;
	}

	private int enqueue(Task task) {
		theQueue.add(register(task));
		return task.theId;
	}

	/**
	 * Hands a finished task to the main thread once; null for an unknown id.
	 */
	public synchronized Task takeTask(int taskId) {
		return theFinished.remove(taskId);
	}

	private void runTasks() {
		while (true) {
			Task task;
			try {
				task = theQueue.take();
			}
			catch (InterruptedException e) {
				return;
			}
			execute(task, new Everycircuitapi(new NetHttpTransport(), GsonFactory.getDefaultInstance(), getServerUrl()));
		}
	}

	private void execute(Task task, Everycircuitapi api) {
		int status = STATUS_OK;
		try {
			task.theResult = task.run(api);
		}
		catch (GoogleJsonResponseException e) {
			status = STATUS_ERROR;
			task.theError = e.getDetails() != null ? e.getDetails().getMessage() : e.getStatusMessage();
		}
		catch (Exception e) {
			status = STATUS_ERROR;
			task.theError = theCallaTo.OS_RES("Cannot reach the server") + CallaTo.NO_RES(": ") + e.getMessage();
		}
		synchronized (this) {
			theFinished.put(task.theId, task);
			theCallaTo.callMainThreadTaskStatus(THREAD_ID, task.theId, status);
			theNumPending--;
			theCallaTo.setSyncState(theNumPending);
		}
	}

	/**
	 * The session that a call names: this installation's session on the server the call goes
	 * to. Where there is none yet, one is opened there first, and it reaches the main thread as
	 * a session task of its own.
	 */
	private String session(Everycircuitapi api) {
		if (!api.getRootUrl().equals(theSessionUrl))
			execute(register(sessionTask()), api);
		return theSessionId;
	}

	public int getApplicationDetails() {
		return enqueue(new Task(TASK_APPLICATION_DETAILS, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return api.getApplicationDetails().execute();
			}
		});
	}

	/**
	 * One page of public circuits for the tab; the result is a Page.
	 */
	public int listCircuits(int tabId, final String query, final int sortOrder, final String pageToken) {
		return enqueue(new Task(TASK_LIST_CIRCUITS, tabId) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toPage(api.listCircuits(session(api), query, sortOrder, pageToken, PAGE_SIZE).execute());
			}
		});
	}

	/**
	 * One page of the signed-in user's circuits for My circuits or the Trash; the result is a Page.
	 */
	public int listOwnCircuits(int tabId, final String pageToken) {
		final int label = tabId == Explorer.EXPLORER_TAB_TRASH ? LABEL_TRASHED : LABEL_KEPT;
		return enqueue(new Task(TASK_LIST_CIRCUITS, tabId) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toPage(api.listOwnCircuits(session(api), label, pageToken, PAGE_SIZE).execute());
			}
		});
	}

	/**
	 * Opens this installation's session, which later calls name; the result is a SessionBackend.
	 */
	public int insertSession() {
		return enqueue(sessionTask());
	}

	private Task sessionTask() {
		final SessionBackend session = new SessionBackend().setAppType(theCallaTo.getAppType())
				.setOsType(theCallaTo.getOsType()).setOsVersion(theCallaTo.getOsVersion())
				.setDeviceType(theCallaTo.getDeviceType()).setInstallationId(theCallaTo.getAndroidId());
		return new Task(TASK_SESSION, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				SessionBackend answer = api.insertSession(session).execute();
				theSessionId = answer.getTheId();
				theSessionUrl = api.getRootUrl();
				return answer;
			}
		};
	}

	/**
	 * Signs in, or with a user name registers first; the result is the UserBackend.
	 */
	public int signIn(final String username, String email, String password) {
		final UserBackend user = new UserBackend().setUsername(username).setEmail(email).setPassword(password);
		return enqueue(new Task(TASK_SIGN_IN, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return username == null ? api.signIn(session(api), user).execute() : api.insertUser(session(api), user).execute();
			}
		});
	}

	/**
	 * Saves the signed-in user's profile; the result is the User.
	 */
	public int updateUser(String about, String website, int occupation) {
		final UserBackend user = new UserBackend().setAbout(new Text().setValue(about)).setWebsite(website).setOccupation(occupation);
		return enqueue(new Task(TASK_UPDATE_USER, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toUser(api.updateUser(session(api), user).execute());
			}
		});
	}

	/**
	 * Sends a licence key; the result is the SessionBackend with the privileges it grants.
	 */
	public int enterLicenseKey(final String key) {
		return enqueue(new Task(TASK_LICENSE_KEY, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return api.insertLicenseKey(session(api), key).execute();
			}
		});
	}

	/**
	 * A user's public profile; the result is a User. The tag tells whose screen asked.
	 */
	public int getUser(final String username, int tag) {
		return enqueue(new Task(TASK_GET_USER, tag) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toUser(api.getUser(username).execute());
			}
		});
	}

	/**
	 * A circuit as the signed-in user sees it; the result is a Circuit.
	 */
	public int getCircuit(final String globalId) {
		return enqueue(new Task(TASK_GET_CIRCUIT, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toCircuit(api.getCircuit(session(api), globalId).execute());
			}
		});
	}

	/**
	 * Saves a new circuit of the signed-in user's, a copy or a new one; the result is the Circuit.
	 */
	public int insertCircuit(Circuit circuit) {
		final CircuitBackend content = new CircuitBackend().setLocalId(circuit.theLocalId).setTitle(circuit.theTitle)
				.setDescription(new Text().setValue(circuit.theDescription)).setNetlist(new Text().setValue(circuit.theNetlist))
				.setImage(circuit.theImage.length() == 0 ? null : circuit.theImage);
		return enqueue(new Task(TASK_INSERT_CIRCUIT, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toCircuit(api.insertCircuit(session(api), content).execute());
			}
		});
	}

	/**
	 * Moves an own circuit to the trash or back (the label); the result is the Circuit.
	 */
	public int updateCircuitLabel(final String globalId, int label) {
		final CircuitBackend content = new CircuitBackend().setLabel(label);
		return enqueue(new Task(TASK_UPDATE_CIRCUIT, label) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toCircuit(api.updateCircuit(session(api), globalId, content).execute());
			}
		});
	}

	/**
	 * Deletes an own circuit for good; the result is its global id.
	 */
	public int deleteCircuit(final String globalId) {
		return enqueue(new Task(TASK_DELETE_CIRCUIT, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				api.deleteCircuit(session(api), globalId).execute();
				return globalId;
			}
		});
	}

	/**
	 * One page of the circuit's comments, newest first; the result is a Page. The owner's name
	 * lets each comment tell whether it may be deleted.
	 */
	public int listComments(final String globalId, final String ownerName, final String pageToken) {
		return enqueue(new Task(TASK_LIST_COMMENTS, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				CollectionResponseCommentBackend response = api.listComments(globalId, pageToken, PAGE_SIZE).execute();
				Page page = new Page();
				if (response.getItems() != null)
					for (CommentBackend item : response.getItems())
						page.theComments.add(toComment(item, ownerName));
				page.theNextPageToken = response.getNextPageToken();
				return page;
			}
		});
	}

	/**
	 * Posts a comment; the result is the Comment.
	 */
	public int insertComment(final String globalId, final String ownerName, String text) {
		final CommentBackend content = new CommentBackend().setCircuitId(Long.valueOf(globalId)).setText(new Text().setValue(text));
		return enqueue(new Task(TASK_INSERT_COMMENT, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return toComment(api.insertComment(session(api), content).execute(), ownerName);
			}
		});
	}

	/**
	 * Deletes a comment; the result is its id.
	 */
	public int deleteComment(final String commentId) {
		return enqueue(new Task(TASK_DELETE_COMMENT, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				api.deleteComment(session(api), commentId).execute();
				return commentId;
			}
		});
	}

	/**
	 * One page of the signed-in user's bookmarked circuits; the result is a Page.
	 */
	public int listBookmarks(int tabId, final String pageToken) {
		return enqueue(new Task(TASK_LIST_CIRCUITS, tabId) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				CollectionResponseBookmarkBackend response = api.listBookmarks(session(api), pageToken, PAGE_SIZE).execute();
				Page page = new Page();
				if (response.getItems() != null)
					for (BookmarkBackend item : response.getItems())
						page.theCircuits.add(toCircuit(item.getCircuit()));
				page.theNextPageToken = response.getNextPageToken();
				return page;
			}
		});
	}

	/**
	 * Bookmarks a circuit, or with a bookmark id removes that bookmark; the result is the Circuit
	 * with its new count.
	 */
	public int bookmark(final String globalId, final String bookmarkId) {
		return enqueue(new Task(TASK_BOOKMARK, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				BookmarkBackend answer = bookmarkId.length() == 0
						? api.insertBookmark(session(api), new BookmarkBackend().setCircuitId(Long.valueOf(globalId))).execute()
						: api.deleteBookmark(session(api), bookmarkId).execute();
				return toCircuit(answer.getCircuit());
			}
		});
	}

	/**
	 * Reports the time spent on a circuit, which counts as a view.
	 */
	public int insertCircuitSession(CircuitSession session) {
		final CircuitSessionBackend content = new CircuitSessionBackend().setCircuitId(Long.valueOf(session.theCircuitId))
				.setTimeSpent(session.theTimeSpent).setCountAsView(true).setDateCreated(new DateTime(session.theDateCreated));
		return enqueue(new Task(TASK_CIRCUIT_SESSION, 0) {
			@Override
			Object run(Everycircuitapi api) throws Exception {
				return api.insertCircuitSession(session(api), content).execute();
			}
		});
	}

	private static String text(Text text) {
		return text == null || text.getValue() == null ? CallaTo.EMPTY_RES : text.getValue();
	}

	private static String string(Object value) {
		return value == null ? CallaTo.EMPTY_RES : value.toString();
	}

	private static long number(Number value) {
		return value == null ? 0 : value.longValue();
	}

	private static long time(DateTime value) {
		return value == null ? 0 : value.getValue();
	}

	private static Page toPage(CollectionResponseCircuitBackend response) {
		Page page = new Page();
		if (response.getItems() != null)
			for (CircuitBackend item : response.getItems())
				page.theCircuits.add(toCircuit(item));
		page.theNextPageToken = response.getNextPageToken();
		return page;
	}

	static Circuit toCircuit(CircuitBackend item) {
		Circuit circuit = new Circuit(0);
		circuit.theGlobalId = string(item.getId());
		circuit.theLocalId = string(item.getLocalId());
		circuit.theBookmarkId = string(item.getBookmarkId());
		circuit.theTitle = string(item.getTitle());
		circuit.theDescription = text(item.getDescription());
		circuit.theUsername = string(item.getUsername());
		circuit.theNetlist = text(item.getNetlist());
		circuit.theImage = string(item.getImage());
		circuit.theDateCreated = time(item.getDateCreated());
		circuit.theDateModified = time(item.getDateModified());
		circuit.theDatePublished = time(item.getDatePublished());
		circuit.theNumBookmarks = number(item.getNumBookmarks());
		circuit.theNumComments = number(item.getNumCommentsEarned());
		circuit.theNumViews = number(item.getNumViews());
		circuit.theTimeEarned = number(item.getTimeEarned());
		circuit.theBookmarksState = (int) number(item.getBookmarksState());
		circuit.theCommentsState = (int) number(item.getCommentsState());
		circuit.theViewsState = (int) number(item.getViewsState());
		circuit.theTimeEarnedState = (int) number(item.getTimeEarnedState());
		circuit.thePrivacyStatus = (int) number(item.getPrivacyStatus());
		circuit.theLabel = (int) number(item.getLabel());
		return circuit;
	}

	/**
	 * A new Circuit with the same document and figures; the rows keep their own menus.
	 */
	static Circuit copy(Circuit circuit) {
		Circuit copy = new Circuit(circuit.getItemType());
		copy.theGlobalId = circuit.theGlobalId;
		copy.theLocalId = circuit.theLocalId;
		copy.theBookmarkId = circuit.theBookmarkId;
		copy.theTitle = circuit.theTitle;
		copy.theDescription = circuit.theDescription;
		copy.theUsername = circuit.theUsername;
		copy.theNetlist = circuit.theNetlist;
		copy.theImage = circuit.theImage;
		copy.theDateCreated = circuit.theDateCreated;
		copy.theDateModified = circuit.theDateModified;
		copy.theDatePublished = circuit.theDatePublished;
		copy.theNumBookmarks = circuit.theNumBookmarks;
		copy.theNumComments = circuit.theNumComments;
		copy.theNumViews = circuit.theNumViews;
		copy.theTimeEarned = circuit.theTimeEarned;
		copy.theBookmarksState = circuit.theBookmarksState;
		copy.theCommentsState = circuit.theCommentsState;
		copy.theViewsState = circuit.theViewsState;
		copy.theTimeEarnedState = circuit.theTimeEarnedState;
		copy.thePrivacyStatus = circuit.thePrivacyStatus;
		copy.theLabel = circuit.theLabel;
		return copy;
	}

	static Comment toComment(CommentBackend item, String ownerName) {
		Comment comment = new Comment();
		comment.theCommentId = string(item.getTheId());
		comment.theText = text(item.getText());
		comment.theUsername = string(item.getUsername());
		comment.theCircuitUsername = ownerName;
		comment.theDateCreated = time(item.getDateCreated());
		return comment;
	}

	static User toUser(UserBackend item) {
		User user = new User();
		user.theUserId = string(item.getTheId());
		user.theUsername = string(item.getUsername());
		user.theAbout = text(item.getAbout());
		user.theWebsite = string(item.getWebsite());
		user.theDateCreated = time(item.getDateCreated());
		user.theOccupation = item.getOccupation() == null ? -1 : item.getOccupation();
		return user;
	}
}
