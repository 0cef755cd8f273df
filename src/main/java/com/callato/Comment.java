package com.callato;

/**
 * One comment on a circuit.
 */
public class Comment {
	public String theCommentId = CallaTo.EMPTY_RES;
	public String theText = CallaTo.EMPTY_RES;
	public String theUsername = CallaTo.EMPTY_RES;
	/** The user name of the circuit's owner. */
	public String theCircuitUsername = CallaTo.EMPTY_RES;
	public long theDateCreated;

	/**
	 * A signed-in user may delete their own comments and any comment on their own circuits.
	 */
	public boolean canDelete(CallaTo callaTo) {
		return callaTo.isSignedIn() && (callaTo.getUsername().equals(theUsername)
				|| callaTo.getUsername().equals(theCircuitUsername));
	}
}
