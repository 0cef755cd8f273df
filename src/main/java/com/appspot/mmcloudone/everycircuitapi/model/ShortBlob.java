package com.appspot.mmcloudone.everycircuitapi.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for ShortBlob.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that
 * is transmitted over HTTP when working with the every circuit API.
 * </p>
 */
public final class ShortBlob extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String bytes;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBytes() {
    return bytes;
  }

  /**
   * Return raw Base64-decoded data. Useful for accessing binary blobs.
   */
  public byte[] decodeBytes() {
    return com.google.api.client.util.Base64.decodeBase64(bytes);
  }

/**
   * @param bytes bytes or {@code null} for none
   */
  public ShortBlob setBytes(java.lang.String bytes) {
    // The string is stored as given. Nothing checks that it is valid Base64.
    this.bytes = bytes;
    return this;
  }

  /**
   * Encode raw binary data to "bytes" field. Useful for transmitting binary blobs.
   */
  public ShortBlob encodeBytes(byte[] bytes) {
    // This uses the URL-safe alphabet ('-' and '_') without '=' padding. For example, 4 bytes
    // become 6 characters rather than 8.
    this.bytes = com.google.api.client.util.Base64.encodeBase64URLSafeString(bytes);
    return this;
  }

  @Override
  public ShortBlob set(String fieldName, Object value) {
    return (ShortBlob) super.set(fieldName, value);
  }

  @Override
  public ShortBlob clone() {
    return (ShortBlob) super.clone();
  }

}
