/*
 * True when the installed app is marked debuggable, found by masking the FLAG_DEBUGGABLE bit out
 * of the application flags.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
