// A small stand-in for the Paytm assist SDK's PaytmAssist, which no registry here serves. It has
// only the member the app calls; its Context is the application context that the app's
// SharedData was bound with.
package easypay.manager;

import android.content.Context;

import com.games.jistar.utils.SharedData;

public class PaytmAssist {

    public static Context getContext() {
        return SharedData.getContext();
    }
}
