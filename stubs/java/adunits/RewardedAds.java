// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself.
package adunits;

public class RewardedAds {
    public static void load() {
        System.out.println("RewardedAds.load()");
    }
}
