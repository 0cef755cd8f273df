/*
 * Mutable record of a circuit session's ids, creation date and time spent.
 */
package com.callato;

public class CircuitSession {

    public String theCircuitId;
    public String theCircuitSessionId;
    public long theDateCreated;
    public long theTimeSpent;

    public CircuitSession() {

    }
}
