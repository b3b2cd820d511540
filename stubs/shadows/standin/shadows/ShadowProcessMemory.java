// Stand-in (not app code): under Robolectric, ActivityManager.getProcessMemoryInfo asks a system
// service that is not there and answers null, where a phone answers one entry per pid. This
// shadow (Robolectric's own ActivityManager shadow plus that method) answers a blank entry, 0 KB,
// for each pid, since the processes Robolectric lists have no memory to measure.
package standin.shadows;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
        }
        return infos;
    }
}
