/*
 * Tests WelfareController's request-and-decode path end to end. Each test hands a Result callback
 * to a controller call and blocks in TestSupport.waitFor until the callback sets done. It then
 * checks both the decoded value and what the PlatformServer from TestSupport.server() received.
 * setUp resets the SDK and runs SDKConfig.initSDKConfig again, so each test starts from a fresh
 * SDK state.
 */
package com.lanrenia.welfareh5sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WelfareControllerTest {

    private final WelfareController controller = new WelfareController();
    private Context context;

    /**
     * Records whichever of onSuccess or onFailed fires. Both set done, so a wait ends on either
     * outcome. code stays null on success, which the tests use to tell the two outcomes apart.
     */
    static class Result<T> implements WelfareController.ResultCallback<T> {
        T data;
        Integer code;
        String error;
        boolean done;

        @Override
        public void onSuccess(T result) {
            data = result;
            done = true;
        }

        @Override
        public void onFailed(int code, String error) {
            this.code = code;
            this.error = error;
            done = true;
        }
    }

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        context = RuntimeEnvironment.getApplication();
        SDKConfig.initSDKConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void appInfoRequestReachesServerAndComesBackDecoded() {
        TestSupport.server().setAppInfo("lelire", "10,20");
        Result<AppInfoBean> r = new Result<>();
        controller.getAppInfo(context, r);
        // The controller answers asynchronously, so the assertions run only after the callback has
        // fired.
        TestSupport.waitFor(() -> r.done);

        assertEquals("10,20", r.data.getLelire());
        // The test never sets kf_url, so this checks a value the server returns on its own.
        assertEquals("http://127.0.0.1:18477/page/kf", r.data.getKf_url());
        Map<String, String> sent = TestSupport.server().lastParams(APIs.APP_INFO);
        assertEquals("10001", sent.get("gid"));
        // The app-info request must carry gid 10001 and must have no device_id key at all.
        assertFalse(sent.containsKey("device_id"));
    }

    @Test
    public void serverFailureKeepsItsCodeAndMsg_successWithoutDataGivesEnvelope() {
        TestSupport.server().addAccount("player01", "secret1", "13800000001");
        Result<BaseData> taken = new Result<>();
        Result<BaseData> free = new Result<>();
        // Two lookups are outstanding at once on one controller: one by an existing account name
        // with an empty phone, one by an unused phone with an empty account. Waiting for both
        // checks that neither callback is lost.
        controller.checkAccount(context, "player01", "", taken);
        controller.checkAccount(context, "", "13900000009", free);
        TestSupport.waitFor(() -> taken.done && free.done);

        // A server-side failure reaches onFailed with the server's own code 2 and its message
        // unchanged.
        assertEquals(Integer.valueOf(2), taken.code);
        assertEquals("账号已存在", taken.error);
        // A success response without a data field is delivered as the BaseData envelope itself. So
        // free.data.code is the envelope's code 1, and onFailed never ran.
        assertNull(free.code);
        assertEquals(1, free.data.code);
    }

    @Test
    public void bodyThatIsNotJsonFailsWithMinusOne() throws Exception {
        // parseData is private, so the test reaches it through reflection with its exact parameter
        // types: the body string, the target Type and the callback.
        Method parseData = WelfareController.class.getDeclaredMethod("parseData",
                String.class, Type.class, WelfareController.ResultCallback.class);
        parseData.setAccessible(true);
        Result<Object> r = new Result<>();
        // An HTML error page in place of JSON must end in onFailed with code -1. An exception
        // would surface from invoke, and a null success would set data.
        parseData.invoke(controller, "<html>502 Bad Gateway</html>", AppInfoBean.class, r);

        assertEquals(Integer.valueOf(-1), r.code);
        assertNull(r.data);
    }
}
