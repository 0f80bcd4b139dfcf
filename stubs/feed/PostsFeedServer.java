/*
 * Stand-in for the posts feed that FramesThumbActivity reads, whose server can't be had here. It
 * serves, on loopback, a feed of the same shape built from the image files in a folder, and those
 * files: each post has one photo whose alt_sizes are the file itself (full size, first) and a copy
 * scaled to THUMB_WIDTH (thumbnail, last). The app keeps its own URL: point the JVM at this server
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java -cp target/classes feed.PostsFeedServer FOLDER [PORT]
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class PostsFeedServer implements HttpHandler {
	static final int THUMB_WIDTH = 120;
	final File folder;
	String base;

	PostsFeedServer(File folder) {
		this.folder = folder;
	}

	/** Starts serving folder on 127.0.0.1:port (0 picks a free port). */
	public static HttpServer start(File folder, int port) throws IOException {
		PostsFeedServer handler = new PostsFeedServer(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		handler.base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Posts feed of " + args[0] + " on port " + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.endsWith("/posts")) {
			body = feed().getBytes("UTF-8");
		} else if (path.startsWith("/files/") || path.startsWith("/thumbs/")) {
			File file = new File(folder, new File(path).getName());
			if (file.isFile()) {
				body = path.startsWith("/files/") ? Files.readAllBytes(file.toPath()) : thumbnail(file);
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** One post a image file of the folder, in name order. */
	String feed() {
		String[] names = folder.list();
		Arrays.sort(names);
		StringBuilder posts = new StringBuilder();
		for (String name : names) {
			if (!name.matches("(?i).*\\.(png|jpe?g|gif)")) {
				continue;
			}
			posts.append(posts.length() == 0 ? "" : ",").append("{\"type\":\"photo\",\"photos\":[{\"alt_sizes\":[")
					.append("{\"url\":\"").append(base).append("/files/").append(name).append("\"},")
					.append("{\"url\":\"").append(base).append("/thumbs/").append(name).append("\"}]}]}");
		}
		return "{\"meta\":{\"status\":200},\"response\":{\"posts\":[" + posts + "]}}";
	}

	static byte[] thumbnail(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			return Files.readAllBytes(file.toPath());
		}
		int height = Math.max(1, image.getHeight() * THUMB_WIDTH / image.getWidth());
		BufferedImage thumb = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_ARGB);
		thumb.getGraphics().drawImage(image.getScaledInstance(THUMB_WIDTH, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "png", out);
		return out.toByteArray();
	}
}
