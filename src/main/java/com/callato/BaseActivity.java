/*
 * Base activity for the app's screens: onCreate takes the application object and its Interface,
 * and the rest of the class builds the app's dialogs on top of them. These are a background-job
 * spinner, sign-in/register prompts, confirmation, what's new, wish list, a limited-version
 * upsell, license-key and account forms, a share dialog and a game dialog that gathers rows. Taps
 * and dismissals in these dialogs are passed on as theInterface callbacks. Open dialogs are kept
 * in fields so the hide/leave methods can close them, and most dismiss listeners clear those
 * fields again. onActivityResult lets the billing manager claim results before the framework sees
 * them.
 */
package com.callato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Subclasses get every dialog helper below, and they rely on onCreate having run first, because
 * nearly every method dereferences theCallaTo or theInterface.
 */
public class BaseActivity extends SherlockFragmentActivity  {

	/**
	 * Current spinner overlay. Each showBackgroundJobDialog call replaces it, and
	 * hideBackgroundJobDialog dismisses it but leaves the reference in place.
	 */
	private Dialog				theBackgroundJobDialog;
	/**
	 * Tells the dismiss listener who closed the spinner. True means hideBackgroundJobDialog closed
	 * it, so no cancel is sent. False means the spinner is up and any other dismissal, such as the
	 * back key, counts as a user cancel.
	 */
	private boolean				theBackgroundJobDialogDismissed = true;
	/**
	 * Functionality codes that callers pass to showLimitedVersionDialog to pick its title, text
	 * and buttons. FUNCTIONALITY_CLOUD makes that method show nothing at all.
	 */
	private static final int	FUNCTIONALITY_WELCOME = 1;
	private static final int	FUNCTIONALITY_SEEPRICING = 2;
	private static final int	FUNCTIONALITY_SIMULATE = 3;
	private static final int	FUNCTIONALITY_CLOUD = 4;
	private static final int	FUNCTIONALITY_DOCUMENT_SAVE = 5;
	private static final int	FUNCTIONALITY_DOCUMENT_COPY = 6;
	private static final int	FUNCTIONALITY_DOCUMENT_TRASH = 7;
	private static final int	FUNCTIONALITY_DOCUMENT_UNTRASH= 8;
	private static final int	FUNCTIONALITY_DOCUMENT_DELETE= 9;
	private static final int	FUNCTIONALITY_DOCUMENT_BOOKMARK = 10;
	private static final int	FUNCTIONALITY_DOCUMENT_UNBOOKMARK= 11;
	private static final int	FUNCTIONALITY_LIST_BOOKMARKS = 12;
	private static final int	FUNCTIONALITY_JUST_REGISTERED = 13;
	private static final int	FUNCTIONALITY_INSERT_COMMENT = 14;
	private static final int	FUNCTIONALITY_DELETE_COMMENT = 15;
	/**
	 * Non-null from the moment the register/sign-in prompt is built until hideRegisterSignInDialog
	 * clears it. While it is non-null, showRegisterSignInDialog does nothing.
	 */
	private Dialog				theRegisterSignInDialog;
	/**
	 * License states that showLimitedVersionDialog switches on. They decide which of its button
	 * containers are shown, and PAID shows none.
	 */
	private static final int	USER_LICENSE_FREE = 0;
	private static final int	USER_LICENSE_TRIAL = 1;
	private static final int	USER_LICENSE_TRIAL_EXPIRED = 2;
	private static final int	USER_LICENSE_PAID = 3;
	private Dialog				theLimitedVersionDialog = null;
	/**
	 * Event codes passed as the first argument of theInterface.onWishListEvent.
	 */
	private static int			WISH_EVENT_CLOSE = 0;
	private static int			WISH_EVENT_RATE = 1;
	private static int			WISH_EVENT_DONATE = 2;
	/**
	 * Both fields are set while their dialog exists and reset to null by the dismiss listeners, so
	 * the leave methods can be called at any time.
	 */
	private Dialog				theLicenseKeyDialog = null;
	private Dialog				theAccountDialog = null;
	/**
	 * Flag that outside code stores and reads through setPurchaseFlowLaunched and
	 * getPurchaseFlowLaunched; nothing in this class reads it itself.
	 */
	private boolean				thePurchaseFlowLaunched;	
	
