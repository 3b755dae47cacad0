package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.valvilia.sexy.BuildInfo;
import com.valvilia.sexy.NativeBridge;
import com.valvilia.sexy.PageComponent;
import com.valvilia.sexy.SexyActivity;

import billing.AcknowledgeParams;
import billing.ConsumeParams;
import billing.PurchaseListener;
import billing.PurchasesResponseListener;
import billing.SetupListener;
import billing.SkuDetailsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingPlugin extends PageComponent implements SetupListener, PurchaseListener, SkuDetailsListener
{
  a_2 billingClient = null;

  // Whether owned purchases still have to be restored after setup
  public boolean needsRestore = true;
  boolean connectOnAttach = false;

  // SKU whose details are requested once the client is ready
  public String pendingSku = null;

  // Tracking setup retries
  private long retryDelayMs = 1000;

  private final HashMap<String, SkuDetails> skuDetailsCache = new HashMap<String, SkuDetails> ();

  public static void register ()
  {
    NativeBridge stateMgr = SexyActivity.stateMgr;
    if (BuildInfo.sdkVersion < 14)
    {
      stateMgr.subtitle = xorString ("");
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
        skuDetailsCache.put (entry.c (), entry);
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
    c_2 flowParams = c_2.a ()
                                         .b (details)
                                         .a ();
    d_2 result = billingClient.e (activity, flowParams);
    if (result.b () != 0)
    {
      onPurchasesUpdated (result, null);
    }
  }

  private void retryConnection ()
  {
    if (billingClient != null && !billingClient.d ())
    {
      billingClient.i (BillingPlugin.this);
      retryDelayMs = Math.min (retryDelayMs * 2, 15 * 60 * 1000);
    }
  }

  private final PurchasesResponseListener restoreListener = new PurchasesResponseListener ()
  {
    @Override
    public void onQueryPurchasesResponse (d_2 result, List<Purchase> purchases)
    {
      if (result.b () != 0)
      {
        return;
      }

      owner.queueNativeFlag (true);

      for (Purchase purchase : purchases)
      {
        if (handlePurchase (purchase))
        {
          for (String sku : purchase.e ())
          {
            owner.queueNativeShow (sku, true, 1);
          }
        }
      }

      owner.queueNativeFlag (false);
    }
  };

  private final PurchasesResponseListener purchaseQueryListener = new PurchasesResponseListener ()
  {
    @Override
    public void onQueryPurchasesResponse (d_2 result, List<Purchase> purchases)
    {
      if (result.b () != 0)
      {
        if (pendingText.length () > 0)
        {
          BillingPlugin.this.activity.showAlert (owner.key, "" + buildErrorMessage(result), owner.group, null);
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
          BillingPlugin.this.activity.showAlert (owner.key, owner.extraKey, owner.group, null);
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
  public String buildErrorMessage (d_2 result)
  {
    if (result == null)
    {
      return "";
    }

    StringBuilder message = new StringBuilder ();
    message.append (xorString (""));
    message.append (result.b ());
    message.append (xorString (""));
    message.append (result.a ());
    return message.toString ();
  }

  public Purchase findPurchase (List<Purchase> purchases, String sku)
  {
    for (Purchase oneP : purchases)
    {
      for (String onePsku : oneP.e ())
      {
        if (onePsku.equals (sku))
        {
          return oneP;
        }
      }
    }

    return null;
  }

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

    if (purchase.b () != 1)
    {
      return false;
    }

    if (!purchase.f ())
    {
      final AcknowledgeParams params = AcknowledgeParams.b ()
                                                          .b (purchase.c ())
                                                          .a ();
      billingClient.a (params, result -> onAcknowledged(purchase, result));
    }

    if (!PurchaseVerifier.isPurchaseValid (purchase))
    {
      return false;
    }

    return true;
  }

  private void onAcknowledged (Purchase purchase, d_2 result)
  {
    // No status-specific work is required here.
  }

  public void consumePurchase (final String sku)
  {
    if (!isReady ())
    {
      return;
    }

    billingClient.g ("inapp", new PurchasesResponseListener ()
    {
      @Override
      public void onQueryPurchasesResponse (d_2 result, List<Purchase> purchases)
      {
        Purchase matchedPurchase = findPurchase (purchases, sku);
        if (matchedPurchase == null)
        {
          return;
        }

        billingClient.b (ConsumeParams.b ()
                                            .b (matchedPurchase.c ())
                                            .a (), (result2, purchaseToken) -> onConsumed(sku, result2, purchaseToken));
      }

      private void onConsumed (String sku, d_2 result, String purchaseToken)
      {
        // No status-specific work is required here.
      }
    });
  }

  private void scheduleRetry ()
  {
    postDelayed (() -> retryConnection(), retryDelayMs);
  }

  private void runOnUi (Runnable runnable)
  {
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
    activity.postDelayed2 (() -> runSafelyDelayed (runnable), delayMs);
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

  private void handleSkuQuery (String sku, d_2 result, List<SkuDetails> details)
  {
    onSkuDetailsQueried(sku, result, details);
  }

  private void handleSetupResultOnUi (d_2 result)
  {
    handleSetupResult (result);
  }

  private void onSkuDetailsQueried (String sku, d_2 result, List<SkuDetails> details)
  {
    if (result.b () != 0)
    {
      return;
    }

    cacheSkuDetails (details);
    SkuDetails oneS = getCachedSkuDetails (sku);
    if (oneS == null)
    {
      return;
    }

    owner.queueNativeParams (sku, oneS.b (), oneS.d (), oneS.a ());
  }

  public boolean isReady ()
  {
    if (billingClient == null)
    {
      return false;
    }

    if (!billingClient.d ())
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

    billingClient = a_2.f (activity)
                                   .c (BillingPlugin.this)
                                   .b ()
                                   .a ();

    billingClient.i (BillingPlugin.this);
  }

  public void launchPurchaseFlow (final SkuDetails details)
  {
    runOnUi(() -> launchSku(details));
  }

  public void handleSetupResult (d_2 result)
  {
    if (result.b () == 0)
    {
      retryDelayMs = 1000;
      owner.subtitle = null;
      if (needsRestore)
      {
        needsRestore = false;
        billingClient.g ("inapp", restoreListener);
      }

      String oneM = pendingSku;
      pendingSku = null;
      if (oneM != null)
      {
        acceptMessage (oneM);
      }

      return;
    }

    owner.subtitle = buildErrorMessage (result);
    scheduleRetry ();
  }

  @Override
  public void onBillingSetupFinished (d_2 result)
  {
    runOnUi(() -> handleSetupResultOnUi(result));
  }

  @Override
  public void onBillingServiceDisconnected ()
  {
    scheduleRetry ();
  }

  @Override
  public void onSkuDetailsResponse (d_2 result, List<SkuDetails> details)
  {
    if (pendingText.length () == 0)
    {
      return;
    }

    if (result.b () == 0)
    {
      cacheSkuDetails (details);
    }

    SkuDetails pendingDetails = getCachedSkuDetails (pendingText);
    if (pendingDetails == null)
    {
      activity.showAlert (owner.key, xorString (""), owner.group, null);
      return;
    }

    launchPurchaseFlow (pendingDetails);
  }

  @Override
  public void onPurchasesUpdated (d_2 result, List<Purchase> purchases)
  {
    int responseCode  = result.b ();
    if (responseCode == 0 && purchases != null)
    {
      for (Purchase purchase : purchases)
      {
        if (handlePurchase (purchase))
        {
          for (String sku : purchase.e ())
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
    if (billingClient != null)
    {
      billingClient.c ();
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
    String[] parts = message.split ("");
    if (parts.length == 2 && parts[0].equals (xorString ("")))
    {
      consumePurchase (parts[1]);
    }
  }

  @Override
  public void showText (String key)
  {
    PurchaseVerifier.publicKey = key;
    connectOnAttach = true;
    connect ();
  }

  @Override
  public boolean acceptShow (String text, boolean restore)
  {
    reset ();

    if (!isReady ())
    {
      activity.showAlert (owner.key, owner.label + xorString (""), owner.group, null);
      sendDefault (false);
      return false;
    }

    pendingText = text;
    if (restore)
    {
      billingClient.g ("inapp", purchaseQueryListener);
      return true;
    }

    SkuDetails oneDetails = getCachedSkuDetails (text);
    if (oneDetails != null)
    {
      launchPurchaseFlow (oneDetails);
      return true;
    }

    List<String> skuList = new ArrayList<String> ();
    skuList.add (text);
    e_2.a_2 params = e_2.c ();
    params.b (skuList).c ("inapp");
    billingClient.h (params.a (), this);
    return true;
  }

  @Override
  public boolean acceptMessage (final String message)
  {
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
    e_2.a_2 params = e_2.c ();
    params.b (skuList).c ("inapp");
    billingClient.h (params.a (), (result, details) -> handleSkuQuery(message, result, details));
    return true;
  }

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
