package com.appspot.mmcloudone.everycircuitapi;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.CollectionResponseCircuitBackend;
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
}
