package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CircuitSessionBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CircuitSessionBackend extends com.google.api.client.json.GenericJson {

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
  private java.lang.Boolean countAsView;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateCreated;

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
  private java.lang.Long timeSpent;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long userId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCircuitId() {
    // The Long id fields are sent as JSON strings, so 64-bit values keep every digit in
    // double-based readers.
    return circuitId;
  }

  /**
   * @param circuitId circuitId or {@code null} for none
   */
  public CircuitSessionBackend setCircuitId(java.lang.Long circuitId) {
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
  public CircuitSessionBackend setCircuitOwnerUserId(java.lang.Long circuitOwnerUserId) {
    this.circuitOwnerUserId = circuitOwnerUserId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getCountAsView() {
    // countAsView set to null is left out of the JSON entirely, which is not the same as sending
    // false.
    return countAsView;
  }

  /**
   * @param countAsView countAsView or {@code null} for none
   */
  public CircuitSessionBackend setCountAsView(java.lang.Boolean countAsView) {
    this.countAsView = countAsView;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateCreated() {
    // dateCreated is written as an RFC 3339 timestamp string.
    return dateCreated;
  }

  /**
   * @param dateCreated dateCreated or {@code null} for none
   */
  public CircuitSessionBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    this.dateCreated = dateCreated;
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
  public CircuitSessionBackend setTheId(java.lang.Long theId) {
    this.theId = theId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeSpent() {
    // timeSpent is a Long sent as a string. No unit or range is checked here, so any long,
    // including a negative one, passes through.
    return timeSpent;
  }

  /**
   * @param timeSpent timeSpent or {@code null} for none
   */
  public CircuitSessionBackend setTimeSpent(java.lang.Long timeSpent) {
    this.timeSpent = timeSpent;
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
  public CircuitSessionBackend setUserId(java.lang.Long userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public CircuitSessionBackend set(String fieldName, Object value) {
    // Keeps the CircuitSessionBackend type for chained calls. Unknown names are kept as extra JSON
    // keys.
    return (CircuitSessionBackend) super.set(fieldName, value);
  }

  @Override
  public CircuitSessionBackend clone() {
    // The cast holds because super.clone keeps the runtime class, and this class is final.
    return (CircuitSessionBackend) super.clone();
  }

}
