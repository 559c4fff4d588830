/*
 * Stand-in for the Twitter service (a server that can't be reached from here), on this machine.
 * It answers the OAuth 1.0a steps and the two status updates that twitter4j sends, from what it
 * receives, and keeps every posted text and image in posts. useForTwitter4j points twitter4j at
 * it through its twitter4j.* system properties. Signatures are not checked; tokens are.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer extends StubHttp {
	/** One posted status: its text, and the image that came with it or null. */
	public static class Post {
		public final String text;
		public final byte[] image;

		Post(String text, byte[] image) {
			this.text = text;
			this.image = image;
		}
	}

	public final List<Post> posts = new CopyOnWriteArrayList<Post>();
	/** request token -> { secret, callback, verifier } */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private int issued;

	public TwitterServer(int port) throws IOException {
		super(port);
	}

	public static void main(String[] args) throws IOException {
		TwitterServer server = new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : 18643);
		System.out.println("Twitter stand-in on " + server.baseUrl());
	}

	public void useForTwitter4j() {
		System.setProperty("twitter4j.restBaseURL", baseUrl() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
	}

	/** The oauth_* fields of the request's Authorization header. */
	static Map<String, String> oauth(HttpExchange exchange) {
		Map<String, String> fields = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String item : header.substring(6).split(",")) {
				String[] kv = item.trim().split("=", 2);
				if (kv.length == 2) {
					fields.put(kv[0], decode(kv[1].replace("\"", "")));
				}
			}
		}
		return fields;
	}

	@Override
	protected synchronized void serve(HttpExchange exchange, String path, byte[] body) throws IOException {
		Map<String, String> oauth = oauth(exchange);
		// twitter4j sends some oauth_* fields in the form body instead of the header
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (Map.Entry<String, String> field : form(new String(body, StandardCharsets.ISO_8859_1)).entrySet()) {
				if (field.getKey().startsWith("oauth_") && !oauth.containsKey(field.getKey())) {
					oauth.put(field.getKey(), field.getValue());
				}
			}
		}
		if (path.equals("/oauth/request_token")) {
			String token = "request-" + (++issued);
			requestTokens.put(token, new String[] { "request-secret-" + issued, oauth.get("oauth_callback"),
					"verifier-" + issued });
			reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret="
					+ requestTokens.get(token)[0] + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			// the user allows the app at once: go on to the app's callback with a verifier
			String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			String[] request = requestTokens.get(token);
			if (request == null) {
				reply(exchange, 404, "text/plain", "unknown request token");
				return;
			}
			String back = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + request[2];
			exchange.getResponseHeaders().set("Location", back);
			reply(exchange, 302, "text/html", "<a href=\"" + back + "\">Allow</a>");
		} else if (path.equals("/oauth/access_token")) {
			String[] request = requestTokens.remove(oauth.get("oauth_token"));
			if (request == null || !request[2].equals(oauth.get("oauth_verifier"))) {
				reply(exchange, 401, "text/plain", "invalid request token or verifier");
				return;
			}
			String token = "access-" + (++issued);
			accessTokens.put(token, "access-secret-" + issued);
			reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret="
					+ accessTokens.get(token) + "&user_id=1&screen_name=painter");
		} else if (path.startsWith("/1.1/statuses/update")) {
			if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
				reply(exchange, 401, "application/json",
						"{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			Post post;
			if (path.equals("/1.1/statuses/update_with_media.json")) {
				Map<String, byte[]> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				post = new Post(new String(parts.get("status"), StandardCharsets.UTF_8), parts.get("media[]"));
			} else {
				post = new Post(form(new String(body, StandardCharsets.UTF_8)).get("status"), null);
			}
			posts.add(post);
			reply(exchange, 200, "application/json", statusJson(posts.size(), post.text));
		} else {
			reply(exchange, 404, "text/plain", "not found");
		}
	}

	static String statusJson(int id, String text) {
		String when = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
		String user = "{\"id\":1,\"id_str\":\"1\",\"name\":\"Painter\",\"screen_name\":\"painter\","
				+ "\"created_at\":\"" + when + "\"}";
		return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + text.replace("\\", "\\\\")
				.replace("\"", "\\\"") + "\",\"created_at\":\"" + when + "\",\"user\":" + user + "}";
	}
}
