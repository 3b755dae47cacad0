// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself.
package adunits;

public class VideoAds {
    public static boolean enabled = false;

    public static void load() {
        System.out.println("VideoAds.load()");
    }
}
