// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself and
// its arguments.
package applovinads;

public class AppLovinAds {
    public static void init(String adUnit) {
        System.out.println("AppLovinAds.init(" + adUnit + ")");
    }

    public static void loadHouse(String adUnit) {
        System.out.println("AppLovinAds.loadHouse(" + adUnit + ")");
    }
}
