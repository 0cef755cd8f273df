package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for ApplicationDetailsBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class ApplicationDetailsBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String broadcastMessage;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String featureSkus;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long trialTime;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBroadcastMessage() {
    return broadcastMessage;
  }

  /**
   * @param broadcastMessage broadcastMessage or {@code null} for none
   */
  public ApplicationDetailsBackend setBroadcastMessage(java.lang.String broadcastMessage) {
    this.broadcastMessage = broadcastMessage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeatureSkus() {
    return featureSkus;
  }

  /**
   * @param featureSkus featureSkus or {@code null} for none
   */
  public ApplicationDetailsBackend setFeatureSkus(java.lang.String featureSkus) {
    this.featureSkus = featureSkus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTrialTime() {
    // trialTime travels as a JSON string because of @JsonString, so 86400000 is written
    // "86400000". It is null when the key is absent, and unboxing it into a long then throws
    // NullPointerException.
    return trialTime;
  }

  /**
   * @param trialTime trialTime or {@code null} for none
   */
  public ApplicationDetailsBackend setTrialTime(java.lang.Long trialTime) {
    this.trialTime = trialTime;
    return this;
  }

  @Override
  public ApplicationDetailsBackend set(String fieldName, Object value) {
    // A name matching a @Key field writes that field. Other names are kept as extra JSON keys and
    // are serialized back out.
    return (ApplicationDetailsBackend) super.set(fieldName, value);
  }

  @Override
  public ApplicationDetailsBackend clone() {
    return (ApplicationDetailsBackend) super.clone();
  }

}
