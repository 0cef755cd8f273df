/*
 * Shows one circuit's details screen: title, description, thumbnail, dates, statistics and a
 * comment list with an input bar, plus action bar items for share, bookmark, comment and refresh.
 * The activity manager is told of create, resume and pause, and the circuit arrives later through
 * update(), which stores it with the bookmark and comment permissions and then finds the views and
 * wires their listeners in updateViews(). Comment rows are added and removed one at a time by
 * commentItemEvent(), while setLoading() switches the footer between a spinner, a Load More button
 * and an end header. User actions are passed on to theInterface instead of being handled here.
 */
package com.callato;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Details extends BaseActivity
{
	/**
	 * The list of comment rows; its child count is the number of shown comments, used by
	 * getNumComments() and for the scroll anchor.
	 */
	private MyLinearLayout theCommentsLinearLayout;
    private MyScrollView theScrollView;
	private TextView theCommentsHeader;
	private LinearLayout theCommentsArea;
	private LinearLayout theCommentsBottomBar;
	private Button theButtonLoadMore;
	private ProgressBar theProgressBar;
	private EditText theCommentEditText;
	private MenuItem theMenuItemShare;
	private MenuItem theMenuItemBookmark;
	private MenuItem theMenuItemComment;
    private MenuItem theMenuItemRefresh;
	private Circuit theCircuit;
	private boolean theCanBookmark;
	/**
	 * Id of the comment whose menu was opened last, set by the icon's tap handler or read from the
	 * icon's tag, and used when Delete is chosen.
	 */
	private String theClickedCommentId;
	public ImageView theBookmarkIconView; 
    /**
     * Scroll offset measured from the bottom edge of the comment list, so it can be reapplied
     * after the list changes height.
     */
    private int theScrollPosition;
    /**
     * Holds one of COMMENTS_NO, COMMENTS_SEE or COMMENTS_POST and decides which comment areas and
     * which menu item are shown.
     */
    private int theCanComment;
    /**
     * Set only in onClickLoadMore(); while it is set, each size change of the comment list scrolls
     * to keep the reader's place.
     */
    private boolean theMore;
    
    private final int COMMENTS_NO     = 0;
    private final int COMMENTS_SEE    = 1;
    private final int COMMENTS_POST   = 2;

    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MMLog.i("[Details] -------- on create");

        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // the comment field.
        setupWindow();
        setContentView(R.layout.circuit_details);
        
        ActionBar action_bar = getSupportActionBar();
        
        action_bar.setTitle(theCallaTo.OS_RES("Circuit"));
        action_bar.setDisplayHomeAsUpEnabled(true);
        BitmapDrawable background = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.tile));
        // The tile image repeats horizontally across the action bar background.
        background.setTileModeX(Shader.TileMode.REPEAT);
        action_bar.setBackgroundDrawable(background);
        
        // The activity manager is told last, once the layout and action bar exist; the views are
        // filled in later through update().
        getCallaTo().getActivityManager().onCreateDetails(this);
	}

    @Override
    public void onResume()
    {
        super.onResume();
        MMLog.i("[Details] -------- on resume");
        getCallaTo().getActivityManager().onResumeDetails(this);
        // Restyles the refresh item so it matches the current sync state each time the screen
        // returns from a pause.
        updateSyncState();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MMLog.i("[Details] -------- on pause");

        getCallaTo().getActivityManager().onPauseDetails(this);
    }

    private void setupWindow()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
	/**
	 * Looks up every view on each call because it runs again for each update(), then fills them
	 * from theCircuit and sets the listeners again; theCircuit, theCanBookmark and theCanComment
	 * must already be set.
	 */
	private void updateViews()
	{
		TextView usernameView =           (TextView)findViewById(R.id.txtDetailsUsername);
		TextView dateModifiedView =       (TextView)findViewById(R.id.txtDetailsDateModified);
		TextView titleView =              (TextView)findViewById(R.id.txtDetailsTitle);
		LinearLayout statisticsView =     (LinearLayout)findViewById(R.id.linDetailsStatistics);
		LinearLayout privateView =        (LinearLayout)findViewById(R.id.linDetailsPrivateArea);		
		TextView numCommentsView =        (TextView)findViewById(R.id.txtDetailsNumComments);
		TextView numBookmarksView =       (TextView)findViewById(R.id.txtDetailsNumBookmarks);
		TextView numViewsView =           (TextView)findViewById(R.id.txtDetailsNumViews);
		TextView timeSpentView =          (TextView)findViewById(R.id.txtDetailsTimeSpent);
		TextView descriptionView =        (TextView)findViewById(R.id.txtDetailsDescription);
		ImageView numCommentsIconView =   (ImageView)findViewById(R.id.imgDetailsComment);
		ImageView numBookmarksIconView =  (ImageView)findViewById(R.id.imgDetailsBookmark);
		ImageView numViewsIconView =      (ImageView)findViewById(R.id.imgDetailsViews);
		ImageView timeSpentIconView =     (ImageView)findViewById(R.id.imgDetailsTimeSpent);
        TextView datesView =              (TextView)findViewById(R.id.txtDetailsDates);
        ImageView thumbnailView =         (ImageView)findViewById(R.id.imgDetailsThumbnail);
        theProgressBar =                  (ProgressBar)findViewById(R.id.animationDetailsLoading);
        theCommentEditText =              (EditText)findViewById(R.id.txtDetailsEnterComment);
        theBookmarkIconView =             (ImageView)findViewById(R.id.imgDetailsBookmark);
        theCommentsArea =                 (LinearLayout)findViewById(R.id.linDetailsCommentsArea);
        theCommentsBottomBar =            (LinearLayout)findViewById(R.id.linDetailsCommentBottomBar);
        Button sendButton =               (Button)findViewById(R.id.buttonDetailsSend);
        theButtonLoadMore =               (Button)findViewById(R.id.buttonDetailsCommentLoadMore);        
        theCommentsHeader =               (TextView)findViewById(R.id.txtDetailsCommentLoadMore);
        theCommentsLinearLayout =         (MyLinearLayout)findViewById(R.id.linComments);
        theScrollView =                   (MyScrollView)findViewById(R.id.scrollDetails);
                
        // A circuit with theLabel 0 shows the text Example in place of a modified date and hides
        // the second date line.
        if (theCircuit.theLabel == 0)
        {
            dateModifiedView.setText(theCallaTo.OS_RES("Example"));
            datesView.setVisibility(View.GONE);
        }
        else
        {
            dateModifiedView.setText(
                theCallaTo.OS_RES("modified") + CallaTo.NO_RES(" ") + 
                theCallaTo.formatDateTimePassed(theCircuit.theDateModified, true));
            
            // The circuit's owner sees the creation date; any other user sees the publication
            // date.
            if (getCallaTo().getUsername().equals(theCircuit.theUsername))
                datesView.setText(
                    theCallaTo.OS_RES("created") + CallaTo.NO_RES(" ") + 
                    theCallaTo.formatDateTimePassed(theCircuit.theDateCreated, true));
            else
                datesView.setText(
                    theCallaTo.OS_RES("published") + CallaTo.NO_RES(" ") + 
                    theCallaTo.formatDateTimePassed(theCircuit.theDatePublished, true));
        }

		titleView.setText(theCircuit.theTitle);
		
		// An empty description hides its view instead of leaving a blank gap.
		if (theCircuit.theDescription.length() == 0)
		    descriptionView.setVisibility(View.GONE);
		else
		    descriptionView.setText(theCircuit.theDescription);
        
        // Falls back to the app icon when createBitmap() left no bitmap.
        if (theCircuit.theBitmap != null)
            thumbnailView.setImageBitmap(theCircuit.theBitmap);
        else
            thumbnailView.setImageResource(R.drawable.icon);
            	
		if (theCircuit.theLabel == 0)
		    usernameView.setVisibility(View.GONE);
		else
	        getCallaTo().setUsernameStyle(theCircuit.theUsername, usernameView);
		
        // Privacy status 0 swaps the statistics row for the private notice; any other value shows
        // the statistics, styled from the circuit.
        if (theCircuit.thePrivacyStatus == 0)
        {
            privateView.setVisibility(View.VISIBLE);
            statisticsView.setVisibility(View.GONE);
        }
        else
        {
            statisticsView.setVisibility(View.VISIBLE);
            privateView.setVisibility(View.GONE);
            getCallaTo().setCircuitStatisticsStyle(theCircuit, numBookmarksIconView, numCommentsIconView, numViewsIconView, timeSpentIconView, numBookmarksView, numCommentsView, numViewsView, timeSpentView);
        }          
        
        // Runs after the privacy branch, so for theLabel 0 both rows end up hidden whatever the
        // privacy status is.
        if (theCircuit.theLabel == 0)
        {
            statisticsView.setVisibility(View.GONE);
            privateView.setVisibility(View.GONE);
        }
        
        updateCommentViews();
        // If the options menu has not been created yet, both helpers do nothing and
        // onCreateOptionsMenu applies the same state later.
        updateMenuItemVisibility();
        updateMenuBookmarkView();
        
        thumbnailView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                theInterface.onClickDocument();
            }});

        usernameView.setOnClickListener(new OnClickListener()
        {            
            @Override
            public void onClick(View view)
            {
                theInterface.onClickUser(theCircuit.theUsername);
                
            }
        });
        
        sendButton.setOnClickListener(new OnClickListener()
        {            
            @Override
            public void onClick(View view)
            {
                onClickSendComment();                
            }
        });
        
        theButtonLoadMore.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                onClickLoadMore();
            }
        });
        
        // remember the scroll position relative to the comments so it can be kept when older comments are added
        theScrollView.setOnScrollListener(new MyScrollView.OnScrollListener()
        {            
            @Override
            public void onScroll(int l, int t, int oldl, int oldt)
            {
               // Example: scrolled to t 500 with a comment list 300 high, the stored position is
               // 200.
               theScrollPosition = t - theCommentsLinearLayout.getHeight(); 
            }
        });
        
        theCommentsLinearLayout.setOnSizeChangedListener(new MyLinearLayout.OnSizeChangedListener()
        {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh)
            {
                // When the list grows from 300 to 450 high, this scrolls to 200 + 450 = 650,
                // keeping the same distance from the list's bottom edge.
                if (theMore)
                    theScrollView.scrollTo(0, theScrollPosition + theCommentsLinearLayout.getHeight());
            }
        });
        
        // Long comments wrap onto up to four visible lines instead of scrolling sideways.
        theCommentEditText.setHorizontallyScrolling(false);
        theCommentEditText.setMaxLines(4);
        theCommentEditText.setOnEditorActionListener(new OnEditorActionListener()
        {            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the keyboard's Send action posts; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND)
               {
                   onClickSendComment();
                   handled = true;
               }
               return handled;
            }
        });
	}
	
	/**
	 * Stores the circuit and permissions, builds the circuit's bitmap before updateViews() reads
	 * theBitmap, and redraws the whole screen.
	 */
	public void update(Circuit document, boolean canBookmark, int canComment)
	{
        theCircuit = document;	
        theCircuit.createBitmap(getCallaTo());
        theCanBookmark = canBookmark;
        theCanComment = canComment;
        updateViews();
	}
	
	public void clearCommentInput()
	{
	    // Skips the field when updateViews() has not found it yet.
	    if (theCommentEditText != null)
	        theCommentEditText.setText(CallaTo.EMPTY_RES);
        MMLog.i("[Details] comment input cleared");
	}

	/**
	 * Hides the keyboard, normalizes the text and forwards it only when something remains; the
	 * field itself is emptied elsewhere, by clearCommentInput().
	 */
	private void onClickSendComment()
	{
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(theCommentEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String commentString = theCommentEditText.getText().toString();
        // Line breaks become spaces, the ends are trimmed and runs of spaces collapse to one, so "
        // hi\n  there " becomes "hi there".
        commentString = commentString.replace(System.getProperty(CallaTo.NO_RES("line.separator")), CallaTo.NO_RES(" "))
                .trim().replaceAll(CallaTo.NO_RES(" +"), CallaTo.NO_RES(" "));
        
        // Input made only of spaces and line breaks ends up empty here and is dropped without a
        // request.
        if (!commentString.equals(CallaTo.EMPTY_RES))
        {
            MMLog.i("Send comment: " + "\"" + commentString + "\"" + "  gid: " + theCircuit.theGlobalId);
            theInterface.onClickInsertComment(commentString);
        }
	}

	private void onClickLoadMore()
	{
        // Set before the request so the size-change listener keeps the scroll position when the
        // new rows arrive.
        theMore = true;
	    // Passes the index of the last shown comment: with 10 rows that is 9, and with none it is
	    // -1.
	    theInterface.notifyLastCommentDisplayed(getNumComments() - 1);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
        super.onCreateContextMenu(menu, v, menuInfo);
        // A long press opens the menu without the click, so the id comes from the icon's tag.
        theClickedCommentId = (String) v.getTag();
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.comment_menu, menu);   
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
        boolean handled = true;
        switch (item.getItemId())
        {
        case R.id.comment_delete:
            MMLog.i("on click delete comment: " + " id " + theClickedCommentId);
            // Uses the id stored when the menu opened, since the chosen menu item carries no
            // comment id.
            theInterface.onClickDeleteComment(theClickedCommentId);
            break;
        default:
            handled = super.onContextItemSelected(item);
            break;
        }
        return handled;
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.details_menu, menu);
        
        // The four items are kept so later updates can change them; until this runs they are null,
        // which is why the update helpers check first.
        theMenuItemShare = menu.findItem(R.id.menu_item_share);
        theMenuItemBookmark = menu.findItem(R.id.menu_item_bookmark);
        theMenuItemComment = menu.findItem(R.id.menu_item_comment);
        theMenuItemRefresh = menu.findItem(R.id.menu_item_refresh);
        
        updateMenuItemVisibility();
        updateMenuBookmarkView();

        updateSyncState();
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        boolean handled = true;
        
        switch (item.getItemId())
        {
        case android.R.id.home:
            // Up in the action bar simply closes this screen.
            finish();
            break;
            
        case R.id.menu_item_share:
            // Shares by the circuit's global id and title, passing no image.
            showShareDialog(theCircuit.theGlobalId, theCircuit.theTitle, null);
            break;
            
        case R.id.menu_item_bookmark:
            theInterface.onClickBookmark();
            break;
            
        case R.id.menu_item_comment:
            // The Comment item only focuses the input and opens the keyboard; posting still goes
            // through Send.
            focusCommentInputView();
            break;

        case R.id.menu_item_refresh:
            theInterface.onClickRefreshDetails();
            break;
            
        default:
            handled = super.onOptionsItemSelected(item);
            break;
       }
       return handled;
    }

    private void focusCommentInputView()
    {
        theCommentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(theCommentEditText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    private void updateMenuItemVisibility()
    {
        // Checks only the bookmark item because all four are looked up together in
        // onCreateOptionsMenu.
        if (theMenuItemBookmark != null)
        {
            // A circuit without a global id cannot be shared, nor one that update() has not set yet.
            theMenuItemShare.setVisible(theCircuit != null && theCircuit.theGlobalId.length() > 0);
            theMenuItemBookmark.setVisible(theCanBookmark);
            // Shown only when posting is allowed, not when comments can only be viewed.
            theMenuItemComment.setVisible(theCanComment == COMMENTS_POST);    
            theMenuItemRefresh.setVisible(true);    
        }
    }

    private void updateMenuBookmarkView()
    {
        // theCanBookmark stays false until update() has set theCircuit, so theCircuit is not read
        // here before it exists.
        if (theCanBookmark && theMenuItemBookmark != null)
        {
            boolean isBookmarked = theCircuit.isBookmarkedBySelf();
            theMenuItemBookmark.setIcon(isBookmarked ? R.drawable.symbol_bookmarkblue : R.drawable.symbol_bookmark);
        }
    }
    
	private void updateCommentViews()
	{
        // COMMENTS_SEE shows the list without the input bar and COMMENTS_POST shows both; any
        // other value leaves visibility as it was.
        switch (theCanComment)
        {
        case COMMENTS_NO:
            theCommentsArea.setVisibility(View.GONE);
            theCommentsBottomBar.setVisibility(View.GONE);
            break;

        case COMMENTS_SEE:
            theCommentsArea.setVisibility(View.VISIBLE);
            theCommentsBottomBar.setVisibility(View.GONE);
            break;

        case COMMENTS_POST:
            theCommentsArea.setVisibility(View.VISIBLE);
            theCommentsBottomBar.setVisibility(View.VISIBLE);
            break;
        }
	}
	
	public void updateSyncState()
	{
	    theCallaTo.setRefreshMenuItemStyle(theMenuItemRefresh);
	}
		
	/**
	 * Item ids count upward from the bottom row: id 0 is the last view, and with n rows id n-1 is
	 * the first.
	 */
	public void commentItemEvent(int itemId, int eventId, Comment comment)
	{
	    switch (eventId)
	    {
	    case Explorer.TabItemEvent.EVENT_INSERT:
	        // An insert may target one past the current rows: with 3 rows, id 3 goes to index 0 at
	        // the top and id 0 to index 3 at the bottom, and larger ids are ignored.
	        if (itemId < getNumComments() + 1)
	        {
	            View commentView = createCommentView(comment);
                int viewIndex = getNumComments() - itemId;
	                theCommentsLinearLayout.addView(commentView, viewIndex);
	            MMLog.i("[Details] comment inserted: " + " item id " + itemId + "  text " + comment.theText);
	        }
	        else
	            return;
	        break;
	
	    case Explorer.TabItemEvent.EVENT_DELETE:
	        if (itemId < theCommentsLinearLayout.getChildCount())
	        {
	            // With 3 rows, id 0 removes index 2 and id 2 removes index 0; ids beyond the rows
	            // are ignored.
	            int viewIndex = getNumComments() - itemId - 1;
	            theCommentsLinearLayout.removeViewAt(viewIndex);
	            MMLog.i("[Details] comment removed: " + " item id " + itemId);
	        }
	        else
	            return;
	        break;
	        
	    case Explorer.TabItemEvent.EVENT_CLEAR:
	        if (theCommentsLinearLayout != null)
	            theCommentsLinearLayout.removeAllViews();
	        MMLog.i("[Details] comments cleared");
	        break;
	    }
	    
	    // The loading states are handled here, apart from the comment list changes above.
	    switch (eventId)
	    {
	    case Explorer.TabItemEvent.EVENT_LOADING:
        case Explorer.TabItemEvent.EVENT_WAITING:
        case Explorer.TabItemEvent.EVENT_DONE:
	        setLoading(eventId);
	        break;
        }	    
	}

	public void setLoading(int state)
	{
	    // Does nothing until updateViews() has found the footer views.
	    if (theProgressBar == null)
	        return;
	    
	    switch (state)
	    {
	    // Loading shows the spinner, waiting offers Load More, and done means there is nothing
	    // more to fetch.
	    case Explorer.TabItemEvent.EVENT_LOADING:
	        theProgressBar.setVisibility(View.VISIBLE);
	        theButtonLoadMore.setVisibility(View.GONE);
            theCommentsHeader.setText(theCallaTo.OS_RES("LATEST COMMENTS"));
	        break;

        case Explorer.TabItemEvent.EVENT_WAITING:
            theProgressBar.setVisibility(View.GONE);
            theButtonLoadMore.setVisibility(View.VISIBLE);
            theCommentsHeader.setText(theCallaTo.OS_RES("LATEST COMMENTS"));
            break;

        case Explorer.TabItemEvent.EVENT_DONE:
            theProgressBar.setVisibility(View.GONE);
            theButtonLoadMore.setVisibility(View.GONE);
            
            // The end header tells an empty list apart from one whose comments have all been
            // loaded.
            String noMoreComments = getNumComments() == 0 ? theCallaTo.OS_RES("NO COMMENTS") : theCallaTo.OS_RES("ALL COMMENTS");
            theCommentsHeader.setText(noMoreComments);
            break;
	    }
	}
	
	/**
	 * Builds one comment row; only deletable comments get a menu icon, registered for the context
	 * menu and tagged with the comment id so a long press can still find the id.
	 */
	private View createCommentView(final Comment comment)
	{
	    View view = getLayoutInflater().inflate(R.layout.comment_view, null);
	    TextView user =       (TextView)view.findViewById(R.id.txtCommentUser);
	    TextView text =       (TextView)view.findViewById(R.id.txtCommentText);
	    TextView date =       (TextView)view.findViewById(R.id.txtCommentDate);
        ImageView commentMenu = (ImageView)view.findViewById(R.id.imgCommentMenu);

        
        getCallaTo().setUsernameStyle(comment.theUsername, user);
        text.setText(comment.theText);
        date.setText(theCallaTo.formatDateTimePassed(comment.theDateCreated, true));
	    
	    if (comment.canDelete(theCallaTo))
	    {
            MMLog.i("registered comment view for context menu");
            registerForContextMenu(commentMenu);
            commentMenu.setTag(comment.theCommentId);
	        commentMenu.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View view)
	            {
	                // A tap stores the id before opening the menu, and onCreateContextMenu then
	                // reads the same id from the icon's tag.
	                theClickedCommentId = comment.theCommentId;
	                openContextMenu(view);                
	            }
	        });
	    }
	    else
	        commentMenu.setVisibility(View.GONE);

        user.setOnClickListener(new OnClickListener()
        {            
            @Override
            public void onClick(View view)
            {
                theInterface.onClickUser(comment.theUsername);
            }
        });
        
	    return view;
	}
	
	private int getNumComments()
	{
	    // Each row added by commentItemEvent is one child, so the child count is the number of
	    // comments shown.
	    return theCommentsLinearLayout.getChildCount();
	}
	
}
