package com.callato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * One row of a circuit list, and the circuit document itself. The item type tells the rows apart:
 * 0 circuit, 1 ad, 2 loading, 3 new circuit, 4 no bookmarks, 5 no trash.
 */
public class Circuit {

	private int theItemType;

	public String theGlobalId = CallaTo.EMPTY_RES;
	public String theLocalId = CallaTo.EMPTY_RES;
	public String theBookmarkId = CallaTo.EMPTY_RES;
	public String theTitle = CallaTo.EMPTY_RES;
	public String theDescription = CallaTo.EMPTY_RES;
	public String theUsername = CallaTo.EMPTY_RES;
	public String theNetlist = CallaTo.EMPTY_RES;
	/** The stored thumbnail, a Base64 PNG, or empty for none. */
	public String theImage = CallaTo.EMPTY_RES;
	public long theDateCreated;
	public long theDateModified;
	public long theDatePublished;
	public long theNumBookmarks;
	public long theNumComments;
	public long theNumViews;
	public long theTimeEarned;
	public int theBookmarksState;
	public int theCommentsState;
	public int theViewsState;
	public int theTimeEarnedState;
	public int thePrivacyStatus = 1;
	public int theLabel = 1;
	public int theTooLarge;
	public int[] theMenuItems = new int[0];
	public Bitmap theBitmap;

	public int theGameLevelStatus;
	public int theGameLevelDifficulty;
	public int theGameLevelComponent = -1;

	public Circuit(int itemType) {
		theItemType = itemType;
	}

	/**
	 * The netlist's components, one a line; blank lines are none.
	 */
	public String[] getComponents() {
		java.util.List<String> components = new java.util.ArrayList<String>();
		for (String line : theNetlist.split("\n"))
			if (line.trim().length() != 0)
				components.add(line.trim());
		return components.toArray(new String[0]);
	}

	public int getItemType() {
		return theItemType;
	}

	public long getNumCommentsToDisplay() {
		return theNumComments;
	}

	/**
	 * A circuit the signed-in user has bookmarked carries that bookmark's id.
	 */
	public boolean isBookmarkedBySelf() {
		return theBookmarkId != null && theBookmarkId.length() != 0;
	}

	/**
	 * Decodes the stored image once; a circuit without one keeps a null bitmap, and the screens
	 * fall back to the icon.
	 */
	public void createBitmap(CallaTo callaTo) {
		if (theBitmap == null && theImage != null && theImage.length() != 0) {
			byte[] bytes = Base64.decode(theImage, Base64.DEFAULT);
			theBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
	}

	/**
	 * The strings are never null, so only the bitmap needs making.
	 */
	public void createBitmapAndStrings(CallaTo callaTo) {
		createBitmap(callaTo);
	}
}
