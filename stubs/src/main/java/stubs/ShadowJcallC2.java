/*
 * Stand-in for the player maker's native library aesjni (pac.player.JcallC2's native methods),
 * which can't be had here. A Robolectric shadow: d(), the root check, does the real check
 * (-1, "not rooted", unless an su binary stands in one of the usual places); e(), the
 * licence-data check, always refuses (-1). There is no key for the licence and none is made.
 */
package stubs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pac.player.JcallC2", isInAndroidSdk = false)
public class ShadowJcallC2 {

    /** Where a rooted Android device keeps su. */
    static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su",
    };

    /** Root check: -1 when no su is found, 1 when one is. */
    @Implementation
    public int d() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return -1;
    }

    /** Licence-data check: always refused. */
    @Implementation
    public int e(byte[] storage, int length, int intKey, int param5) {
        return -1;
    }
}
