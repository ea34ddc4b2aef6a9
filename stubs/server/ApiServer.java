package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the app's sign-in API server, on this machine's loopback: send code (printed in
 * place of an SMS), code login, user info and logout. Answers {"data": ...}, or a refusal as
 * status 400 with its text.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();

    /** The code last sent to each phone, and the phone of each token. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer http;

    private static class Fields {
        String phone;
        String code;
    }

    /** Port 0 takes a free one. */
    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Fields in = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Fields.class);
        String token = exchange.getRequestHeaders().getFirst("token");
        String phone = token == null ? null : tokens.get(token);
        Object data = null;
        String error = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/sms/send":
                codes.put(in.phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
                System.out.println("SMS to " + in.phone + ": " + codes.get(in.phone));
                break;
            case "/api/user/login":
                if (codes.remove(in.phone, in.code)) {
                    String key = UUID.randomUUID().toString();
                    tokens.put(key, in.phone);
                    data = Collections.singletonMap("cache_key", key);
                } else {
                    error = "验证码错误";
                }
                break;
            case "/api/user/info":
                if (phone == null) {
                    error = "请先登录";
                } else {
                    data = Collections.singletonMap("phone", phone);
                }
                break;
            case "/api/user/logout":
                if (phone == null) {
                    error = "请先登录";
                } else {
                    tokens.remove(token);
                }
                break;
            default:
                error = "没有这个接口";
        }
        byte[] out = (error == null ? GSON.toJson(Collections.singletonMap("data", data)) : error)
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(error == null ? 200 : 400, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
