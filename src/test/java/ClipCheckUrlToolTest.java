/*
 * Places text on the system clipboard, runs ClipCheckUrlTool.main, and captures each raw request
 * path on a local HTTP server in a shared queue. The assertions expect URLs sent under
 * /ClipList;Print;U-- with characters such as #, brackets, spaces, quotes and newlines
 * percent-encoded, and no request for text that does not begin with a URL.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ClipCheckUrlToolTest {

	private final BlockingQueue<String> paths = new LinkedBlockingQueue<>();

	/**
	 * Returns null when no request arrives within the given seconds, because poll times out.
	 */
	private String send(String text, int seconds) throws Exception {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		ClipCheckUrlTool.main(new String[0]);
		return paths.poll(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void sendsClipboardUrlToAccessClipWeb() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
		server.createContext("/", exchange -> {
			// getRawPath keeps the percent escapes, so assertions compare the encoding exactly as
			// sent.
			paths.add(exchange.getRequestURI().getRawPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			assertEquals("/ClipList;Print;U--http://example.com/a%23b%5Bc%5D", send("http://example.com/a#b[c]", 20));
			assertEquals("/ClipList;Print;U--http://example.com/a%20b%22%3Cc%3E%0A", send("http://example.com/a b\"<c>\n", 20));
			assertEquals("/ClipList;Print;U--file:///tmp/x.txt", send("file:///tmp/x.txt", 20));
			// A short wait suffices here because the expected result is the timeout's null.
			assertNull(send("see http://example.com", 3));
		} finally {
			server.stop(0);
		}
	}
}
