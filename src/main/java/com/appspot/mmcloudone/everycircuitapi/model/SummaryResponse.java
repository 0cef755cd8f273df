package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for SummaryResponse.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class SummaryResponse extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<SummaryBackend> summaryList;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<SummaryBackend> getSummaryList() {
    // This returns null, not an empty list, when the response has no summaryList key.
    return summaryList;
  }

  /**
   * @param summaryList summaryList or {@code null} for none
   */
  public SummaryResponse setSummaryList(java.util.List<SummaryBackend> summaryList) {
    // The list is stored as passed. Later changes to it show up in this object and in its JSON.
    this.summaryList = summaryList;
    return this;
  }

  @Override
  public SummaryResponse set(String fieldName, Object value) {
    return (SummaryResponse) super.set(fieldName, value);
  }

  @Override
  public SummaryResponse clone() {
    return (SummaryResponse) super.clone();
  }

}
