/*
 * Stand-in for the app's server (http://www.flowerapp.example/ and http://www.server.example/,
 * …/ralvevo/Data/… and the pictures under …/ralvevo/Uploads/), which can't be had. It listens on
 * 127.0.0.1; start() points the app's HTTP at it through the JVM's proxy setting, so the app's
 * URLs stay as they are. Requests are routed by path, whichever host they name; the data lives in
 * Store. Pictures are served as stored, and with "60" appended as a thumbnail.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class StubServer implements HttpHandler {

	static final int THUMBNAIL = 200;

	private final Store store;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger uploadCount = new AtomicInteger();
	private HttpServer server;
	private static boolean androidHttp;

	/** Loads the data and pictures of a folder such as stubs/server. */
	public StubServer(File dir) throws Exception {
		store = new Store(new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8)));
		for (File picture : new File(dir, "pics").listFiles()) {
			pictures.put(picture.getName(), Files.readAllBytes(picture.toPath()));
		}
	}

	/**
	 * Listens on a free port of 127.0.0.1 and sends the app's HTTP here. The app's POSTs write a
	 * body without setDoOutput(true), which the JDK's own handler refuses and Android's allows, so
	 * Android's handler is installed, once per JVM, as the device has it.
	 */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		synchronized (StubServer.class) {
			if (!androidHttp) {
				URL.setURLStreamHandlerFactory(p -> "http".equals(p) ? new com.android.okhttp.HttpHandler() : null);
				androidHttp = true;
			}
		}
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/ralvevo/Uploads/")) {
				byte[] picture = picture(path.substring("/ralvevo/Uploads/".length()));
				reply(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
			} else if (path.startsWith("/ralvevo/Data/")) {
				Map<String, String> params = new HashMap<String, String>();
				List<String> uploads = new ArrayList<String>();
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				Matcher boundary = Pattern.compile("boundary=([^;\\s]+)").matcher(type == null ? "" : type);
				if (boundary.find()) {
					parseMultipart(body, boundary.group(1), params, uploads);
				} else {
					for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
						String[] kv = pair.split("=", 2);
						params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
					}
				}
				JSONObject answer = call(path.substring("/ralvevo/Data/".length()), params, uploads);
				reply(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
						(answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject call(String action, Map<String, String> p, List<String> uploads) throws Exception {
		synchronized (store) {
			switch (action) {
			case "actInfo": return store.actInfo(p);
			case "getActMblogswithnum": return store.getActMblogswithnum(p);
			case "getAllStory": return store.getAllStory(p);
			case "addActLog": return store.addActLog(p, uploads);
			case "editActLog": return store.editActLog(p);
			case "delMblogs": return store.delMblogs(p);
			case "addAct": return store.saveAct(p, uploads, false);
			case "editAct": return store.saveAct(p, uploads, true);
			case "getMyActs": return store.getMyActs(p);
			case "getActMembers": return store.getActMembers(p);
			case "getInviteFriends": return store.getInviteFriends(p);
			case "inviteMembers": return store.inviteMembers(p);
			case "quitAct": return store.quitAct(p);
			case "delAct": return store.delAct(p);
			case "getFriends": return store.getFriends(p);
			case "getNewFriends": return store.getNewFriends(p);
			case "addFriend": return store.addFriend(p);
			case "agreeFriend": return store.agreeFriend(p);
			default: return null;
			}
		}
	}

	/** A stored picture, or for a name ending in "60" the thumbnail of the picture before it. */
	private byte[] picture(String name) throws IOException {
		if (pictures.containsKey(name) || !name.endsWith("60")) {
			return pictures.get(name);
		}
		byte[] original = pictures.get(name.substring(0, name.length() - 2));
		BufferedImage image = original == null ? null : ImageIO.read(new ByteArrayInputStream(original));
		if (image == null) {
			return original;
		}
		double scale = Math.min(1, (double) THUMBNAIL / Math.max(image.getWidth(), image.getHeight()));
		int w = Math.max(1, (int) (image.getWidth() * scale));
		int h = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage thumbnail = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		thumbnail.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumbnail, "png", out);
		return out.toByteArray();
	}

	/** Text parts go into params; file parts are stored as pictures, their new names into uploads. */
	private void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String> uploads) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int headerStart = start + delimiter.length() + 2;
			int next = text.indexOf(delimiter, headerStart);
			if (next < 0 || text.startsWith("--", start + delimiter.length())) {
				break;
			}
			int headerEnd = text.indexOf("\r\n\r\n", headerStart);
			String headers = text.substring(headerStart, headerEnd);
			byte[] content = text.substring(headerEnd + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (filename.find()) {
				String ext = filename.group(1).contains(".") ? filename.group(1).substring(filename.group(1).lastIndexOf('.')) : "";
				String stored = "up" + uploadCount.incrementAndGet() + ext;
				pictures.put(stored, content);
				uploads.add(stored);
			} else if (name.find()) {
				params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
