package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CollectionResponseObject.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CollectionResponseObject extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<Object> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Object> getItems() {
    // The element type is Object, so items are parsed as generic JSON values such as maps, lists,
    // strings or numbers, never as a model class. Check each element's type before use.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseObject setItems(java.util.List<Object> items) {
    // The setter stores the given list by reference, so later changes show in this object.
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseObject setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseObject set(String fieldName, Object value) {
    return (CollectionResponseObject) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseObject clone() {
    return (CollectionResponseObject) super.clone();
  }

}
