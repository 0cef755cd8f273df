/*
 * Wraps the in-app purchasing library's PurchasingManager so the rest of the app can make blocking
 * billing calls on top of its asynchronous callbacks. setup registers an observer, then sends the
 * SDK, user-id and item-data requests one after another, waiting on one shared helper after each.
 * checkSubscription does the same with a second helper for purchase updates. The inner observer
 * writes its results into the outer fields and calls done() on the helper that the current call
 * waits on. launchPurchaseFlow only starts a request; its outcome arrives later in
 * onPurchaseResponse.
 */
package com.callato;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillingManagerAmazonAppstore extends BillingManager {

  private boolean                  theProductionMode;
  private String                   theRequestId;
  private String                   theUserId;
  private String                   theItemPriceYearly;
  /**
   * Holds the receipt of an active subscription, found by a subscription check or a successful
   * purchase; onSubscriptionProcessed clears it.
   */
  private Receipt                  theReceipt;
  private MyPurchasingObserver     thePurchasingObserver;
  private int                      theItemAvailability     = 0; // 0 - request
                                                                // failed,
                                                                // 1 -
                                                                // available, 2
                                                                // - unavailable
  private SyncTaskHelper           theSetupHelper          = new SyncTaskHelper();
  /**
   * Kept apart from theSetupHelper, so a subscription check waits only on
   * onPurchaseUpdatesResponse.
   */
  private SyncTaskHelper           theCheckSubscriptionHelper = new SyncTaskHelper();

  private static final boolean debugMode = false;
  private static final String PARENT_SKU = "com.musemaze.callato.subscription";
  private static final String SKU = "com.musemaze.callato.subscription.annually";

  public BillingManagerAmazonAppstore(CallaTo callaTo) {
    super(callaTo);
  }

  /**
   * Each await must follow the request it pairs with, because each observer callback calls done()
   * on this same helper. After the item-data wait, the interface gets the user id, the
   * availability code, a fixed "N/A" and the yearly price, which stays null if no matching item
   * arrived. Returns false when there is no activity.
   */
  @Override
  synchronized public boolean setup(Error error) {

    Activity activity = theCallaTo.getActivityManager().getActivity();
    boolean ok = false;
    if (activity != null) {

      thePurchasingObserver = new MyPurchasingObserver(activity);
      PurchasingManager.registerObserver(thePurchasingObserver);

      theSetupHelper.await(error); // on receiving response to registerObserver

      // if no error
      if (error.success()) {
        PurchasingManager.initiateGetUserIdRequest();

        theSetupHelper.await(error); // on receiving response to
        // initiateGetUserIdRequest

        requestPurchaseItemDetails();
        theSetupHelper.await(error); // on receiving response to
        // initiateItemDataRequest
        theCallaTo.getInterface().onUpdateBillingDetails(theUserId, theItemAvailability, "N/A",
            theItemPriceYearly);

        ok = error.success();
      }
    }

    return ok;
  }

  /**
   * Asks for every receipt from the start (Offset.BEGINNING), then waits until
   * onPurchaseUpdatesResponse has stored a receipt or recorded an error.
   */
  @Override
  synchronized public boolean checkSubscription(Error error) {
    
    PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
    theCheckSubscriptionHelper.await(error);
    return error.success();
  }

  /**
   * The request names only the annual SKU, so onItemDataResponse reports on that one item.
   */
  private void requestPurchaseItemDetails( ) {
    final Set<String> skuSet = new HashSet<String>();
    skuSet.add(SKU);
    PurchasingManager.initiateItemDataRequest(skuSet);
  }

  private class MyPurchasingObserver extends BasePurchasingObserver {

    public MyPurchasingObserver(final Activity iapActivity) {
      super(iapActivity);
    }

    /**
     * Answers registerObserver and releases the first wait in setup.
     */
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
      theProductionMode = !isSandboxMode;
      theSetupHelper.done();
    }

    /**
     * A failed lookup records 1004 and any other status records 1003; theUserId keeps its earlier
     * value in both cases. done() runs in every case, so setup is never left waiting on this step.
     */
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
      switch (getUserIdResponse.getUserIdRequestStatus()) {
      case SUCCESSFUL:
        theUserId = getUserIdResponse.getUserId();
        break;

      case FAILED:
        theSetupHelper.error(1004, "Could not get current user");
        break;

      default:
        theSetupHelper.error(1003, "Should not have happened");
        break;
      }
      theSetupHelper.done();
    }

    /**
     * Stops at the first receipt that checkReceipt accepts. A successful response with no such
     * receipt records 1002. done() runs for every status.
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
      boolean subscribed = false;
      
      switch (response.getPurchaseUpdatesRequestStatus()) {
      case SUCCESSFUL:

          for (final Receipt receipt : response.getReceipts()) {
            if (checkReceipt(receipt)) {
              theReceipt = receipt;
              subscribed = true;
              break;
            }        
          }
          if (!subscribed) {
            theCheckSubscriptionHelper.error(1002, "Not subscribed");
          }
        break;
      case FAILED:
        theCheckSubscriptionHelper.error(1004, "Failed to get product info");
        break;
      default:
        theCheckSubscriptionHelper.error(1003, "Should not have happened");
        break;
      }
      theCheckSubscriptionHelper.done();
    }
    
    /**
     * Accepts only a SUBSCRIPTION receipt for PARENT_SKU whose period has no end date. For
     * example, a PARENT_SKU receipt with a set end date returns false.
     */
    private boolean checkReceipt(Receipt receipt) {
      
      boolean subscribed = false;
      final Item.ItemType itemType = receipt.getItemType();
      switch (itemType) {
      case ENTITLED:
        break;
      case SUBSCRIPTION:
        // check to see that the user's subscription hasn't already expired
        if (receipt.getSku().equals(PARENT_SKU) && receipt.getSubscriptionPeriod().getEndDate()==null) {
          subscribed = true;
        }
        break;
      case CONSUMABLE:
        break;
      default:
        break;
      }
      return subscribed;
    }

    /**
     * When some SKUs are unavailable, the code becomes 2 only if SKU is listed; otherwise it keeps
     * its previous value. On plain success it starts at 2 and becomes 1 only when an item matches
     * SKU. For example, data holding only another SKU leaves 2 and the price unchanged.
     */
    @Override
    public void onItemDataResponse(final ItemDataResponse response) {
      switch (response.getItemDataRequestStatus()) {
      case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
        // Skus that you can not purchase through this ItemDataResponse will be
        // notified here
        for (final String s : response.getUnavailableSkus()) {
          if (s.equals(SKU)) {
            theItemAvailability = 2;
            break;
          }
        }
        break;
      case SUCCESSFUL:
        theItemAvailability = 2;
        final Map<String, Item> items = response.getItemData();
        for (String key : items.keySet()) {

          // the annual subscription is available; remember its price
          final Item item = items.get(key);
          if (item.getSku().equals(SKU)) {
            theItemAvailability = 1;
            theItemPriceYearly = item.getPrice();
          }
        }
        break;
      case FAILED:
        theItemAvailability = 0;
        break;
      default:
        break;
      }
      
      theSetupHelper.done();
    }

    /**
     * Reports 0 on success, 1005 on failure, 1006 for an invalid SKU, 1007 when already entitled,
     * and 1003 otherwise. A successful receipt whose period has an end date is neither stored nor
     * reported.
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
      theRequestId.equals(purchaseResponse.getRequestId());

      switch (purchaseResponse.getPurchaseRequestStatus()) {
      case SUCCESSFUL:
        final Receipt receipt = purchaseResponse.getReceipt();
        if (receipt.getSubscriptionPeriod().getEndDate()==null) {
          theReceipt = receipt;
          theCallaTo.getInterface().onSubscribe(0, "");
        }
        break;
      
      case FAILED:
        theCallaTo.getInterface().onSubscribe(1005, "Purchase failed");
        break;

      case INVALID_SKU:
        theCallaTo.getInterface().onSubscribe(1006, "Invalid SKU");
        break;
      case ALREADY_ENTITLED:
        theCallaTo.getInterface().onSubscribe(1007, "Already subscribed");
        break;

      default:
        theCallaTo.getInterface().onSubscribe(1003, "Should not have happened");
        break;
      }
    }
  }

  /**
   * Ignores its parameters and always requests SKU, keeping the returned request id.
   */
  @Override
  public void launchPurchaseFlow(BaseActivity activity, int subscriptionType, String developerPayload) {
    theRequestId = PurchasingManager.initiatePurchaseRequest(SKU);
  }

  @Override
  public String getSubscription() {
    return theReceipt == null ? null : theReceipt.getPurchaseToken();
  }

  @Override
  public String getSignature() {
    return null;
  }

  @Override
  public String getUserId() {
    return theUserId;
  }

  /**
   * Once the receipt is dropped, getSubscription returns null until a new receipt is stored.
   */
  @Override
  public void onSubscriptionProcessed() {
    theReceipt = null;
  }

}
