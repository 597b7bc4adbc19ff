// Stand-in for the AccessClip Web server: keeps the clip list sent to /ClipList;Print;U--<url>.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class AccessClipWeb {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StringBuilder list = new StringBuilder();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String part = exchange.getRequestURI().getSchemeSpecificPart();
			String prefix = "/ClipList;Print;U--";
			byte[] body = new byte[0];
			int status = 404;
			if (part.startsWith(prefix)) {
				String url = part.substring(prefix.length());
				System.out.println("Print: " + url);
				synchronized (list) {
					list.append(url).append('\n');
					body = list.toString().getBytes("UTF-8");
				}
				status = 200;
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			}
			exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
