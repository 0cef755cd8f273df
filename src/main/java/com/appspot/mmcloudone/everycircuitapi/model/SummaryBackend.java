package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for SummaryBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class SummaryBackend extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer bookmarksState;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getBookmarksState() {
    return bookmarksState;
  }

  /**
   * @param bookmarksState bookmarksState or {@code null} for none
   */
  public SummaryBackend setBookmarksState(java.lang.Integer bookmarksState) {
    // bookmarksState, commentsState, timeEarnedState and viewsState are Integers written as JSON
    // numbers. No meaning for their values is fixed in this class.
    this.bookmarksState = bookmarksState;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer commentsState;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getCommentsState() {
    return commentsState;
  }

  /**
   * @param commentsState commentsState or {@code null} for none
   */
  public SummaryBackend setCommentsState(java.lang.Integer commentsState) {
    this.commentsState = commentsState;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long dateModified;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDateModified() {
    return dateModified;
  }

  /**
   * @param dateModified dateModified or {@code null} for none
   */
  public SummaryBackend setDateModified(java.lang.Long dateModified) {
    // dateModified is a Long sent as a JSON string, not a DateTime. No RFC 3339 parsing applies to
    // it.
    this.dateModified = dateModified;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long id;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getId() {
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public SummaryBackend setId(java.lang.Long id) {
    // The JSON key here is "id", while the other models use "theId". It is still a Long written as
    // a JSON string.
    this.id = id;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer label;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getLabel() {
    return label;
  }

  /**
   * @param label label or {@code null} for none
   */
  public SummaryBackend setLabel(java.lang.Integer label) {
    this.label = label;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String localId;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLocalId() {
    return localId;
  }

  /**
   * @param localId localId or {@code null} for none
   */
  public SummaryBackend setLocalId(java.lang.String localId) {
    // localId is a free String and stays separate from the Long id. Neither is derived from the
    // other.
    this.localId = localId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numBookmarks;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarks() {
    return numBookmarks;
  }

  /**
   * @param numBookmarks numBookmarks or {@code null} for none
   */
  public SummaryBackend setNumBookmarks(java.lang.Long numBookmarks) {
    // The getters return null when the key is absent. Unboxing that null to long throws
    // NullPointerException, so check for null before doing arithmetic.
    this.numBookmarks = numBookmarks;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numCommentsEarned;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarned() {
    return numCommentsEarned;
  }

  /**
   * @param numCommentsEarned numCommentsEarned or {@code null} for none
   */
  public SummaryBackend setNumCommentsEarned(java.lang.Long numCommentsEarned) {
    this.numCommentsEarned = numCommentsEarned;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numOwnComments;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumOwnComments() {
    return numOwnComments;
  }

  /**
   * @param numOwnComments numOwnComments or {@code null} for none
   */
  public SummaryBackend setNumOwnComments(java.lang.Long numOwnComments) {
    this.numOwnComments = numOwnComments;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numViews;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumViews() {
    return numViews;
  }

  /**
   * @param numViews numViews or {@code null} for none
   */
  public SummaryBackend setNumViews(java.lang.Long numViews) {
    this.numViews = numViews;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer revision;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getRevision() {
    return revision;
  }

  /**
   * @param revision revision or {@code null} for none
   */
  public SummaryBackend setRevision(java.lang.Integer revision) {
    // revision has no @JsonString and is sent as a plain JSON number.
    this.revision = revision;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long timeEarned;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeEarned() {
    return timeEarned;
  }

  /**
   * @param timeEarned timeEarned or {@code null} for none
   */
  public SummaryBackend setTimeEarned(java.lang.Long timeEarned) {
    // timeEarned and timeSpentBuilding are Longs sent as JSON strings, such as "3600".
    this.timeEarned = timeEarned;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer timeEarnedState;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getTimeEarnedState() {
    return timeEarnedState;
  }

  /**
   * @param timeEarnedState timeEarnedState or {@code null} for none
   */
  public SummaryBackend setTimeEarnedState(java.lang.Integer timeEarnedState) {
    this.timeEarnedState = timeEarnedState;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long timeSpentBuilding;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeSpentBuilding() {
    return timeSpentBuilding;
  }

  /**
   * @param timeSpentBuilding timeSpentBuilding or {@code null} for none
   */
  public SummaryBackend setTimeSpentBuilding(java.lang.Long timeSpentBuilding) {
    this.timeSpentBuilding = timeSpentBuilding;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer viewsState;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getViewsState() {
    return viewsState;
  }

  /**
   * @param viewsState viewsState or {@code null} for none
   */
  public SummaryBackend setViewsState(java.lang.Integer viewsState) {
    this.viewsState = viewsState;
    return this;
  }

  @Override
  public SummaryBackend set(String fieldName, Object value) {
    // The return type is narrowed so chained setters keep SummaryBackend.
    return (SummaryBackend) super.set(fieldName, value);
  }

  @Override
  public SummaryBackend clone() {
    // The cast holds because Object.clone keeps the runtime class.
    return (SummaryBackend) super.clone();
  }

}
