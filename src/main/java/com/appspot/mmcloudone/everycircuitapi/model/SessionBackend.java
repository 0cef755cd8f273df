package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for SessionBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class SessionBackend extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer appType;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getAppType() {
    return appType;
  }

  /**
   * @param appType appType or {@code null} for none
   */
  public SessionBackend setAppType(java.lang.Integer appType) {
    // appType, appVersion, osType and privileges are Integers without @JsonString. They are
    // written as JSON numbers, and null drops the key.
    this.appType = appType;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer appVersion;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getAppVersion() {
    return appVersion;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public SessionBackend setAppVersion(java.lang.Integer appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateCreated;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateCreated() {
    return dateCreated;
  }

  /**
   * @param dateCreated dateCreated or {@code null} for none
   */
  public SessionBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    // dateCreated, dateExpires, dateSubscriptionExpires and serverTime are separate DateTime
    // values. Setting one never moves another, and no ordering between them is checked here.
    this.dateCreated = dateCreated;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateExpires;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateExpires() {
    return dateExpires;
  }

  /**
   * @param dateExpires dateExpires or {@code null} for none
   */
  public SessionBackend setDateExpires(com.google.api.client.util.DateTime dateExpires) {
    this.dateExpires = dateExpires;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateSubscriptionExpires;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateSubscriptionExpires() {
    return dateSubscriptionExpires;
  }

  /**
   * @param dateSubscriptionExpires dateSubscriptionExpires or {@code null} for none
   */
  public SessionBackend setDateSubscriptionExpires(com.google.api.client.util.DateTime dateSubscriptionExpires) {
    this.dateSubscriptionExpires = dateSubscriptionExpires;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String deviceType;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceType() {
    return deviceType;
  }

  /**
   * @param deviceType deviceType or {@code null} for none
   */
  public SessionBackend setDeviceType(java.lang.String deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String featuresConcised;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeaturesConcised() {
    return featuresConcised;
  }

  /**
   * @param featuresConcised featuresConcised or {@code null} for none
   */
  public SessionBackend setFeaturesConcised(java.lang.String featuresConcised) {
    // featuresConcised, featuresDetailed and featuresDetailedBinary are independent keys. Setting
    // one does not fill or clear the others.
    this.featuresConcised = featuresConcised;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String featuresDetailed;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeaturesDetailed() {
    return featuresDetailed;
  }

  /**
   * @param featuresDetailed featuresDetailed or {@code null} for none
   */
  public SessionBackend setFeaturesDetailed(java.lang.String featuresDetailed) {
    this.featuresDetailed = featuresDetailed;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private ShortBlob featuresDetailedBinary;

  /**
   * @return value or {@code null} for none
   */
  public ShortBlob getFeaturesDetailedBinary() {
    return featuresDetailedBinary;
  }

  /**
   * @param featuresDetailedBinary featuresDetailedBinary or {@code null} for none
   */
  public SessionBackend setFeaturesDetailedBinary(ShortBlob featuresDetailedBinary) {
    // This is a nested object whose Base64 text sits under its own "bytes" key. Use
    // ShortBlob.encodeBytes and decodeBytes rather than raw bytes.
    this.featuresDetailedBinary = featuresDetailedBinary;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String installationId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getInstallationId() {
    return installationId;
  }

  /**
   * @param installationId installationId or {@code null} for none
   */
  public SessionBackend setInstallationId(java.lang.String installationId) {
    this.installationId = installationId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer osType;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getOsType() {
    return osType;
  }

  /**
   * @param osType osType or {@code null} for none
   */
  public SessionBackend setOsType(java.lang.Integer osType) {
    this.osType = osType;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String osVersion;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getOsVersion() {
    return osVersion;
  }

  /**
   * @param osVersion osVersion or {@code null} for none
   */
  public SessionBackend setOsVersion(java.lang.String osVersion) {
    this.osVersion = osVersion;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String password;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPassword() {
    return password;
  }

  /**
   * @param password password or {@code null} for none
   */
  public SessionBackend setPassword(java.lang.String password) {
    // GenericJson's toString renders every set field as JSON, and that includes this one.
    this.password = password;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer privileges;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrivileges() {
    return privileges;
  }

  /**
   * @param privileges privileges or {@code null} for none
   */
  public SessionBackend setPrivileges(java.lang.Integer privileges) {
    // The JSON key is "privileges", plural. UserBackend uses "privilege", so the two are not
    // interchangeable.
    this.privileges = privileges;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime serverTime;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getServerTime() {
    return serverTime;
  }

  /**
   * @param serverTime serverTime or {@code null} for none
   */
  public SessionBackend setServerTime(com.google.api.client.util.DateTime serverTime) {
    this.serverTime = serverTime;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String theId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getTheId() {
    return theId;
  }

  /**
   * @param theId theId or {@code null} for none
   */
  public SessionBackend setTheId(java.lang.String theId) {
    // In this model theId is a String without @JsonString, unlike the Long theId of CommentBackend
    // and UserBackend. It passes through unparsed.
    this.theId = theId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long userId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getUserId() {
    return userId;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public SessionBackend setUserId(java.lang.Long userId) {
    // userId is a Long sent as a JSON string, such as "42", because of @JsonString.
    this.userId = userId;
    return this;
  }

  @Override
  public SessionBackend set(String fieldName, Object value) {
    // The return type is narrowed for chaining. Unknown names are stored and serialized along with
    // the declared keys.
    return (SessionBackend) super.set(fieldName, value);
  }

  @Override
  public SessionBackend clone() {
    // The cast holds because Object.clone, reached through GenericJson, keeps the runtime class.
    return (SessionBackend) super.clone();
  }

}
