// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): only the members this app calls.
// The stand-in share goes through Android's own chooser, so there is no SDK to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, while ShareSDK's initSDK sets the SDK up for sharing.
     */
    public static void initSDK(Context context) {
    }
}
