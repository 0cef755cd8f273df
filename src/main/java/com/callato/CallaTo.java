/*
 * Process-wide application object that every screen reaches for shared services, device facts and
 * helpers. onCreate reads device details and picks the app variant from the package name, which
 * decides the billing key. It then builds the handler, Graphics, Cloud, Interface and
 * ActivityManager in dependency order before calling Interface.init. Other threads reach the main
 * thread through the callMainThread* and setSyncState methods, which post messages that the
 * handler dispatches to Interface or the open screens. The rest is stateless or near-stateless
 * help: time and date text, preferences, layout sizing, and string-resource lookup that only the
 * CircuitJam variant performs.
 */
package com.callato;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class CallaTo extends Application {

	/**
	 * Empty default for the username and display-ad fields, and the starting value of keys built
	 * by processKey.
	 */
	public static String EMPTY_RES = "";
	
	public static final int APP_GOOGLE_FREE = 0;
	public static final int APP_GOOGLE_PAID = 1;
	public static final int APP_AMAZON = 3;
	public static final int APP_SAMSUNG = 4;
	public static final int APP_GOOGLE_CIRCUITJAM = 100;

	public static final int OS_ANDROID = 0;

	public static final int LICENSE_TYPE_NONE = -1;
	public static final int LICENSE_TYPE_UNDEFINED = -2;
	public static final int LICENSE_TYPE_SUBSCRIPTION = 0;
	public static final int LICENSE_TYPE_TRIAL = 1;
	public static final int LICENSE_TYPE_PERPETUAL = 2;
	public static final int LICENSE_TYPE_FINITE = 4;

	public static final int LAUNCHER_STANDALONE = 0;
	public static final int LAUNCHER_ELECTRODROID_FREE = 1;
	public static final int LAUNCHER_ELECTRODROID_PAID = 2;

	public static final int MODE_CALLATO = 0;
	public static final int MODE_GAME = 1;

	public static final int GAME_NAVIGATION_EVENT_OPEN_LEVEL = 0;
	public static final int GAME_NAVIGATION_EVENT_OPEN_CHAPTER = 1;
	public static final int GAME_NAVIGATION_EVENT_UNLOCK_CHAPTER = 2;
	public static final int GAME_NAVIGATION_EVENT_BUY = 3;
	public static final int GAME_NAVIGATION_EVENT_OPEN_SANDBOX = 4;

	private static final int MESSAGE_NOTIFY_MAIN_THREAD_EVENT = 1;
	private static final int MESSAGE_UPDATE_SYNC_STATE = 2;
	private static final int MESSAGE_NOTIFY_MAIN_THREAD_TASK_STATUS = 3;
	private static final int MESSAGE_FLASH_MESSAGE = 4;
	private static final int MESSAGE_ON_PURCHASE = 5;

	private static final Pattern rfc2822 = Pattern.compile(NO_RES("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$"));

	static final int REQUEST_ACCOUNT_PICKER = 2;
	
	public static final int SUBSCRIPTION_TYPE_NONE = 0;
	public static final int SUBSCRIPTION_TYPE_MONTHLY = 1;
	public static final int SUBSCRIPTION_TYPE_YEARLY = 2;
	public static final int SUBSCRIPTION_TYPE_PERPETUAL = 3;
	
	public static final int SUBSCRIPTION_ITEM_AVAILABILITY_UNKNOWN = 0;
	public static final int SUBSCRIPTION_ITEM_AVAILABILITY_AVAILABLE = 1;
	public static final int SUBSCRIPTION_ITEM_AVAILABILITY_UNAVAILABLE = 2;
	
	private int theOsType;
	private String theAndroidVersion;
	private String theAndroidModel;
	private String theAndroidManufacturer;
	private String theAndroidId;
	private int theMode = MODE_CALLATO;
	private String theUsername = EMPTY_RES;
	/**
	 * Starts as LICENSE_TYPE_UNDEFINED, so the first setPrivileges call with any other value
	 * counts as a change and refreshes the screens.
	 */
	private int thePrivileges = LICENSE_TYPE_UNDEFINED;
	/**
	 * Trial time in seconds, since getGuiTrialTimeRemainingStr multiplies it by 1000 to get
	 * milliseconds; -1 until setPrivileges stores a value.
	 */
	private long theTrialTimeRemaining = -1;
	private boolean theIsAnsiLocale;
	private int theAppType;

	private String theFilesDirPath;

	private ActivityManager theActivityManager;
	private Handler theMessageHandler;
	private Graphics theGraphics;
	private Cloud theCloud;
	private BillingManager theBillingManager;

	private Interface theInterface;

	private int[] theImageResources;

	/**
	 * Count of pending sync tasks last reported through setSyncState; any nonzero value means a
	 * sync is in progress.
	 */
	private int theNumSyncTasks;

	private String theDisplayAd = EMPTY_RES;
	
	private String[] theMenuItems;

	@Override
	public void onCreate()
	{
		super.onCreate();
		MMLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		MMLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>> CREATE CALLATO >>>>>>>>>>>>>>>>>>>>>>>>>>>");
		MMLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Fabric.with(this, new Crashlytics());

		theOsType = OS_ANDROID;
		theAndroidVersion = android.os.Build.VERSION.RELEASE;
		theAndroidModel = android.os.Build.MODEL;
		theAndroidManufacturer = android.os.Build.MANUFACTURER;
		theIsAnsiLocale = getResources().getConfiguration().locale.equals(Locale.US);

		// The package name alone selects the variant. For a name not listed, theAppType keeps its
		// default 0, which equals APP_GOOGLE_FREE, and theBillingManager stays null when passed to
		// Cloud and Interface.
		String app = getApplicationContext().getPackageName();
		if (app.equals(NO_RES("com.callato"))) {
			theAppType = APP_GOOGLE_PAID;
			theBillingManager = new BillingManagerGooglePlay(this, getKey(theAppType));
		} else if (app.equals(NO_RES("com.callato.free"))) {
			theAppType = APP_GOOGLE_FREE;
			theBillingManager = new BillingManagerGooglePlay(this, getKey(theAppType));
		} else if (app.equals(NO_RES("com.callato.samsung"))) {
			theAppType = APP_SAMSUNG;
			theBillingManager = new BillingManagerGooglePlay(this, getKey(theAppType));
		} else if (app.equals(NO_RES("com.circuitjam"))) {
			theAppType = APP_GOOGLE_CIRCUITJAM;
			theBillingManager = new BillingManagerGooglePlay(this, getKey(theAppType));
		}

		// A Handler built with no Looper argument binds to the creating thread's Looper, and
		// Application.onCreate runs on the main thread, so posted messages are handled there.
		theMessageHandler = createMessageHandler();
		theFilesDirPath = createFilesDirPath();
		theGraphics = new Graphics();
		// Cloud and Interface take the billing manager and Graphics as arguments, so those must
		// exist before these constructors run.
		theCloud = new Cloud(theBillingManager, this);
		theInterface = new Interface(this, theGraphics, theCloud, theBillingManager);
		theActivityManager = new ActivityManager(this);
		// Stores the density in the static field that dip reads; dip returns 0 for every input
		// until this line has run.
		sta_scale = getScreenPixelDensity();

		theAndroidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Runs last, after every collaborator it was given and the ActivityManager are in place.
		theInterface.init();


	}

	public String getGooglePlayAppUrl() {
		// Only the two Google Play variants have a store URL; Samsung and CircuitJam get null, so
		// callers must check for null.
		if (theAppType == APP_GOOGLE_PAID) {
			return getString(R.string.market_app_url_full);
		} else if (theAppType == APP_GOOGLE_FREE) {
			return getString(R.string.market_app_url_free);
		} else {
			return null;
		}
	}

	public boolean isAmazonDevice() {
		// Exact, case-sensitive match against Build.MANUFACTURER.
		return theAndroidManufacturer.equals(NO_RES("Amazon"));
	}

	private String getKey(int anAppType) {
		// Picks a billing key string for the variant: CircuitJam gets its own key, and every other
		// type shares the second one.
		String key;
		if (anAppType == APP_GOOGLE_CIRCUITJAM) {
			key = NO_RES("YOUR_CIRCUITJAM_LICENSE_KEY");
		} else {
			key = NO_RES("YOUR_CALLATO_LICENSE_KEY");
		}
		return key;
	}
	
	public void createMenuItems(String[] anItems) {
		// Keeps the caller's array itself, so later changes to that array show through
		// getMenuItems.
		theMenuItems = anItems;
		
	}
	
	public String[] getMenuItems() {
		return theMenuItems;
	}

	public String getUsername() {
		return theUsername;
	}


	/**
	 * Splits a second count into hours, minutes and seconds; for example 3725 gives 5 s, 62 total
	 * minutes, 2 min, 1 h, so "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
	 */
	public String formatTimeSpent(long aSeconds) {
		long seconds = aSeconds % 60;
		long totalMinutes = (aSeconds - seconds) / 60;
		long minutes = totalMinutes % 60;
		long hours = (totalMinutes - minutes) / 60;

		String str = String.format("%02d", hours)+ ":" + 
				String.format("%02d", minutes)+ ":" + 
				String.format("%02d", seconds);

		return str;
	}
	
	/**
	 * Formats a point in time as a medium date and short time in the default locale.
	 */
	public String formatDate(long aTimeMillisUTC) {
		// Date takes milliseconds since the epoch, so the instant is absolute and the device's
		// time zone decides the clock time shown.
		return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(new Date(aTimeMillisUTC));
	}

	/**
	 * With aRelative the input is a past instant and the span is measured back from now; without
	 * it the input is already a span in milliseconds.
	 */
	public static String formatDateTimePassed(long aTimeMillisUTC, boolean aRelative) {
		String str;
		long timeDiffMillis;
		long epoch = aTimeMillisUTC;
		long now = new Date().getTime();
		if (aRelative) {
			timeDiffMillis = now - epoch;
		} else {
			timeDiffMillis = epoch;
		}
		long seconds = timeDiffMillis / 1000;
		
		
		// Picks the largest unit whose count stays under its limit: 90000 ms becomes 90 s, then 1
		// minute, so "1 minute" (or "1 minute ago" when relative).
		if (seconds < 60) {
			str = pluralElapsed(seconds, "second", aRelative);
		} else {
			long minutes = seconds / 60;
			if (minutes < 60) {
				str = pluralElapsed(minutes, "minute", aRelative);
			} else {
				long hours = minutes / 60;
				if (hours < 24) {
					str = pluralElapsed(hours, "hour", aRelative);
				} else {
					long days = hours / 24;
					if (days < 7) {
						str = pluralElapsed(days, "day", aRelative);
					} else {
						long weeks = days / 7;
						if (weeks < 5) {
							str = pluralElapsed(weeks, "week", aRelative);
						} else {
							// Months are counted from days in 30-day blocks, not from weeks; 40
							// days gives 5 weeks, which reaches the limit, so it becomes "1
							// month".
							long months = days / 30;
							if (months < 12) {
								str = pluralElapsed(months, "month", aRelative);
							} else {
								// A relative call with epoch 0 yields an empty string instead of a
								// count of years since 1970.
								if (aRelative && epoch == 0) {
									str = EMPTY_RES;
								} else {
									// Years are 365-day blocks, so 400 days reads "1 year".
									long years = days / 365;
									str = pluralElapsed(years, "year", aRelative);
								}
							}
						}
					}
				}
				
				
			}
		}
		
		return str;
	}
	
	private static String pluralElapsed(long aValue, String aEntity, boolean aRelative) {
		String str = Long.toString(aValue) + " " + aEntity;
		// Only values above 1 get the plural "s", so 0 reads "0 second".
		if (aValue > 1) {
			str = str + "s";
		}
		if (aRelative) {
			str = str + " ago";
		}
		return str;
	}
	
	public List<String> getAccountEmails() {
		List<String> emails = new ArrayList<String>();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Lists every account on the device and keeps only names shaped like an email address, in
		// the order AccountManager returns them.
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				emails.add(account.name);
				MMLog.i("EMAIL: " + account.name);
			}
		}
		return emails;
	}

	@Override

	public void onTerminate()

	{
		// Android calls onTerminate only in emulated processes, never on production devices, so
		// cleanup here does not run there.
		theInterface.close();

		MMLog.e("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		MMLog.e("<<<<<<<<<<<<<<<<<<<<<<<<<<< DESTROY CALLATO <<<<<<<<<<<<<<<<<<<<<<<<<<<");
		MMLog.e("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

	}

	public boolean getIsAnsiLocale() {
		return theIsAnsiLocale;
	}

	public int getAppType() {
		return theAppType;
	}

	public int getOsType() {
		return theOsType;
	}

	public String getOsVersion() {
		return theAndroidVersion;
	}

	public String getDeviceType() {
		return theAndroidModel;
	}

	public String getAndroidId() {
		return theAndroidId;
	}

	public void setLauncher(int aLauncher) {
		theInterface.onUpdateLauncher(aLauncher);
	}

	/**
	 * Toast.makeText throws on a thread without a Looper; the catch then hands the text to the
	 * main-thread handler, which shows the same toast.
	 */
	public void flashMessage(String aDebugString) {
		try {

			Toast.makeText(getApplicationContext(), aDebugString, Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			Message msg = new Message();
			msg.what = MESSAGE_FLASH_MESSAGE;
			msg.obj = aDebugString;
			theMessageHandler.sendMessage(msg);

		}
	}


	public String getFilesDirPath() {
		return theFilesDirPath;
	}


	private String createFilesDirPath() {
		Context context = getApplicationContext();
		// Ends with a separator, so callers append a bare file name.
		String folderPath = context.getFilesDir().getPath() + File.separator;
		MMLog.i("files dir path: " + folderPath);
		return folderPath;
	}

	public boolean extractResourceFile(String aResourcesFileName, String aDestinationFileName) {
		boolean ret = false;
		byte[] buffer = new byte[256];
		int sizeRead;

		// getIdentifier returns 0 for an unknown raw name; openRawResource(0) then throws, the
		// catch swallows it and the method returns false.
		int sourceResource = getResources().getIdentifier(aResourcesFileName, NO_RES("raw"), getPackageName());

		try (InputStream inputStream = getResources().openRawResource(sourceResource);
			FileOutputStream outputStream = getApplicationContext().openFileOutput(aDestinationFileName,
					Context.MODE_PRIVATE)) {

			// Copies in 256-byte chunks until read returns -1; both streams close via
			// try-with-resources, even on failure.
			while ((sizeRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, sizeRead);
			}

			// Only reached once the whole resource has been copied, so true means a complete copy.
			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}


	/**
	 * Returns false when the file cannot be opened or written.
	 */
	public boolean saveBitmap(android.graphics.Bitmap aBitmap, String aFileName) {
		boolean saved = false;
		try (FileOutputStream fos = openFileOutput(aFileName, Context.MODE_PRIVATE)) {
			// PNG is lossless and ignores the quality argument; the result is compress's own
			// success flag.
			saved = aBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, fos);
			MMLog.d("saving file: " + aFileName);
		} catch (Exception e) {
			e.printStackTrace();
			saved = false;
		}
		return saved;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean online;
		// A connection still being set up counts as online, and no active network (null) counts as
		// offline.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			online = true;
		} else {
			online = false;
		}
		
		MMLog.e(online ? "ONLINE" : "OFFLINE");
		
		return online;
	}
	
	public static void forceCrash() {
		throw new RuntimeException("I made an app and I made it crash!");
	}

	private Handler createMessageHandler() {
		// Dispatches on msg.what and casts msg.obj to the type its sender stored; a what value
		// with no case is ignored.
		Handler localHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_NOTIFY_MAIN_THREAD_EVENT:
					// The sender boxed an int into Integer, so this cast must match
					// callMainThreadEvent.
					int eventType = (Integer)msg.obj;
					theInterface.notifyMainThreadEvent(eventType);
					break;
				case MESSAGE_NOTIFY_MAIN_THREAD_TASK_STATUS:
					ThreadTaskStatus taskStatus = (ThreadTaskStatus)msg.obj;
					theInterface.notifyMainThreadTaskStatus(taskStatus.theThreadId, taskStatus.theTaskId, taskStatus.theStatus);
					break;
				case MESSAGE_UPDATE_SYNC_STATE:
					updateSyncState();
					break;
				case MESSAGE_FLASH_MESSAGE:
					String message = (String)msg.obj;
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					break;
				case MESSAGE_ON_PURCHASE:
					String sku = (String)msg.obj;
					theInterface.onPurchase(sku);
					break;
				}
			}
		};

		return localHandler;
	}

	/**
	 * Safe to call from any thread: handlers run later on the main thread in the order messages
	 * were sent.
	 */
	public void callMainThreadEvent(int aEventType) {
		Message msg = new Message();
		msg.what = MESSAGE_NOTIFY_MAIN_THREAD_EVENT;
		msg.obj = aEventType;
		theMessageHandler.sendMessage(msg);

	}

	public void callMainThreadTaskStatus(int aThreadId, int aTaskId, int aStatus) {
		Message msg = new Message();
		ThreadTaskStatus taskStatus = new ThreadTaskStatus(aThreadId, aTaskId, aStatus);
		msg.what = MESSAGE_NOTIFY_MAIN_THREAD_TASK_STATUS;
		msg.obj = taskStatus;
		theMessageHandler.sendMessage(msg);

		
	}
	
	public void callMainThreadOnPurchase(String aSku) {
		Message msg = new Message();
		msg.what = MESSAGE_ON_PURCHASE;
		msg.obj = aSku;
		theMessageHandler.sendMessage(msg);

		
	}
	
	/**
	 * Carries the three ints of a task status through Message.obj, which holds only one object.
	 */
	public static class ThreadTaskStatus {
		public int theThreadId;
		public int theTaskId;
		public int theStatus;
		
		ThreadTaskStatus(int aThreadId, int aTaskId, int aStatus) {
			theThreadId = aThreadId;
			theTaskId = aTaskId;
			theStatus = aStatus;
		}
				
	}
	
	public boolean getPreferenceBoolean(String aKey, boolean aDefault) {
		// All preference getters and setters share the app's default SharedPreferences file, so a
		// key written by one is visible to the others.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		boolean value = settings.getBoolean(aKey, aDefault);
		return value;
	}

	public String getPreferenceString(String aKey, String aDefault) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		String value = settings.getString(aKey, aDefault);
		return value;
	}
	
	/**
	 * Dates are stored as plain long values; the unit is whatever the caller writes.
	 */
	public long getPreferenceDate(String aKey, long aDefault) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		long value = settings.getLong(aKey, aDefault);
		return value;
	}
	
	public int getPreferenceInt(String aKey, int aDefault) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		int value = settings.getInt(aKey, aDefault);
		return value;
	}

	public void setPreferenceBoolean(String aKey, boolean aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    // commit writes synchronously on the calling thread, and its success flag is discarded.
	    settings.edit().putBoolean(aKey, aValue).commit();
	}

	public void setPreferenceString(String aKey, String aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    settings.edit().putString(aKey, aValue).commit();
	}
	
	public void setPreferenceDate(String aKey, long aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    settings.edit().putLong(aKey, aValue).commit();
	}
	
	public void setPreferenceInt(String aKey, int aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	    settings.edit().putInt(aKey, aValue).commit();
	}
	
	/**
	 * The count is stored before the message is posted, so when the main thread refreshes the
	 * screens, getSyncState already reflects the new value.
	 */
	public void setSyncState(int aNumTasks) {
		MMLog.e("NUM TASKS " + aNumTasks);
		theNumSyncTasks = aNumTasks;
		Message msg = new Message();
		msg.what = MESSAGE_UPDATE_SYNC_STATE;
		theMessageHandler.sendMessage(msg);
		
		
	}
	
	/**
	 * Refreshes each of the four screens the ActivityManager currently holds; any not open (null)
	 * is skipped.
	 */
	public void updateSyncState() {
		if (theActivityManager.getExplorer() != null) {
			theActivityManager.getExplorer().updateSyncState();
		}
		if (theActivityManager.getDetails() != null) {
			theActivityManager.getDetails().updateSyncState();
		}
		if (theActivityManager.getUserActivity() != null) {
			theActivityManager.getUserActivity().updateSyncState();
		}
		if (theActivityManager.getProfile() != null) {
			theActivityManager.getProfile().updateSyncState();
		}
	}

	/**
	 * Selected and unselected buttons each get a fixed background and text color pair.
	 */
	public static void setRadioButtonStyle(Button aButton, boolean aSelected) {
		int bckgnd;
		if (aSelected) {
			bckgnd = Color.parseColor("#ff3366dd");
		} else {
			bckgnd = Color.parseColor("#ff202020");
		}
		int text;
		if (aSelected) {
			text = Color.parseColor("#ffffffff");
		} else {
			text = Color.parseColor("#ff888888");
		}

		aButton.setBackgroundColor(bckgnd);
		aButton.setTextColor(text);
		
	}

	public void setCircuitStatisticsStyle(Circuit aCircuit, ImageView aBookmarkIcon, ImageView aCommentIcon, ImageView aViewsIcon,
			ImageView aTimeSpentIcon, TextView aBookmarkCount, TextView aCommentCount, TextView aViewsCount,
			TextView aTimeSpentCount) {
		
		// Comments use getNumCommentsToDisplay, while the other counts read fields directly; time
		// earned is shown as HH:MM:SS via formatTimeSpent.
		aBookmarkCount.setText(String.valueOf(aCircuit.theNumBookmarks));
		aCommentCount.setText(String.valueOf(aCircuit.getNumCommentsToDisplay()));
		aViewsCount.setText(String.valueOf(aCircuit.theNumViews));
		aTimeSpentCount.setText(formatTimeSpent(aCircuit.theTimeEarned));
		
		// A state of 0 gets dark text; any other state gets regular text.
		aBookmarkCount.setTextColor(getResources().getColor(
				aCircuit.theBookmarksState == 0 ? R.color.mm_text_dark : R.color.mm_text_regular));
		aCommentCount.setTextColor(getResources().getColor(
				aCircuit.theCommentsState == 0 ? R.color.mm_text_dark : R.color.mm_text_regular));
		aViewsCount.setTextColor(getResources().getColor(
				aCircuit.theViewsState == 0 ? R.color.mm_text_dark : R.color.mm_text_regular));
		aTimeSpentCount.setTextColor(getResources().getColor(
				aCircuit.theTimeEarnedState == 0 ? R.color.mm_text_dark : R.color.mm_text_regular));
			
		// A circuit bookmarked by the current user always shows the blue icon, whatever its
		// bookmark state; otherwise 0 is dark, 1 regular and any other value gold, as for the
		// other three icons.
		if (aCircuit.isBookmarkedBySelf()) {
			aBookmarkIcon.setImageResource(R.drawable.symbol_bookmarkblue_half);
		} else if (aCircuit.theBookmarksState == 0) {
			aBookmarkIcon.setImageResource(R.drawable.symbol_bookmarkdark_half);
		} else if (aCircuit.theBookmarksState == 1) {
			aBookmarkIcon.setImageResource(R.drawable.symbol_bookmark_half);
		} else {
			aBookmarkIcon.setImageResource(R.drawable.symbol_bookmarkgold_half);
		}
		
		if (aCircuit.theCommentsState == 0) {
			aCommentIcon.setImageResource(R.drawable.symbol_commentdark_half);
		} else if (aCircuit.theCommentsState == 1) {
			aCommentIcon.setImageResource(R.drawable.symbol_comment_half);
		} else {
			aCommentIcon.setImageResource(R.drawable.symbol_commentgold_half);
		}
		
		if (aCircuit.theViewsState == 0) {
			aViewsIcon.setImageResource(R.drawable.symbol_eyedark_half);
		} else if (aCircuit.theViewsState == 1) {
			aViewsIcon.setImageResource(R.drawable.symbol_eye_half);
		} else {
			aViewsIcon.setImageResource(R.drawable.symbol_eyegold_half);
		}
		
		if (aCircuit.theTimeEarnedState == 0) {
			aTimeSpentIcon.setImageResource(R.drawable.symbol_clockdark_half);
		} else if (aCircuit.theTimeEarnedState == 1) {
			aTimeSpentIcon.setImageResource(R.drawable.symbol_clock_half);
		} else {
			aTimeSpentIcon.setImageResource(R.drawable.symbol_clockgold_half);
		}

			
	}

	public void setUsernameStyle(String aUsername, TextView aUsernameTextView) {
		// An empty name is shown as "You", through OS_RES so CircuitJam can look up its own text.
		if (aUsername.length() == 0) {
			aUsernameTextView.setText(OS_RES("You"));
		} else {
			aUsernameTextView.setText(aUsername);
		}
		int textColor;
		// The color compares against the signed-in name, so an empty name while signed out
		// (theUsername also empty) gets the self color.
		textColor = getResources().getColor(theUsername.equals(aUsername) ? R.color.mm_username_self : R.color.mm_username);
		aUsernameTextView.setTextColor(textColor);
		
	}

	public void setRefreshMenuItemStyle(MenuItem aSpinnerItem) {
		if (aSpinnerItem != null) {
			if (getSyncState()) {
				// Shows the spinner layout while any sync task is pending and removes it
				// otherwise; a null item is ignored.
				aSpinnerItem.setActionView(R.layout.refresh_spinner);
			} else {
				aSpinnerItem.setActionView(null);

			}
		}
	}
	
	public boolean getSyncState() {
		return theNumSyncTasks != 0;
	}

	public char getDecimalSeparator() {
		// DecimalFormatSymbols with no argument uses the default locale, so the result is '.' or
		// ',' depending on the device.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		return symbols.getDecimalSeparator();
	}

	public float getScreenPixelDensity() {
		return getResources().getDisplayMetrics().density;
	}

	public Cloud getCloud() {
		return theCloud;
	}
	
	public Graphics getGraphics() {
		return theGraphics;
	}
	
	public Interface getInterface() {
		return theInterface;
	}

	public ActivityManager getActivityManager() {
		return theActivityManager;
	}

	
	public String generateUUID() {
		UUID id = UUID.randomUUID();
		return id.toString();
	}

	/**
	 * Stores the name first, so isSignedIn is already true when the screens refresh. The screen
	 * refreshed depends on the mode, and only CallaTo mode tags crash reports with the name.
	 */
	public void onSignIn(String aUsername, String anEmail) {
		theUsername = aUsername;
		if (getMode() == MODE_CALLATO) {
			Explorer explorer = theActivityManager.getExplorer();
			if (explorer != null) {
				explorer.updateSignedIn();
			}
			
			Crashlytics.setUserName(aUsername);
		} else {
			ChapterMenu menu = theActivityManager.getChapterMenu();
			if (menu != null) {
				menu.updateSignedIn();
			}
		}
				
	}
	
	public boolean isSignedIn() {
		// Signed in means a non-empty username; signing in with an empty name leaves this false.
		return theUsername.length() != 0;
	}

	public BillingManager getBillingManager() {
		return theBillingManager;
	}

	public void rateIt(int aRating) {
	}
	
	public static boolean isEmailValid(String anEmail) {
		return rfc2822.matcher(anEmail).matches();
	}

	public void setPrivileges(
			int aPrivileges,
			String aGuiStringTrialTimeRemaining,
			long aTrialTimeRemaining) {
		MMLog.d("Privileges: " + aPrivileges + "  " + aTrialTimeRemaining);
		
		// Acts only when the level or the remaining time changed, so repeated identical reports
		// neither refresh screens nor show toasts.
		if ((thePrivileges != aPrivileges) || (theTrialTimeRemaining != aTrialTimeRemaining)) {
		
			thePrivileges = aPrivileges;
			theTrialTimeRemaining = aTrialTimeRemaining;
			
			Explorer explorer = theActivityManager.getExplorer();
			if (explorer != null) {
				explorer.updateSeePlans();
			}
			Profile profile = theActivityManager.getProfile();
			if (profile != null) {
				profile.updateViews();
			}
			
			// Checks the value just stored, so each trial update with new values shows the
			// remaining time once.
			if (thePrivileges == LICENSE_TYPE_TRIAL) {
				flashMessage(getGuiTrialTimeRemainingStr());
			}
		}
	}

	public int getPrivileges() {
		return thePrivileges;
	}

	public String getGuiTrialTimeRemainingStr() {
		// Passes a span rather than an instant, so 7200 seconds reads "Trial time remaining: 2
		// hours".
		return OS_RES("Trial time remaining") + NO_RES(": ") + 
				formatDateTimePassed(theTrialTimeRemaining * 1000, false);
	}

	public void setMode(int aMode) {
		theMode = aMode;
	}

	public int getMode() {
		return theMode;
	}

	public boolean isGameMode() {
		return theMode == MODE_GAME;
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Layouts whose params lack margins are left unchanged.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
		}
	}

	public static int getVisibility(boolean aVisible) {
		// Hidden views use GONE, so they also give up their layout space.
		return aVisible ? View.VISIBLE : View.GONE;
	}


	public void setImageResources(String[] aResources) {
		// Resolves each drawable name to its id once; unknown names become 0. Must run before
		// getImageResource, whose index must be in range for the array built here.
		theImageResources = new int[aResources.length]; 
		for (int i = 0; i < aResources.length; i++) {
			theImageResources[i] = getResources().getIdentifier(aResources[i], NO_RES("drawable"), getPackageName());
		}
	}

	public int getImageResource(int aIndex) {
		return theImageResources[aIndex];
	}
	
	@TargetApi(13)
	public static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			// Display.getSize exists only from API 13; older devices throw NoSuchMethodError and
			// fall back to the deprecated getters.
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	public static int getDialogWidth(Activity activity) {
		// Uses the shorter screen side, so the width is the same in portrait and landscape.
		int width = Math.min(getDisplaySize(activity.getWindowManager().getDefaultDisplay()).x,
				getDisplaySize(activity.getWindowManager().getDefaultDisplay()).y);

		float dpi = activity.getResources().getDisplayMetrics().density;
		int dpiWidth = (int)(width / dpi + 0.5f);
		int dpiDialogWidth;
		int dpiMinWidth = 360;
		if (dpiWidth > dpiMinWidth) {
			// Keeps only a quarter of the width beyond 360 dp: 1440 px at density 2 is 720 dp, 720
			// - 270 = 450 dp, then 900 px. At or below 360 dp, 90% of the pixel width is returned
			// directly.
			dpiDialogWidth = dpiWidth - (int)((dpiWidth - dpiMinWidth) * 0.75f);
			dpiDialogWidth = (int) (dpiDialogWidth * dpi + 0.5f);
		} else {
			dpiDialogWidth = (int)(width * 0.9);
		}
		return dpiDialogWidth;
	}
	
	public static void setChapterWidth(Activity activity, View aLayout) {
		int width = Math.min(getDisplaySize(activity.getWindowManager().getDefaultDisplay()).x,
				getDisplaySize(activity.getWindowManager().getDefaultDisplay()).y);

		float dpi = activity.getResources().getDisplayMetrics().density;
		int dpiWidth = (int)(width / dpi + 0.5f);
		int dpiLayoutWidth;
		int dpiMinWidth = 280;
		// Same scaling with a 280 dp threshold: 1440 px at density 2 gives 720 - 330 = 390 dp, or
		// 780 px. On narrower screens the layout width is left as it was.
		if (dpiWidth > dpiMinWidth) {
			dpiLayoutWidth = dpiWidth - (int)((dpiWidth - dpiMinWidth) * 0.75f);
			dpiLayoutWidth = (int) (dpiLayoutWidth * dpi + 0.5f);
			aLayout.getLayoutParams().width = dpiLayoutWidth;
		}
	}

	private static float sta_scale;
	public static int dip(int value) {
		// Rounds dp to the nearest pixel; at density 2.625, dip(10) is (int)(26.25 + 0.5) = 26.
		return (int) (value * sta_scale + 0.5f);
	}

	public String getDisplayAd() {
		return theDisplayAd;
	}

	public void setDisplayAd(String aDisplayAd) {
		theDisplayAd = aDisplayAd;
	}

	public static void fixBackgroundRepeat(View view) {
	    Drawable bg = view.getBackground();
	    if(bg != null) {
	        if(bg instanceof BitmapDrawable) {
	            BitmapDrawable bmp = (BitmapDrawable) bg;
	            // Only bitmap backgrounds are re-tiled; other drawable types and a null background
	            // are left alone.
	            bmp.mutate(); // make sure that we aren't sharing state anymore
	            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        }
	    }
	}

	/**
	 * Paired tables: each character maps to the code at the same index, so both arrays must stay
	 * the same length and order.
	 */
	static char CharsAscii[] = new char[]{'_', '!', '%', '\'', '(', ')', '+', ',', '-', '.', '/', ':', '=', '?'};
	static int  CharsHex[] = new int[]{0x5F, 0x21, 0x25, 0x27, 0x28, 0x29, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x3A, 0x3D, 0x3F};
	
	static char CharsAsciiU[] = new char[]{'×','₁','₂','Ω','°','²','μ', '∞'};
	static int  CharsHexU[] = new int[]{0xD7, 0x2081, 0x2082, 0x03A9, 0xB0, 0xB2, 0x3BC, 0x221E};
	
	/**
	 * Encodes a character that processKey cannot copy: '?' becomes "_3F_", 'Ω' becomes
	 * "_5C_u03A9", a newline becomes "_5C_n", and anything else returns null.
	 */
	private static String getDecimalFromAsciiSpecial(char aChar) {
		int numChars = CharsAscii.length;
		for (int i = 0; i < numChars; i++) {
			if (aChar == CharsAscii[i]) {
				return String.format("_%02X_", CharsHex[i]);
			}
		}
		numChars = CharsAsciiU.length;
		for (int i = 0; i < numChars; i++) {
			if (aChar == CharsAsciiU[i]) {
				return String.format("_5C_u%04X", CharsHexU[i]);
			}
		}
		if (aChar == '\n') {
			return "_5C_n";
		}
		return null;
	}

	/**
	 * Builds a resource name from display text: letters and digits are copied, spaces become "_",
	 * and other characters use the tables, so "Trial time remaining" becomes
	 * "Trial_time_remaining". A leading digit gets the "MM_" prefix, so "2 wires" becomes
	 * "MM_2_wires".
	 */
	private static String processKey(String aKey) {
		String key = EMPTY_RES;
		for (int i = 0; i < aKey.length(); i++) {
			char c = aKey.charAt(i);
			if (i == 0) {
				if ((c >= '0') && (c <= '9')) {
					key += NO_RES("MM_");
				}
			}
			if (c == ' ') {
				key += NO_RES("_");
			} else if ((c >= '0') && (c <= '9')) {
				key += c;
			} else if ((c >= 'A') && (c <= 'Z')) {
				key += c;
			} else if ((c >= 'a') && (c <= 'z')) {
				key += c;
			} else {
				String replaceStr = getDecimalFromAsciiSpecial(c);
				if (replaceStr == null) {
					MMLog.i("UNDEFINED char:" + c + " (" + c + ") in line: " + aKey);
					// One unmappable character makes the whole key null and stops the scan.
					key = null;
					break;
				} else {
					key += replaceStr;
				}
			}
		}

		return key;

	}
		public String OS_RES(String aLiteral) {
			if (getAppType() == APP_GOOGLE_CIRCUITJAM) {// Only CircuitJam looks up string resources
				String key = processKey(aLiteral);
				if (key == null) {
					// Text whose key cannot be built gets the "?1-" prefix so it stands out on
					// screen; text with a valid key but no matching string resource (id 0) is
					// shown as given.
					aLiteral = NO_RES("?1-") + aLiteral;
				} else {
					int resId = getResources().getIdentifier(key, NO_RES("string"), getPackageName());
					if (resId != 0) {
						aLiteral = getString(resId);
					}
				}
			}
			return aLiteral;
		}
		
		public String CJ_RES(String aLiteral) {
			return OS_RES(aLiteral);
		}
		
		/**
		 * Returns its argument unchanged, so wrapped literals never go through the OS_RES lookup.
		 */
		public static String NO_RES(String aLiteral) {
			return aLiteral;
		}
}
