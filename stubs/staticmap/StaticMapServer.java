// Stand-in for the static-map server that a history record's share downloads from
// (http://maps.googleapis.com/maps/api/staticmap). It answers every request with a plain PNG of
// the requested size ("size=WxH"). The host name is pointed at this machine by a setting, the
// JVM's -Djdk.net.hosts.file (stubs/hosts), not by the code. The PNG goes out as
// application/octet-stream, so that URL.getContent() hands the app a stream.
package staticmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StaticMapServer {

    private static final Pattern SIZE = Pattern.compile("size=(\\d+)x(\\d+)");

    private StaticMapServer() {
    }

    /** Serves on the loopback address at the given port; stop() the answer to end it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/staticmap", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                Matcher size = SIZE.matcher(query == null ? "" : query);
                int width = size.find() ? Integer.parseInt(size.group(1)) : 0;
                int height = width > 0 ? Integer.parseInt(size.group(2)) : 0;
                if (width == 0 || height == 0) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(0xCFE3C8));
                graphics.fillRect(0, 0, width, height);
                graphics.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream body = exchange.getResponseBody()) {
                    png.writeTo(body);
                }
            }
        });
        server.start();
        return server;
    }

    /** java -cp target/classes staticmap.StaticMapServer [port]; port 80 by default. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
