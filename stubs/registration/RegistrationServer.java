package registration;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for the registration web service that R.string.wsregister names. It
 * listens on loopback, reads name, age, gender, email, profession and interests from the query of
 * GET /register, answers "fail" when any of the first five is missing or empty, and otherwise
 * records the registration in memory, prints it and answers "sucess".
 * Run it with: java stubs/registration/RegistrationServer.java [port]
 */
public class RegistrationServer {
    public static final int PORT = 18089;
    static final String[] REQUIRED = {"name", "age", "gender", "email", "profession"};
    public static final List<Map<String, String>> REGISTRATIONS = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register", exchange -> {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            String answer = "sucess";
            for (String key : REQUIRED) {
                if (form.getOrDefault(key, "").isEmpty()) {
                    answer = "fail";
                }
            }
            if (answer.equals("sucess")) {
                synchronized (REGISTRATIONS) {
                    REGISTRATIONS.add(form);
                }
                System.out.println("registered " + form);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> form = new HashMap<>();
        if (query == null) {
            return form;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("registration service on 127.0.0.1:" + port);
    }
}
