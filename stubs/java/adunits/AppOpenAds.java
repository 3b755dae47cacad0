// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself.
package adunits;

public class AppOpenAds {
    public static void init() {
        System.out.println("AppOpenAds.init()");
    }
}
