package com.appspot.mmcloudone.everycircuitapi;

/**
 * Client for the app's cloud backend. Each call is a request class below, built from the first
 * commit's models as its wire format.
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
    }

    @Override
    public Everycircuitapi build() {
      return new Everycircuitapi(this);
    }
  }
}
