package com.selbevia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.ApiServer;

/** Servers on this machine for the app's requests, and waiting for their answers. */
public final class TestSupport {

	/** Starts the stand-in server on a data folder and points the app at it. */
	public static HttpServer startApiServer(File data) throws IOException {
		return pointAppAt(ApiServer.start(data, 0));
	}

	/** A server that answers every request with the same body. */
	public static HttpServer startFixedServer(final String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return pointAppAt(server);
	}

	/** Points the app at a port that takes connections and never answers; closing it fails them. */
	public static ServerSocket pointAppAtSilentServer() throws IOException {
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("apistore.host", "http://127.0.0.1:" + silent.getLocalPort());
		return silent;
	}

	/** Points the app at a port where nothing listens. */
	public static void pointAppAtNoServer() throws IOException {
		pointAppAtSilentServer().close();
	}

	/** Stops the server, if one was started, and points the app back at the real hosts. */
	public static void stopServer(HttpServer server) {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("apistore.host");
	}

	private static HttpServer pointAppAt(HttpServer server) {
		System.setProperty("apistore.host", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** Gives the device a network fix at this point, as its last known location. */
	public static void locateDeviceAt(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	public static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}
}
