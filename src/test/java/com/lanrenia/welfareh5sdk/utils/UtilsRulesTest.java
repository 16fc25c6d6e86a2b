/*
 * Robolectric tests for rules in the utils package: the 18-character ID check, the repeat-click
 * guard, the account and password filters, and the common parameters that HttpController adds to
 * requests. The click test moves the Robolectric system clock instead of sleeping. The parameter
 * test sets the random device id, the OAID and the policy flag through SPUtil, then reads back
 * what the test server received for each path.
 */
package com.lanrenia.welfareh5sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.net.HttpController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * judgeId must reject a bad check character, a date that does not exist (including 29 February
     * in a non-leap year), a wrong length, and an X anywhere but the last position.
     */
    @Test
    public void judgeIdAcceptsValidIdsAndRejectsBadOnes() {
        assertTrue(IDVerifyUtil.judgeId("11010519491231002X"));
        assertTrue(IDVerifyUtil.judgeId("110105200002290013")); // 2000-02-29
        assertFalse(IDVerifyUtil.judgeId("110105194912310021")); // wrong check char
        assertFalse(IDVerifyUtil.judgeId("110105194902290010")); // 1949-02-29, checksum right
        assertFalse(IDVerifyUtil.judgeId("110105194913010029")); // month 13, checksum right
        assertFalse(IDVerifyUtil.judgeId("11010519491231002")); // 17 chars
        assertFalse(IDVerifyUtil.judgeId("11010519491231002XX"));
        assertFalse(IDVerifyUtil.judgeId("1101051949123100X2"));
    }

    @Test
    public void fastDoubleClickLetsFirstClickThroughAndBlocksRepeat() {
        // The clock is moved 5 s ahead first, so the first call is well clear of any earlier click
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertTrue(Util.isClickAllowed());
        assertFalse(Util.isClickAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // Still blocked 300 ms after the allowed click; allowed again 2.3 s after it, so the
        // window is longer than 300 ms and at most 2.3 s.
        assertFalse(Util.isClickAllowed());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(Util.isClickAllowed());
    }

    @Test
    public void accountAndPasswordFiltersKeepTheSixToThirtyTwoRule() {
        // 32 copies of "a": the longest length either filter allows.
        String s32 = String.join("", Collections.nCopies(32, "a"));
        // Accounts take letters, digits and underscore with a length of 6 to 32, so 5 or 33
        // characters, a space or Chinese characters are refused.
        assertTrue(Util.stringFilter("abc_12"));
        assertTrue(Util.stringFilter(s32));
        assertFalse(Util.stringFilter("abc12"));
        assertFalse(Util.stringFilter(s32 + "a"));
        assertFalse(Util.stringFilter("abc 123"));
        assertFalse(Util.stringFilter("账号abcdef"));
        // Passwords also allow punctuation such as ! and @, with the same 6 to 32 length and no
        // spaces.
        assertTrue(Util.pwdFilter("a1!b2@"));
        assertTrue(Util.pwdFilter(s32));
        assertFalse(Util.pwdFilter("a1!b2"));
        assertFalse(Util.pwdFilter(s32 + "a"));
        assertFalse(Util.pwdFilter("abc 1234"));
    }

    @Test
    public void commonParamsCarryRandomIdBeforePolicyAndOaidAfter() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.resetSdk();
        String base = "http://127.0.0.1:" + TestSupport.PORT + "/";
        SPUtil.save(ctx, "SP_RANDOM_DEVICE_ID", "rand123");
        SPUtil.save(ctx, "DEVICE_OAID", "oaid456");
        Map<String, String> params = new HashMap<>();
        params.put("k", "v 1");
        boolean[] onMain = new boolean[1];
        List<String> results = new ArrayList<>();
        // The callback notes whether it runs on the main looper and keeps each result in order, so
        // results.get(3) is the fourth request.
        HttpUtil.HttpCallback<String> cb = r -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            results.add(r);
        };

        HttpController.doGet(ctx, base + "sdk/device/banned", params, cb);
        TestSupport.waitFor(() -> results.size() == 1);
        // Before the policy is agreed, device_id comes from SP_RANDOM_DEVICE_ID, and the response
        // body must contain it too.
        assertTrue(results.get(0).contains("rand123"));
        assertTrue(onMain[0]);
        Map<String, String> q = TestSupport.server().lastParams("sdk/device/banned");
        assertEquals("rand123", q.get("device_id"));
        // The value "v 1" must arrive with its space intact after encoding.
        assertEquals("v 1", q.get("k"));

        // Once the policy flag is saved, the next request must send the OAID as device_id instead.
        SPUtil.save(ctx, "SP_IS_AGREE_POLICY", true);
        HttpController.doPost(ctx, base + "sdk/app/home", params, cb);
        TestSupport.waitFor(() -> results.size() == 2);
        q = TestSupport.server().lastParams("sdk/app/home");
        assertEquals("oaid456", q.get("device_id"));
        assertEquals("v 1", q.get("k"));

        HttpController.doGetWithoutCommonPar(ctx, base + "sdk/report/setting", params, cb);
        TestSupport.waitFor(() -> results.size() == 3);
        // doGetWithoutCommonPar must send exactly the caller's map and add no common parameters.
        assertEquals(params, TestSupport.server().lastParams("sdk/report/setting"));

        // Nothing listens on port 1, so the request fails and the callback must still run, with
        // null.
        HttpController.doGet(ctx, "http://127.0.0.1:1/none", params, cb);
        TestSupport.waitFor(() -> results.size() == 4);
        assertNull(results.get(3));
    }
}
