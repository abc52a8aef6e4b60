/*
 * Stand-in server for the outside APIs, which can't be had here: the weather service and the
 * earthquake feed, answered from a data folder.
 *   weather/<cityid>.json  the retData of /apistore/weatherservice/recentweathers?cityid=<cityid>
 *   earthquakes.json       an array of feed records, for /ajax/speedsearch?num=1..4
 * Start: java standin.ApiServer <data folder> <port>; point the app at it with the system
 * property apistore.host=http://127.0.0.1:<port>.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class ApiServer {

	// Days covered by num = 1, 2, 3 and 4.
	private static final int[] RANGE_DAYS = { 1, 2, 7, 30 };

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer start(final File data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/apistore/weatherservice/recentweathers", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String cityid = parameter(exchange, "cityid");
				File file = new File(new File(data, "weather"), cityid + ".json");
				if (cityid == null || !cityid.matches("\\d+") || !file.isFile()) {
					reply(exchange, 200, "{\"errNum\":-1,\"errMsg\":\"cityid not found\",\"retData\":{}}");
				} else {
					reply(exchange, 200, "{\"errNum\":0,\"errMsg\":\"success\",\"retData\":"
							+ new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) + "}");
				}
			}
		});
		server.createContext("/ajax/speedsearch", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String num = parameter(exchange, "num");
				if (num == null || !num.matches("[1-4]")) {
					reply(exchange, 400, "num must be 1 to 4");
					return;
				}
				long since = System.currentTimeMillis() - RANGE_DAYS[Integer.parseInt(num) - 1] * 86400000L;
				JSONArray records = JSON.parseArray(new String(Files.readAllBytes(
						new File(data, "earthquakes.json").toPath()), StandardCharsets.UTF_8));
				JSONArray shuju = new JSONArray();
				for (int i = 0; i < records.size(); i++) {
					if (timeOf(records.getJSONObject(i)) >= since) {
						shuju.add(records.getJSONObject(i));
					}
				}
				shuju.sort(new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						return Long.compare(timeOf((JSONObject) b), timeOf((JSONObject) a));
					}
				});
				JSONObject body = new JSONObject();
				body.put("shuju", shuju);
				// The feed answers as JSONP, wrapped in parentheses.
				reply(exchange, 200, "(" + body.toJSONString() + ")");
			}
		});
		server.start();
		return server;
	}

	// O_TIME in milliseconds, as "yyyy-MM-dd HH:mm:ss" in this machine's time zone.
	private static long timeOf(JSONObject record) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getString("O_TIME")).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad O_TIME in " + record, e);
		}
	}

	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
