package com.appspot.mmcloudone.everycircuitapi.model;

/**
 * Model definition for CollectionResponseSummaryBackend.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the everycircuitapi.
 * </p>
 *
 */
public final class CollectionResponseSummaryBackend extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<SummaryBackend> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<SummaryBackend> getItems() {
    // Elements are parsed into SummaryBackend. The list is null, not empty, when "items" is
    // absent, and it is returned by reference.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseSummaryBackend setItems(java.util.List<SummaryBackend> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    // nextPageToken is null when the response carried no token. Pass it back unchanged.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseSummaryBackend setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseSummaryBackend set(String fieldName, Object value) {
    return (CollectionResponseSummaryBackend) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseSummaryBackend clone() {
    return (CollectionResponseSummaryBackend) super.clone();
  }

}
