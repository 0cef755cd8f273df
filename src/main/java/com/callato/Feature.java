/*
 * Holds one purchasable feature as public fields: store SKU details, price, payload, purchase
 * state, license type and expiry time, plus constants for the feature id and the license types.
 */
package com.callato;

public class Feature {
    
    public static final int FEATURE_BASIC = 1;
    
    public int theId;
    public String theTitle;
    public String theIcon;
    public int theSkuType;
    public String theSku;
    public String thePrice;
    public boolean theSkuCurrent;
    public String thePayload;
    public boolean thePurchased;
    public int theLicenseType;
    public long theDateExpires;
    
    /**
     * Values for theLicenseType; 3 is not among them.
     */
    public static final int LICENSE_TYPE_SUBSCRIPTION = 0;
    public static final int LICENSE_TYPE_TRIAL = 1;
    public static final int LICENSE_TYPE_PERPETUAL = 2;
    public static final int LICENSE_TYPE_FINITE = 4;
    
}
