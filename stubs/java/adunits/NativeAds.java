// Stand-in for the ads SDK's native-ad unit (outside code): init prints one line naming itself,
// then makes the unit's blank native ad, which SexyActivity.auxiliary forwards refresh and click to.
package adunits;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.SexyActivity;

public class NativeAds {
    public static void init() {
        System.out.println("NativeAds.init()");
        BlankNativeAd ad = new BlankNativeAd();
        ad.listener = SexyActivity.auxiliary;
        SexyActivity.auxLifecycle.setSingleChild(ad);
        SexyActivity.auxiliary.adImpl = ad;
    }

    /** A blank native ad: a load prints one line and is loaded at once; a click code prints one line. */
    static class BlankNativeAd extends AdImpl {
        BlankNativeAd() {
            useGlobalPlacement = false;
        }

        @Override
        public void loadAsync(boolean show) {
            System.out.println("BlankNativeAd.loadAsync(" + show + ")");
            onLoaded();
        }

        @Override
        public void onTick(int code) {
            System.out.println("BlankNativeAd.onTick(" + code + ")");
        }
    }
}
