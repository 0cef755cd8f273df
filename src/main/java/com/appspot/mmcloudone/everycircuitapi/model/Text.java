package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for Text: a long string value, as the backend stores descriptions, netlists,
 * comments and profile texts.
 */
public final class Text extends GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String value;

  public java.lang.String getValue() {
    return value;
  }

  public Text setValue(java.lang.String value) {
    this.value = value;
    return this;
  }

  @Override
  public Text set(String fieldName, Object value) {
    return (Text) super.set(fieldName, value);
  }

  @Override
  public Text clone() {
    return (Text) super.clone();
  }
}
