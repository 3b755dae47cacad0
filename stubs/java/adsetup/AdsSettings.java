// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself.
package adsetup;

public class AdsSettings {
    public static boolean adsEnabled = false;

    public static void loadSettings() {
        System.out.println("AdsSettings.loadSettings()");
    }
}
