package com.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bytedance.bdturing.VerifyResultCallback;
import com.bytedance.bdturing.verify.JsBridgeMessage;
import com.bytedance.bdturing.verify.VerifyResultParser;
import com.bytedance.sdk.adtnc.network.HttpTncNetwork;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unicom.xiaowo.login.crypto.AesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/** The first-commit classes written for outside SDKs: the TNC network, the captcha result parser, the carrier AES. */
@RunWith(RobolectricTestRunner.class)
public class OutsideSdkClassesTest {

    private static void send(HttpExchange exchange, String type, String encoding, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (encoding != null) {
            exchange.getResponseHeaders().set("Content-Encoding", encoding);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void tncGetDecodesGzipAndSsmixBodies() throws Exception {
        // the TNC endpoint: answers the header it was sent, gzipped, or XOR-mixed in GBK
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(("{\"tnc\":\"" + exchange.getRequestHeaders().getFirst("X-Tnc") + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, "application/json", "gzip", bytes.toByteArray());
        });
        server.createContext("/ssmix", exchange -> {
            byte[] body = ("配置 " + exchange.getRequestHeaders().getFirst("X-Tnc")).getBytes("GBK");
            for (int i = 0; i < body.length; i++) {
                body[i] ^= 't';
            }
            send(exchange, "application/octet-stream; ssmix=1; charset=GBK", null, body);
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ITNCDepend depend = () -> RuntimeEnvironment.getApplication();
            HttpTncNetwork network = new HttpTncNetwork();
            assertEquals("{\"tnc\":\"v1\"}", network.executeGet(depend, base + "/gzip", Collections.singletonMap("X-Tnc", "v1")));
            assertEquals("配置 v2", network.executeGet(depend, base + "/ssmix", Collections.singletonMap("X-Tnc", "v2")));
            assertEquals(null, network.executeGet(depend, base + "/none", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void verifyResultParserHandsTheResultToItsCallback() {
        final List<String> got = new ArrayList<>();
        VerifyResultCallback callback = (result, mode, type, token, mobile) ->
                got.add(result + " " + mode + " " + type + " " + token + " " + mobile);
        JsBridgeMessage success = new JsBridgeMessage();
        success.params = "{\"result\":1,\"mode\":\"slide\",\"type\":\"verify\",\"token\":\"t1\",\"mobile\":\"138\"}";
        JsBridgeMessage failure = new JsBridgeMessage();
        failure.params = "{\"result\":0,\"mode\":\"slide\"}";
        VerifyResultParser parser = new VerifyResultParser();
        parser.handle(callback, success);
        parser.handle(callback, failure);
        assertEquals("[1 slide verify t1 138, 0 slide   ]", got.toString());
    }

    @Test
    public void aesEncryptedTextDecryptsBack() {
        String key = AesUtils.randomKey();
        String cipher = AesUtils.aesEncrypt("13800138000 联通", key);
        // aesEncrypt writes base64 (with spaces), aesDecrypt reads hex
        StringBuilder hex = new StringBuilder();
        for (byte b : Base64.getMimeDecoder().decode(cipher)) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("13800138000 联通", AesUtils.aesDecrypt(hex.toString(), key));
        // 16 hex characters, none of them fixed
        Set<Character> thirteenth = new HashSet<>();
        for (int i = 0; i < 32; i++) {
            key = AesUtils.randomKey();
            assertTrue(key.matches("[0-9a-f]{16}"));
            thirteenth.add(key.charAt(12));
        }
        assertTrue(thirteenth.size() > 1);
    }
}
