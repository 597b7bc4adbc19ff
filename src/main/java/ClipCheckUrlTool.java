import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * クリップボードのURLを参照し、AccessClip Web側へ出力します。
 **/
public class ClipCheckUrlTool {

	/**
	 * Set only in main: the parsed Rec_PortNo value, or 80 when that setting is missing or not an
	 * integer.
	 */
	private static int port;

	/**
	 * Filled once from the config file. A repeated key overwrites the earlier value, so the last
	 * occurrence wins.
	 */
	private static Map settings = new LinkedHashMap();

	public static void main(String[] args) {
		new ClipCheckUrlTool();
		String urlStr = readClipboardUrl();
		if (urlStr == null) {
			return;
		}

		// contentsのencode
		String encodedUrl = urlStr;
		// "%" itself is never escaped, and no replacement adds a character replaced later, so the
		// order of these steps does not matter; "a b#c" becomes "a%20b%23c".
		encodedUrl = encodedUrl.replace("#", "%23");
		encodedUrl = encodedUrl.replace("[", "%5B");
		encodedUrl = encodedUrl.replace("]", "%5D");
		encodedUrl = encodedUrl.replace("{", "%7B");
		encodedUrl = encodedUrl.replace("|", "%7C");
		encodedUrl = encodedUrl.replace("}", "%7D");
		encodedUrl = encodedUrl.replace("^", "%5E");
		encodedUrl = encodedUrl.replace("`", "%60");
		encodedUrl = encodedUrl.replace(" ", "%20");
		encodedUrl = encodedUrl.replace("\"", "%22");
		encodedUrl = encodedUrl.replace("<", "%3C");
		encodedUrl = encodedUrl.replace(">", "%3E");
		encodedUrl = encodedUrl.replace("\\", "%5C");
		encodedUrl = encodedUrl.replace("\t", "%09");
		encodedUrl = encodedUrl.replace("\r", "%0D");
		encodedUrl = encodedUrl.replace("\n", "%0A");

		File file = new File("conf/AccessClipConf.prop");
		FileReader in = null;
		try {
			in = new FileReader(file);
			BufferedReader reader = new BufferedReader(in);
			String line;
			String[] entries;
			while ((line = reader.readLine()) != null) {
				entries = line.split("[ \t]+");
				if (entries.length > 1) {
					settings.put(entries[0], entries[1]);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (Exception e) {
			System.out.println("Exception PropFile");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					System.out.println("close err.");
				}
			}
		}

		String hostString = findSetting("AC_Host");
		if (hostString == null) {
			hostString = "127.0.0.1";
		}

		String portString = findSetting("Rec_PortNo");
		if (portString == null) {
			port = 80;
		} else {
			try {
				port = Integer.valueOf(portString);
			} catch (NumberFormatException e) {
				port = 80;
			}
		}

		String destUrlStr = "http://" + hostString + ":" + port
				+ "/ClipList;Print;U--" + encodedUrl;
		Desktop desktop = Desktop.getDesktop();
		try {
			// Characters left unescaped that URI rejects end up in the catch below, so no browser
			// opens.
			URI uri = new URI(destUrlStr);
			desktop.browse(uri);
		} catch (URISyntaxException e) {
			System.out.println("URISyntaxException " + e.getMessage());
		} catch (Exception e) {
			System.out.println("Exception browse " + e);
		}
	}

	/**
	 * クリップボードの文字列が http:// / https:// / file:// で始まる場合のみ返します。
	 */
	private static String readClipboardUrl() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Clipboard clip = tk.getSystemClipboard();
		String urlStr = null;
		try {
			// Non-text clipboard content throws here and yields null.
			urlStr = (String) clip.getData(DataFlavor.stringFlavor);
			// まず　http:// があることをチェック
			int position = urlStr.indexOf("http://");
			// A prefix match means indexOf returns 0, so each scheme is tried only while no
			// earlier one matched.
			if (position != 0) {
				position = urlStr.indexOf("https://");
			}
			// そうでない場合は、file://かチェック
			if (position != 0) {
				position = urlStr.indexOf("file://");
			}
			// そうでない場合は、処理をしない
			if (position != 0) {
				urlStr = null;
			}
		} catch (Exception e) {
			// 何もしない
			urlStr = null;
		}
		return urlStr;
	}

	private static String findSetting(String key) {
		// Linear scan with exact, case-sensitive key match; returns null when the key is absent.
		Iterator it = ClipCheckUrlTool.settings.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String strKey = (String) entry.getKey();
			String strValue = (String) entry.getValue();
			if (key.equals(strKey)) {
				return strValue;
			}
		}
		return null;
	}
}
