package com.callato;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;

public class ContentList extends SherlockListFragment
{	
	private List<Circuit> theCircuits;	// NOTE: theAdapter directly refers to this list
	private CircuitAdapter theAdapter;
	private Circuit theSelectedCircuit;
	private Interface theInterface;
	private CallaTo theCallaTo;
	private int theId;
	private boolean theLoading;
	private boolean theCalledFromMenuView;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    // The arguments must hold the tab id. The examples show the ad, My circuits the "New
	    // Circuit" row, and the bookmarks and the trash their panels.
	    theId = getArguments().getInt(CallaTo.NO_RES("id"));
	    theLoading = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);

	    // init activity
		Activity activity = getActivity();
	    MMLog.i("[ContentList " + hashCode() + "] -------- on create:  tab id " + theId + " explorer " + activity.hashCode());
	    theCallaTo = (CallaTo)activity.getApplication();
	    theInterface = theCallaTo.getInterface();
		
	    // init adapter
		theCircuits = new ArrayList<Circuit>();
		theAdapter = new CircuitAdapter(activity, R.layout.circuit_view, theCircuits, this, theCallaTo);
		setListAdapter(theAdapter);
		getListView().setDivider(null);
		setOnScrollListener();

		// set up context menu
		registerForContextMenu(getListView());

	    // notify activity
		MMLog.d("activity manager: " + theCallaTo.getActivityManager());
		theCallaTo.getActivityManager().onCreateExplorerTab(theId, 
    			this, (Explorer)activity);
	    
	}
	
	public void onResume()
	{
		super.onResume();
		MMLog.i("[ContentList " + hashCode() + "] -------- on resume:  tab id " + theId + " explorer " + getActivity().hashCode());
		handleEmpty();
		theAdapter.notifyDataSetChanged();
		theCallaTo.getActivityManager().onResumeExplorerTab(theId, 
    			this, (Explorer)getActivity());
	}
	
	public void onPause()
	{
		super.onPause();
		MMLog.i("[ContentList " + hashCode() + "] -------- on pause:  tab id " + theId + " explorer " + getActivity().hashCode());
		theCallaTo.getActivityManager().onPauseExplorerTab(theId, this);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		MMLog.i("[ContentList " + hashCode() + "] -------- on destroy:  tab id " + theId + " explorer " + getActivity().hashCode());
	}
		
	public boolean onContextItemSelected(MenuItem menuItem) 
	{
		boolean handled = false;
		
		// Context menu selections reach every fragment, so only items added under this tab's group
		// id (see addMenuItem) are handled here.
		if (menuItem.getGroupId() == theId)
		{
			// get menu item selected
			int item = menuItem.getItemId();
			MMLog.i("[ContentList] menu clicked:  tab id " + theId + "  item " + menuItem.getTitle() + " (" + item + ") " + 
			CallaTo.NO_RES(" globalId: ") + theSelectedCircuit.theGlobalId + CallaTo.NO_RES(" localId: ") + theSelectedCircuit.theLocalId + 
			CallaTo.NO_RES(" bookmarkId: ") + theSelectedCircuit.theBookmarkId);
			if (theSelectedCircuit.theBookmarkId == null)
				MMLog.i("bookmark id is null");
			
			// notify interface
			theInterface.onClickExplorerMenuItem(theId, item, theSelectedCircuit.theGlobalId, theSelectedCircuit.theLocalId, theSelectedCircuit.theBookmarkId);		
			
			// trash cached value
			theSelectedCircuit = null;
			
			handled = true;
		}
		
		return handled;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		
		// get the item for which the menu was activated
		if (!theCalledFromMenuView)
		{
			try
			{
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
				if (info != null)
					theSelectedCircuit = theAdapter.getItem(info.position);
			}
			// NOTE:  menuInfo is not always an AdapterContextMenuInfo; no menu is built then
			catch (ClassCastException e)
			{
				return;
			}
			
		}
		theCalledFromMenuView = false;
		
		// build context menu
		if (theSelectedCircuit != null)
		{
	        // add menu items specific to this circuit
			for (int i = 0; i < theSelectedCircuit.theMenuItems.length; i++)
			{
				MMLog.i("Adding menu item " + theSelectedCircuit.theMenuItems[i]);
				addMenuItem(menu, theSelectedCircuit.theMenuItems[i]);
			}
		}
	}
	
	private void addMenuItem(ContextMenu menu, int menuItem)
	{
		// The menu item value serves both as the item id and as the index into the title array.
		// The group id is this tab's id.
		menu.add(theId, menuItem, 0, theCallaTo.getMenuItems()[menuItem]);
	}
	
	private void setOnScrollListener()
	{
		getListView().setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) 
			{
				// notify only once at least two items are visible
				if (visibleItemCount >= 2)
				{
					// Example: first 10 and count 5 give 14. This is a list row index, so ad,
					// panel and loading rows are counted too.
					int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
					theInterface.notifyLastDocumentDisplayed(theId, lastVisibleItem);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
		
		});
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// CONTENT OPERATIONS 
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * this method also synchronizes the state of the "load more" footer item
	 * it accounts for the absolute and relative offset of the ad 
	 */
	public void handleItemEvent(int itemid, int event, Circuit circuit)
	{
		// save loading state
		boolean loading = theLoading;
		
		// remove previous footer
		setLoading(false);
		
		// handle event
		int nitemid = itemid;
		
		// check for deletion of default info panel (before handling an insert event)
		if (event == Explorer.TabItemEvent.EVENT_INSERT)
		{
			if (theId == Explorer.EXPLORER_TAB_BOOKMARKS)
				checkDeleteNoBookmarksInfo();
			else if (theId == Explorer.EXPLORER_TAB_TRASH)
				checkDeleteNoTrashInfo();

			// check for insertion of ad (before handling event)
			if (theId == Explorer.EXPLORER_TAB_EXAMPLES)
				checkInsertAd(false);
		}
		
		// re-position element to take into account the ad (inserted, removed, updated)
		if (event == Explorer.TabItemEvent.EVENT_INSERT || event == Explorer.TabItemEvent.EVENT_DELETE || event == Explorer.TabItemEvent.EVENT_UPDATE)
		{
			int adpos = getAdDisplayPosition();
			if (adpos != -1)
				nitemid = itemid + (adpos + 1);
			else if (theId == Explorer.EXPLORER_TAB_CIRCUITS)
				nitemid = itemid + 1;
		}
		
		// process event
		itemEvent(nitemid, event, circuit);
		
		// after handling a remove event
		if (event == Explorer.TabItemEvent.EVENT_DELETE)
		{
			// check for deletion of ad (after handling event)
			if (theId == Explorer.EXPLORER_TAB_EXAMPLES)
				checkDeleteAd(true);

			// check for insertion of default info panel (after handling event)
			if (theId == Explorer.EXPLORER_TAB_BOOKMARKS)
				checkInsertNoBookmarksInfo();
			else if (theId == Explorer.EXPLORER_TAB_TRASH)
				checkInsertNoTrashInfo();
		}

		// reset loading state
		setLoading(loading);

		// update activity
		switch (event)
		{
			case Explorer.TabItemEvent.EVENT_LOADING:		// load started
				MMLog.i("[ContentList] status:  loading");
				setLoading(true);
				break;
			case Explorer.TabItemEvent.EVENT_WAITING:		// load finished
			case Explorer.TabItemEvent.EVENT_DONE:		// load error
				MMLog.i("[ContentList] status:  done");
				setLoading(false);
				break;
		}
		
		// notify adapter
		theAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Edits the shared list only and never notifies the adapter; handleItemEvent calls
	 * notifyDataSetChanged once after all edits. Indices out of range are ignored silently.
	 */
	private void itemEvent(int itemid, int event, Circuit circuit)
	{
		// handle event
		switch (event)
		{
			// item inserted
			case Explorer.TabItemEvent.EVENT_INSERT:
				// The bound is size + 1 so an insert at index == size appends; anything past that
				// is dropped.
				if (itemid < theCircuits.size() + 1)
				{
					MMLog.i("[ContentList] document inserted:  tab id " + theId + "  item id " + itemid);
					if (circuit.getItemType() == 0)
						circuit.createBitmap(theCallaTo);
					theCircuits.add(itemid, circuit);			
				}
				break;
			// item removed
			case Explorer.TabItemEvent.EVENT_DELETE:
				if (itemid < theCircuits.size())
				{
					// remove item
					MMLog.i("[ContentList] document removed:  tab id " + theId + "  item id " + itemid + "  lid " + theCircuits.get(itemid).theLocalId);	    			
					theCircuits.remove(itemid);
				}
    			break;
    		// item updated
			case Explorer.TabItemEvent.EVENT_UPDATE:
				if (itemid < theCircuits.size())
				{
					// build new circuit 
					if (circuit.getItemType() == 0)
						circuit.createBitmap(theCallaTo);
					
					// re-set item
					theCircuits.set(itemid, circuit);			
										
	    			MMLog.i("[ContentList] document updated:  tab id " + theId + "  item id " + itemid + "  lid " + circuit.theLocalId);	    			
				}
				break;
			// cleared
			case Explorer.TabItemEvent.EVENT_CLEAR:
				MMLog.i("[ContentList] cleared:  tab id " + theId);
    			theCircuits.clear();
    			handleEmpty();
    			break;
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// LOADING ITEM
	/////////////////////////////////////////////////////////////////////////////
	public void setLoading(boolean loading)
	{
		if (theLoading != loading)
		{
			if (loading)
			{
				Circuit item = new Circuit(2);	// loading item
				theCircuits.add(item);
			}
			else
				theCircuits.remove(theCircuits.size() - 1);		
			theLoading = loading;
		}
	}
	
		
	/////////////////////////////////////////////////////////////////////////////
	// ON CLICK
	/////////////////////////////////////////////////////////////////////////////	
	private void displayFullAd()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(theCallaTo.getString(R.string.market_app_url_circuit_jam)));
	    startActivity(intent);
	}

	
	/**
	 * Loading and info rows ignore clicks. The ad opens the store page and the "New Circuit" row
	 * starts a new document.
	 */
	public void onListItemClick(ListView list, View view, int position, long id) 
	{
		// item types: 1 ad, 2 loading, 3 new circuit, 4 no bookmarks info, 5 no trash info
		if (theCircuits.get(position).getItemType() == 2 || theCircuits.get(position).getItemType() == 4 || theCircuits.get(position).getItemType() == 5)
			return;
		else if (theCircuits.get(position).getItemType() == 1)
			displayFullAd();
		else if (theCircuits.get(position).getItemType() == 3)
			theInterface.onClickNewDocument();
		else
		{
			// get id of clicked circuit
			String docLocalId = theCircuits.get(position).theLocalId;
			String docGlobalId = theCircuits.get(position).theGlobalId;
			MMLog.i("[ContentList] clicked details:  position " + position + "  gid " + docGlobalId + "  lid " + docLocalId);

			// notify interface
			theInterface.onClickDetails(theId, docGlobalId, docLocalId);
		}
    }
	
	// called when an item's document is clicked
	public void onClickDocument(int position)
	{
		if (theCircuits.get(position).getItemType() == 2 || theCircuits.get(position).getItemType() == 4 || theCircuits.get(position).getItemType() == 5)
			return;
		else if (theCircuits.get(position).getItemType() == 1)
			displayFullAd();
		else if (theCircuits.get(position).getItemType() == 3)
			theInterface.onClickNewDocument();
		else
		{
			// get id of clicked circuit
			String docLocalId = theCircuits.get(position).theLocalId;
			String docGlobalId = theCircuits.get(position).theGlobalId;
			MMLog.i("[ContentList] clicked item:  position " + position + "  gid: " + docGlobalId + ", lid: " + docLocalId);
			
			// notify interface
			theInterface.onClickDocument(theId, docGlobalId, docLocalId);
		}
    }

	public void onClickMenu(int position)
	{
		// set flag so that onCreateContextMenu() keeps the circuit selected here
		theCalledFromMenuView = true;
		theSelectedCircuit = theCircuits.get(position);
		
		// open context menu
		MMLog.i("[ContentList] clicked menu:  position " + position);
		getActivity().openContextMenu(getListView());
	}
	
	public void onClickUser(int position)
	{
		// get username
		String username = theCircuits.get(position).theUsername;
		
		// notify interface
		MMLog.i("[ContentList] clicked user:  " + username);
		theInterface.onClickUser(username);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// AD
	/////////////////////////////////////////////////////////////////////////////	
	public void onUpdateAd()
	{
		if (theId == Explorer.EXPLORER_TAB_EXAMPLES)
		{
			if (theCallaTo.getDisplayAd().length() == 0)
				checkDeleteAd(false);
			else
				checkInsertAd(true);
			theAdapter.notifyDataSetChanged();
		}
	}
	
	public void checkInsertAd(boolean update)
	{
		if (theCallaTo.getDisplayAd().length() != 0)
		{
			int position = getAdDisplayPosition();
			int event;
			if (position != -1)
			{
				if (update)
					event = Explorer.TabItemEvent.EVENT_UPDATE;	// updated
				else 
					return;
			}
			else
			{
				event = Explorer.TabItemEvent.EVENT_INSERT;	// inserted
				// A new ad goes first, where getAdDisplayPosition finds it.
				position = 0;
			}

			Circuit circuit = new Circuit(1);	// ad item
			itemEvent(position, event, circuit);
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// NO BOOKMARKS / NO TRASH INFO
	/////////////////////////////////////////////////////////////////////////////
	public void checkDeleteNoBookmarksInfo()
	{
		if (isNoBookmarksInfoDisplayed())
			itemEvent(0, Explorer.TabItemEvent.EVENT_DELETE, null);
	}
	
	public void checkDeleteNoTrashInfo()
	{
		if (isNoTrashInfoDisplayed())
			itemEvent(0, Explorer.TabItemEvent.EVENT_DELETE, null);
	}
		

	/////////////////////////////////////////////////////////////////////////////
	// DEFAULT INFO PANEL (ADS, etc.)
	/////////////////////////////////////////////////////////////////////////////
	public void checkDeleteAd(boolean onlyIfOnlyItem)
	{
		int position = getAdDisplayPosition();
		if (position != -1)
		{
			if (onlyIfOnlyItem)
			{
				// True only when nothing follows the ad. Example: ad at 0 and size 1 means the ad
				// is the last row left.
				if (theCircuits.size() <= position + 1)
					itemEvent(position, Explorer.TabItemEvent.EVENT_DELETE, null);
				// else, there is at least one document below the ad, so the ad stays
			}
			else
				itemEvent(position, Explorer.TabItemEvent.EVENT_DELETE, null);
		}
	}
	
	public boolean isNoBookmarksInfoDisplayed()
	{
		return theCircuits.size() != 0 && theCircuits.get(0) != null && theCircuits.get(0).getItemType() == 4;
	}
	
	public boolean isNoTrashInfoDisplayed()
	{
		return theCircuits.size() != 0 && theCircuits.get(0) != null && theCircuits.get(0).getItemType() == 5;
	}
	
	/**
	 * Returns 0, 1 or -1. Only the first two rows are checked, so an ad anywhere else is not
	 * found.
	 */
	public int getAdDisplayPosition()
	{
		return theCircuits.size() > 0 && theCircuits.get(0) != null && theCircuits.get(0).getItemType() == 1 ? 
					0 : theCircuits.size() > 1 && theCircuits.get(1) != null && theCircuits.get(1).getItemType() == 1 ? 
							1 : -1;
	}
	
	public void checkInsertNoBookmarksInfo()
	{
		// Only an empty list gets the panel; the size check alone already implies the first check.
		if (!isNoBookmarksInfoDisplayed() && theCircuits.size() <= 0)
		{
			Circuit circuit = new Circuit(4);	// no bookmarks info item
			itemEvent(0, Explorer.TabItemEvent.EVENT_INSERT, circuit);
		}
	}
	
	public void checkInsertNoTrashInfo()
	{
		if (!isNoTrashInfoDisplayed() && theCircuits.size() <= 0)
		{
			Circuit circuit = new Circuit(5);	// no trash info item
			itemEvent(0, Explorer.TabItemEvent.EVENT_INSERT, circuit);
		}
	}
	
	public void checkInsertNewCircuitButton()
	{
		if (theCircuits.size() <= 0)
		{
			Circuit circuit = new Circuit(3);	// new circuit item
			itemEvent(0, Explorer.TabItemEvent.EVENT_INSERT, circuit);
		}
	}
	
	/**
	 * Runs on resume and after a clear so that an empty tab shows its placeholder row.
	 */
	public void handleEmpty()
	{
		if (theId == Explorer.EXPLORER_TAB_CIRCUITS)	// add the "New Circuit" line
			checkInsertNewCircuitButton();
		else if (theId == Explorer.EXPLORER_TAB_BOOKMARKS)
			checkInsertNoBookmarksInfo();
		else if (theId == Explorer.EXPLORER_TAB_TRASH)
			checkInsertNoTrashInfo();
	}
	
}
