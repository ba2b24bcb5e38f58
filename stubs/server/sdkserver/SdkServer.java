/*
 * Stand-in for the SDK's server (the sign-in and billing service is not rebuilt here), compiled for
 * the tests and the start only. A small HTTP server on loopback, at the address that
 * src/main/assets/onlinePayUrl.xml names, answering the paths of ServerPath. It keeps accounts,
 * orders, gift codes and reported roles in memory. Every order stays unpaid unless a test's own
 * call to markPaid says otherwise.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tw.FenreVex.tools.EncryptionTools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {

	private static SdkServer running;

	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, Boolean> orders = new HashMap<>();
	private final Map<String, JSONArray> giftCodes = new HashMap<>();
	private final Set<String> usedCodes = new HashSet<>();
	/** the last role reported through sendUserInfo */
	public final Map<String, String> role = new HashMap<>();
	public String newestVersion = "1.0";

	/** Starts the server once, at the port that onlinePayUrl.xml names, and returns it. */
	public static synchronized SdkServer start() throws Exception {
		if (running == null) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream("src/main/assets/onlinePayUrl.xml")) {
				properties.loadFromXML(in);
			}
			URI url = URI.create(properties.getProperty("url"));
			HttpServer http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
			running = new SdkServer();
			http.createContext("/sdk/", running::handle);
			http.start();
		}
		return running;
	}

	public synchronized void markPaid(String orderSerial) {
		orders.put(orderSerial, true);
	}

	public synchronized void addGiftCode(String code, JSONArray items) {
		giftCodes.put(code, items);
	}

	private synchronized void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer;
			if (path.equals("getDownUrl")) {
				answer = new JSONObject().put("versionName", newestVersion)
						.put("downUrl", "http://127.0.0.1/princess-" + newestVersion + ".apk").toString();
			} else if (path.equals("sendUserInfo")) {
				role.clear();
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					role.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
				answer = new JSONObject().put("resultCode", "0000").toString();
			} else {
				answer = EncryptionTools.encrypt(answer(path,
						new JSONObject(EncryptionTools.decrypt(body))).toString());
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private JSONObject answer(String path, JSONObject request) throws Exception {
		switch (path) {
		case "register": {
			String userName = request.getString("userName");
			if (accounts.containsKey(userName))
				return result("0002", "account exists");
			JSONObject user = new JSONObject().put("userId", "u" + (accounts.size() + 1))
					.put("userName", userName).put("password", request.getString("password"));
			accounts.put(userName, user);
			return signedIn(user);
		}
		case "login": {
			JSONObject user = accounts.get(request.getString("userName"));
			if (user == null || !user.getString("password").equals(request.getString("password")))
				return result("0003", "wrong account or password");
			return signedIn(user);
		}
		case "sendLoginInfo":
			return result("0000", "");
		case "getOrder":
			if (!isUser(request.optString("userId")) || request.optString("goodId").isEmpty())
				return result("0004", "order refused");
			orders.putIfAbsent(request.getString("OrderSerial"), false);
			return result("0000", "");
		case "queryPayInfo": {
			Boolean paid = orders.get(request.optString("OrderSerial"));
			if (paid == null)
				return result("0005", "no such order");
			return result("0000", paid ? "paid" : "unpaid");
		}
		case "activateCode": {
			String code = request.optString("activity_code");
			if (!giftCodes.containsKey(code))
				return result("0051", "no such code");
			if (!usedCodes.add(code))
				return result("0052", "code used");
			return result("0000", giftCodes.get(code).toString());
		}
		default:
			return result("9999", "unknown path");
		}
	}

	private boolean isUser(String userId) {
		for (JSONObject user : accounts.values())
			if (user.optString("userId").equals(userId))
				return true;
		return false;
	}

	private static JSONObject signedIn(JSONObject user) throws Exception {
		return result("0000", new JSONObject().put("userId", user.getString("userId"))
				.put("userName", user.getString("userName"))
				.put("token", Long.toHexString(System.nanoTime())));
	}

	private static JSONObject result(String code, Object content) throws Exception {
		return new JSONObject().put("resultCode", code).put("resultContent", content);
	}
}
