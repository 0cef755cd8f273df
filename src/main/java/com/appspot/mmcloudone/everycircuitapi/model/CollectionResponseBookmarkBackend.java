package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CollectionResponseBookmarkBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CollectionResponseBookmarkBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<BookmarkBackend> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<BookmarkBackend> getItems() {
    // items is null, not an empty list, when the response has no "items" key, so check before
    // iterating. The stored list itself is returned, so edits change this response.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseBookmarkBackend setItems(java.util.List<BookmarkBackend> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    // nextPageToken is null when the response carried none. Pass it back unchanged.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseBookmarkBackend setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseBookmarkBackend set(String fieldName, Object value) {
    return (CollectionResponseBookmarkBackend) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseBookmarkBackend clone() {
    return (CollectionResponseBookmarkBackend) super.clone();
  }

}
