// Replacement for the web sites that the app reads, https://config-blog.example and
// http://m.chia-anime.tv: answers from the page file <folder>/<host>/<path>[?<query>, '/' as '_'],
// or 404. stubs/serve runs it from the project's root.
import com.sun.net.httpserver.*;
import java.io.FileInputStream;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import javax.net.ssl.*;

public class SiteServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        HttpHandler pages = exchange -> {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            String name = uri.getRawPath().substring(1);
            if (uri.getRawQuery() != null) {
                name += "?" + uri.getRawQuery().replace('/', '_');
            }
            Path file = folder.resolve(host).resolve(name);
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type",
                        name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        };
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/site.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", pages);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", pages);
        http.start();
    }
}
