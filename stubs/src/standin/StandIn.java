package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

/**
 * A stand-in for the game server, which cannot be had: it speaks the client's protocol on this machine,
 * keeps accounts and characters in memory, and serves the version list and the data pack over HTTP.
 * It prints one line for each request and each answer.
 */
public final class StandIn {
	final Properties settings = new Properties();
	/** How many times the data pack was downloaded. */
	public volatile int packsServed;
	final World world;
	private final byte[] pack;
	private ServerSocket game;
	private HttpServer http;
	/** The voice clips uploaded (16-bit PCM), by name. */
	public final java.util.Map<String, byte[]> voices = new java.util.concurrent.ConcurrentHashMap<>();

	public StandIn(String settingsFile) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		List<String> accounts = Files.readAllLines(Paths.get(settings.getProperty("accounts")), StandardCharsets.UTF_8);
		world = new World(accounts);
		pack = GameData.archive();
	}

	private byte[] blank;

	/** The ecology images the client asks for: no art ships, so one blank image of one flat colour for all. */
	private synchronized byte[] blankPng() throws IOException {
		if (blank == null) {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(new java.awt.Color(0x6E, 0x8C, 0x5A, 0xB4));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			blank = out.toByteArray();
		}
		return blank;
	}

	static synchronized void log(String line) {
		System.out.println(line);
	}

	/** Starts both servers; the game port answers on its own threads. */
	public void start() throws IOException {
		InetAddress host = InetAddress.getByName(settings.getProperty("host"));
		http = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(settings.getProperty("httpPort"))), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			if (path.equals("/version")) {
				body = ("1 " + pack.length + " 0 arr_data_game data\n").getBytes(StandardCharsets.UTF_8);
			} else if (path.matches("/res/[1-4]/arr_data_game")) {
				body = pack;
				packsServed++;
			} else if (path.matches("/res/[1-4]/ecology/.*\\.png")) {
				body = blankPng();
			} else if (path.startsWith("/voice/") && exchange.getRequestMethod().equals("POST")) {
				voices.put(path.substring(7), exchange.getRequestBody().readAllBytes());
				body = new byte[0];
			}
			log("HTTP " + exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200 + " " + body.length + " bytes"));
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		http.start();
		game = new ServerSocket(Integer.parseInt(settings.getProperty("gamePort")), 50, host);
		Thread accept = new Thread(() -> {
			while (!game.isClosed()) {
				try {
					Socket s = game.accept();
					new Thread(new Conn(this, s)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.start();
		log("Stand-in on " + host.getHostAddress() + ": game " + game.getLocalPort() + ", http " + http.getAddress().getPort());
	}

	public void stop() throws IOException {
		http.stop(0);
		game.close();
		world.closeAll();
	}

	public static void main(String[] args) throws IOException {
		new StandIn(args.length > 0 ? args[0] : "stubs/standin.properties").start();
	}
}
