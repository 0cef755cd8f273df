package com.appspot.mmcloudone.everycircuitapi;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.BookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CircuitSessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseBookmarkBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCommentBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CommentBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCircuitBackend;
import com.appspot.mmcloudone.everycircuitapi.model.SessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.UserBackend;

/**
 * Client for the app's cloud backend. Each call is a request class below, built from the first
 * commit's models as its wire format. Parameters that the path does not name go out in the query.
 */
public class Everycircuitapi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  public static final String DEFAULT_SERVICE_PATH = "everycircuitapi/v1/";

  public Everycircuitapi(com.google.api.client.http.HttpTransport transport,
      com.google.api.client.json.JsonFactory jsonFactory, String rootUrl) {
    this(new Builder(transport, jsonFactory, rootUrl));
  }

  Everycircuitapi(Builder builder) {
    super(builder);
  }

  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    public Builder(com.google.api.client.http.HttpTransport transport,
        com.google.api.client.json.JsonFactory jsonFactory, String rootUrl) {
      super(transport, jsonFactory, rootUrl, DEFAULT_SERVICE_PATH, null, false);
      setApplicationName("CallaTo");
    }

    @Override
    public Everycircuitapi build() {
      return new Everycircuitapi(this);
    }
  }

  /** The broadcast message, the feature SKUs and the trial time. */
  public GetApplicationDetails getApplicationDetails() {
    return new GetApplicationDetails();
  }

  public class GetApplicationDetails extends EverycircuitapiRequest<ApplicationDetailsBackend> {
    GetApplicationDetails() {
      super(Everycircuitapi.this, "GET", "applicationdetails", null, ApplicationDetailsBackend.class);
    }
  }

  /**
   * One page of public circuits matching the query, sorted by sortOrder (0 recent, 1 popular); an
   * empty pageToken asks for the first page.
   */
  public ListCircuits listCircuits(String session, String query, int sortOrder, String pageToken, int limit) {
    ListCircuits request = new ListCircuits();
    request.set("session", session).set("query", query).set("sortOrder", sortOrder)
        .set("pageToken", pageToken).set("limit", limit);
    return request;
  }

  public class ListCircuits extends EverycircuitapiRequest<CollectionResponseCircuitBackend> {
    ListCircuits() {
      super(Everycircuitapi.this, "GET", "circuits", null, CollectionResponseCircuitBackend.class);
    }
  }

  /** A user's public profile. */
  public GetUser getUser(String username) {
    GetUser request = new GetUser();
    request.set("username", username);
    return request;
  }

  public class GetUser extends EverycircuitapiRequest<UserBackend> {
    GetUser() {
      super(Everycircuitapi.this, "GET", "users/{username}", null, UserBackend.class);
    }
  }

  /** Opens a session for this installation; the answer carries its id and privileges. */
  public InsertSession insertSession(SessionBackend content) {
    return new InsertSession(content);
  }

  public class InsertSession extends EverycircuitapiRequest<SessionBackend> {
    InsertSession(SessionBackend content) {
      super(Everycircuitapi.this, "POST", "sessions", content, SessionBackend.class);
    }
  }

  /** Signs the session's user in with e-mail and password; the answer is the user. */
  public SignIn signIn(String session, UserBackend content) {
    SignIn request = new SignIn(content);
    request.set("session", session);
    return request;
  }

  public class SignIn extends EverycircuitapiRequest<UserBackend> {
    SignIn(UserBackend content) {
      super(Everycircuitapi.this, "POST", "signin", content, UserBackend.class);
    }
  }

  /** Registers a new user, signed in on the session; the answer is the user. */
  public InsertUser insertUser(String session, UserBackend content) {
    InsertUser request = new InsertUser(content);
    request.set("session", session);
    return request;
  }

  public class InsertUser extends EverycircuitapiRequest<UserBackend> {
    InsertUser(UserBackend content) {
      super(Everycircuitapi.this, "POST", "users", content, UserBackend.class);
    }
  }

  /** Saves the signed-in user's about, website and occupation; the answer is the user. */
  public UpdateUser updateUser(String session, UserBackend content) {
    UpdateUser request = new UpdateUser(content);
    request.set("session", session);
    return request;
  }

  public class UpdateUser extends EverycircuitapiRequest<UserBackend> {
    UpdateUser(UserBackend content) {
      super(Everycircuitapi.this, "PUT", "users", content, UserBackend.class);
    }
  }

  /** Asks for the privileges that a licence key grants; the answer is the session. */
  public InsertLicenseKey insertLicenseKey(String session, String key) {
    InsertLicenseKey request = new InsertLicenseKey();
    request.set("session", session).set("key", key);
    return request;
  }

  public class InsertLicenseKey extends EverycircuitapiRequest<SessionBackend> {
    InsertLicenseKey() {
      super(Everycircuitapi.this, "POST", "licensekeys", null, SessionBackend.class);
    }
  }

  /** One page of the signed-in user's circuits with the label (1 kept, 2 in the trash). */
  public ListOwnCircuits listOwnCircuits(String session, int label, String pageToken, int limit) {
    ListOwnCircuits request = new ListOwnCircuits();
    request.set("session", session).set("label", label).set("pageToken", pageToken).set("limit", limit);
    return request;
  }

  public class ListOwnCircuits extends EverycircuitapiRequest<CollectionResponseCircuitBackend> {
    ListOwnCircuits() {
      super(Everycircuitapi.this, "GET", "circuits/mine", null, CollectionResponseCircuitBackend.class);
    }
  }

  /** A circuit, as the session's user sees it. */
  public GetCircuit getCircuit(String session, String id) {
    GetCircuit request = new GetCircuit();
    request.set("session", session).set("id", id);
    return request;
  }

  public class GetCircuit extends EverycircuitapiRequest<CircuitBackend> {
    GetCircuit() {
      super(Everycircuitapi.this, "GET", "circuits/{id}", null, CircuitBackend.class);
    }
  }

  /** Saves a new circuit of the signed-in user's. */
  public InsertCircuit insertCircuit(String session, CircuitBackend content) {
    InsertCircuit request = new InsertCircuit(content);
    request.set("session", session);
    return request;
  }

  public class InsertCircuit extends EverycircuitapiRequest<CircuitBackend> {
    InsertCircuit(CircuitBackend content) {
      super(Everycircuitapi.this, "POST", "circuits", content, CircuitBackend.class);
    }
  }

  /** Changes an own circuit: what the content names (label, title, netlist). */
  public UpdateCircuit updateCircuit(String session, String id, CircuitBackend content) {
    UpdateCircuit request = new UpdateCircuit(content);
    request.set("session", session).set("id", id);
    return request;
  }

  public class UpdateCircuit extends EverycircuitapiRequest<CircuitBackend> {
    UpdateCircuit(CircuitBackend content) {
      super(Everycircuitapi.this, "PUT", "circuits/{id}", content, CircuitBackend.class);
    }
  }

  /** Deletes an own circuit for good. */
  public DeleteCircuit deleteCircuit(String session, String id) {
    DeleteCircuit request = new DeleteCircuit();
    request.set("session", session).set("id", id);
    return request;
  }

  public class DeleteCircuit extends EverycircuitapiRequest<Void> {
    DeleteCircuit() {
      super(Everycircuitapi.this, "DELETE", "circuits/{id}", null, Void.class);
    }
  }

  /** One page of a circuit's comments, newest first. */
  public ListComments listComments(String circuitId, String pageToken, int limit) {
    ListComments request = new ListComments();
    request.set("circuitId", circuitId).set("pageToken", pageToken).set("limit", limit);
    return request;
  }

  public class ListComments extends EverycircuitapiRequest<CollectionResponseCommentBackend> {
    ListComments() {
      super(Everycircuitapi.this, "GET", "comments", null, CollectionResponseCommentBackend.class);
    }
  }

  /** Posts a comment as the signed-in user. */
  public InsertComment insertComment(String session, CommentBackend content) {
    InsertComment request = new InsertComment(content);
    request.set("session", session);
    return request;
  }

  public class InsertComment extends EverycircuitapiRequest<CommentBackend> {
    InsertComment(CommentBackend content) {
      super(Everycircuitapi.this, "POST", "comments", content, CommentBackend.class);
    }
  }

  /** Deletes a comment: the writer's own, or any on the signed-in user's circuit. */
  public DeleteComment deleteComment(String session, String id) {
    DeleteComment request = new DeleteComment();
    request.set("session", session).set("id", id);
    return request;
  }

  public class DeleteComment extends EverycircuitapiRequest<Void> {
    DeleteComment() {
      super(Everycircuitapi.this, "DELETE", "comments/{id}", null, Void.class);
    }
  }

  /** One page of the signed-in user's bookmarks, each with its circuit. */
  public ListBookmarks listBookmarks(String session, String pageToken, int limit) {
    ListBookmarks request = new ListBookmarks();
    request.set("session", session).set("pageToken", pageToken).set("limit", limit);
    return request;
  }

  public class ListBookmarks extends EverycircuitapiRequest<CollectionResponseBookmarkBackend> {
    ListBookmarks() {
      super(Everycircuitapi.this, "GET", "bookmarks", null, CollectionResponseBookmarkBackend.class);
    }
  }

  /** Bookmarks a circuit; the answer carries the circuit. */
  public InsertBookmark insertBookmark(String session, BookmarkBackend content) {
    InsertBookmark request = new InsertBookmark(content);
    request.set("session", session);
    return request;
  }

  public class InsertBookmark extends EverycircuitapiRequest<BookmarkBackend> {
    InsertBookmark(BookmarkBackend content) {
      super(Everycircuitapi.this, "POST", "bookmarks", content, BookmarkBackend.class);
    }
  }

  /** Removes a bookmark; the answer carries the circuit. */
  public DeleteBookmark deleteBookmark(String session, String id) {
    DeleteBookmark request = new DeleteBookmark();
    request.set("session", session).set("id", id);
    return request;
  }

  public class DeleteBookmark extends EverycircuitapiRequest<BookmarkBackend> {
    DeleteBookmark() {
      super(Everycircuitapi.this, "DELETE", "bookmarks/{id}", null, BookmarkBackend.class);
    }
  }

  /** Reports time spent on a circuit, which adds to its counters. */
  public InsertCircuitSession insertCircuitSession(String session, CircuitSessionBackend content) {
    InsertCircuitSession request = new InsertCircuitSession(content);
    request.set("session", session);
    return request;
  }

  public class InsertCircuitSession extends EverycircuitapiRequest<CircuitSessionBackend> {
    InsertCircuitSession(CircuitSessionBackend content) {
      super(Everycircuitapi.this, "POST", "circuitsessions", content, CircuitSessionBackend.class);
    }
  }
}
