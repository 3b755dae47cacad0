/*
 * Connects an in-app purchase page to the Play Billing client: it opens the connection, retries
 * failed setups with a growing delay, restores owned purchases once, and serves purchase and
 * restore requests for the SKU held in pendingText. A request starts in acceptShow, which queries
 * owned purchases, launches the purchase flow from cached details, or first queries SKU details.
 * The listener callbacks then answer it with sendDefault or sendPending. acceptMessage separately
 * fetches price, title and description for a SKU, and keeps it in pendingSku until setup succeeds.
 * Each purchase handled passes handlePurchase, which acknowledges it and checks its signature with
 * PurchaseVerifier.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valvilia.sexy.BuildInfo;
import com.valvilia.sexy.NativeBridge;
import com.valvilia.sexy.PageComponent;
import com.valvilia.sexy.SexyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingPlugin extends PageComponent implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener
{
  /**
   * Null until connect builds it, and set back to null by pause, so isReady and the other callers
   * test it before every use.
   */
  BillingClient billingClient = null;

  // Whether owned purchases still have to be restored after setup
  public boolean needsRestore = true;
  /**
   * Set by showText so that resume rebuilds the client after pause has dropped it.
   */
  boolean connectOnAttach = false;

  // SKU whose details are requested once the client is ready
  public String pendingSku = null;

  // Tracking setup retries
  private long retryDelayMs = 1000;

  /**
   * SKU details keyed by SKU id, filled by both detail-query paths. Later queries replace entries
   * and nothing removes them. Access is guarded by locking on the map itself.
   */
  private final HashMap<String, SkuDetails> skuDetailsCache = new HashMap<String, SkuDetails> ();

  /**
   * Attaches a new plugin to the state manager, but only while it is detached, so repeated calls
   * don't attach twice.
   */
  public static void register ()
  {
    NativeBridge stateMgr = SexyActivity.stateMgr;
    // On older SDK versions it records a reason and returns without attaching anything.
    if (BuildInfo.sdkVersion < 14)
    {
      stateMgr.unavailableReason = xorString ("");
      return;
    }

    if (stateMgr.isDetached ())
    {
      stateMgr.attachPage (new BillingPlugin ());
    }
  }

  private void cacheSkuDetails (List<SkuDetails> details)
  {
    synchronized (skuDetailsCache)
    {
      for (SkuDetails entry : details)
      {
        skuDetailsCache.put (entry.getSku (), entry);
      }
    }
  }

  private SkuDetails getCachedSkuDetails (String sku)
  {
    synchronized (skuDetailsCache)
    {
      return skuDetailsCache.get (sku);
    }
  }

  private void launchBillingFlow (SkuDetails details)
  {
    BillingFlowParams flowParams = BillingFlowParams.newBuilder ()
                                         .setSkuDetails (details)
                                         .build ();
    // The flow needs the current activity, which PageComponent holds.
    BillingResult result = billingClient.launchBillingFlow (activity, flowParams);
    // A non-zero code (0 is the library's OK code) means the flow never opened. Passing it to
    // onPurchasesUpdated with a null list lets the pending request end through the same path as a
    // completed purchase.
    if (result.getResponseCode () != 0)
    {
      onPurchasesUpdated (result, null);
    }
  }

  /**
   * Restarts the connection only while a client exists and isn't ready, so a retry firing after
   * pause does nothing. Each attempt doubles the next delay, capped at 900000 ms: 1000, 2000, 4000
   * and so on up to the cap.
   */
  private void retryConnection ()
  {
    if (billingClient != null && !billingClient.isReady ())
    {
      billingClient.startConnection (BillingPlugin.this);
      retryDelayMs = Math.min (retryDelayMs * 2, 15 * 60 * 1000);
    }
  }

  /**
   * Handles the one-time restore after setup: it reports each owned SKU that passes
   * handlePurchase, between queueNativeFlag(true) and queueNativeFlag(false) calls. A failed query
   * reports nothing.
   */
  private final PurchasesResponseListener restoreListener = new PurchasesResponseListener ()
  {
    @Override
    public void onQueryPurchasesResponse (BillingResult result, List<Purchase> purchases)
    {
      if (result.getResponseCode () != 0)
      {
        return;
      }

      owner.queueNativeFlag (true);

      for (Purchase purchase : purchases)
      {
        if (handlePurchase (purchase))
        {
          for (String sku : purchase.getSkus ())
          {
            owner.queueNativeShow (sku, true, 1);
          }
        }
      }

      owner.queueNativeFlag (false);
    }
  };

  /**
   * Answers a restore request from acceptShow: the SKU in pendingText counts as restored only if
   * an owned purchase for it passes handlePurchase. Otherwise an alert is shown and the request
   * ends with false.
   */
  private final PurchasesResponseListener purchaseQueryListener = new PurchasesResponseListener ()
  {
    @Override
    public void onQueryPurchasesResponse (BillingResult result, List<Purchase> purchases)
    {
      if (result.getResponseCode () != 0)
      {
        if (pendingText.length () > 0)
        {
          BillingPlugin.this.activity.showAlert (owner.alertTitle, "" + buildErrorMessage(result), owner.alertButton, null);
          sendDefault (false);
        }
        return;
      }

      if (pendingText.length () > 0)
      {
        Purchase validPurchase = findPurchase (purchases, pendingText);
        if (handlePurchase (validPurchase))
        {
          sendDefault (true);
        }
        else
        {
          BillingPlugin.this.activity.showAlert (owner.alertTitle, owner.notOwnedMessage, owner.alertButton, null);
          sendDefault (false);
        }
      }
    }
  };

  /**
   * Builds a message from the response code and debug message of a billing result.
   *
   * @param result - the billing result, may be null
   * @return the message, or an empty string for a null result
   */
  public String buildErrorMessage (BillingResult result)
  {
    if (result == null)
    {
      return "";
    }

    StringBuilder message = new StringBuilder ();
    message.append (xorString (""));
    message.append (result.getResponseCode ());
    message.append (xorString (""));
    message.append (result.getDebugMessage ());
    return message.toString ();
  }

  /**
   * Returns the first purchase whose SKU list contains the given SKU, or null if none matches,
   * including for an empty list.
   */
  public Purchase findPurchase (List<Purchase> purchases, String sku)
  {
    for (Purchase purchase : purchases)
    {
      for (String purchaseSku : purchase.getSkus ())
      {
        if (purchaseSku.equals (sku))
        {
          return purchase;
        }
      }
    }

    return null;
  }

  /**
   * Accepts only purchases that are in the purchased state (PurchaseState 1 in the billing
   * library) and have a valid signature. Unacknowledged purchases are acknowledged before the
   * signature check, so that step runs whatever the check returns.
   */
  boolean handlePurchase (Purchase purchase)
  {
    if (purchase == null)
    {
      return false;
    }

    if (billingClient == null)
    {
      return false;
    }

    if (purchase.getPurchaseState () != 1)
    {
      return false;
    }

    if (!purchase.isAcknowledged ())
    {
      final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder ()
                                                          .setPurchaseToken (purchase.getPurchaseToken ())
                                                          .build ();
      billingClient.acknowledgePurchase (params, result -> onAcknowledged(purchase, result));
    }

    if (!PurchaseVerifier.isPurchaseValid (purchase))
    {
      return false;
    }

    return true;
  }

  private void onAcknowledged (Purchase purchase, BillingResult result)
  {
    // No status-specific work is required here.
  }

  /**
   * Looks up the owned purchase for the SKU and consumes it by its purchase token. It does nothing
   * if the client isn't ready or no purchase matches.
   */
  public void consumePurchase (final String sku)
  {
    if (!isReady ())
    {
      return;
    }

    billingClient.queryPurchasesAsync ("inapp", new PurchasesResponseListener ()
    {
      @Override
      public void onQueryPurchasesResponse (BillingResult result, List<Purchase> purchases)
      {
        Purchase matchedPurchase = findPurchase (purchases, sku);
        if (matchedPurchase == null)
        {
          return;
        }

        billingClient.consumeAsync (ConsumeParams.newBuilder ()
                                            .setPurchaseToken (matchedPurchase.getPurchaseToken ())
                                            .build (), (result2, purchaseToken) -> onConsumed(sku, result2, purchaseToken));
      }

      private void onConsumed (String sku, BillingResult result, String purchaseToken)
      {
        // No status-specific work is required here.
      }
    });
  }

  private void scheduleRetry ()
  {
    // Uses the current delay. retryConnection then doubles it for the attempt after.
    postDelayed (() -> retryConnection(), retryDelayMs);
  }

  private void runOnUi (Runnable runnable)
  {
    // Runs the task on the UI thread. Any exception it throws is caught there and goes no further.
    activity.runOnUiThread (() -> runSafelyOnUi (runnable));
  }

  private static void runSafelyOnUi (Runnable runnable)
  {
    try
    {
      runnable.run ();
    }
    catch (Exception e)
    {
    }
  }

  private void postDelayed (Runnable runnable, long delayMs)
  {
    activity.postDelayed (() -> runSafelyDelayed (runnable), delayMs);
  }

  private static void runSafelyDelayed (Runnable runnable)
  {
    try
    {
      runnable.run ();
    }
    catch (Exception e)
    {
    }
  }

  private void launchSku (SkuDetails details)
  {
    launchBillingFlow (details);
  }

  private void handleSkuQuery (String sku, BillingResult result, List<SkuDetails> details)
  {
    onSkuDetailsQueried(sku, result, details);
  }

  private void handleSetupResultOnUi (BillingResult result)
  {
    handleSetupResult (result);
  }

  /**
   * Backs acceptMessage: it caches the returned details and queues the price, title and
   * description for the requested SKU. It stops quietly on a failed query or when that SKU isn't
   * among the results.
   */
  private void onSkuDetailsQueried (String sku, BillingResult result, List<SkuDetails> details)
  {
    if (result.getResponseCode () != 0)
    {
      return;
    }

    cacheSkuDetails (details);
    SkuDetails cachedDetails = getCachedSkuDetails (sku);
    if (cachedDetails == null)
    {
      return;
    }

    owner.queueNativeParams (sku, cachedDetails.getPrice (), cachedDetails.getTitle (), cachedDetails.getDescription ());
  }

  public boolean isReady ()
  {
    if (billingClient == null)
    {
      return false;
    }

    if (!billingClient.isReady ())
    {
      return false;
    }

    return true;
  }
  void connect()
  {
    if (billingClient != null)
    {
      return;
    }

    // Pending purchases are enabled on the builder, and this plugin receives both the setup and
    // the purchase-update callbacks.
    billingClient = BillingClient.newBuilder (activity)
                                   .setListener (BillingPlugin.this)
                                   .enablePendingPurchases ()
                                   .build ();

    billingClient.startConnection (BillingPlugin.this);
  }

  public void launchPurchaseFlow (final SkuDetails details)
  {
    runOnUi(() -> launchSku(details));
  }

  /**
   * Runs on the UI thread. On success it resets the retry delay to 1000 ms, clears the unavailable
   * reason, and restores purchases only on the first success. It then replays a SKU deferred by
   * acceptMessage. On failure it stores the error text and schedules another connection attempt.
   */
  public void handleSetupResult (BillingResult result)
  {
    if (result.getResponseCode () == 0)
    {
      retryDelayMs = 1000;
      owner.unavailableReason = null;
      if (needsRestore)
      {
        needsRestore = false;
        billingClient.queryPurchasesAsync ("inapp", restoreListener);
      }

      // The field is cleared before acceptMessage runs, because acceptMessage stores the SKU again
      // if the client isn't ready.
      String sku = pendingSku;
      pendingSku = null;
      if (sku != null)
      {
        acceptMessage (sku);
      }

      return;
    }

    owner.unavailableReason = buildErrorMessage (result);
    scheduleRetry ();
  }

  @Override
  public void onBillingSetupFinished (BillingResult result)
  {
    runOnUi(() -> handleSetupResultOnUi(result));
  }

  @Override
  public void onBillingServiceDisconnected ()
  {
    scheduleRetry ();
  }

  @Override
  public void onSkuDetailsResponse (BillingResult result, List<SkuDetails> details)
  {
    if (pendingText.length () == 0)
    {
      return;
    }

    if (result.getResponseCode () == 0)
    {
      cacheSkuDetails (details);
    }

    SkuDetails pendingDetails = getCachedSkuDetails (pendingText);
    if (pendingDetails == null)
    {
      activity.showAlert (owner.alertTitle, xorString (""), owner.alertButton, null);
      return;
    }

    launchPurchaseFlow (pendingDetails);
  }

  @Override
  public void onPurchasesUpdated (BillingResult result, List<Purchase> purchases)
  {
    int responseCode = result.getResponseCode ();
    if (responseCode == 0 && purchases != null)
    {
      for (Purchase purchase : purchases)
      {
        if (handlePurchase (purchase))
        {
          for (String sku : purchase.getSkus ())
          {
            if (sku.equals (pendingText))
            {
              sendDefault (true);
            }
            else
            {
              owner.queueNativeShow (sku, true, 1);
            }
          }
        }
      }
    }

    if (pendingText.length () == 0)
    {
      return;
    }

    if (responseCode == 1)
    {
      sendDefault (false);
    }
    else if (responseCode == 7)
    {
      sendPending (true, 2);
    }
    else
    {
      sendDefault (false);
    }
  }

  @Override
  public void resume (SexyActivity activity)
  {
    super.resume (activity);
    if (billingClient == null && connectOnAttach)
    {
      connect ();
    }
  }

  @Override
  public void pause ()
  {
    // Ending the connection drops the client, and any open request is answered with false because
    // its callbacks won't arrive.
    if (billingClient != null)
    {
      billingClient.endConnection ();
      billingClient = null;
      if (pendingText.length () > 0)
      {
        sendDefault (false);
      }
    }
  }

  @Override
  public void handleMessage (String message)
  {
    // Acts only on a message that splits into exactly two parts and whose first part equals a
    // fixed token. The second part is the SKU to consume.
    String[] parts = message.split ("");
    if (parts.length == 2 && parts[0].equals (xorString ("")))
    {
      consumePurchase (parts[1]);
    }
  }

  @Override
  public void showText (String key)
  {
    // The key is kept for PurchaseVerifier, which needs it before any signature check can pass.
    PurchaseVerifier.publicKey = key;
    connectOnAttach = true;
    connect ();
  }

  @Override
  public boolean acceptShow (String text, boolean restore)
  {
    // reset runs first on every request, including ones refused below.
    reset ();

    if (!isReady ())
    {
      activity.showAlert (owner.alertTitle, owner.unavailableMessage + xorString (""), owner.alertButton, null);
      sendDefault (false);
      return false;
    }

    // Only one request is tracked at a time, and the callbacks read it from pendingText.
    pendingText = text;
    if (restore)
    {
      billingClient.queryPurchasesAsync ("inapp", purchaseQueryListener);
      return true;
    }

    SkuDetails cachedDetails = getCachedSkuDetails (text);
    if (cachedDetails != null)
    {
      launchPurchaseFlow (cachedDetails);
      return true;
    }

    List<String> skuList = new ArrayList<String> ();
    skuList.add (text);
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder ();
    params.setSkusList (skuList).setType ("inapp");
    billingClient.querySkuDetailsAsync (params.build (), this);
    return true;
  }

  @Override
  public boolean acceptMessage (final String message)
  {
    // A SKU that arrives before the client is ready is kept, and returns false. Only the latest
    // such SKU is kept and replayed after setup.
    if (message == null)
    {
      return false;
    }

    if (!isReady ())
    {
      pendingSku = message;
      return false;
    }

    List<String> skuList = new ArrayList<String> ();
    skuList.add (message);
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder ();
    params.setSkusList (skuList).setType ("inapp");
    billingClient.querySkuDetailsAsync (params.build (), (result, details) -> handleSkuQuery(message, result, details));
    return true;
  }

  /**
   * XORs each character with 7. Applying it twice gives back the input.
   */
  private final static String xorString (String input)
  {
    StringBuilder result = new StringBuilder (input.length ());
    for (int i = 0; i < input.length (); i++)
    {
      result.append ((char) (input.charAt (i) ^ 7));
    }
    return result.toString ();
  }
}
