/*
 * Reads IAB TCF values from the app's default shared preferences and decides whether they grant
 * enough consent for a numeric mode, where a higher mode demands less. Each check reads
 * position-coded strings of '0' and '1' characters through isConsentBitSet. Some purposes require
 * stored consent; others accept either consent or legitimate interest, each paired with the
 * matching vendor bit.
 */
package app.ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvilia.sexy.SexyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TcfConsentReader {

    /**
     * Mode 4 or above passes without reading anything. Mode 3 needs only the legitimate-interest
     * purposes; mode 2 adds consent for purpose 1; mode 1 or below adds purposes 3 and 4. Missing
     * keys read as "", leaving every bit unset, so any mode below 4 then fails.
     */
    public static boolean hasConsentUpTo(int mode) {
        if (mode >= 4) return true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SexyActivity.getActivity().getApplicationContext());
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLegitimateInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // Vendor 755 is looked up once in each vendor string and reused for every purpose check.
        boolean hasGoogleVendorConsent = isConsentBitSet(vendorConsents, 755);
        boolean hasGoogleVendorLI = isConsentBitSet(vendorLegitimateInterests, 755);
        List<Integer> purposes = new ArrayList<>();
        if (mode <= 2) {
            purposes.add(1);
        }
        if (mode <= 1) {
            purposes.add(3);
            purposes.add(4);
        }
        List<Integer> purposesLI = new ArrayList<>();
        purposesLI.add(2);
        purposesLI.add(7);
        purposesLI.add(9);
        purposesLI.add(10);
        // For example, mode 2 with purpose consents "1111111111" and vendor consent set passes
        // both checks. Clearing the vendor consent bit makes purpose 1 fail, even if legitimate
        // interest could cover the others.
        if (allPurposesConsented(purposes, purposeConsents, hasGoogleVendorConsent) && anyInterestConsented(purposesLI, purposeConsents, purposeLegitimateInterests, hasGoogleVendorConsent, hasGoogleVendorLI)) {
            return true;
        }
        return false;
    }

    public static String getConsentString() {
        return PreferenceManager.getDefaultSharedPreferences(SexyActivity.getActivity().getApplicationContext()).getString("IABTCF_TCString", "");
    }

    private static boolean allPurposesConsented(List<Integer> purposes, String purposeConsents, boolean hasVendorConsent) {
        // An empty list passes without the vendor check, so mode 3 depends only on the
        // legitimate-interest purposes.
        if (purposes.isEmpty()) {
            return true;
        }
        for (Integer num : purposes) {
            if (!isConsentBitSet(purposeConsents, num.intValue())) {
                return false;
            }
        }
        // After all listed purposes are set, vendor consent is still required.
        return hasVendorConsent;
    }

    // Every purpose needs either legitimate interest or consent.
    private static boolean anyInterestConsented(List<Integer> purposesLI, String purposeConsents, String purposeLI, boolean hasVendorConsent, boolean hasVendorLI) {
        Iterator<Integer> iterator = purposesLI.iterator();
        while (iterator.hasNext()) {
            int i = iterator.next().intValue();
            boolean hasLegitimateInterest = isConsentBitSet(purposeLI, i) && hasVendorLI;
            boolean hasConsent = isConsentBitSet(purposeConsents, i) && hasVendorConsent;
            if (!hasLegitimateInterest && !hasConsent) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasBasicConsent() {
        return hasConsentUpTo(1);
    }

    // Checks the 1-based position in a TCF bit string for '1'.
    private static boolean isConsentBitSet(String consentString, int bitNumber) {
        if (consentString == null) {
            return false;
        }
        // Positions are 1-based: in "1101", bit 3 reads the character at index 2 ('0') and fails,
        // while bit 5 fails because the string is too short.
        if (consentString.length() < bitNumber || consentString.charAt(bitNumber - 1) != '1') {
            return false;
        }
        return true;
    }
}
