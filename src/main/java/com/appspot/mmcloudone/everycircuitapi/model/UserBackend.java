package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for UserBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class UserBackend extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Text about;

  /**
   * @return value or {@code null} for none
   */
  public Text getAbout() {
    return about;
  }

  /**
   * @param about about or {@code null} for none
   */
  public UserBackend setAbout(Text about) {
    // about is a nested object, not a plain string. Null omits the key.
    this.about = about;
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
  public UserBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    // dateCreated and dateLastLogin are separate RFC 3339 DateTime values. Neither is set from the
    // other here.
    this.dateCreated = dateCreated;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateLastLogin;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateLastLogin() {
    return dateLastLogin;
  }

  /**
   * @param dateLastLogin dateLastLogin or {@code null} for none
   */
  public UserBackend setDateLastLogin(com.google.api.client.util.DateTime dateLastLogin) {
    this.dateLastLogin = dateLastLogin;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String email;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getEmail() {
    return email;
  }

  /**
   * @param email email or {@code null} for none
   */
  public UserBackend setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String indexUsername;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getIndexUsername() {
    return indexUsername;
  }

  /**
   * @param indexUsername indexUsername or {@code null} for none
   */
  public UserBackend setIndexUsername(java.lang.String indexUsername) {
    // indexUsername is its own key. setUsername never updates it, so both must be set if both are
    // sent.
    this.indexUsername = indexUsername;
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
  public UserBackend setNumBookmarks(java.lang.Long numBookmarks) {
    // numBookmarks, numBookmarksIncrement and numBookmarksTotal are three independent Longs. This
    // class never adds one to another or keeps them in step.
    this.numBookmarks = numBookmarks;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numBookmarksIncrement;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarksIncrement() {
    return numBookmarksIncrement;
  }

  /**
   * @param numBookmarksIncrement numBookmarksIncrement or {@code null} for none
   */
  public UserBackend setNumBookmarksIncrement(java.lang.Long numBookmarksIncrement) {
    this.numBookmarksIncrement = numBookmarksIncrement;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numBookmarksTotal;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarksTotal() {
    return numBookmarksTotal;
  }

  /**
   * @param numBookmarksTotal numBookmarksTotal or {@code null} for none
   */
  public UserBackend setNumBookmarksTotal(java.lang.Long numBookmarksTotal) {
    this.numBookmarksTotal = numBookmarksTotal;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numCircuits;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCircuits() {
    return numCircuits;
  }

  /**
   * @param numCircuits numCircuits or {@code null} for none
   */
  public UserBackend setNumCircuits(java.lang.Long numCircuits) {
    // This count is a Long serialized as a JSON string, such as "12". It is null when the key is
    // absent.
    this.numCircuits = numCircuits;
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
  public UserBackend setNumCommentsEarned(java.lang.Long numCommentsEarned) {
    this.numCommentsEarned = numCommentsEarned;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numCommentsEarnedIncrement;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarnedIncrement() {
    return numCommentsEarnedIncrement;
  }

  /**
   * @param numCommentsEarnedIncrement numCommentsEarnedIncrement or {@code null} for none
   */
  public UserBackend setNumCommentsEarnedIncrement(java.lang.Long numCommentsEarnedIncrement) {
    // The same holds for numCommentsEarned, its Increment and its Total. Each is set alone, and no
    // sum is computed here.
    this.numCommentsEarnedIncrement = numCommentsEarnedIncrement;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long numCommentsEarnedTotal;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarnedTotal() {
    return numCommentsEarnedTotal;
  }

  /**
   * @param numCommentsEarnedTotal numCommentsEarnedTotal or {@code null} for none
   */
  public UserBackend setNumCommentsEarnedTotal(java.lang.Long numCommentsEarnedTotal) {
    this.numCommentsEarnedTotal = numCommentsEarnedTotal;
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
    // numOwnComments and numViews are Long strings in JSON. Unboxing a null value throws
    // NullPointerException.
    return numOwnComments;
  }

  /**
   * @param numOwnComments numOwnComments or {@code null} for none
   */
  public UserBackend setNumOwnComments(java.lang.Long numOwnComments) {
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
  public UserBackend setNumViews(java.lang.Long numViews) {
    this.numViews = numViews;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer occupation;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getOccupation() {
    return occupation;
  }

  /**
   * @param occupation occupation or {@code null} for none
   */
  public UserBackend setOccupation(java.lang.Integer occupation) {
    // occupation is an Integer sent as a plain JSON number. No set of allowed values is enforced
    // here.
    this.occupation = occupation;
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
  public UserBackend setPassword(java.lang.String password) {
    // GenericJson's toString renders every set field as JSON, this one included.
    this.password = password;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer privilege;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrivilege() {
    return privilege;
  }

  /**
   * @param privilege privilege or {@code null} for none
   */
  public UserBackend setPrivilege(java.lang.Integer privilege) {
    // The JSON key is "privilege", singular, unlike "privileges" in SessionBackend.
    this.privilege = privilege;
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
  public UserBackend setTheId(java.lang.Long theId) {
    // theId is a Long written as a JSON string, whereas SessionBackend keeps theId as a String.
    this.theId = theId;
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
  public UserBackend setTimeEarned(java.lang.Long timeEarned) {
    this.timeEarned = timeEarned;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long timeSpent;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeSpent() {
    return timeSpent;
  }

  /**
   * @param timeSpent timeSpent or {@code null} for none
   */
  public UserBackend setTimeSpent(java.lang.Long timeSpent) {
    // timeSpent is stored separately. It is not computed from timeSpentBuilding and
    // timeSpentConsuming.
    this.timeSpent = timeSpent;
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
  public UserBackend setTimeSpentBuilding(java.lang.Long timeSpentBuilding) {
    // timeSpentBuilding also exists in SummaryBackend, but this class never copies it across or
    // sums it.
    this.timeSpentBuilding = timeSpentBuilding;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long timeSpentConsuming;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeSpentConsuming() {
    return timeSpentConsuming;
  }

  /**
   * @param timeSpentConsuming timeSpentConsuming or {@code null} for none
   */
  public UserBackend setTimeSpentConsuming(java.lang.Long timeSpentConsuming) {
    this.timeSpentConsuming = timeSpentConsuming;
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
  public UserBackend setUsername(java.lang.String username) {
    // username and indexUsername may differ. This class does not compare or normalize them.
    this.username = username;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String website;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getWebsite() {
    return website;
  }

  /**
   * @param website website or {@code null} for none
   */
  public UserBackend setWebsite(java.lang.String website) {
    // website is a free String, and no URL format is checked here.
    this.website = website;
    return this;
  }

  @Override
  public UserBackend set(String fieldName, Object value) {
    // The return type is narrowed for chaining. Names not declared as @Key are kept as unknown
    // keys and serialized.
    return (UserBackend) super.set(fieldName, value);
  }

  @Override
  public UserBackend clone() {
    // The cast holds because Object.clone keeps the runtime class.
    return (UserBackend) super.clone();
  }

}
