package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CollectionResponseCommentBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CollectionResponseCommentBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<CommentBackend> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  static {
    // keeps a direct reference to the CommentBackend class
    com.google.api.client.util.Data.nullOf(CommentBackend.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<CommentBackend> getItems() {
    // Elements are parsed into CommentBackend from the list's generic type. The list is null when
    // "items" is absent, and it is returned by reference.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseCommentBackend setItems(java.util.List<CommentBackend> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    // nextPageToken is null when the response carried no token. Otherwise send the same string
    // back unchanged.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseCommentBackend setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseCommentBackend set(String fieldName, Object value) {
    return (CollectionResponseCommentBackend) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseCommentBackend clone() {
    return (CollectionResponseCommentBackend) super.clone();
  }

}
