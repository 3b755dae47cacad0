// Stand-in for an ad-SDK entry point (outside code): each call prints one line naming itself and
// its arguments.
package unityads;

public class UnityAdsController {
    public static void init(String gameId, String placement) {
        System.out.println("UnityAdsController.init(" + gameId + ", " + placement + ")");
    }
}
