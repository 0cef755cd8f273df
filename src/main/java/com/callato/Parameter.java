/*
 * A named value with a short name, unit, bounds, minimum power and engineering-format string, held
 * as plain public fields with no behaviour.
 */
package com.callato;

public class Parameter {
	public String theName;
	public String theNameShort;
	
	public double theValue;
	public String theValueEngineeringString;
	
	public double theValueMin;
	public double theValueMax;
	
	public double theMinPower;
	
	public String theUnit;
}
