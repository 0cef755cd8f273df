package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for BookmarkBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class BookmarkBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private CircuitBackend circuit;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long circuitId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long circuitOwnerUserId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateCreated;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer operationStatus;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long theId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long userId;

  /**
   * @return value or {@code null} for none
   */
  public CircuitBackend getCircuit() {
    // The circuit is a nested JSON object parsed into a CircuitBackend. The setter stores the
    // given instance, so later changes to it show in this bookmark.
    return circuit;
  }

  /**
   * @param circuit circuit or {@code null} for none
   */
  public BookmarkBackend setCircuit(CircuitBackend circuit) {
    this.circuit = circuit;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCircuitId() {
    // circuitId, circuitOwnerUserId, theId and userId are sent as JSON strings. For example
    // 9007199254740993 is written "9007199254740993", which a reader that stores numbers as
    // doubles would round to 9007199254740992.
    return circuitId;
  }

  /**
   * @param circuitId circuitId or {@code null} for none
   */
  public BookmarkBackend setCircuitId(java.lang.Long circuitId) {
    this.circuitId = circuitId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCircuitOwnerUserId() {
    return circuitOwnerUserId;
  }

  /**
   * @param circuitOwnerUserId circuitOwnerUserId or {@code null} for none
   */
  public BookmarkBackend setCircuitOwnerUserId(java.lang.Long circuitOwnerUserId) {
    this.circuitOwnerUserId = circuitOwnerUserId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateCreated() {
    // dateCreated is written as an RFC 3339 timestamp string, not as a number.
    return dateCreated;
  }

  /**
   * @param dateCreated dateCreated or {@code null} for none
   */
  public BookmarkBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    this.dateCreated = dateCreated;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getOperationStatus() {
    // operationStatus has no @JsonString, so it is a plain 32-bit JSON number. It is null when
    // absent, and unboxing it into an int then throws.
    return operationStatus;
  }

  /**
   * @param operationStatus operationStatus or {@code null} for none
   */
  public BookmarkBackend setOperationStatus(java.lang.Integer operationStatus) {
    this.operationStatus = operationStatus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTheId() {
    return theId;
  }

  /**
   * @param theId theId or {@code null} for none
   */
  public BookmarkBackend setTheId(java.lang.Long theId) {
    this.theId = theId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getUserId() {
    return userId;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public BookmarkBackend setUserId(java.lang.Long userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public BookmarkBackend set(String fieldName, Object value) {
    // Keeps the BookmarkBackend type for chained calls. Unknown names are stored as extra JSON
    // keys.
    return (BookmarkBackend) super.set(fieldName, value);
  }

  @Override
  public BookmarkBackend clone() {
    // The cast holds because super.clone keeps the runtime class, and this class is final.
    return (BookmarkBackend) super.clone();
  }

}
