// Stand-in for the Inneractive ad SDK IADView: there is no ad service, so there is never a banner.
package InneractiveSDK;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class IADView {
    public static Vector getBannerAdData(MIDlet midlet, String appId) {
        return null;
    }
}
