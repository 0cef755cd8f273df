/*
 * Hosts the main browsing screen: a ViewPager whose pages are ContentList fragments, one per
 * action-bar tab, plus an options menu with search, sort, refresh, sign-in and plan items.
 * TabsAdapter keeps the pager and the action-bar tabs in step and forwards tab changes to
 * onTabSelected. onTabSelected decides whether the search and sort widgets show, and they show
 * only on the cloud tab. A search queued with requestSearch runs from search() once the menu's
 * SearchView exists, which happens in onResume or onCreateOptionsMenu. User actions go to
 * theInterface, lifecycle events go to the application's activity manager, and attached fragments
 * are cached by tab id for getFragment.
 */
package com.callato;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Explorer extends BaseActivity {
    
    /**
     * Tab ids double as pager positions and action-bar tab indexes: showTab passes an id to
     * getTabAt, and destroyItem clears the fragment cache by position. The code therefore relies
     * on tabs being added in id order.
     */
    public static final int EXPLORER_TAB_EXAMPLES = 0;
    public static final int EXPLORER_TAB_CIRCUITS = 1;
    public static final int EXPLORER_TAB_CLOUD = 2;
    public static final int EXPLORER_TAB_BOOKMARKS = 3;
    public static final int EXPLORER_TAB_TRASH = 4;
    public static final int EXPLORER_TAB_DELETED = 5;
    
    /**
     * Pairs a tab id and an item id with one of the EVENT_ constants below.
     */
    public static class TabItemEvent {
        public int theTabId;
        public int theItemId;
        public int theEventId;
        
        public static final int EVENT_INSERT = 0;
        public static final int EVENT_UPDATE = 1;
        public static final int EVENT_DELETE = 2;
        public static final int EVENT_CLEAR = 3;
        public static final int EVENT_LOADING = 4;
        public static final int EVENT_WAITING = 5;
        public static final int EVENT_DONE = 6;
        
        public TabItemEvent(int tabId, int itemId, int eventId) {
            theTabId = tabId;
            theItemId = itemId;
            theEventId = eventId;
        }
    }
    
    private TabsAdapter theTabsAdapter;
    private ViewPager theViewPager;
    /**
     * Fragments indexed by tab id and padded with nulls. onAttachFragment fills it and
     * TabsAdapter.destroyItem clears it.
     */
    private final Vector<Fragment> theFragments = new Vector<Fragment>();

    private MenuItem theMenuItemSignedIn;
    private MenuItem theMenuItemSeePlans;
    private MenuItem theMenuItemRefresh;
    private MenuItem theMenuItemSearch;
    private MenuItem theMenuItemSort;
    private MenuItem theMenuItemNewDocument;
    
    private SearchView theSearchView;
    private IcsSpinner theSortSpinner;
    
    private int theCurrentTabId = EXPLORER_TAB_EXAMPLES;
    /**
     * Last query sent to the cloud tab. Empty means no filter; a non-empty query keeps the search
     * view expanded whenever the cloud tab is selected again.
     */
    private String theQuery = CallaTo.EMPTY_RES;
    /**
     * Equals the sort spinner position: 0 for the first entry and 1 for the second, as built in
     * setupSortView.
     */
    private int theSortOrder = 0;
    private int thePrevSortOrder = 0;
    /**
     * Set when the search menu item is tapped. The next onTabSelected reads it to decide whether
     * search stays enabled, then clears it.
     */
    private boolean theShowSearchKeyboard = false;
    /**
     * Pending flag from requestSearch, cleared by search() when the search actually runs.
     */
    private boolean theSearchRequested = false;
    
    /**
     * Supplies one fragment per TabInfo to the pager and links pager swipes and action-bar tab
     * taps in both directions.
     */
    public static class TabsAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
        
        /**
         * Holds the fragment class and arguments used to build one page on demand.
         */
        static final class TabInfo {
            
            private final Class<?> theClazz;
            private final Bundle theArgs;
            
            TabInfo(Class<?> clazz, Bundle args) {
                theClazz = clazz;
                theArgs = args;
            }
        }
        
        private final SherlockFragmentActivity theContext;
        private final ViewPager theViewPager;
        private final Vector<TabInfo> theTabs = new Vector<TabInfo>();
        private Explorer theExplorer;
        
        /**
         * Installs itself as the pager's adapter and page-change listener, so constructing it is
         * enough to wire up the pager.
         */
        public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager, Explorer explorer) {
            super(activity.getSupportFragmentManager());
            theContext = activity;
            theViewPager = pager;
            theViewPager.setAdapter(this);
            theViewPager.setOnPageChangeListener(this);
            theExplorer = explorer;
        }
        
        public SherlockFragmentActivity getBarContext() {
            return theContext;
        }
        
        /**
         * Adds the action-bar tab and the pager page together, which keeps tab index and page
         * position equal. notifyDataSetChanged makes the pager pick up the new count.
         */
        public void addTab(CharSequence label, Class<?> clazz, Bundle args) {

            ActionBar.Tab tab = theContext.getSupportActionBar().newTab();
            tab.setText(label);
            tab.setTabListener(this);
            theContext.getSupportActionBar().addTab(tab);

            theTabs.add(new TabInfo(clazz, args));
            
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return theTabs.size();
        }
        
        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment on each call. Its arguments carry the tab id, which
            // onAttachFragment later reads to cache it.
            TabInfo info = theTabs.get(position);
            Fragment fragment = Fragment.instantiate(theContext, info.theClazz.getName(), info.theArgs);
            return fragment;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the cache slot by pager position. That slot matches the tab id only because
            // tabs are added in id order.
            super.destroyItem(container, position, object);
            ((Explorer)theContext).cacheFragment(position, null);
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            // Selecting the action-bar tab runs onTabSelected, which moves the pager to the same
            // index. selectInSpinner also updates the bar's tab spinner, if one exists.
            theContext.getSupportActionBar().setSelectedNavigationItem(position);
            selectInSpinner(position);
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Moves the pager to the chosen tab, whether the change came from a tap or from
            // onPageSelected.
            theViewPager.setCurrentItem(theContext.getSupportActionBar().getSelectedNavigationIndex());

            int tabId = tab.getPosition();
            theExplorer.onTabSelected(tabId);
            
        }
        
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            
        }
        
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            
        }
        
        /**
         * Reaches the private fields mTabScrollView and then mTabSpinner of the action-bar view by
         * reflection, then calls setSelection(int, boolean) on the spinner's superclass. Any
         * missing view, field or method throws; the exception is caught and printed, and the
         * selection stays unchanged.
         */
        private void selectInSpinner(int position) {
            
            try {
                View actionBarView = theContext.findViewById(R.id.abs__action_bar);
                if (actionBarView == null) {
                    // Fallback when the library's own bar id is not found: the id is resolved by
                    // name in the android package.
                    int id = theContext.getResources().getIdentifier(CallaTo.NO_RES("action_bar"), CallaTo.NO_RES("id"), CallaTo.NO_RES("android"));
                    actionBarView = theContext.findViewById(id);
                }
                
                //ActionBarView
                Class<?> actionBarViewClass = actionBarView.getClass();
                Field mTabScrollViewField = actionBarViewClass.getDeclaredField(CallaTo.NO_RES("mTabScrollView"));
                mTabScrollViewField.setAccessible(true);
                Object mTabScrollView = mTabScrollViewField.get(actionBarView);

                if (mTabScrollView != null) {
                    //ScrollingTabContainerView
                    Field mTabSpinnerField = mTabScrollView.getClass().getDeclaredField(CallaTo.NO_RES("mTabSpinner"));
                    mTabSpinnerField.setAccessible(true);
                    Object mTabSpinner = mTabSpinnerField.get(mTabScrollView);
                    
                    if (mTabSpinner != null) {
                        //AbsSpinner
                        Method setSelectionMethod = mTabSpinner.getClass().getSuperclass().getDeclaredMethod(CallaTo.NO_RES("setSelection"), int.class, boolean.class);
                        setSelectionMethod.invoke(mTabSpinner, position, true);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MMLog.i("[Explorer " + hashCode() +"] -------- on create");
        
        setupWindow();
        
        // The pager is the whole content view. It needs an id because FragmentStatePagerAdapter
        // uses that id as the container for its fragments.
        theViewPager = new ViewPager(this);
        theViewPager.setId(100);
        // Keeps one page alive on each side of the current one, so neighbouring tab fragments stay
        // attached and cached.
        theViewPager.setOffscreenPageLimit(1);
        setContentView(theViewPager);
        
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        
        bar.setTitle(CallaTo.NO_RES("CallaTo"));
        BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.tile));
        // The tile bitmap repeats horizontally across the whole bar.
        backgroundDrawable.setTileModeX(Shader.TileMode.REPEAT);
        bar.setBackgroundDrawable(backgroundDrawable);
        
        theTabsAdapter = new TabsAdapter(this, theViewPager, this);

        // Runs after the adapter is built, so addTab works from this point on.
        getCallaTo().getActivityManager().onCreateExplorer(this);

    }
    
    public void addTab(int tabId, String label) {
        MMLog.i("[Explorer " + hashCode() +"] add tab:  id " + tabId + "  label " + label);
        final Bundle args = new Bundle();
        // Stores the tab id under the same key that onAttachFragment reads back.
        args.putInt(CallaTo.NO_RES("id"), tabId);
        theTabsAdapter.addTab(label, ContentList.class, args);
    }
    
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Casts every attached fragment to ContentList; a fragment of any other type would throw
        // here.
        final Bundle args = ((ContentList)fragment).getArguments();
        int tabId = args.getInt(CallaTo.NO_RES("id"));
        cacheFragment(tabId, fragment);
    }
    
    /**
     * Pads the vector with nulls up to the tab id, so ids may arrive in any order. For example,
     * caching id 3 into an empty vector adds four nulls, then sets index 3.
     */
    public void cacheFragment(int tabId, Fragment fragment) {
        while (theFragments.size() <= tabId) {
            theFragments.add(null);
        }
        theFragments.set(tabId, fragment);
    }
    
    public Fragment getFragment(int position) {
        // Returns null for ids past the end and for slots cleared when their page was destroyed.
        return (position >= theFragments.size() ? null : theFragments.get(position));
    }
    
    public void showTab(int tabId) {
        // Switches only when the tab differs. The change then flows through
        // TabsAdapter.onTabSelected to the pager and to onTabSelected here.
        if (theCurrentTabId != tabId) {
            final ActionBar bar = getSupportActionBar();
            ActionBar.Tab tab = bar.getTabAt(tabId);
            bar.selectTab(tab);
        }
    }

    public void showDetails() {
        final Intent launch = new Intent(Explorer.this, Details.class);
        startActivity(launch);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        MMLog.i("[Explorer " + hashCode() +"] -------- on resume");

        getCallaTo().getActivityManager().onResumeExplorer(this);

        // The menu may not exist yet on the first resume, so the update methods and search() may
        // do nothing here. onCreateOptionsMenu repeats these same calls once the menu items exist.
        updateSignedIn();
        updateSeePlans();
        updateSyncState();
        search();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        MMLog.i("[Explorer " + hashCode() +"] -------- on pause");
        
        getCallaTo().getActivityManager().onPauseExplorer(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        MMLog.i("[Explorer " + hashCode() + "] -------- on destroy");
    }
    
    private void setupWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back does not reach the default handling; leaving the screen is handed to theInterface.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            theInterface.onClickLeaveExplorer();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.explorer_menu, menu);
        
        MMLog.e("SEARCH MENU: on create");
        
        theMenuItemSignedIn = menu.findItem(R.id.menu_item_sign_in);
        theMenuItemSeePlans = menu.findItem(R.id.menu_item_see_plans);
        theMenuItemRefresh = menu.findItem(R.id.menu_item_refresh);
        theMenuItemSearch = menu.findItem(R.id.menu_item_search);
        theMenuItemSort = menu.findItem(R.id.menu_item_sort_order);
        theMenuItemNewDocument = menu.findItem(R.id.menu_item_new_document);
        
        LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Refresh gets an inflated image as its action view, which updateSyncState later styles
        // through the application.
        ImageView imageView = (ImageView)factory.inflate(R.layout.action_refresh, null);
        theMenuItemRefresh.setActionView(imageView);

        theSearchView = (SearchView)theMenuItemSearch.getActionView();
        theSortSpinner = (IcsSpinner)theMenuItemSort.getActionView();
        
        setupSearchView();
        setupSortView();
        
        // Starts with search collapsed and shows sort only when the cloud tab is current.
        setSearchVisibility(false, theCurrentTabId == EXPLORER_TAB_CLOUD, theQuery);

        updateSignedIn();
        updateSeePlans();
        updateSyncState();
        // Runs any search queued by requestSearch before the menu existed.
        search();
        
        return(true);
    }
    
    /**
     * Does nothing until the menu is built. Expansion changes only when it differs from the
     * current state, so the query is written only on a real expand. Sort spinner and sort item are
     * shown or hidden together, and the new-document item is set to always show while sort is
     * hidden.
     */
    private void setSearchVisibility(boolean searchExpanded, boolean sortVisible, String query) {
        if (theMenuItemSearch == null) {
            return;
        }
        
        if (searchExpanded != theMenuItemSearch.isActionViewExpanded()) {
            if (searchExpanded) {
                MMLog.i("SEARCH set visibility expand");
                theMenuItemSearch.expandActionView();
                theSearchView.setQuery(query, false);
            }
            else {
                MMLog.i("SEARCH set visibility collapse");
                theMenuItemSearch.collapseActionView();
            }
        }
        
        if (sortVisible) {
            theSortSpinner.setVisibility(View.VISIBLE);
            theMenuItemSort.setVisible(true);
            theMenuItemNewDocument.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        else {
            theSortSpinner.setVisibility(View.GONE);
            theMenuItemSort.setVisible(false);
            theMenuItemNewDocument.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }        
    }
    
    private void setupSearchView() {
        // The constant is false, so only the else branch runs and the search item collapses into
        // an action view.
        final boolean isAlwaysExpanded = false;
        if (isAlwaysExpanded) {
            theSearchView.setIconifiedByDefault(false);
        }
        else {
            theMenuItemSearch.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        
        theSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                MMLog.i("SEARCH submit: \"" + query + "\"");
                // Sends the query with the current sort order to the cloud tab. Returning false
                // leaves the default SearchView handling in place.
                onClickTabFilter(query, theSortOrder);
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String newText) {
                MMLog.i("SEARCH change: \"" + newText + "\"");
                // Typing alone sends nothing; only a submit filters.
                return false;
            }
        });
        
        theMenuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                MMLog.i("SEARCH on collapse: tab " + theCurrentTabId);
                // Collapsing on the cloud tab with an active query clears the filter by sending an
                // empty query. The item is then re-enabled after onClickTabFilter disabled it.
                if (theCurrentTabId == EXPLORER_TAB_CLOUD && theQuery.length() != 0) {
                    onClickTabFilter(CallaTo.EMPTY_RES, theSortOrder);
                }
                setSearchEnabled(true);
                return (true);
            }
            
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                MMLog.i("SEARCH on expand");
                return (true);
            }
        });
    }
    
    /**
     * Spinner positions map directly to sort orders: 0 is Recent and 1 is Popular.
     */
    private void setupSortView() {
        List<String> objects = new ArrayList<String>();
        objects.add(theCallaTo.OS_RES("Recent"));
        objects.add(theCallaTo.OS_RES("Popular"));
        
        // Uses the bar's themed context so the spinner rows match the action bar's look.
        Context subContext = getSupportActionBar().getThemedContext();
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(subContext, R.layout.sherlock_spinner_item, objects);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        theSortSpinner.setAdapter(spinnerArrayAdapter);

        theSortSpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                int sortOrder = position;
                MMLog.i("Spinner: on item selected " + sortOrder);
                // Skips re-sending when the selection already equals theSortOrder, as happens
                // after search() sets the spinner itself.
                if (theSortOrder != sortOrder) {
                    onClickTabFilter(theQuery, sortOrder);
                }
            }
            @Override
            public void onNothingSelected(IcsAdapterView<?> parent) {
                MMLog.i("Spinner: on nothing selected");
            }
        });
    }
    
    /**
     * Enabling happens whenever the view exists. Disabling happens only while search is expanded,
     * and it also drops the view's focus.
     */
    private void setSearchEnabled(boolean enabled) {
        if (theSearchView != null) {
            if (enabled) {
                theMenuItemSearch.setEnabled(true);
            }
            else {
                if (theMenuItemSearch.isActionViewExpanded()) {
                    theSearchView.clearFocus();
                    theMenuItemSearch.setEnabled(false);
                }
            }
        }
    }
    
    /**
     * Called from TabsAdapter on every tab change. Search stays expanded only on the cloud tab
     * with a non-empty query. Search is re-enabled if the switch came from tapping search;
     * otherwise an expanded search view is disabled.
     */
    public void onTabSelected(int tabId) {
        
        MMLog.i("tab selected: " + tabId);
        
        theCurrentTabId = tabId;
        
        setSearchVisibility(theQuery.length() != 0 && theCurrentTabId == EXPLORER_TAB_CLOUD, theCurrentTabId == EXPLORER_TAB_CLOUD, theQuery);
        setSearchEnabled(theShowSearchKeyboard);
        theShowSearchKeyboard = false;
    }
    
    /**
     * Records query and order before forwarding, so later tab switches and the collapse check see
     * them. An expanded search view stays disabled until a collapse or a search-triggered tab
     * switch re-enables it.
     */
    private void onClickTabFilter(String query, int sortOrder) {
        theQuery = query;
        theSortOrder = sortOrder;
        setSearchEnabled(false);
        
        theInterface.onClickTabFilter(EXPLORER_TAB_CLOUD, theQuery, theSortOrder);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        MMLog.d("menu item clicked");
        
        switch (item.getItemId()) {
            case R.id.menu_item_refresh:
                MMLog.d("refresh clicked");
                theInterface.onClickRefresh(theCurrentTabId);
                break;

            case R.id.menu_item_search:
                MMLog.i("SEARCH on options item selected");
                // onTabSelected reads this flag. If the cloud tab is already current, showTab does
                // nothing and the flag waits for the next tab change.
                theShowSearchKeyboard = true;
                showTab(EXPLORER_TAB_CLOUD);
                break;
                
            case R.id.menu_item_new_document:
                theInterface.onClickNewDocument();
                break;
                
            case R.id.menu_item_settings:
                Intent intent = new Intent(getBaseContext(), Preferences.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(intent);
                break;
                
            case R.id.menu_item_sign_in:
                // A signed-in user goes to the profile screen; otherwise one of two sign-in flows
                // opens, depending on app type.
                if (getCallaTo().isSignedIn()) {
                    final Intent launch = new Intent(Explorer.this, Profile.class);
                    startActivity(launch);
                }
                else {
                    // The paid Google Play app gets the combined register and sign-in dialog;
                    // every other type gets the plain sign-in screen.
                    if (getCallaTo().getAppType() == CallaTo.APP_GOOGLE_PAID) {
                        theInterface.onClickShowRegisterSignInDialog();
                    }
                    else {
                        theInterface.onClickShowSignIn();
                    }
                }
                break;
                
            case R.id.menu_item_see_plans:
                theInterface.onClickSeePlansFromMainGUI();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return (handled);
    }
    
    /**
     * Only queues the search. search() runs it once the SearchView exists, so calling this before
     * the menu is built is fine.
     */
    public void requestSearch(String query, int sortOrder) {
        theSearchRequested = true;
        theQuery = query;
        theSortOrder = sortOrder;
    }
    
    /**
     * Order matters: switching to the cloud tab runs onTabSelected, which may collapse or disable
     * search. The view is then forced expanded with the query, the spinner is synced, and finally
     * the filter is sent.
     */
    public void search() {
        if (theSearchRequested && theSearchView != null) {
            theSearchRequested = false;
            showTab(EXPLORER_TAB_CLOUD);
            setSearchVisibility(true, true, theQuery);
            theSearchView.setQuery(theQuery, false);
            theSortSpinner.setSelection(theSortOrder);
            onClickTabFilter(theQuery, theSortOrder);
        }
    }
    
    public void updateSignedIn() {
        if (theMenuItemSignedIn != null) {
            // The item is visible in both branches; only the title changes, between the user name
            // and a sign-in label.
            if (getCallaTo().isSignedIn()) {
                theMenuItemSignedIn.setVisible(true);
                theMenuItemSignedIn.setTitle(getCallaTo().getUsername());
            }
            else {
                theMenuItemSignedIn.setVisible(true);
                theMenuItemSignedIn.setTitle(theCallaTo.OS_RES("Sign in"));
            }
        }
    }
    
    public void updateSeePlans() {
        if (theMenuItemSeePlans != null) {
            // Shows the item unless privileges equal 0, 2 or 4; for example, privileges 1 or 3
            // show it.
            if (getCallaTo().getPrivileges() != 4 && getCallaTo().getPrivileges() != 2 && getCallaTo().getPrivileges() != 0) {
                theMenuItemSeePlans.setVisible(true);
            }
            else {
                theMenuItemSeePlans.setVisible(false);
            }
        }
    }
    
    public void updateSyncState() {
        // Called from onResume before the menu exists too, so the item passed may still be null.
        theCallaTo.setRefreshMenuItemStyle(theMenuItemRefresh);
    }
    
    /**
     * Shows a dialog holding a web page and intercepts navigation inside it. Store links open the
     * store app, mailto links become a send intent, and close: links dismiss the dialog. Any other
     * http or https link returns true, so the page does not navigate away.
     */
    public void showWebDialog() {
        
        final Dialog dialog = new Dialog(this, R.style.ThemeWebDialog);
        dialog.setContentView(R.layout.dialog_web);

        final WebView webView = (WebView)dialog.findViewById(R.id.dialogWebView);
        webView.loadUrl(CallaTo.NO_RES("http://www.sim-portal.example"));
        
        final String linkPrefixGooglePlay = CallaTo.NO_RES("https://play.google.com/store/apps/details?id=");

        webView.setWebViewClient(new WebViewClient() {
            
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                boolean handled = false;
                
                if (url != null) {
                    if (url.startsWith(linkPrefixGooglePlay)) {
                        // Everything after the store prefix is taken as the id, e.g. a link ending
                        // in ?id=a.b yields a.b. The id is tried with the market scheme first, and
                        // the original web link opens if no app handles that.
                        String id = url.substring(linkPrefixGooglePlay.length());
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CallaTo.NO_RES("market://details?id=") + id)));
                        }
                        catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        handled = true;
                    }
                    else if (url.startsWith(CallaTo.NO_RES("http://")) || url.startsWith(CallaTo.NO_RES("https://"))) {
                        handled = true;
                    }
                    else if (url.startsWith(CallaTo.NO_RES("mailto:"))) {
                        // Maps the mailto fields onto the send intent's recipient, subject, CC and
                        // body extras.
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType(CallaTo.NO_RES("text/plain"));
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{ mt.getTo() });
                        i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                        i.putExtra(Intent.EXTRA_CC, new String[]{ mt.getCc() });
                        i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                        startActivity(i);
                        handled = true;
                    }
                    else if (url.startsWith(CallaTo.NO_RES("close:"))) {
                        dialog.dismiss();
                        handled = true;
                    }
                }
                
                return (handled);
            }
        });

        // The close button is a second way to dismiss, besides close: links in the page.
        Button buttonClose = (Button)dialog.findViewById(R.id.buttonWebClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
