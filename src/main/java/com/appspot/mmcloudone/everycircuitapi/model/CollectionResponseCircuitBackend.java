package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CollectionResponseCircuitBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CollectionResponseCircuitBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<CircuitBackend> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  static {
    // keeps a direct reference to the CircuitBackend class
    com.google.api.client.util.Data.nullOf(CircuitBackend.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<CircuitBackend> getItems() {
    // Elements are parsed into CircuitBackend from the list's generic type. The list is null when
    // "items" is absent, and it is returned by reference.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseCircuitBackend setItems(java.util.List<CircuitBackend> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    // nextPageToken is null when the response carried no token. Otherwise send the same string
    // back unchanged to get the next page.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseCircuitBackend setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseCircuitBackend set(String fieldName, Object value) {
    // Keeps this type for chained calls. Unknown names are stored as extra JSON keys.
    return (CollectionResponseCircuitBackend) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseCircuitBackend clone() {
    return (CollectionResponseCircuitBackend) super.clone();
  }

}
