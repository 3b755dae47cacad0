/*
 * Connects the app's ad manager to the User Messaging Platform consent flow and to the advertising
 * ID lookup. requestConsentInfo starts a consent-info update on a background thread. Its success
 * or failure callback reports a result code to the manager, and success also marks the info ready.
 * After that, showConsentDialog loads the form on the UI thread, the load callback shows it, and
 * dismissing it reports a dialog result. Two atomic flags allow at most one consent request and
 * one advertising ID lookup in flight at a time.
 */
package app.ads;

import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.AdProvider;
import com.valvilia.sexy.SexyActivity;
import com.valvilia.sexy.BuildInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentManager extends AdProvider implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, ConsentForm.OnConsentFormDismissedListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public static boolean consentChecked = false;
    public ConsentInformation consentInfo;
    AtomicBoolean adIdFetching = new AtomicBoolean(false);
    AtomicBoolean consentRequesting = new AtomicBoolean(false);
    boolean consentReady = false;

    public static boolean isSupported() { return BuildInfo.sdkVersion >= 21; }

    /**
     * Installs a fresh provider on the shared ad manager. Nothing happens on SDK levels below 21,
     * where isSupported is false.
     */
    public static void startConsent() {
        AdMgr adMgr = SexyActivity.adMgr;
        if (!isSupported()) return;
        adMgr.setConsentHelper(new ConsentManager());
    }

    @Override
    public boolean hasConsent() {
        return TcfConsentReader.hasBasicConsent();
    }

    @Override
    public String getConsentString() {
        return TcfConsentReader.getConsentString();
    }

    private void loadConsentForm(ConsentManager listener) {
        UserMessagingPlatform.loadConsentForm(manager.activity, listener, listener);
    }

    private void showConsentForm(ConsentForm form, ConsentManager listener) {
        form.show(manager.activity, listener);
    }

    public int getConsentStatus() {
        if (consentInfo == null) return -1;
        // Not required maps to 1 and required to 0. Obtained is decided by the stored TCF data at
        // this provider's consent mode. Anything else, or no consent info, gives -1.
        switch (consentInfo.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return 1;
            case ConsentInformation.ConsentStatus.REQUIRED:
                return 0;
            case ConsentInformation.ConsentStatus.OBTAINED:
                return TcfConsentReader.hasConsentUpTo(consentMode) ? 1 : 0;
            default:
                return -1;
        }
    }

    @Override
    public void requestConsentInfo() {
        // A call made while an earlier request still awaits its callback is dropped. The flag is
        // cleared only in the update success and failure callbacks.
        if (!consentRequesting.compareAndSet(false, true)) return;
        if (consentInfo == null) {
            // The consent information object is fetched once and kept, so later status reads and
            // the form availability check use the same object.
            consentInfo = UserMessagingPlatform.getConsentInformation(manager.activity);
        }
        final ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        ConsentManager listener = this;
        SexyActivity.startSafeThread(new Runnable() {
            @Override
            public void run() {
                consentInfo.requestConsentInfoUpdate(manager.activity, parameters, listener, listener);
            }
        });
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentManager listener = this;
        manager.activity.runOnUiThread(() -> showConsentForm(form, listener));
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        int consentStatus = getConsentStatus();
        // Translates the status for the manager: 1 (not required or consented) becomes 0, 0
        // (required) becomes 2, and -1 stays -1.
        int result = consentStatus == 1 ? 0 : (consentStatus == 0 ? 2 : -1);
        // Clearing the flag before notifying means a new request started from inside the manager's
        // callback is not dropped.
        consentRequesting.set(false);
        // Only this success path sets consentReady, so after a failed update showConsentDialog
        // keeps returning false.
        consentReady = true;
        manager.notifyConsentServerResult(result);
    }

    @Override
    public void onConsentFormLoadFailure(FormError form) {
        // A form that fails to load is treated as a dismissal with an error, so the manager
        // receives -1 as the dialog result.
        onConsentFormDismissed(form);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        consentRequesting.set(false);
        manager.notifyConsentServerResult(-1);
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            manager.notifyConsentDialogResult(-1);
        } else {
            // A clean dismissal reports 1 only when the refreshed status maps to 1; required and
            // unknown both report 0.
            manager.notifyConsentDialogResult(getConsentStatus() == 1 ? 1 : 0);
        }
    }

    @Override
    public void requestAdvertisingId() {
        // Same guard as the consent request: overlapping calls are ignored until the running
        // lookup finishes.
        if (!adIdFetching.compareAndSet(false, true)) return;
        SexyActivity.startSafeThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This lookup blocks, so it runs on the background thread rather than the UI
                    // thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(manager.activity);
                    manager.notifyAdvertisingIdResult(1, info.getId(), info.isLimitAdTrackingEnabled() ? 1 : 0);
                } catch (Exception e) {
                    // Any failure is reported as -1 with an empty ID and limit-tracking 0.
                    manager.notifyAdvertisingIdResult(-1, "", 0);
                }
                // Reset after both the success and failure paths so a later call can fetch again.
                adIdFetching.set(false);
            }
        });
    }

    @Override
    public boolean showConsentDialog(int result) {
        // This only starts loading the form; onConsentFormLoadSuccess shows it, and the result
        // arrives later through onConsentFormDismissed.
        if (consentInfo == null || !consentReady) return false;
        if (!consentInfo.isConsentFormAvailable()) return false;
        ConsentManager listener = this;
        manager.activity.runOnUiThread(() -> loadConsentForm(listener));
        return true;
    }
}
