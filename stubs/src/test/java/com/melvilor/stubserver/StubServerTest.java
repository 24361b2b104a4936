// Tests of the stand-in for the app's backend (StubServer): the rules the app's jobs rest on.
package com.melvilor.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {

    private static final String APP = "api/stockpedia/app/";
    private StubServer server;
    private int status;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pagingEndsWithAnEmptyList() throws IOException {
        // the recommend tab lists every document: more than one page of 20, then nothing
        assertEquals(20, call("GET", APP + "get_article_list?page=1&size=20&doc_type=tj", null, null).getJSONArray("result").size());
        assertFalse(call("GET", APP + "get_article_list?page=2&size=20&doc_type=tj", null, null).getJSONArray("result").isEmpty());
        assertTrue(call("GET", APP + "get_article_list?page=3&size=20&doc_type=tj", null, null).getJSONArray("result").isEmpty());
        assertEquals(200, status);
        assertTrue(call("GET", APP + "doc/square?page=9&size=20", null, null).getJSONArray("docs").isEmpty());
    }

    @Test
    public void protectedEndpointsRefuseWithoutAValidToken() throws IOException {
        call("GET", APP + "auth/get_userinfo", null, null);
        assertEquals(401, status);
        call("POST", APP + "doc/collect", "not-a-token", "{\"persistence_ids\":[\"gg1\"],\"add\":1}");
        assertEquals(401, status);
        call("GET", APP + "doc/get_comment_doc_list?page=1&size=20&persistence_id=yb1", "not-a-token", null);
        assertEquals(200, status); // optional auth: a bad token reads as a guest
    }

    @Test
    public void smsCodeLoginTakesOnlyTheSentCode() throws IOException {
        String code = sentCode("13912345678");
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
        JSONObject refused = call("POST", APP + "auth/phone_login?phone=13912345678&code=" + wrong, null, "");
        assertEquals(400, status);
        assertEquals("wrong_code", refused.getString("code"));

        String token = call("POST", APP + "auth/phone_login?phone=13912345678&code=" + code, null, "").getString("jwt");
        assertEquals(200, status);
        assertEquals("用户5678", call("GET", APP + "auth/get_userinfo", token, null).getJSONObject("user_info").getString("nick_name"));
        call("POST", APP + "auth/phone_login?phone=13912345678&code=" + code, null, "");
        assertEquals(400, status); // a code is good for one login
    }

    private String sentCode(String phone) throws IOException {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            call("GET", APP + "auth/get_phone_code?phone=" + phone, null, null);
        } finally {
            System.setOut(stdout);
        }
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private JSONObject call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "jwt " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.parseObject(new String(Backend.readAll(in), StandardCharsets.UTF_8));
        }
    }
}
