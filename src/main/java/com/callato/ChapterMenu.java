package com.callato;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The game's start screen: a row a chapter.
 */
public class ChapterMenu extends BaseActivity {

	public static final int theColorMarkUnlocked = Color.parseColor("#ffe4ac00");

	/**
	 * Adds a 24 dp icon for each component, tinted flat in its colour.
	 */
	public static void populateComponents(CallaTo callaTo, LinearLayout container, int[] components, int[] componentsColor) {
		container.removeAllViews();
		if (components == null)
			return;
		for (int i = 0; i < components.length; i++) {
			ImageView icon = new ImageView(container.getContext());
			icon.setImageResource(callaTo.getImageResource(components[i]));
			icon.setLayoutParams(new LinearLayout.LayoutParams(CallaTo.dip(24), CallaTo.dip(24)));
			icon.setColorFilter(new LightingColorFilter(Color.BLACK, componentsColor[i]));
			container.addView(icon);
		}
	}

	public void updateSignedIn() {
	}
}
