/*
 * Part of the device stand-in (see AppHost), not rebuilt here: as a device does, a new call-state
 * listener hears the current state through the main looper after listen() returns, not inside it.
 */
package stubhost;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowDeviceTelephonyManager extends ShadowTelephonyManager {

    @Override
    @Implementation
    protected void listen(PhoneStateListener listener, int events) {
        new Handler(Looper.getMainLooper()).post(() -> super.listen(listener, events));
    }
}
