package com.appspot.mmcloudone.everycircuitapi;

/**
 * Base class for all everycircuitapi requests.
 */
public abstract class EverycircuitapiRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the request path
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public EverycircuitapiRequest(Everycircuitapi client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    // The client parameter is typed Everycircuitapi, which is why getAbstractGoogleClient can cast
    // without a check. Content may be null for requests that send no body.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Alternative representation of the response. */
  @com.google.api.client.util.Key
  private java.lang.String alt;

  /** Alternative representation of the response. */
  public java.lang.String getAlt() {
    return alt;
  }

  /** Alternative representation of the response. */
  public EverycircuitapiRequest<T> setAlt(java.lang.String alt) {
    // Every @Key field of a request goes out as a URL query parameter named after the field. A
    // null value is left out, so the service default applies.
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private java.lang.String fields;

  /** Selector specifying which fields to include in a partial response. */
  public java.lang.String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public EverycircuitapiRequest<T> setFields(java.lang.String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  @com.google.api.client.util.Key
  private java.lang.String key;

  /** API key. */
  public java.lang.String getKey() {
    return key;
  }

  /** API key. */
  public EverycircuitapiRequest<T> setKey(java.lang.String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private java.lang.String oauthToken;

  /** OAuth 2.0 token for the current user. */
  public java.lang.String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public EverycircuitapiRequest<T> setOauthToken(java.lang.String oauthToken) {
    // The query parameter name comes from the @Key annotation, oauth_token, so renaming the Java
    // field does not change what is sent.
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private java.lang.Boolean prettyPrint;

  /** Returns response with indentations and line breaks. */
  public java.lang.Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public EverycircuitapiRequest<T> setPrettyPrint(java.lang.Boolean prettyPrint) {
    // Null, not false, is what leaves prettyPrint out of the query.
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Arbitrary string assigned to a user for quota purposes. */
  @com.google.api.client.util.Key
  private java.lang.String quotaUser;

  /** Arbitrary string assigned to a user for quota purposes. */
  public java.lang.String getQuotaUser() {
    return quotaUser;
  }

  /** Arbitrary string assigned to a user for quota purposes. */
  public EverycircuitapiRequest<T> setQuotaUser(java.lang.String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  @com.google.api.client.util.Key
  private java.lang.String userIp;

  /** IP address of the site where the request originates. */
  public java.lang.String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public EverycircuitapiRequest<T> setUserIp(java.lang.String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * This cast always holds because the only constructor takes an Everycircuitapi. Being final, no
   * subclass can return another client type.
   */
  @Override
  public final Everycircuitapi getAbstractGoogleClient() {
    return (Everycircuitapi) super.getAbstractGoogleClient();
  }

  /**
   * These overrides only narrow the return type, so call chains keep this request class. The base
   * methods return this same request, so the cast holds.
   */
  @Override
  public EverycircuitapiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (EverycircuitapiRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public EverycircuitapiRequest<T> setRequestHeaders(com.google.api.client.http.HttpHeaders headers) {
    return (EverycircuitapiRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public EverycircuitapiRequest<T> set(String parameterName, Object value) {
    return (EverycircuitapiRequest<T>) super.set(parameterName, value);
  }

}
