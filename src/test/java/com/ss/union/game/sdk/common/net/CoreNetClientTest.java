package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoreNetClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(LGUris.getCurrentDomain());
    }

    @Test
    public void answersErrorsAndUnreachableServer() throws Exception {
        server.route("/test/net/echo", request -> "1".equals(request.param("fail"))
                ? StandInServer.error(1001, "bad " + request.param("name"))
                : StandInServer.ok(new JSONObject().put("name", request.param("name")).put("method", request.method)
                        .put("env", request.param("lg_sdk_platform_server_env"))));

        Result<ACoreRequestGet> ok = new Result<>();
        CoreNetClient.get(LGUris.path("/test/net/echo")).urlParam("name", "小明").api(ok);
        ok.await();
        assertTrue(ok.success && ok.onMain);
        assertEquals("小明", ok.response.data.getJSONObject("data").getString("name"));
        assertEquals("GET", ok.response.data.getJSONObject("data").getString("method"));
        assertEquals(LGUris.getServerEnv(), ok.response.data.getJSONObject("data").getString("env"));

        Result<ACoreRequestPost> appError = new Result<>();
        CoreNetClient.post(LGUris.path("/test/net/echo")).param("name", "x y").param("fail", 1).api(appError);
        appError.await();
        assertTrue(appError.success);
        assertEquals(1001, appError.response.data.getInt("error_code"));
        assertEquals("bad x y", appError.response.data.getString("error_msg"));

        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        URI domain = URI.create(LGUris.getCurrentDomain());
        Result<ACoreRequestPost> unreachable = new Result<>();
        CoreNetClient.post(new URI(domain.getScheme(), null, domain.getHost(), closedPort, "/x", null, null).toString()).api(unreachable);
        unreachable.await();
        assertFalse(unreachable.success);
        assertTrue(unreachable.onMain);
        assertEquals(CoreNetClient.CODE_NET_ERROR, unreachable.response.code());
        assertFalse(unreachable.response.message().isEmpty());
    }

    @Test
    public void multipartUploadArrivesWhole() throws Exception {
        AtomicReference<StandInServer.Request> received = new AtomicReference<>();
        server.route("/test/net/upload", request -> {
            received.set(request);
            return StandInServer.ok(request.files.size());
        });
        byte[] first = new byte[70000];
        new Random(7).nextBytes(first);
        byte[] second = "--\r\n\r\n尾".getBytes("UTF-8");

        Result<ACoreRequestPost> result = new Result<>();
        CoreNetClient.post(LGUris.path("/test/net/upload"))
                .param("app_id", "10001")
                .param("images", Arrays.asList(write("a.png", first), write("b.png", second)))
                .api(result);
        result.await();

        assertTrue(result.success);
        assertArrayEquals(first, received.get().files.get("a.png"));
        assertArrayEquals(second, received.get().files.get("b.png"));
        assertEquals("10001", received.get().form.get("app_id"));
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static class Result<R extends ICoreNetRequest> extends ICoreNetCallback<JSONObject, R> {
        volatile Boolean success;
        boolean onMain;
        CoreNetResponse<JSONObject, R> response;

        @Override
        public void onNetSuccess(R request, CoreNetResponse<JSONObject, R> response) {
            done(true, response);
        }

        @Override
        public void onNetError(R request, CoreNetResponse<JSONObject, R> response) {
            done(false, response);
        }

        private void done(boolean ok, CoreNetResponse<JSONObject, R> response) {
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
            this.success = ok;
        }

        void await() {
            waitFor(() -> success != null);
        }
    }
}
