/*
 * Checks how the live-event manager routes each callback of the live-streaming interface. Every
 * interface method is called by reflection with arguments built from its parameter types. Before
 * anything is registered, each call must return null and add one log line. After one recorder is
 * registered for each key from 1 to 13, each call must reach exactly one recorder: the one whose
 * key is that method name's index in KEYS. The recorders and the test share the got list and the
 * aux field.
 */
package com.fennolor.util.live.zego;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;

import java.lang.reflect.Method;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ZegoLiveEventManagerTest {
    /**
     * A name's position in this list is the key the test expects for that event, so onAuxCallback
     * is 1 and onVideoSizeChanged is 13. The empty entry at index 0 makes the keys start at 1, and
     * a method missing from the list gets index -1, so the assertion fails.
     */
    static final List<String> KEYS = Arrays.asList("", "onAuxCallback", "onCaptureVideoSize", "onLoginChannel",
            "onMixStreamConfigUpdate", "onPlayQualityUpdate", "onPlayStop", "onPlaySucc", "onPublishQulityUpdate",
            "onPublishStop", "onPublishSucc", "onTakeLocalViewSnapshot", "onTakeRemoteViewSnapshot", "onVideoSizeChanged");
    /**
     * Shared by every recorder; the test clears it before each call.
     */
    final List<String> got = new ArrayList<>();
    /**
     * Set by onAuxCallback to the object it returns, so the test can check that the manager hands
     * back that same object.
     */
    AuxData aux;

    /**
     * Each override only reports its own name and arguments, so a wrong event or wrong argument
     * order shows up in the recorded string.
     */
    class Rec extends ZegoCallbackBase {
        final int key;
        Rec(int key) { this.key = key; }
        /**
         * Stack frame 1 is the override that called r, so its name goes into the entry.
         * onLoginChannel under key 3 with arguments "onLoginChannel0" and 8 records
         * "3onLoginChannel[onLoginChannel0, 8]".
         */
        void r(Object... a) { got.add(key + new Throwable().getStackTrace()[1].getMethodName() + Arrays.asList(a)); }
        public void onMixStreamConfigUpdate(int a, String b, HashMap<String, Object> c) { r(a, b, c); }
        public void onPublishSucc(String a, String b, HashMap<String, Object> c) { r(a, b, c); }
        public void onPlayQualityUpdate(String a, int b, double c, double d) { r(a, b, c, d); }
        public void onVideoSizeChanged(String a, int b, int c) { r(a, b, c); }
        public void onPublishQulityUpdate(String a, int b, double c, double d) { r(a, b, c, d); }
        public void onTakeRemoteViewSnapshot(Bitmap a, ZegoRemoteViewIndex b) { r(a, b); }
        public void onPublishStop(int a, String b, String c) { r(a, b, c); }
        public void onPlaySucc(String a, String b) { r(a, b); }
        public void onPlayStop(int a, String b, String c) { r(a, b, c); }
        public void onCaptureVideoSize(int a, int b) { r(a, b); }
        public void onTakeLocalViewSnapshot(Bitmap a) { r(a); }
        public AuxData onAuxCallback(int a) { r(a); return aux = new AuxData(); }
        public void onLoginChannel(String a, int b) { r(a, b); }
    }

    /**
     * Values depend on the parameter index, so swapped arguments give different text.
     * onPlayQualityUpdate gets ["onPlayQualityUpdate0", 8, 3.5, 4.5]. Every type not tested here
     * gets ZegoRemoteViewIndex.Second.
     */
    Object[] args(Method m) {
        Object[] a = new Object[m.getParameterCount()];
        for (int i = 0; i < a.length; i++) {
            Class<?> t = m.getParameterTypes()[i];
            a[i] = t == int.class ? 7 + i : t == double.class ? 1.5 + i : t == String.class ? m.getName() + i
                    : t == HashMap.class ? new HashMap<>()
                    : t == Bitmap.class ? Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) : ZegoRemoteViewIndex.Second;
        }
        return a;
    }

    @Test
    public void eachEventReachesTheCallbackUnderItsKeyElseIsOnlyLogged() throws Exception {
        ZegoLiveEventManager manager = new ZegoLiveEventManager();
        // With no callbacks registered, even onAuxCallback must return null.
        for (Method m : ZegoLiveCallback.class.getMethods()) assertNull(m.invoke(manager, args(m)));
        // The test expects one "LiveLog" entry per dropped event.
        assertEquals(13, ShadowLog.getLogsForTag("LiveLog").size());
        for (int key = 1; key <= 13; key++) manager.registerCallback(key, new Rec(key));
        for (Method m : ZegoLiveCallback.class.getMethods()) {
            Object[] a = args(m);
            got.clear();
            aux = null;
            // For void methods aux and the result are both null. For onAuxCallback both are the
            // same new AuxData object.
            Object back = m.invoke(manager, a);
            assertSame(aux, back);
            assertEquals(Arrays.asList(KEYS.indexOf(m.getName()) + m.getName() + Arrays.asList(a)), got);
        }
    }
}
