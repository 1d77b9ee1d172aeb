// Stand-in for the app's REST server (IpConfig.APP_ID points at it): JDK HTTP server on 127.0.0.1, data in memory.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final File UPLOADS = new File(System.getProperty("java.io.tmpdir"), "yixin-uploads");
    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final Gson gson = new Gson();
    /** Each request's path and query, as the app sent them. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        OrganRoutes.register(s);
        TeacherRoutes.register(s);
        AccountRoutes.register(s);
        CourseRoutes.register(s);
        UserRoutes.register(s);
        OrderRoutes.register(s);
        ActiRoutes.register(s);
        SubjectRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public void on(String path, Route r) {
        routes.put(path, r);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        requests.add(ex.getRequestURI().toString());
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            Route r = routes.get(path);
            File f = new File(UPLOADS, path.substring(path.lastIndexOf('/') + 1));
            if (r == null && f.isFile()) {
                out = Files.readAllBytes(f.toPath());
                type = "application/octet-stream";
            } else {
                Req q = new Req(path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                Object o;
                synchronized (store) {
                    o = r == null ? Env.st("404") : r.handle(q);
                }
                out = (o instanceof String ? (String) o : gson.toJson(o)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = gson.toJson(Env.st("500")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
