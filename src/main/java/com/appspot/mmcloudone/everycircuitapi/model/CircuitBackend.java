package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CircuitBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CircuitBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long bookmarkId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer bookmarksState;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer commentsState;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateCreated;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime dateModified;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime datePublished;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Text description;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long id;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String image;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer label;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String localId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Text netlist;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long netlistId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numBookmarks;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numBookmarksIncrement;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numBookmarksTotal;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numCommentsEarned;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numCommentsEarnedIncrement;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numCommentsEarnedTotal;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numCommentsIncrement;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numOwnComments;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long numViews;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String parentId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer privacyStatus;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Float rating;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer revision;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sizeX;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sizeY;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long timeEarned;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer timeEarnedState;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long timeSpentBuilding;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String title;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long userId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String username;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer viewsState;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getBookmarkId() {
    // bookmarkId and every other Long here marked @JsonString travel as JSON strings. For example
    // 9007199254740993 is written "9007199254740993", which a double-based JSON reader would round
    // to 9007199254740992. Dropping the annotation would change the wire format.
    return bookmarkId;
  }

  /**
   * @param bookmarkId bookmarkId or {@code null} for none
   */
  public CircuitBackend setBookmarkId(java.lang.Long bookmarkId) {
    this.bookmarkId = bookmarkId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getBookmarksState() {
    // The state fields, label, privacyStatus, revision and the sizes are Integer without
    // @JsonString, so they are plain JSON numbers. A value above 2147483647 cannot be held in
    // them.
    return bookmarksState;
  }

  /**
   * @param bookmarksState bookmarksState or {@code null} for none
   */
  public CircuitBackend setBookmarksState(java.lang.Integer bookmarksState) {
    this.bookmarksState = bookmarksState;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getCommentsState() {
    return commentsState;
  }

  /**
   * @param commentsState commentsState or {@code null} for none
   */
  public CircuitBackend setCommentsState(java.lang.Integer commentsState) {
    this.commentsState = commentsState;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateCreated() {
    // The three date fields are written as RFC 3339 strings. Each is null when its key is absent,
    // and the setters store the given object as is.
    return dateCreated;
  }

  /**
   * @param dateCreated dateCreated or {@code null} for none
   */
  public CircuitBackend setDateCreated(com.google.api.client.util.DateTime dateCreated) {
    this.dateCreated = dateCreated;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDateModified() {
    return dateModified;
  }

  /**
   * @param dateModified dateModified or {@code null} for none
   */
  public CircuitBackend setDateModified(com.google.api.client.util.DateTime dateModified) {
    this.dateModified = dateModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getDatePublished() {
    return datePublished;
  }

  /**
   * @param datePublished datePublished or {@code null} for none
   */
  public CircuitBackend setDatePublished(com.google.api.client.util.DateTime datePublished) {
    this.datePublished = datePublished;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Text getDescription() {
    // description is a nested JSON object parsed into Text, not a plain string. netlist is handled
    // the same way.
    return description;
  }

  /**
   * @param description description or {@code null} for none
   */
  public CircuitBackend setDescription(Text description) {
    this.description = description;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getId() {
    // id is null whenever the JSON lacks it. Unboxing it into a long then throws
    // NullPointerException, so check it before arithmetic.
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public CircuitBackend setId(java.lang.Long id) {
    this.id = id;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getImage() {
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public CircuitBackend setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getLabel() {
    return label;
  }

  /**
   * @param label label or {@code null} for none
   */
  public CircuitBackend setLabel(java.lang.Integer label) {
    this.label = label;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLocalId() {
    return localId;
  }

  /**
   * @param localId localId or {@code null} for none
   */
  public CircuitBackend setLocalId(java.lang.String localId) {
    this.localId = localId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Text getNetlist() {
    return netlist;
  }

  /**
   * @param netlist netlist or {@code null} for none
   */
  public CircuitBackend setNetlist(Text netlist) {
    this.netlist = netlist;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNetlistId() {
    return netlistId;
  }

  /**
   * @param netlistId netlistId or {@code null} for none
   */
  public CircuitBackend setNetlistId(java.lang.Long netlistId) {
    this.netlistId = netlistId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarks() {
    // numBookmarks, numBookmarksIncrement and numBookmarksTotal are three separate keys. This
    // class never derives one from another, so each stays null unless the JSON or a setter fills
    // it.
    return numBookmarks;
  }

  /**
   * @param numBookmarks numBookmarks or {@code null} for none
   */
  public CircuitBackend setNumBookmarks(java.lang.Long numBookmarks) {
    this.numBookmarks = numBookmarks;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarksIncrement() {
    return numBookmarksIncrement;
  }

  /**
   * @param numBookmarksIncrement numBookmarksIncrement or {@code null} for none
   */
  public CircuitBackend setNumBookmarksIncrement(java.lang.Long numBookmarksIncrement) {
    this.numBookmarksIncrement = numBookmarksIncrement;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumBookmarksTotal() {
    return numBookmarksTotal;
  }

  /**
   * @param numBookmarksTotal numBookmarksTotal or {@code null} for none
   */
  public CircuitBackend setNumBookmarksTotal(java.lang.Long numBookmarksTotal) {
    this.numBookmarksTotal = numBookmarksTotal;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarned() {
    // The comment counters work the same way: earned, increment, total and own counts are
    // independent keys with no sum kept between them.
    return numCommentsEarned;
  }

  /**
   * @param numCommentsEarned numCommentsEarned or {@code null} for none
   */
  public CircuitBackend setNumCommentsEarned(java.lang.Long numCommentsEarned) {
    this.numCommentsEarned = numCommentsEarned;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarnedIncrement() {
    return numCommentsEarnedIncrement;
  }

  /**
   * @param numCommentsEarnedIncrement numCommentsEarnedIncrement or {@code null} for none
   */
  public CircuitBackend setNumCommentsEarnedIncrement(java.lang.Long numCommentsEarnedIncrement) {
    this.numCommentsEarnedIncrement = numCommentsEarnedIncrement;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsEarnedTotal() {
    return numCommentsEarnedTotal;
  }

  /**
   * @param numCommentsEarnedTotal numCommentsEarnedTotal or {@code null} for none
   */
  public CircuitBackend setNumCommentsEarnedTotal(java.lang.Long numCommentsEarnedTotal) {
    this.numCommentsEarnedTotal = numCommentsEarnedTotal;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumCommentsIncrement() {
    return numCommentsIncrement;
  }

  /**
   * @param numCommentsIncrement numCommentsIncrement or {@code null} for none
   */
  public CircuitBackend setNumCommentsIncrement(java.lang.Long numCommentsIncrement) {
    this.numCommentsIncrement = numCommentsIncrement;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumOwnComments() {
    return numOwnComments;
  }

  /**
   * @param numOwnComments numOwnComments or {@code null} for none
   */
  public CircuitBackend setNumOwnComments(java.lang.Long numOwnComments) {
    this.numOwnComments = numOwnComments;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNumViews() {
    return numViews;
  }

  /**
   * @param numViews numViews or {@code null} for none
   */
  public CircuitBackend setNumViews(java.lang.Long numViews) {
    this.numViews = numViews;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getParentId() {
    return parentId;
  }

  /**
   * @param parentId parentId or {@code null} for none
   */
  public CircuitBackend setParentId(java.lang.String parentId) {
    this.parentId = parentId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrivacyStatus() {
    return privacyStatus;
  }

  /**
   * @param privacyStatus privacyStatus or {@code null} for none
   */
  public CircuitBackend setPrivacyStatus(java.lang.Integer privacyStatus) {
    this.privacyStatus = privacyStatus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getRating() {
    // rating is a Float, so a JSON number is read with about seven significant digits. For example
    // 4.123456789 becomes 4.123457.
    return rating;
  }

  /**
   * @param rating rating or {@code null} for none
   */
  public CircuitBackend setRating(java.lang.Float rating) {
    this.rating = rating;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getRevision() {
    return revision;
  }

  /**
   * @param revision revision or {@code null} for none
   */
  public CircuitBackend setRevision(java.lang.Integer revision) {
    this.revision = revision;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSizeX() {
    // sizeX and sizeY are set independently. Nothing here requires both to be present or positive.
    return sizeX;
  }

  /**
   * @param sizeX sizeX or {@code null} for none
   */
  public CircuitBackend setSizeX(java.lang.Integer sizeX) {
    this.sizeX = sizeX;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSizeY() {
    return sizeY;
  }

  /**
   * @param sizeY sizeY or {@code null} for none
   */
  public CircuitBackend setSizeY(java.lang.Integer sizeY) {
    this.sizeY = sizeY;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeEarned() {
    // timeEarned is a Long sent as a string, while timeEarnedState beside it is a plain Integer
    // number.
    return timeEarned;
  }

  /**
   * @param timeEarned timeEarned or {@code null} for none
   */
  public CircuitBackend setTimeEarned(java.lang.Long timeEarned) {
    this.timeEarned = timeEarned;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getTimeEarnedState() {
    return timeEarnedState;
  }

  /**
   * @param timeEarnedState timeEarnedState or {@code null} for none
   */
  public CircuitBackend setTimeEarnedState(java.lang.Integer timeEarnedState) {
    this.timeEarnedState = timeEarnedState;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeSpentBuilding() {
    return timeSpentBuilding;
  }

  /**
   * @param timeSpentBuilding timeSpentBuilding or {@code null} for none
   */
  public CircuitBackend setTimeSpentBuilding(java.lang.Long timeSpentBuilding) {
    this.timeSpentBuilding = timeSpentBuilding;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getTitle() {
    return title;
  }

  /**
   * @param title title or {@code null} for none
   */
  public CircuitBackend setTitle(java.lang.String title) {
    this.title = title;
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
  public CircuitBackend setUserId(java.lang.Long userId) {
    this.userId = userId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUsername() {
    return username;
  }

  /**
   * @param username username or {@code null} for none
   */
  public CircuitBackend setUsername(java.lang.String username) {
    this.username = username;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getViewsState() {
    return viewsState;
  }

  /**
   * @param viewsState viewsState or {@code null} for none
   */
  public CircuitBackend setViewsState(java.lang.Integer viewsState) {
    this.viewsState = viewsState;
    return this;
  }

  @Override
  public CircuitBackend set(String fieldName, Object value) {
    // Keeps the CircuitBackend type for chained calls. The value must match the field's type when
    // the name is a @Key field, and other names become extra JSON keys.
    return (CircuitBackend) super.set(fieldName, value);
  }

  @Override
  public CircuitBackend clone() {
    // The cast holds because super.clone keeps the runtime class, and this class is final.
    return (CircuitBackend) super.clone();
  }

}