	/**
	 * Both are assigned in onCreate. The dialog callbacks below use them, so they must not run
	 * before onCreate.
	 */
	protected CallaTo		theCallaTo;
	protected Interface			theInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	theCallaTo = getCallaTo();
    	theInterface = getCallaTo().getInterface();
        // Game mode locks the activity to portrait; other modes leave orientation unchanged here.
        if (theCallaTo.getMode() == CallaTo.MODE_GAME)
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    	
    }
 
    /**
     * Closing the spinner through hideBackgroundJobDialog marks the dismissal as intended, so
     * pausing does not send a cancel. The upsell dialog's own dismiss listener then sets its field
     * back to null.
     */
    public void onPause() {
    	super.onPause();
    	hideBackgroundJobDialog();
    	if (theLimitedVersionDialog != null)
    		theLimitedVersionDialog.dismiss();
    }

	/**
	 * Assumes the application object is an CallaTo instance; otherwise the cast throws.
	 */
	public CallaTo getCallaTo() {
		return (CallaTo)getApplication();
	}
	
	/**
	 * Shows a full-screen translucent overlay with a spinning image and an optional message. The
	 * field and the dismissed flag are updated, so a later hideBackgroundJobDialog closes this new
	 * dialog without a cancel callback.
	 */
	public void showBackgroundJobDialog(String message) {
		theBackgroundJobDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		theBackgroundJobDialog.setContentView(R.layout.background_job);
		theBackgroundJobDialog.show();
		// The flag is cleared only after show(), and the listener is attached after that. From
		// here on, any dismissal not made by hideBackgroundJobDialog counts as a cancel.
		theBackgroundJobDialogDismissed = false;
		theBackgroundJobDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// hideBackgroundJobDialog sets the flag before it dismisses, so only a user
				// dismissal, such as back, reaches onClickCancelBackgroundJob.
				if (!theBackgroundJobDialogDismissed) {
					MMLog.d("onClickCancelBackgroundJob()");
					theInterface.onClickCancelBackgroundJob();
				}
			}
		});	
	    // Pivot 0.5/0.5 relative to the view spins the image about its own centre. It makes one
	    // full turn every 4000 ms, restarting forever, and the linear interpolator keeps the speed
	    // constant with no easing at each restart.
	    RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	        anim.setDuration(4000);
	        anim.setRepeatCount(Animation.INFINITE);
	        anim.setRepeatMode(Animation.RESTART);
	        anim.setInterpolator(new LinearInterpolator());
	        ImageView img = (ImageView)theBackgroundJobDialog.findViewById(R.id.imgSpinner);
	        img.startAnimation(anim);	
	        TextView txt = (TextView)theBackgroundJobDialog.findViewById(R.id.txtMessage);
	        // A message equal to CallaTo.EMPTY_RES hides the text view instead of showing it.
	        if (message.equals(CallaTo.EMPTY_RES))
	        	txt.setVisibility(View.GONE);
	        else
	        	txt.setText(message);
	}
	
	/**
	 * Setting the flag before dismiss() makes the dismiss listener skip the cancel callback.
	 * Calling this with no spinner ever shown does nothing.
	 */
	public void hideBackgroundJobDialog() {
		if (theBackgroundJobDialog != null) {
			theBackgroundJobDialogDismissed = true;
			theBackgroundJobDialog.dismiss();
		}
	}
	
	/**
	 * Builds the prompt only when none is held. AlertDialog buttons close the dialog after their
	 * click handler runs, so the dismiss listener fires after either button as well as after back
	 * or hideRegisterSignInDialog. The field is cleared only by hideRegisterSignInDialog, so after
	 * a user dismissal later calls show nothing until hide is called.
	 */
	public void showRegisterSignInDialog(String title, String message) {
		if (theRegisterSignInDialog == null) {
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			// An empty title leaves the builder without a title, so only the icon and message
			// appear.
			if (title.length() > 0)
				builder.setTitle(title);
			
			builder.setMessage(message);
			builder.setPositiveButton(theCallaTo.OS_RES("Sign in"), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {				
							theInterface.onClickShowSignIn();
						}
			});
			builder.setNegativeButton(theCallaTo.OS_RES("Register"), 
					new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int id) {
						 	theInterface.onClickShowRegister();			  	   
						 }
			});
			theRegisterSignInDialog = builder.create();
			theRegisterSignInDialog.show();
			// The listener is attached after show(). It reports every dismissal, whatever caused
			// it, through onClickLeaveRegisterSignInDialog.
			theRegisterSignInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					MMLog.d("onClickCancelRegisterSignInDialog()");
					theInterface.onClickLeaveRegisterSignInDialog();
				}
			});
		}
	}
	
	/**
	 * dismiss() fires the dismiss listener, and so onClickLeaveRegisterSignInDialog. Clearing the
	 * field afterwards lets the next showRegisterSignInDialog build a fresh prompt.
	 */
	public void hideRegisterSignInDialog() {
		if (theRegisterSignInDialog != null) {
			theRegisterSignInDialog.dismiss();
			theRegisterSignInDialog = null;
		}
	}
	
	/**
	 * A new, unstored dialog on every call. Only the positive button reaches the interface,
	 * through onClickDialogConfirmationPositive; the negative button has no listener and just
	 * closes.
	 */
	public void showConfirmationDialog(String title, String message, String doit, String cancel) {
		AlertDialog.Builder		builder= new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		// Title and message equal to CallaTo.EMPTY_RES are left unset.
		if (title.compareTo(CallaTo.EMPTY_RES) != 0)
			builder.setTitle(title);
		if (message.compareTo(CallaTo.EMPTY_RES) != 0)
			builder.setMessage(message);
		builder.setPositiveButton(doit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				theInterface.onClickDialogConfirmationPositive();
			}
		});
		builder.setNegativeButton(cancel, null);
		builder.show();
	}

	/**
	 * Converts density-independent pixels to pixels with the screen density, then truncates. For
	 * example, 64 dip at density 2.0 gives 128 px, and 10.3 dip at density 1.5 gives 15.45,
	 * truncated to 15.
	 */
	public int dip2px(float dipValue){ 
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    return (int)TypedValue.applyDimension(
	    		TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics); 
	}

	/**
	 * Plain layout dialog with a title; its dismiss button is the only handler attached here.
	 */
	public void showWhatsNewDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.whats_new_dialog);
		dialog.setTitle(theCallaTo.OS_RES("What's new"));
	    Button theButton = (Button) dialog.findViewById(R.id.buttonDismiss);
	    theButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    dialog.show();
	}
	
	/**
	 * ORs in the strike-through flag, so paint flags already on the view, such as anti-aliasing,
	 * are kept.
	 */
	private void setStrikeThrough(TextView tv) {
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	/**
	 * Wish list dialog. Back or an outside tap cancels it and sends WISH_EVENT_CLOSE with
	 * EMPTY_RES. Submit with an empty field only flashes a message and keeps the dialog open.
	 * Otherwise it thanks the user and dismisses; dismiss() does not fire onCancel, so no close
	 * event follows a submit.
	 */
	public void showWishListDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.wish_list_dialog);
		dialog.setTitle(theCallaTo.OS_RES("Wish list"));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				theInterface.onWishListEvent(WISH_EVENT_CLOSE, CallaTo.EMPTY_RES);
			}			
		});
	    final EditText wishText = (EditText) dialog.findViewById(R.id.txtWish);
	    final CheckedTextView checkRate = (CheckedTextView) dialog.findViewById(R.id.checkRate);
	    // A CheckedTextView does not change its checked state on a tap by itself, so the click
	    // listener toggles it.
	    View.OnClickListener toggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkRate.toggle();
			}
	    };
	    checkRate.setOnClickListener(toggleListener);
	    Button buttonRate = (Button) dialog.findViewById(R.id.buttonSubmit);
	    buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String wish = wishText.getText().toString();
				if (wish.length() == 0)
					getCallaTo().flashMessage(theCallaTo.OS_RES("Wish list is empty"));
				else {
					// The wish text reaches the interface only when the rate box is checked. It is
					// then followed by rateVersion; with the box unchecked, submit only shows the
					// thanks.
					if (checkRate.isChecked()) {
						theInterface.onWishListEvent(WISH_EVENT_RATE, wish);
						rateVersion();
					}
					getCallaTo().flashMessage(theCallaTo.OS_RES("Thank you!"));
				    dialog.dismiss();
				}		
			}
		});
	    dialog.show();
	}

	/**
	 * Opens the store page with an ACTION_VIEW intent. A null URL from getGooglePlayAppUrl means
	 * nothing happens.
	 */
	public void rateVersion() {
        String url = theCallaTo.getGooglePlayAppUrl();
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }	
	}
	
	/**
	 * Builds the upsell dialog for every functionality except FUNCTIONALITY_CLOUD, for which
	 * nothing is shown. License picks the visible button containers, functionality picks the
	 * title, body and later-button texts, and theFeatures supplies the Buy price.
	 * trialTimeRemaining is multiplied by 1000 before formatting, so 86400 becomes 86,400,000.
	 */
	public void showLimitedVersionDialog(String feature, int license, int functionality, long trialTimeRemaining, final Feature theFeatures[]) {
		String theReason = "More...";
		String remaining = CallaTo.formatDateTimePassed(trialTimeRemaining * 1000, false);
		// Everything below, including the assignment to theLimitedVersionDialog, happens only for
		// non-cloud functionality.
		if (functionality != FUNCTIONALITY_CLOUD) {
			final Feature feat = findBasicFeature(theFeatures);
			theLimitedVersionDialog = new Dialog(this);
			theLimitedVersionDialog.setContentView(R.layout.dialog_welcome);
		    LinearLayout dialogContainerSignIn = (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerSignIn);
		    LinearLayout dialogContainerTrialExpired = (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerTrialExpired);
		    LinearLayout dialogContainerRegister = (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerRegister);
		    LinearLayout dialogContainerOr = (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerOr);
		    LinearLayout dialogContainerBuy = (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerBuy);
		    LinearLayout dialogContainerLater= (LinearLayout)theLimitedVersionDialog.findViewById(R.id.dialogContainerLater);
		    // All containers start hidden, and the license switch turns on only the ones that
		    // apply. A PAID or unknown license leaves all six hidden.
		    dialogContainerSignIn.setVisibility(View.GONE);
		    dialogContainerTrialExpired.setVisibility(View.GONE);
		    dialogContainerRegister.setVisibility(View.GONE);
		    dialogContainerOr.setVisibility(View.GONE);
		    dialogContainerBuy.setVisibility(View.GONE);
		    dialogContainerLater.setVisibility(View.GONE);
		    // Seeing pricing as a free user swaps Register for Buy. For example, FREE with
		    // SEEPRICING shows Sign in, Buy and Later, while FREE with SIMULATE shows Sign in,
		    // Register and Later.
		    boolean theForceShowBuy = (functionality == FUNCTIONALITY_SEEPRICING ? true : false);
		    switch (license) {
		    	case USER_LICENSE_FREE:
		    		dialogContainerSignIn.setVisibility(View.VISIBLE);
		    		if (theForceShowBuy)
		    			dialogContainerBuy.setVisibility(View.VISIBLE);
		    		else
		    			dialogContainerRegister.setVisibility(View.VISIBLE);
		    		dialogContainerLater.setVisibility(View.VISIBLE);
		    		break;
		    	case USER_LICENSE_TRIAL:
		    		dialogContainerBuy.setVisibility(View.VISIBLE);
		    		dialogContainerLater.setVisibility(View.VISIBLE);
		    		break;
		    	case USER_LICENSE_TRIAL_EXPIRED:
		    		// An expired trial shows the "trial has ended" banner, except on the pricing
		    		// screen, where the banner is left out and only Buy and Later appear.
		    		if (functionality != FUNCTIONALITY_SEEPRICING)
		    			dialogContainerTrialExpired.setVisibility(View.VISIBLE);
		    		dialogContainerBuy.setVisibility(View.VISIBLE);
		    		dialogContainerLater.setVisibility(View.VISIBLE);
		    		break;
		    	case USER_LICENSE_PAID:
		    		break;
		    }
		    TextView dialogButtonSignIn = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogButtonSignIn);
		    TextView dialogTextTrialExpired = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogTextTrialExpired);
		    TextView dialogText = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogText);
		    TextView dialogFeatures = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogFeatures);
		    Button dialogButtonRegister = (Button)theLimitedVersionDialog.findViewById(R.id.dialogButtonRegister);
		    TextView dialogButtonNoWorries = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogButtonNoWorries);
		    Button dialogButtonBuy = (Button)theLimitedVersionDialog.findViewById(R.id.dialogButtonBuy);
		    TextView dialogButtonLater = (TextView)theLimitedVersionDialog.findViewById(R.id.dialogButtonLater);
		    // The feature paragraph stays hidden until the body text is tapped, as set up further
		    // down.
		    dialogFeatures.setVisibility(View.GONE);
		    // This text is always set, but the user sees it only when the license switch made its
		    // container visible.
		    dialogTextTrialExpired.setText("Your trial has ended.");
		    // Each case sets the body through setTextUnderlined, which appends an underlined
		    // "More..." link. In several cases the body is set only for FREE or TRIAL_EXPIRED, so
		    // a TRIAL user keeps the layout's default text there. An unknown functionality falls
		    // to the default "Whoops" screen.
		    switch (functionality) {
		    	case FUNCTIONALITY_WELCOME:
		    		if (license == USER_LICENSE_FREE) {
		    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Welcome!"));
		    			setTextUnderlined(dialogText, "Sign up to join CallaTo community and start free trial where you can build awesome circuits with no limits.", theReason);
		    			setTextUnderlined(dialogButtonLater, "I will do it later");
		    		}
		    		else
		    			if (license == USER_LICENSE_TRIAL) {
		    				theLimitedVersionDialog.setTitle("Welcome back!");
			    			setTextUnderlined(dialogText, "We hope you are enjoying interactive visual simulation and inexhaustible stream of community circuits. Your free trial will expire in " + remaining + ".", theReason);
			    			setTextUnderlined(dialogButtonLater, "Continue with free trial");
		    			} 
			    		else if (license == USER_LICENSE_TRIAL_EXPIRED) {
		    				theLimitedVersionDialog.setTitle("Welcome back!");
			    			setTextUnderlined(dialogText, "The whole world of animated circuits could be in your pocket with a single purchase.", theReason);
			    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
			    		}
		    		break;
		    	case FUNCTIONALITY_SEEPRICING:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Affordable for anyone"));
	    			setTextUnderlined(dialogText, "A single purchase unlocks the whole of CallaTo, forever.", theReason);
	    			if (license == USER_LICENSE_FREE || license == USER_LICENSE_TRIAL_EXPIRED)
	    				setTextUnderlined(dialogButtonLater, "Continue with limited version");
	    			else
	    				if (license == USER_LICENSE_TRIAL)
	    					setTextUnderlined(dialogButtonLater, "Maybe later");
		    		break;
		    	case FUNCTIONALITY_SIMULATE:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Simulate without limits"));
	    			if (license == USER_LICENSE_FREE)
	    				setTextUnderlined(dialogText, "Remove the limit of five components per circuit and start playing with amazingly complex circuits.", theReason);
	    			else
	    				if (license == USER_LICENSE_TRIAL_EXPIRED)
		    				setTextUnderlined(dialogText, "Remove the limit of five components per circuit and start playing with amazingly complex circuits.", theReason);
	    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
		    		break;
		    	case FUNCTIONALITY_DOCUMENT_SAVE:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Never lose your work"));
	    			if (license == USER_LICENSE_FREE)
	    				setTextUnderlined(dialogText, "Save your awesome circuit. Your work will be stored locally for offline access and synced to cloud, providing access anytime, anywhere, from any device.", theReason);
	    			else
	    				if (license == USER_LICENSE_TRIAL_EXPIRED)
	    					setTextUnderlined(dialogText, "Save your awesome circuit. Your work will be stored locally for offline access and synced to cloud, providing access anytime, anywhere, from any device.", theReason);
	    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
	    			break;
		    	case FUNCTIONALITY_DOCUMENT_COPY:
		    	case FUNCTIONALITY_DOCUMENT_TRASH:
		    	case FUNCTIONALITY_DOCUMENT_UNTRASH:
		    	case FUNCTIONALITY_DOCUMENT_DELETE:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Organize your circuits"));
	    			setTextUnderlined(dialogText, "Organize your circuits. Your workspace is stored locally and safely backed up on cloud, so you can access your circuits from anywhere.", theReason);
	    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
		    		break;
		    	case FUNCTIONALITY_DOCUMENT_BOOKMARK:
		    	case FUNCTIONALITY_DOCUMENT_UNBOOKMARK:
		    	case FUNCTIONALITY_LIST_BOOKMARKS:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Collect masterpieces"));
	    			if (license == USER_LICENSE_FREE)
	    				setTextUnderlined(dialogText, "Start exploring the world's largest searchable library of over 30000 circuits. Find hidden masterpieces and add them to your personal collection of bookmarks.", theReason);
	    			else
	    				if (license == USER_LICENSE_TRIAL_EXPIRED)
		    				setTextUnderlined(dialogText, "Start exploring the world's largest searchable library of over 30000 circuits. Find hidden masterpieces and add them to your personal collection of bookmarks.", theReason);	    			
	    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
		    		break;
		    	case FUNCTIONALITY_DELETE_COMMENT:
		    	case FUNCTIONALITY_INSERT_COMMENT:
	    			theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Share knowledge"));
	    			if (license == USER_LICENSE_FREE)
	    				setTextUnderlined(dialogText, "Participate in community discussions, ask questions and share your knowledge with over a million students, makers, and engineers.", theReason);
	    			else
	    				if (license == USER_LICENSE_TRIAL_EXPIRED)
		    				setTextUnderlined(dialogText, "Participate in community discussions, ask questions and share your knowledge with over a million students, makers, and engineers.", theReason);	    			
	    			setTextUnderlined(dialogButtonLater, "Continue with limited version");
		    		break;
		    	case FUNCTIONALITY_JUST_REGISTERED:
		    		theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Account created"));			    				
	    			setTextUnderlined(dialogText, "You've got a free trial to experience the full potential of CallaTo for a limited time. To skip the trial and go straight to premium version, click Buy.", theReason);
	    			setTextUnderlined(dialogButtonLater, "Continue to free trial");
	    			break;
		    	default:
			    	theLimitedVersionDialog.setTitle(theCallaTo.OS_RES("Whoops"));			    				
		    		dialogText.setText("This is not the screen you are looking for.");
	    			setTextUnderlined(dialogButtonLater, "Close");
	    			break;
		    	
		    }
		    MMLog.i("FUNCTIONALITY " + functionality);
		    // Later, Sign in and Register all close the upsell first through
		    // hideLimitedVersionDialog. Sign in and Register then open the matching flow.
		    dialogButtonLater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideLimitedVersionDialog();				
				}
		    });
		    setTextUnderlined(dialogButtonSignIn, "Sign in");
		    dialogButtonSignIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideLimitedVersionDialog();
					theInterface.onClickShowSignIn();
				}
			});
		    dialogButtonRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideLimitedVersionDialog();
					theInterface.onClickShowRegister();
				}
			});
		    // Tapping the body, whose end carries the "More..." link, turns the dialog into a
		    // feature list. It hides the expired banner and the Later row, shows the feature
		    // paragraph, and puts the bullet list in the body at 1.5× line spacing. A second tap
		    // repeats the same result.
		    dialogText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogContainerTrialExpired.setVisibility(View.GONE);
					dialogContainerLater.setVisibility(View.GONE);
					dialogFeatures.setVisibility(View.VISIBLE);
			    	theLimitedVersionDialog.setTitle("Circuits in your pocket");
					dialogFeatures.setText("Join over a million makers and students in world's top universities that use CallaTo to learn by experimening with animated circuits and prototype their ideas on the go.");
					String theBullets = 
							"\u2022 Simulate without limits\n" +
							"\u2022 Save your beautiful circuits\n" +
							"\u2022 Access your work from any device\n" +
							"\u2022 Explore over 30000 public circuits\n" +
							"\u2022 Learn from makers and engineers\n" +
							"\u2022 Share circuits with community";
					dialogText.setText(theBullets);
					dialogText.setLineSpacing(0.0f, 1.5f);
				}
		    });
		    // Buy is offered only when findBasicFeature finds a feature and that feature has a
		    // non-empty price. A tap calls onClickFeature with the feature id and leaves the
		    // dialog open.
		    if (feat == null || feat.thePrice.length() == 0) {
		    	dialogButtonBuy.setVisibility(View.GONE);
		    }
		    else {
			    // The label joins the localized "Buy", a single space and the price, for example
			    // "Buy" + " " + price.
			    dialogButtonBuy.setText(theCallaTo.OS_RES("Buy") + CallaTo.NO_RES(" ") + feat.thePrice);
			    dialogButtonBuy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onClickFeature(feat.theId);
					}
				});
		    }
		    // The width comes from CallaTo.getDialogWidth and is applied to the window after
		    // show(), with the height left to wrap the content.
		    int theWidth = CallaTo.getDialogWidth(this);
		    theLimitedVersionDialog.show();
		    theLimitedVersionDialog.getWindow().setLayout(theWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		    // Clearing the field on every dismissal means onPause only dismisses an upsell that is
		    // still open.
		    theLimitedVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					theLimitedVersionDialog = null;
				}
		    });
		}
	}
	
	/**
	 * Linear scan that returns the first feature whose theId is 1. An empty array, or one with no
	 * such feature, gives null, which hides the Buy button. The array itself must not be null.
	 */
	private Feature findBasicFeature(Feature theFeatures[]) {
		Feature theFeature;
		for (int i=0;i<theFeatures.length;i++) {
			theFeature = theFeatures[i];
			if (theFeature.theId == 1)
				return theFeature;
		}
		return null;
	}
	
	
	/**
	 * Underlines the whole string from index 0 to its length.
	 */
	private void setTextUnderlined(TextView tv, String string) {
	    SpannableString spannableString = new SpannableString(string);
	    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
	    tv.setText(spannableString);
	}
	
	/**
	 * Appends two spaces and the link text, then underlines and colours only that tail. For
	 * example, "Abc" and "More..." give "Abc  More..." of length 12, so f = 12 − 7 = 5 and t = 12,
	 * and the spans cover exactly "More...".
	 */
	private void setTextUnderlined(TextView tv, String string, String whatToUnderline) {
		String theAllString = string + "  " + whatToUnderline;
	    SpannableString spannableString = new SpannableString(theAllString);
	    int f = spannableString.length()-whatToUnderline.length();
	    int t = spannableString.length();
	    spannableString.setSpan(new UnderlineSpan(), f, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00aa00")), f, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    tv.setText(spannableString);
	}

	/**
	 * Dereferences the field directly, so it must only be called while the upsell is open. Its
	 * dismiss listener then sets the field to null.
	 */
	public void hideLimitedVersionDialog() {
		theLimitedVersionDialog.dismiss();
	}

	/**
	 * License key form with no title bar. An empty key flashes a message. A non-empty key goes to
	 * onEnterLicenseKey, and the dialog stays open until leaveLicenseKeyDialog or a user dismissal
	 * closes it.
	 */
	public void showLicenseKeyDialog() {
		theLicenseKeyDialog = new Dialog(this);
		theLicenseKeyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		theLicenseKeyDialog.setContentView(R.layout.license_key_dialog);
	    final EditText licenseKeyText = (EditText) theLicenseKeyDialog.findViewById(R.id.txtLicenseKey);
	    Button buttonRate = (Button) theLicenseKeyDialog.findViewById(R.id.buttonSubmit);
	    buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String licenseKey = licenseKeyText.getText().toString();
				if (licenseKey.length() == 0)
					getCallaTo().flashMessage(theCallaTo.OS_RES("Enter a license key"));
				else
					theInterface.onEnterLicenseKey(licenseKey);		
			}
		});
	    // The listener is attached before show(), so every dismissal path resets the field.
	    theLicenseKeyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				theLicenseKeyDialog = null;				
			}
	    });
	    theLicenseKeyDialog.show();
	}
	
	/**
	 * Does nothing when no license key dialog is open, because the dismiss listener has already
	 * cleared the field.
	 */
	public void leaveLicenseKeyDialog() {
		if (theLicenseKeyDialog != null)
			theLicenseKeyDialog.dismiss();
	}

	/**
	 * The sign-in form: e-mail and password. An empty field gives a message and sends nothing.
	 * Submitting does not close it; leaveAccountDialog or a dismiss does.
	 */
	public void showSignInDialog() {
		theAccountDialog = new Dialog(this);
		theAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		theAccountDialog.setContentView(R.layout.sign_in_dialog);
	    final EditText emailText = (EditText) theAccountDialog.findViewById(R.id.txtEmail);
	    final EditText passwordText = (EditText) theAccountDialog.findViewById(R.id.txtPassword);
	    Button buttonSignIn = (Button) theAccountDialog.findViewById(R.id.buttonSubmit);
	    buttonSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The e-mail is trimmed before the empty check but the password is not, so a
				// password of spaces counts as filled in and is sent as typed.
				String email = emailText.getText().toString().trim();
				String password = passwordText.getText().toString();
				if (email.length() == 0 || password.length() == 0)
					getCallaTo().flashMessage(theCallaTo.OS_RES("Enter your e-mail and password"));
				else
					theInterface.onSignIn(email, password);
			}
		});
	    showAccountDialog();
	}

	/**
	 * The register form: user name, e-mail and password. An empty field or an invalid e-mail
	 * address gives a message and sends nothing.
	 */
	public void showRegisterDialog() {
		// Shares theAccountDialog with the sign-in form. Opening either form replaces the field,
		// so leaveAccountDialog closes whichever was opened last.
		theAccountDialog = new Dialog(this);
		theAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		theAccountDialog.setContentView(R.layout.register_dialog);
	    final EditText usernameText = (EditText) theAccountDialog.findViewById(R.id.txtUsername);
	    final EditText emailText = (EditText) theAccountDialog.findViewById(R.id.txtEmail);
	    final EditText passwordText = (EditText) theAccountDialog.findViewById(R.id.txtPassword);
	    Button buttonRegister = (Button) theAccountDialog.findViewById(R.id.buttonSubmit);
	    buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// User name and e-mail are trimmed, so whitespace-only entries fail the empty
				// check. The password is used as typed.
				String username = usernameText.getText().toString().trim();
				String email = emailText.getText().toString().trim();
				String password = passwordText.getText().toString();
				if (username.length() == 0 || email.length() == 0 || password.length() == 0)
					getCallaTo().flashMessage(theCallaTo.OS_RES("Fill in every field"));
				else if (!CallaTo.isEmailValid(email))
					getCallaTo().flashMessage(theCallaTo.OS_RES("Enter a valid e-mail address"));
				else
					theInterface.onRegister(username, email, password);
			}
		});
	    showAccountDialog();
	}

	private void showAccountDialog() {
	    // Clearing the field turns leaveAccountDialog into a no-op once the dialog is gone.
	    theAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				theAccountDialog = null;
			}
	    });
	    theAccountDialog.show();
	}

	/**
	 * Does nothing once the account dialog is gone, because its dismiss listener has already
	 * cleared the field.
	 */
	public void leaveAccountDialog() {
		if (theAccountDialog != null)
			theAccountDialog.dismiss();
	}
	
	/**
	 * An empty theGID gives no link. In that case a present screenshot is shared at once without a
	 * dialog, and with no screenshot nothing happens. With a link, a dialog shows it and offers
	 * link-only or screenshot sharing. theGID must not be null, since getLink reads its length.
	 */
	public void showShareDialog(String theGID, String theName, Bitmap theScreenshot) {
		final String theLink = getLink(theGID);
		final String theShareName = theName;
		final Bitmap theShareScreenshot = theScreenshot;
		if (theLink == null) {
			if (theScreenshot != null)
				onClickShareDiagram(theName, theLink, theScreenshot);
		}
		else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.share_dialog);
		    final EditText linkEditText = (EditText) dialog.findViewById(R.id.txtCircuitLink);
		    linkEditText.setText(theLink);
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setTextSize(linkEditText.getTextSize());
			mPaint.setTypeface(linkEditText.getTypeface());
			// Dialog width is the measured link width plus 64 dip, but at least 380 px, and
			// setDialogWidth then caps it at the activity width. For example, a 500 px link at
			// density 2 gives 500 + 128 = 628 px, which is kept if the activity is wider.
			int theTextWidth = (int)Math.max(mPaint.measureText(linkEditText.getText(), 0, linkEditText.getText().length()) + dip2px(64), 380);
			setDialogWidth(dialog,theTextWidth);
		    final CheckBox checkIncludeScreenshot = (CheckBox) dialog.findViewById(R.id.checkIncludeScreenshot);
		    // Without a screenshot the checkbox is hidden and stays unchecked, so the share button
		    // always sends the link alone.
		    if (theScreenshot == null)
		    	checkIncludeScreenshot.setVisibility(View.GONE);
		    // Returning false lets the default long-press handling still run after the whole link
		    // has been selected.
		    linkEditText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					linkEditText.selectAll();
					return false;
				}

		    });
		    Button buttonShareLink = (Button) dialog.findViewById(R.id.buttonShareLink);
		    // A checked box shares the screenshot together with the link, and an unchecked one
		    // shares only the link. The dialog closes in both cases.
		    buttonShareLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkIncludeScreenshot.isChecked())
						onClickShareDiagram(theShareName, theLink, theShareScreenshot);
					else
						onClickShareLink(theShareName, theLink);
					dialog.dismiss();
				}
			});
		    dialog.show();
		}
	}
	
	/**
	 * Appends the id to a fixed base URL. An empty id gives null, which showShareDialog treats as
	 * "no link".
	 */
	private String getLink(String theDocumentUUID) {
		String theLink;
		if (theDocumentUUID.length() == 0)
			theLink = null;
		else {
			theLink = CallaTo.NO_RES("http://app-host.example/circuit/") + theDocumentUUID;
		}
		return theLink;
	}
	
	/**
	 * Sends the link as plain text, with "<name> - CallaTo" as the subject, through a chooser.
	 */
	private void onClickShareLink(String thePhotoName,String theLink) {
		String theTitle = thePhotoName + CallaTo.NO_RES(" - CallaTo");
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(CallaTo.NO_RES("text/plain"));
		share.putExtra(Intent.EXTRA_TEXT, theLink);
		share.putExtra(Intent.EXTRA_SUBJECT, theTitle);
		startActivity(Intent.createChooser(share, theCallaTo.OS_RES("Share using:")));
	}

	/**
	 * An empty name becomes the localized "New circuit" for both the title and the file name. The
	 * screenshot is written as PNG under Android/data/<package>/files/ on external storage and
	 * shared as a stream with the title, plus the link when there is one. Unmounted storage, or
	 * any exception while writing or sharing, only flashes a message.
	 */
	private void onClickShareDiagram(String thePhotoName,String theLink,Bitmap theScreenshot) {
		String	theTitle;
		if (thePhotoName.length() == 0)
			thePhotoName = theCallaTo.OS_RES("New circuit");
		theTitle = thePhotoName + CallaTo.NO_RES(" - CallaTo");
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File targetFile;
			try {
				File dir = Environment.getExternalStorageDirectory();
				File androidDir = new File(dir.getAbsolutePath() + File.separator +
						CallaTo.NO_RES("Android/data/") + getApplicationContext().getPackageName() + CallaTo.NO_RES("/files/"));
				// mkdirs' result is not checked. If the folder cannot be made, opening the output
				// stream throws and the catch shows "Cannot save screenshot".
				androidDir.mkdirs();
				// The file is named after the circuit, so sharing a circuit with the same name
				// overwrites the previous file. Characters that file names cannot hold become "_".
				targetFile = new File(androidDir, thePhotoName.replaceAll(CallaTo.NO_RES("[\\\\/:*?\"<>|]"), CallaTo.NO_RES("_")) + CallaTo.NO_RES(".png"));
				FileOutputStream outStream = new FileOutputStream(targetFile);
				// PNG is lossless, so the quality argument 99 has no effect on the output.
				theScreenshot.compress(Bitmap.CompressFormat.PNG, 99, outStream);
					outStream.close();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType(CallaTo.NO_RES("image/png"));
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
				if (theLink != null)
					share.putExtra(Intent.EXTRA_TEXT, theLink);
				share.putExtra(Intent.EXTRA_SUBJECT, theTitle);
				startActivity(Intent.createChooser(share, theCallaTo.OS_RES("Share using:")));
			} catch (Exception e) {
				getCallaTo().flashMessage(theCallaTo.OS_RES("Cannot save screenshot"));
			}
		}
		else
			getCallaTo().flashMessage(theCallaTo.OS_RES("Cannot access storage"));
	}

	/**
	 * Copies the dialog window's current attributes and changes only the width, capped at the
	 * activity's decor view width. For example, a request for 628 px on a 540 px wide activity
	 * gives 540.
	 */
	protected void setDialogWidth(Dialog fdialog, int dialogWidth) {
        int mainWidth = getWindow().getDecorView().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(fdialog.getWindow().getAttributes());
        layoutParams.width = Math.min(dialogWidth,mainWidth);
        fdialog.getWindow().setAttributes(layoutParams);			
	}

	/**
	 * The billing manager gets the result first. When handleActivityResult returns false, the
	 * result goes on to the superclass as usual; otherwise it is consumed there. The cast assumes
	 * getBillingManager returns a BillingManagerGooglePlay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MMLog.i("BILLING: onActivityResult(" + requestCode + "," + resultCode + "," + data);
        BillingManagerGooglePlay theBillingManager = (BillingManagerGooglePlay) getCallaTo().getBillingManager();
        if (!theBillingManager.handleActivityResult(requestCode, resultCode, data)) {
        	MMLog.i("BILLING: onActivityResult handled by Activity.");
            super.onActivityResult(requestCode, resultCode, data);
        } else {
        	MMLog.i("BILLING: onActivityResult handled by IABUtil.");
        }
	}
	
	public void setPurchaseFlowLaunched(boolean isLaunched) {
		thePurchaseFlowLaunched = isLaunched;
	}
	
	public boolean getPurchaseFlowLaunched() {
		return thePurchaseFlowLaunched;
	}
	
	
	//////////////////////////////////
	//  GAME STUFF
	//////////////////////////////////
	private static final int GAME_DIALOG_INFO = 0;
	/**
	 * Row types for showGameDialog; the type list starts with GAME_DIALOG_INFO = 0 on the line
	 * above. The values are not in declaration order, and INSTRUCTION_FADE_IN (15) darkens the
	 * backdrop instead of adding a row.
	 */
	private static final int GAME_DIALOG_BUTTON_OK = 1;
	private static final int GAME_DIALOG_BUTTON_BUY = 2;
	private static final int GAME_DIALOG_BUTTON_NEXT = 3;
	private static final int GAME_DIALOG_BUTTON_REPEAT = 4;
	private static final int GAME_DIALOG_ACHIEVEMENT_COMPONENT_UNLOCKED = 5;
	private static final int GAME_DIALOG_ACHIEVEMENT_LEVEL_UNLOCKED = 6;
	private static final int GAME_DIALOG_ACHIEVEMENT_SECTION_UNLOCKED = 7;
	private static final int GAME_DIALOG_ACHIEVEMENT_CHAPTER_UNLOCKED = 8;
	private static final int GAME_DIALOG_INSTRUCTION_FADE_IN = 15;
	private static final int GAME_DIALOG_LEVEL_COMPLETE = 9;
	private static final int GAME_DIALOG_BUTTON_SANDBOX = 14;
	private static final int GAME_DIALOG_BUTTON_RATE = 10;
	private static final int GAME_DIALOG_BUTTON_CALLATO = 11;
	private static final int GAME_DIALOG_BUTTON_CIRCUITJAM = 12;
	private static final int GAME_DIALOG_INFO_ITEM = 13;
	private static final int GAME_DIALOG_ITEM_BETA_COMPLETE = 17;
	private static final int GAME_DIALOG_ACHIEVEMENT_GAME_COMPLETE = 16;
	
	/**
	 * The one shared game dialog. It is null when none is open and is cleared by its dismiss
	 * listener and by the row click handlers.
	 */
	Dialog theGameDialog = null;
	/**
	 * Set by the NEXT, REPEAT, SANDBOX and RATE rows and read by the dismiss listener. It is reset
	 * only when a new dialog is created, so once set it lasts for that dialog's whole life.
	 */
	boolean theLeaveEditorOnGameDialogDismiss = false;
	/**
	 * One game dialog is reused. The first call creates and shows it, and every later call appends
	 * another row to the same table until it is dismissed. theData means different things per
	 * type: a delay in ms for CALLATO, an image index for COMPONENT_UNLOCKED, a star count
	 * for LEVEL_COMPLETE. Other types ignore it.
	 */
	public void showGameDialog(int theDialogType, int theData, String theMessage) {
		// Only the first call creates and shows the dialog; later calls add to the same table
		// until it is gone.
		if (theGameDialog == null) {
			theGameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			theGameDialog.setContentView(R.layout.game_dialog);
			theGameDialog.show();
			theGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dif) {
					// On dismissal the editor is left only when the dialog field is still set, an
					// editor exists and one of the navigation rows set the flag. The field is
					// cleared in every case.
					if (theGameDialog != null && theCallaTo.getActivityManager().getEditor() != null && theLeaveEditorOnGameDialogDismiss)
						theInterface.onClickLeaveEditor();
					theGameDialog = null;
				}
			});
			theLeaveEditorOnGameDialogDismiss = false;
		}
		LinearLayout theContainer = (LinearLayout)theGameDialog.findViewById(R.id.dialogContainer);
		final TableLayout theTable = (TableLayout)theGameDialog.findViewById(R.id.dialogTable);
		// The backdrop fades from the first colour to the second over 2000 ms. The table is hidden
		// for the same 2000 ms and then shown, so existing rows appear only once the fade is done.
		// This type adds no row.
		if (theDialogType == GAME_DIALOG_INSTRUCTION_FADE_IN) {
			int DELAY_LEVEL_DIALOG = 2000;
			ColorDrawable[] color = {new ColorDrawable(0),  new ColorDrawable(0xdd000000)};
			TransitionDrawable trans = new TransitionDrawable(color);
			theContainer.setBackgroundDrawable(trans);
			trans.startTransition(DELAY_LEVEL_DIALOG);
			theTable.setVisibility(View.GONE);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					theTable.setVisibility(View.VISIBLE);
				}
			}, DELAY_LEVEL_DIALOG);			
		}
		else {
			// Delay before achievement rows fly in; the sandbox row uses 150 ms more so it lands
			// after them.
			int DELAY_ACHIEVEMENT_DIALOG = 2200;
			final TableRow item = (TableRow)getLayoutInflater().inflate(R.layout.game_dialog_view, null);
			final LinearLayout theItemContainer = (LinearLayout)item.findViewById(R.id.linContainer);
			LinearLayout theContainerMarkView = (LinearLayout)item.findViewById(R.id.linMark);
			LinearLayout theContainerContentView = (LinearLayout)item.findViewById(R.id.linMidContainer);
			ImageView theImageView = (ImageView)item.findViewById(R.id.imgIcon);
			TextView theTextView = (TextView)item.findViewById(R.id.txtMessage);
			TextView theCaptionView = (TextView)item.findViewById(R.id.txtCaption);
			// The caption is hidden by default, and each type that needs one turns it back on. An
			// unknown type still adds a row that keeps the inflated layout's defaults.
			theCaptionView.setVisibility(View.GONE);
			switch (theDialogType) {
			case GAME_DIALOG_INFO:
				// Info rows are 90 dip tall with no icon and use the details font size, read as
				// pixels from resources.
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theMessage);
				theTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_description_details));
				break;
			case GAME_DIALOG_INFO_ITEM:
				theItemContainer.getLayoutParams().height = CallaTo.dip(40);
				theItemContainer.setBackgroundColor(0xff111111);
				theCaptionView.setVisibility(View.GONE);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theMessage);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				theTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_description_explorer));
				break;
			case GAME_DIALOG_ITEM_BETA_COMPLETE:
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(CallaTo.NO_RES("Thank you for testing!"));
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theImageView.setImageResource(R.drawable.symbol_puzzle_logo);
				theImageView.getLayoutParams().height = CallaTo.dip(64);
				theImageView.getLayoutParams().width = CallaTo.dip(64);
				theTextView.setText(CallaTo.NO_RES("BETA IS OVER"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				break;
			case GAME_DIALOG_ACHIEVEMENT_GAME_COMPLETE:
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(theCallaTo.CJ_RES("Congratulations!"));
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theImageView.setImageResource(R.drawable.symbol_puzzle_logo);
				theImageView.getLayoutParams().height = CallaTo.dip(64);
				theImageView.getLayoutParams().width = CallaTo.dip(64);
				theTextView.setText(theCallaTo.CJ_RES("GAME COMPLETE"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				break;
			case GAME_DIALOG_BUTTON_NEXT:
				// Next, repeat and OK rows dismiss the game dialog when tapped. Next and repeat
				// first send ID_NEXT_LEVEL or ID_REPEAT_LEVEL and set the leave-editor flag; OK
				// only closes.
				theLeaveEditorOnGameDialogDismiss = true;
				theItemContainer.setBackgroundColor(0xff111111);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("NEXT"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onClick(Interface.ID_NEXT_LEVEL);
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				break;
			case GAME_DIALOG_BUTTON_REPEAT:
				theLeaveEditorOnGameDialogDismiss = true;
				theItemContainer.setBackgroundColor(0xff111111);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("REPEAT"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onClick(Interface.ID_REPEAT_LEVEL);
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				break;
			case GAME_DIALOG_BUTTON_OK:
				theItemContainer.setBackgroundColor(0xff111111);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("OK"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				break;
			case GAME_DIALOG_BUTTON_CALLATO:
				// The caption shows only for a non-empty message. Tapping the row opens the store
				// URL from resources and leaves the dialog open. Here theData is the fly-in delay
				// in ms.
				theCaptionView.setVisibility(theMessage.length() == 0 ? View.GONE : View.VISIBLE);
				theCaptionView.setText(theMessage);
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xffe4ac00);
				theImageView.setImageResource(R.drawable.symbol_spin);
				theImageView.getLayoutParams().height = CallaTo.dip(64);
				theImageView.getLayoutParams().width = CallaTo.dip(64);
				theTextView.setText(CallaTo.NO_RES("CALLATO"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                	    Intent intent = new Intent(Intent.ACTION_VIEW);
                	    intent.setData(Uri.parse(theCallaTo.getString(R.string.market_app_url_full)));
                	    startActivity(intent);
					}
				});
				flyInDelayed(item,theData,this);
				break;
			// Both buy rows send GAME_NAVIGATION_EVENT_BUY with EMPTY_RES and close the game
			// dialog. This row shows an icon, and the plain BUY row below has none.
			case GAME_DIALOG_BUTTON_CIRCUITJAM:
				theCaptionView.setVisibility(theMessage.length() == 0 ? View.GONE : View.VISIBLE);
				theCaptionView.setText(theMessage);
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xffe4ac00);
				theImageView.setImageResource(R.drawable.symbol_puzzle_logo);
				theImageView.getLayoutParams().height = CallaTo.dip(64);
				theImageView.getLayoutParams().width = CallaTo.dip(64);
				theTextView.setText(theCallaTo.CJ_RES("BUY  ALL  LEVELS"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_BUY, CallaTo.EMPTY_RES);
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				break;
			case GAME_DIALOG_BUTTON_BUY:
				theCaptionView.setVisibility(theMessage.length() == 0 ? View.GONE : View.VISIBLE);
				theCaptionView.setText(theMessage);
				theItemContainer.setBackgroundColor(0xff0f960f);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("BUY"));
				// The BUY label is scaled from its current pixel size, so 20 px becomes 28 px.
				theTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,theTextView.getTextSize()*1.4f);
				theTextView.setTextColor(Color.WHITE);
				theTextView.setTypeface(null, Typeface.BOLD);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_BUY, CallaTo.EMPTY_RES);
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				break;
			case GAME_DIALOG_ACHIEVEMENT_COMPONENT_UNLOCKED:
				// theData is an image index that getImageResource turns into a drawable id.
				final int theImageResource = theData;
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(theCallaTo.CJ_RES("Sandbox component unlocked"));
				theCaptionView.setTextColor(Color.WHITE);
				theCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_description_details));
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xffe4ac00);
				theImageView.setImageResource(theCallaTo.getImageResource(theImageResource));
				// With black as the multiply colour every source RGB channel becomes zero, and the
				// add colour is then added. The icon is therefore drawn as a flat silhouette in
				// that colour while keeping its alpha.
				theImageView.setColorFilter(new LightingColorFilter(Color.BLACK, 0xffe4ac00));
				theTextView.setText(theMessage);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				flyInDelayed(item, DELAY_ACHIEVEMENT_DIALOG, this);
				break;
			case GAME_DIALOG_ACHIEVEMENT_SECTION_UNLOCKED:
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(theCallaTo.CJ_RES("Next section unlocked"));
				theCaptionView.setTextColor(Color.WHITE);
				theCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_description_details));
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xffe4ac00);
				theImageView.setImageResource(R.drawable.symbol_unlock);
				// Same silhouette tint as the component row, here in
				// ChapterMenu.theColorMarkUnlocked; the chapter row below does the same.
				theImageView.setColorFilter(new LightingColorFilter(Color.BLACK, ChapterMenu.theColorMarkUnlocked));
				theTextView.setText(theMessage);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				flyInDelayed(item, DELAY_ACHIEVEMENT_DIALOG, this);
				break;
			case GAME_DIALOG_ACHIEVEMENT_CHAPTER_UNLOCKED:
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(theCallaTo.CJ_RES("Next chapter unlocked"));
				theCaptionView.setTextColor(Color.WHITE);
				theCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_description_details));
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theContainerMarkView.setBackgroundColor(0xffe4ac00);
				theImageView.setImageResource(R.drawable.symbol_unlock);
				theImageView.setColorFilter(new LightingColorFilter(Color.BLACK, ChapterMenu.theColorMarkUnlocked));
				theTextView.setText(theMessage);
				theTextView.setTypeface(null, Typeface.BOLD);
				theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				flyInDelayed(item, DELAY_ACHIEVEMENT_DIALOG, this);
				break;
			case  GAME_DIALOG_LEVEL_COMPLETE:
				// theData is the star count. Exactly one star shows the skull icon with
				// left-aligned text; any other count hides the icon.
				final int theStars = theData;
				boolean hasSkull = (1 == theStars ? true : false);
				theItemContainer.getLayoutParams().height = CallaTo.dip(90);
				theCaptionView.setVisibility(View.VISIBLE);
				theCaptionView.setText(theCallaTo.CJ_RES("Well done!"));
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theTextView.setText(theMessage);
				if (hasSkull) {
					theImageView.setImageResource(R.drawable.symbol_skull);
					theTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				}
				else
					theImageView.setVisibility(View.GONE);
				theTextView.setTypeface(null, Typeface.BOLD);
				break;
			case GAME_DIALOG_BUTTON_SANDBOX:
				theLeaveEditorOnGameDialogDismiss = true;
				theItemContainer.setBackgroundColor(0xff111111);
				theContainerMarkView.setBackgroundColor(ChapterMenu.theColorMarkUnlocked);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("SANDBOX"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_OPEN_SANDBOX,CallaTo.EMPTY_RES);
						theGameDialog.dismiss();
						theGameDialog = null;
					}
				});
				// Flies in at 2200 + 150 = 2350 ms, just after the achievement rows that use 2200
				// ms.
				flyInDelayed(item, DELAY_ACHIEVEMENT_DIALOG+150, this);
				break;
			// Sets the leave-editor flag and opens the store URL from resources; unlike the other
			// navigation rows, the tap does not dismiss the dialog.
			case GAME_DIALOG_BUTTON_RATE:
				theLeaveEditorOnGameDialogDismiss = true;
				theItemContainer.setBackgroundColor(0xff111111);
				theContainerMarkView.setBackgroundColor(0xff0fd70f);
				theImageView.setVisibility(View.GONE);
				theTextView.setText(theCallaTo.CJ_RES("RATE"));
				theTextView.setTextColor(Color.GRAY);
				theTextView.setTypeface(null, Typeface.BOLD);
				theItemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                	    Intent intent = new Intent(Intent.ACTION_VIEW);
                	    intent.setData(Uri.parse(theCallaTo.getString(R.string.market_app_url_circuit_jam)));
                	    startActivity(intent);
					}
				});
				break;
			}
			// Every row type, including one no case matched, gets the chapter width on its content
			// view and is added to the end of the table.
			CallaTo.setChapterWidth(this, theContainerContentView);
			theTable.addView(item);
		}
	}
	
	/**
	 * Hides the view at once so it takes no space, then after the delay in ms shows it and plays
	 * the fly-in animation. The Handler binds to the calling thread's Looper, so this must be
	 * called on a thread that has one, such as the UI thread.
	 */
	public static void flyInDelayed(final View view, int delay, final Context context) {
		view.setVisibility(View.GONE);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			    Animation rotate = AnimationUtils.loadAnimation(context, R.anim.game_dialog_item_fly_in);
			    view.startAnimation(rotate);			
			}
		}, delay);
	}

}
