package com.appspot.mmcloudone.everycircuitapi;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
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
}
