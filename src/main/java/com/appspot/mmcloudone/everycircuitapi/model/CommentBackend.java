package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for CommentBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class CommentBackend extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long circuitId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCircuitId() {
    return circuitId;
  }

  /**
   * @param circuitId circuitId or {@code null} for none
   */
  public CommentBackend setCircuitId(java.lang.Long circuitId) {
    // Long ids carry @JsonString, so they are written and read as JSON strings, such as
    // "5629499534213120". A plain JSON number above 2^53 (9007199254740992) would lose precision
    // in clients that hold numbers as doubles.
    this.circuitId = circuitId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long circuitOwnerUserId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCircuitOwnerUserId() {
    return circuitOwnerUserId;
  }

  /**
   * @param circuitOwnerUserId circuitOwnerUserId or {@code null} for none
   */
  public CommentBackend setCircuitOwnerUserId(java.lang.Long circuitOwnerUserId) {
    // This is written as a JSON string like circuitId. It is set on its own and is never derived
    // from circuitId here.
    this.circuitOwnerUserId = circuitOwnerUserId;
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
  public CommentBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    // DateTime goes out as an RFC 3339 string with a time zone offset, not as epoch milliseconds.
    this.dateCreated = dateCreated;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer operationStatus;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getOperationStatus() {
    return operationStatus;
  }

  /**
   * @param operationStatus operationStatus or {@code null} for none
   */
  public CommentBackend setOperationStatus(java.lang.Integer operationStatus) {
    // Integer fields have no @JsonString, so they travel as plain JSON numbers.
    this.operationStatus = operationStatus;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Text text;

  /**
   * @return value or {@code null} for none
   */
  public Text getText() {
    return text;
  }

  /**
   * @param text text or {@code null} for none
   */
  public CommentBackend setText(Text text) {
    // Passing null leaves the key out of the serialized JSON. It does not send an explicit JSON
    // null.
    this.text = text;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long theId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTheId() {
    return theId;
  }

  /**
   * @param theId theId or {@code null} for none
   */
  public CommentBackend setTheId(java.lang.Long theId) {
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
  public CommentBackend setUserId(java.lang.Long userId) {
    this.userId = userId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String username;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUsername() {
    return username;
  }

  /**
   * @param username username or {@code null} for none
   */
  public CommentBackend setUsername(java.lang.String username) {
    this.username = username;
    return this;
  }

  @Override
  public CommentBackend set(String fieldName, Object value) {
    // This narrows the return type so chained calls keep this class. A name that matches a @Key
    // field sets that field. Any other name is kept as an unknown key and still serialized.
    return (CommentBackend) super.set(fieldName, value);
  }

  @Override
  public CommentBackend clone() {
    // The cast holds because the clone chain ends in Object.clone, which keeps the runtime class.
    return (CommentBackend) super.clone();
  }

}
