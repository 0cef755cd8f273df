/*
 * Shows one chapter's levels as a table of section rows, each holding a grid of level thumbnails.
 * Lifecycle calls are passed to the activity manager from getCallaTo(), and onResume empties the
 * screen first so the manager can fill it again. The content arrives through update(), one
 * instruction code per call: CLEAR resets everything, SHOW_CHAPTER_TITLE fills the header,
 * SHOW_UNLOCK_BUTTON reveals the unlock image, and SHOW_SECTION appends one section. Sections
 * where no level is unlocked or complete are merged into one shared grid held in
 * theLockedSectionsAdapter, which clearAll drops. Taps on a level or on the unlock image go to
 * theInterface as navigation events.
 */
package com.callato;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

public class LevelMenu extends BaseActivity {
	
	
	ScrollView theScrollView;
	TableLayout theTable;
	
	/**
	 * Chapter status from the last SHOW_CHAPTER_TITLE call; 0 and 3 hide the percentage text.
	 */
	int theStatus;
	/**
	 * Counts SHOW_SECTION calls since the last clear and numbers the section titles; clearAll
	 * resets it to 0.
	 */
	int theSectionNumber;
	private LightingColorFilter theColorFilterGreen = new LightingColorFilter(0xFF000000, 0x0000aa00);
	
	public final int theColorMarkLocked = Color.parseColor("#ff333333");
	public final int theColorMarkUnlocked = theColorMarkLocked;
	public final int theColorMarkComplete = Color.parseColor("#ff00aa00");
	public final int theTitleColorLocked = Color.parseColor("#ff222222");
	
	/**
	 * Instruction codes for update(); update has no branch for DONE, so that code returns without
	 * changing the screen.
	 */
	public static final int GAME_INSTRUCTION_CLEAR = 0;
	public static final int GAME_INSTRUCTION_SHOW_SECTION = 1;
	public static final int GAME_INSTRUCTION_SHOW_CHAPTER_TITLE = 2;
	public static final int GAME_INSTRUCTION_SHOW_UNLOCK_BUTTON = 3;
	public static final int GAME_INSTRUCTION_DONE = 4;
	
