/*
 * Tests for the pay-dialog helpers, run against a local HTTP server on a free port. The server
 * answers each path from answers and records every URI it is asked for. setUp points the switch,
 * spare and preferred URL config keys at this server, and stop clears them. Results are checked
 * through the "PayDialogShare" preferences and through callbacks that record whether they ran on
 * the main looper.
 */
package com.talnora.gifts.pay.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.talnora.core.res.EfunResConfiguration.*;

import android.app.*;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EfunThreadUtilsTest {
    /**
     * Request paths; SPARE and "/pref" are the two bases the code may send requests to.
     */
    static final String SPARE = "/spare", SUM = "/activityPay_getPaySum.shtml", ITEMS = "/listPayItemsByGameCodeAndCashType.shtml";
    final Map<String, String> answers = new HashMap<>();
    final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    final List<Boolean> calls = new ArrayList<>();
    HttpServer server;
    Activity act;
    SharedPreferences sp;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the full URI with its query, but picks the answer by path alone. A missing
        // answer gives 404, and an empty answer gives 200 with length -1, which tells HttpServer
        // to send no body.
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            String body = answers.get(ex.getRequestURI().getPath());
            byte[] b = body == null ? new byte[0] : body.getBytes();
            ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // overrides is a static map, so stop must clear it or later tests would still use this
        // server.
        overrides.put(KEY_SWITCH_URL, base + "/switch");
        overrides.put(KEY_PAY_SPARE_URL, base + SPARE);
        overrides.put(KEY_PAY_PREFERRED_URL, base + "/pref/");
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sp = act.getSharedPreferences("PayDialogShare", 0);
    }

    @After
    public void stop() {
        server.stop(0);
        overrides.clear();
    }

    EfunThreadUtils.HttpRequestCallback callback() {
        // Adds true when the callback runs on the main looper, so await can require every callback
        // to run there.
        return () -> calls.add(Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), and idles the main looper each time
     * so posted callbacks can run. It returns quietly on timeout and leaves the failure to the
     * caller's assertions.
     */
    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A progress dialog must be showing while the request runs, n callbacks must all have arrived
     * on the main thread, and the dialog must be closed afterwards.
     */
    void await(int n) throws Exception {
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());
        waitFor(() -> calls.size() >= n);
        assertEquals(Collections.nCopies(n, true), calls);
        assertFalse(pd.isShowing());
    }

    void prefs(String... kv) {
        // Clears the preferences first, so each call sets the full contents.
        SharedPreferences.Editor e = sp.edit().clear();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    /**
     * Returns the URL that checkThread left for this level, or null if none is offered.
     */
    String check(int level) {
        EfunThreadUtils.checkThread(act, level);
        return EfunThreadUtils.getURL(act);
    }

    @Test
    public void loadThreadStoresTheSwitchThenCheckThreadOffersItsUrl() throws Exception {
        answers.put("/switch", "{'PayDialogShare':{'webType':'external','roleLevel':10,'credit':50,'url':'http://s/x',"
                + "'conditionAll':true,'appPlate':'tw,kr'}}");
        // Both keys must be gone after loadThread, because it replaces the stored values.
        prefs("stale", "1", "now_credit", "60");
        EfunThreadUtils.loadThread(act);
        waitFor(() -> sp.contains("url"));
        assertTrue(asked.get(0).contains("typeNames=PayDialogShare"));
        // Every value is stored as a string: the boolean true becomes "1" and the number 50
        // becomes "50.0".
        assertEquals("{appPlate=tw,kr, conditionAll=1, credit=50.0, roleLevel=10, url=http://s/x, webType=external}",
                new TreeMap<>(sp.getAll()).toString());
        assertTrue(EfunThreadUtils.isOutOpen(act));
        // No credit is stored yet, so even level 12 gets no URL.
        assertNull(check(12));
        sp.edit().putString("now_credit", "60.0").commit();
        // With conditionAll "1" both rules must pass: level 12 ≥ 10 and credit 60.0 ≥ 50.
        assertEquals("http://s/x", check(12));
    }

    @Test
    public void checkThreadOrRulePlatformAndDefaults() {
        prefs("roleLevel", "10", "credit", "50", "now_credit", "20", "conditionAll", "0", "appPlate", "kr", "url", "u");
        // With conditionAll "0" one rule is enough: level 12 ≥ 10 passes although credit 20 is
        // below 50.
        assertEquals("u", check(12));
        assertNull(check(9));
        sp.edit().putString("appPlate", "tw").commit();
        // A platform list without kr blocks the URL even when the level rule passes.
        assertNull(check(12));
        prefs("appPlate", "kr", "url", "u");
        // With no thresholds stored, even level 1000 gets nothing.
        assertNull(check(1000));
        assertFalse(EfunThreadUtils.isOutOpen(act));
    }

    @Test
    public void createUrlAddsTheSignedInUser() {
        saveLogin(act, "77", "sg", "123");
        // The user fields come after "&" when a query is present, straight after a bare "?", and
        // after an added "?" otherwise.
        assertEquals("http://h/p?a=1&uid=77&timestamp=123&sign=sg&gameCode=kok", EfunThreadUtils.createUrl(act, "http://h/p?a=1"));
        assertEquals("http://h/p?uid=77&timestamp=123&sign=sg&gameCode=kok", EfunThreadUtils.createUrl(act, "http://h/p?"));
        assertEquals("http://h/p?uid=77&timestamp=123&sign=sg&gameCode=kok", EfunThreadUtils.createUrl(act, "http://h/p"));
    }

    @Test
    public void getMoneyTriesSpareThenPreferredAndStoresTheSum() throws Exception {
        // An empty 200 reply from the spare server makes the code try the preferred server next.
        answers.put(SPARE + SUM, "");
        answers.put("/pref" + SUM, "{'code':'0000','usd':60}");
        EfunThreadUtils.getMoney(act, "77", callback());
        await(1);
        assertEquals(Arrays.asList(SPARE + SUM + "?uid=77&gameCode=kok",
                "/pref" + SUM + "?uid=77&gameCode=kok"), asked);
        // The usd value 60 is stored as "60.0".
        assertEquals("60.0", EfunThreadUtils.getValue(act, "now_credit"));
    }

    @Test
    public void getPayItemsStoresEachItemAndTheMarker() throws Exception {
        answers.put(SPARE + ITEMS, "{'code':'e1000','data':[{'productId':'p1',"
                + "'originAmount':'1.99','content':'Gems'},{'productId':'p2','originAmount':'4.99','content':'Gold'}]}");
        EfunThreadUtils.getPayItems(act, callback());
        await(1);
        assertEquals(Arrays.asList(SPARE + ITEMS + "?cashType=kr&gameCode=kok"), asked);
        // Each item becomes "kr_paydialog_" plus its product id, holding "amount,content"; the
        // bare "kr_paydialog_" key is the marker.
        assertEquals("{kr_paydialog_=true, kr_paydialog_p1=1.99,Gems, kr_paydialog_p2=4.99,Gold}",
                new TreeMap<>(sp.getAll()).toString());
    }

    @Test
    public void failuresAndOtherCodesStillCallBack() throws Exception {
        // A code other than "0000" stores nothing, but the callback still runs.
        answers.put(SPARE + SUM, "{'code':'1001','usd':60}");
        EfunThreadUtils.getMoney(act, "77", callback());
        await(1);
        EfunThreadUtils.getPayItems(act, callback());
        await(2);
        // Three requests in total across both calls, and nothing is stored.
        assertEquals(3, asked.size());
        assertEquals("{}", sp.getAll().toString());
    }
}
