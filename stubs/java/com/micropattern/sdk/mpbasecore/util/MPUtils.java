// Stand-in for the micropattern liveness SDK's resource helper
// (com.micropattern.sdk.mpbasecore.util.MPUtils), which no registry serves. Written from the app's
// calls: it looks a resource id up by name in the R class of the given package, 0 when not found.
package com.micropattern.sdk.mpbasecore.util;

public class MPUtils {

    public static int getIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