	/**
	 * Curtain tints laid over level thumbnails in getView: the locked tint while the curtain is
	 * shown for status 0, the other while it is hidden for status 1.
	 */
	public final int theCurtainColorLocked = Color.parseColor("#dd181818");
	public final int theCurtainColorUnlocked = Color.parseColor("#0cffffff");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MMLog.i("[LevelMenu] -------- on create");
		setupWindow();
		setContentView(R.layout.level_menu);
		
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.hide();
		}
		
		// Forwarded only after the layout is set, so the manager can find the views it fills
		// through update.
		getCallaTo().getActivityManager().onCreateLevelMenu(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MMLog.i("[LevelMenu] -------- on resume");
		// Emptying the table and resetting the counters before the manager refills the screen
		// keeps sections from a previous fill from showing twice.
		clearAll();
		getCallaTo().getActivityManager().onResumeLevelMenu(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MMLog.i("[LevelMenu] -------- on pause");
		getCallaTo().getActivityManager().onPauseLevelMenu(this);
	}
	
	
	private void setupWindow() {
	    // Android requires window features to be requested before setContentView, which is why
	    // onCreate calls this first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Only the home item does something (it closes the screen), but every item is reported as
	 * handled by returning true.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
    			finish();
                break;
		default:
        }
        
    	return true;
    }

	/**
	 * Rebuilds the views to their empty state and drops the shared locked adapter, so the next
	 * locked section starts a new merged row rather than appending to a row that is no longer in
	 * the table.
	 */
	private void clearAll() {
		setupViews();
		theLockedSectionsAdapter = null;
		theStatus = 0;
		theSectionNumber = 0;
	}
	
	private void setupViews() {
		
		theTable = (TableLayout)findViewById(R.id.sections_table);
		theTable.removeAllViews();
		theScrollView = (ScrollView)findViewById(R.id.scrollLevelMenu);

		final ImageView backView = (ImageView)findViewById(R.id.imgBack);
		// A multiply of 0xFF000000 zeroes every colour channel and the add value then sets them,
		// so the back icon is drawn flat in that one colour while keeping its own alpha shape.
		LightingColorFilter filter = new LightingColorFilter(0xFF000000, 0xffe4ac00);
		backView.setColorFilter(filter);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView unlockView = (ImageView)findViewById(R.id.imgUnlock);
		// The unlock image stays hidden and the chapter title blank until the matching
		// instructions arrive.
		unlockView.setVisibility(View.GONE);
		
		TextView chapterTitleView = (TextView) findViewById(R.id.txtChapterTitle);
		chapterTitleView.setText(CallaTo.EMPTY_RES);
		
		LinearLayout linComponents = (LinearLayout)findViewById(R.id.linComponents);
		linComponents.removeAllViews();
		// SHOW_CHAPTER_TITLE and SHOW_UNLOCK_BUTTON hide these where they must; a refill shows them.
		findViewById(R.id.txtPercentage).setVisibility(View.VISIBLE);
		findViewById(R.id.linComponentsContainer).setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Which arguments matter depends on the instruction: CLEAR ignores them all;
	 * SHOW_CHAPTER_TITLE uses data as the chapter status plus title, percentage, components and
	 * componentsColor; SHOW_UNLOCK_BUTTON uses none; SHOW_SECTION uses data as the section status
	 * plus title, description and circuitSector.
	 */
	public void update(int instruction, int data, String title, String description, Circuit[] circuitSector, int percentage, int[] components, int[] componentsColor) {
		
		
		if (instruction == GAME_INSTRUCTION_CLEAR)
		{
			clearAll();			
			return;
		}
		else if (instruction == GAME_INSTRUCTION_SHOW_CHAPTER_TITLE)
		{
			theStatus = data;
			TextView chapterTitleView = (TextView)findViewById(R.id.txtChapterTitle);
			chapterTitleView.setText(title);
			
			TextView percentageView = (TextView)findViewById(R.id.txtPercentage);
			
			
			
			// The text is built from the percentage and a " %" suffix only for statuses other than
			// 0 and 3.
			if (theStatus == 0 || theStatus == 3){
				percentageView.setVisibility(View.GONE);
			} else {
				percentageView.setText(CallaTo.EMPTY_RES + percentage + CallaTo.NO_RES(" %"));
			}
			
			LinearLayout linComponents = (LinearLayout)findViewById(R.id.linComponents);
			// Fills the components row that setupViews emptied, using ChapterMenu's shared helper.
			ChapterMenu.populateComponents(theCallaTo, linComponents, components, componentsColor);
			
			return;
		} 
		else if (instruction == GAME_INSTRUCTION_SHOW_UNLOCK_BUTTON)
		{
			ImageView unlockView = (ImageView)findViewById(R.id.imgUnlock);
			unlockView.setVisibility(View.VISIBLE);
			// Tinted the same way as the back icon in setupViews.
			LightingColorFilter filter = new LightingColorFilter(0xFF000000, 0xffe4ac00);
			unlockView.setColorFilter(filter);
			unlockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlocking a chapter carries no level id.
					theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_UNLOCK_CHAPTER, CallaTo.EMPTY_RES);
				}
			});
			
			LinearLayout linComponentsContainer = (LinearLayout)findViewById(R.id.linComponentsContainer);
			// The components row is hidden while unlocking is offered; the next setupViews call
			// makes it visible again.
			linComponentsContainer.setVisibility(View.GONE);
		}

		
		// SHOW_UNLOCK_BUTTON also reaches this check and returns here, as do DONE and any unknown
		// code.
		if (instruction != GAME_INSTRUCTION_SHOW_SECTION)
        	return;
		
		// Incremented before the locked check, so merged locked sections use up numbers too: if
		// section 1 is locked and section 2 is not, the visible title reads "2. ...".
		theSectionNumber++;
		
		String sectionTitle = title;
		int sectionStatus = data;
		String sectionDescription = description;
		
		// Every level's bitmap is made before any view is built, because getView reads theBitmap
		// and falls back to the app icon when it is null.
		for (Circuit c : circuitSector) {
			c.createBitmap(getCallaTo());
		}
		
		// a section counts as locked when none of its levels is complete or unlocked
		boolean allLevelsLocked = true;
		for (int i = 0; i < circuitSector.length; i++)
        {
        	Circuit c = circuitSector[i];
        	// Status 2 is complete and 1 is unlocked, so a single such level is enough to give the
        	// section its own titled row.
        	if (c.theGameLevelStatus == 2 
        			|| c.theGameLevelStatus == 1)
        	{
        		allLevelsLocked = false;
        		break;
        	}
        }
        		
		// A row is inflated for every section, but a locked section after the first one never adds
		// it to the table.
		TableRow sectionRow = (TableRow)getLayoutInflater().inflate(R.layout.section_view, null);
		
		TextView titleView = (TextView)sectionRow.findViewById(R.id.txtTitle);
		LinearLayout markContainer = (LinearLayout)sectionRow.findViewById(R.id.linMark);
		TextView descriptionView = (TextView)sectionRow.findViewById(R.id.txtDescription);
		MyGridView gridView = (MyGridView)sectionRow.findViewById(R.id.gridLevels);

		// Worked example: a 1080 px wide screen at density 3 gives padding 36 and column width
		// 306, so cols = (1080 - 36) / 306 = 3 and the grid width = 3 * 306 + 36 = 954 px.
		int width = CallaTo.getDisplaySize(getWindowManager().getDefaultDisplay()).x;
		
		// fit as many level columns as the screen allows, at most 5
		float scale = getResources().getDisplayMetrics().density;
		int padding1 = (int) (12 * scale + 0.5f);
		int viewWidth = (int) (102 * scale + 0.5f);
		int padding2 = (int) (12 * scale + 0.5f);
		int cols = (width - padding1) / viewWidth;
		if (cols > 5)
			cols = 5;
		int totalWidth = cols * viewWidth + padding2;
		gridView.getLayoutParams().width = totalWidth;
		
		// The adapter is built for both branches: it becomes either this row's grid adapter or the
		// first merged locked grid's adapter.
		LevelAdapter levelAdapter = new LevelAdapter(circuitSector);
		if (allLevelsLocked == false){
		gridView.setExpanded(true);
		// The title is the running section number, ". ", and then the section title.
		titleView.setText(CallaTo.EMPTY_RES + theSectionNumber + CallaTo.NO_RES(". ") + sectionTitle);
		
		descriptionView.setText(sectionDescription);
		

		gridView.setAdapter(levelAdapter);
		theTable.addView(sectionRow);
		// Statuses 1 and 2 share ChapterMenu's unlocked mark, and status 3 its complete one. Any
		// other value keeps the layout's background.
		switch (sectionStatus)
		{
			case 2:
				markContainer.setBackgroundColor(ChapterMenu.theColorMarkUnlocked);
				break;
			case 1:
				markContainer.setBackgroundColor(ChapterMenu.theColorMarkUnlocked);
				break;
			case 3:
				markContainer.setBackgroundColor(ChapterMenu.theColorMarkComplete);
				break;
			
			default:
				break;
		}
		
		}else {
			// locked sections are merged into a single shared grid
			titleView.setVisibility(View.GONE);
			descriptionView.setVisibility(View.GONE);
			
			// The first locked section of a fill creates the merged row and keeps its adapter;
			// each later locked section only appends its levels to that adapter.
			if (theLockedSectionsAdapter == null){
				markContainer.setBackgroundColor(theColorMarkUnlocked);
				gridView.setExpanded(true);
				gridView.setAdapter(levelAdapter);
				theLockedSectionsAdapter = levelAdapter;
				theTable.addView(sectionRow);
			} else {
				theLockedSectionsAdapter.addLevels(circuitSector);
			}
			
		}
	}
	
	
	
	
	/**
	 * Difficulty 1 maps to the skull image and any other value to the lock image.
	 */
	private Drawable getDifficultyIcon(Circuit c) {
		Drawable drawable;
		if (c.theGameLevelDifficulty == 1)
			drawable = getResources().getDrawable(R.drawable.symbol_skull_half);
		else 
			drawable = getResources().getDrawable(R.drawable.symbol_lock_half);
		return drawable;
	}
	
	/**
	 * Adds up to two 24 dp icons: a difficulty icon when the difficulty is 1, and a component icon
	 * when theGameLevelComponent is not -1. Both use one tint for a complete level (status 2) and
	 * another tint for every other status.
	 */
	private void populateIcons(LinearLayout linIcons, Circuit c) {
		
		boolean complete = (c.theGameLevelStatus == 2 );
		
		if (c.theGameLevelDifficulty == 1)
		{
			Drawable difficultyIcon = getDifficultyIcon(c);
			int color = (complete ? 0xffe4ac00 : 0xff555555);
			ImageView iv = makeImageView(difficultyIcon, color);
			linIcons.addView(iv);
		}
		
		if (c.theGameLevelComponent != -1)
		{
			Drawable componentIcon = getResources().getDrawable(theCallaTo.getImageResource(c.theGameLevelComponent));
			int color = (complete ? 0xffe4ac00 : 0xff555555);
			ImageView iv = makeImageView(componentIcon, color);
			linIcons.addView(iv);
		}
		
		
	}
	
	/**
	 * Converts 24 dp to pixels with rounding (density 2 gives 24 * 2 + 0.5 = 48.5, which truncates
	 * to 48) and tints the icon flat with the given colour, as the back icon is.
	 */
	private ImageView makeImageView(Drawable iconDrawable, int color){
		final Context context = getApplicationContext();
		float scale = context.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (24 * scale + 0.5f);
		ImageView imageView = new ImageView(context);
		
		imageView.setImageDrawable(iconDrawable);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpAsPixels, dpAsPixels);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LightingColorFilter lFilter = new LightingColorFilter(0xFF000000, color);
		imageView.setColorFilter(lFilter);
		
		return imageView;
		
	}

	/**
	 * The adapter behind the one merged grid of locked sections; it is null until the first locked
	 * section of a fill, and clearAll sets it back to null.
	 */
	LevelAdapter theLockedSectionsAdapter;

	/**
	 * Serves a grid of Circuit levels from an array. addLevels replaces the array with a longer
	 * one and notifies the grid so it redraws with the added levels.
	 */
	class LevelAdapter extends BaseAdapter {
					
		private Circuit[] theCircuits;
		
		public LevelAdapter(Circuit[] circuitSector) {
			super();
			theCircuits = circuitSector;
		}
		
		public void addLevels(Circuit[] circuitSector){
			theCircuits = concat(theCircuits,circuitSector);

			notifyDataSetChanged();
		}
		
		/**
		 * Returns a new array with a's items first and then b's; for lengths 3 and 2 the result
		 * has 5 items, with b's items at indexes 3 and 4. Neither input array is changed.
		 */
		private Circuit[] concat(Circuit[] a, Circuit[] b){
			int aLength = a.length;
			int bLength = b.length;
			Circuit[] c = new Circuit[aLength+bLength];
			System.arraycopy(a,0,c,0,aLength);
			System.arraycopy(b,0,c,aLength,bLength);
			
			return c;
			
		}
		
		@Override
		public int getCount() {
			return theCircuits.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * A recycled convertView still holds the previous level's state, so every visual property
		 * below is set explicitly for each position: the box visibility in both directions, the
		 * curtain, and the icon row.
		 */
		public View getView(final int position, View convertView, ViewGroup group){
			LinearLayout levelView;
		    if (convertView == null) {
		    	levelView = (LinearLayout) getLayoutInflater().inflate(R.layout.level_view, null);
		    } else {
		    	levelView = (LinearLayout) convertView;
		    }
		    
		    ImageView thumbnailView = (ImageView)levelView.findViewById(R.id.imgThumbnail);
		    final LinearLayout curtainView = (LinearLayout)levelView.findViewById(R.id.linCurtain);
		    LinearLayout linIcons = (LinearLayout)levelView.findViewById(R.id.linIcons);
		    
		    LinearLayout linBoxTLH = (LinearLayout) levelView.findViewById(R.id.linBoxTLH);
		    LinearLayout linBoxTLV = (LinearLayout) levelView.findViewById(R.id.linBoxTLV);
		    LinearLayout linBoxTRH = (LinearLayout) levelView.findViewById(R.id.linBoxTRH);
		    LinearLayout linBoxTRV = (LinearLayout) levelView.findViewById(R.id.linBoxTRV);
		    LinearLayout linBoxBLH = (LinearLayout) levelView.findViewById(R.id.linBoxBLH);
		    LinearLayout linBoxBLV = (LinearLayout) levelView.findViewById(R.id.linBoxBLV);
		    LinearLayout linBoxBRH = (LinearLayout) levelView.findViewById(R.id.linBoxBRH);
		    LinearLayout linBoxBRV = (LinearLayout) levelView.findViewById(R.id.linBoxBRV);
		    
		    final Circuit circuit = theCircuits[position];
		    if (circuit.theBitmap != null) {
		    	thumbnailView.setImageBitmap(circuit.theBitmap);
		    } else {
		    	thumbnailView.setImageResource(R.drawable.icon);
		    }
		    
		    // corner boxes mark the levels that are unlocked but not yet complete
		    int visibility = View.GONE;
		    if (circuit.theGameLevelStatus == 1) {
		    	visibility = View.VISIBLE;
		    }
	    	linBoxTLH.setVisibility(visibility);
	    	linBoxTLV.setVisibility(visibility);
	    	linBoxTRH.setVisibility(visibility);
	    	linBoxTRV.setVisibility(visibility);
	    	linBoxBLH.setVisibility(visibility);
	    	linBoxBLV.setVisibility(visibility);
	    	linBoxBRH.setVisibility(visibility);
	    	linBoxBRV.setVisibility(visibility);
		    
		    // Only status 0 shows the curtain; statuses 1 and 2 hide it.
		    switch (circuit.theGameLevelStatus)
		    {
		    case 0:
		    	curtainView.setVisibility(View.VISIBLE);
		    	curtainView.setBackgroundColor(theCurtainColorLocked);
		    	break;
		    case 1:
		    	curtainView.setVisibility(View.GONE);
		    	curtainView.setBackgroundColor(theCurtainColorUnlocked);
		    	break;
		    case 2:
		    	curtainView.setVisibility(View.GONE);
		    	curtainView.setBackgroundColor(theColorMarkComplete);
		    	break;
		    }
		    
		    // Needed because a recycled view can still hold another level's icons.
		    linIcons.removeAllViews();
		    
		    
		    populateIcons(linIcons, circuit);
		    
		    // The icon row is hidden when populateIcons added no icon.
		    linIcons.setVisibility(CallaTo.getVisibility(linIcons.getChildCount() != 0));
		    
		    thumbnailView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// circuit is final so this listener sends the local id of the level at this
					// position, even if the view is later reused for another one.
					theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_OPEN_LEVEL, circuit.theLocalId);
				}
			});
		    return levelView;
		}
	}
	
}
