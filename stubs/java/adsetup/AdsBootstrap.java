// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself.
package adsetup;

public class AdsBootstrap {
    public static void init() {
        System.out.println("AdsBootstrap.init()");
    }
}
