// Stand-in for the app's REST backend (the real one can't be had): JDK HttpServer, in-memory data seeded from stubs/backend/seed.json, files served under /files/.
package com.bellavel.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {

	/** System property: the port (default 8089). */
	public static final String PROP_PORT = "bellavel.backend.port";
	/** System property: the folder holding seed.json and files/ (default stubs/backend, found from the working directory upwards). */
	public static final String PROP_DIR = "bellavel.backend.dir";

	/** Gallery grids ask for the next page only when scrolled and longer than the screen, so their pages hold more than a screenful. */
	private static final int PAGE_CLUBS = 4, PAGE_SEARCH = 3, PAGE_GALLERIES = 12, PAGE_IMAGES = 24;
	private static final double RADAR_KM = 30, DEFAULT_LAT = 52.52, DEFAULT_LNG = 13.405, KM_PER_MILE = 1.609344;
	private static final long DISCOVER_EVENT_DAYS = 7;
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpServer sServer;

	private final File mDir;
	private final String mBaseUrl;
	private final String mFilesUrl;

	private final Map<String, User> mUsers = new LinkedHashMap<>();
	private final Map<String, String> mSessions = new HashMap<>();
	private final Map<String, JsonObject> mClubs = new LinkedHashMap<>();
	private final Map<String, JsonObject> mEvents = new LinkedHashMap<>();
	private final Map<String, JsonObject> mGalleries = new LinkedHashMap<>();
	private final Map<String, JsonObject> mImages = new LinkedHashMap<>();
	private final Map<String, JsonObject> mSpecials = new LinkedHashMap<>();
	private final Map<String, JsonObject> mMusic = new LinkedHashMap<>();
	private final List<JsonObject> mCities = new ArrayList<>();
	private final List<JsonObject> mAds = new ArrayList<>();
	private final List<CheckIn> mCheckIns = new ArrayList<>();
	private final Set<String> mLikes = new HashSet<>();
	private final Map<String, String> mRatings = new HashMap<>();
	private final Set<String> mFriendships = new HashSet<>();
	private final Map<String, Set<String>> mFavClubs = new HashMap<>();
	private final List<Note> mInbox = new ArrayList<>();
	private final List<String[]> mAdClicks = new ArrayList<>();
	private final Map<String, byte[]> mUploads = new HashMap<>();
	private int mNextId;

	static class User {
		String id, email, password, username = "", gender = "", dob = "", statusNote = "", socialMediaId, signupFrom, chatUserName, loginKey, deviceId, lang;
		boolean guest, hotForAll, chatReady;
		List<String> pics = new ArrayList<>();
		Set<String> music = new LinkedHashSet<>();
		Double lat, lng;
		int messageNotif = 1, clubNotif = 1, matchNotif = 1;
	}

	static class CheckIn {
		String id, userId, clubId;
		long in, out;
		boolean hidden;
	}

	static class Note {
		String userId, type, refId, alert, icon = "";
		long createdOn;
	}

	static class Upload {
		String fileName, contentType;
		byte[] data;
	}

	BackendServer(File dir, int port) {
		mDir = dir;
		mBaseUrl = "http://localhost:" + port + "/";
		mFilesUrl = mBaseUrl + "files/";
		seed();
	}

	/**
	 * Starts the server once in this JVM (idempotent) together with the chat server. A server already answering on
	 * the port (another class loader, e.g. a Robolectric sandbox, or a standalone run) counts as started.
	 */
	public static synchronized void ensureStarted() {
		if (sServer != null) {
			return;
		}
		ChatServer.ensureStarted();
		int port = Integer.getInteger(PROP_PORT, 8089);
		if (ping(port)) {
			return;
		}
		File dir = System.getProperty(PROP_DIR) != null ? new File(System.getProperty(PROP_DIR)) : ChatServer.findFile("stubs/backend");
		if (dir == null || !new File(dir, "seed.json").exists()) {
			throw new IllegalStateException("stubs/backend/seed.json not found from " + new File("").getAbsolutePath());
		}
		final BackendServer backend = new BackendServer(dir, port);
		final HttpServer[] server = new HttpServer[1];
		final IOException[] failure = new IOException[1];
		// Started from a daemon thread so the server's dispatcher thread is a daemon too and never keeps a JVM alive.
		Thread starter = new Thread(() -> {
			try {
				server[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				server[0].createContext("/", backend);
				server[0].setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend-http");
					t.setDaemon(true);
					return t;
				}));
				server[0].start();
			} catch (IOException e) {
				failure[0] = e;
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("backend could not listen on port " + port, failure[0]);
		}
		sServer = server[0];
		System.out.println("[backend] listening on " + backend.mBaseUrl + " with data from " + dir);
		backend.registerSeededChatAccounts();
	}

	/** Re-seeds the in-memory data of the server answering on the port (also one started by another class loader). */
	public static void reset() {
		ensureStarted();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + Integer.getInteger(PROP_PORT, 8089) + "/reset").openConnection();
			connection.setRequestMethod("POST");
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			throw new IllegalStateException("backend reset failed", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("[backend] running; stop with Ctrl-C");
		Thread.currentThread().join();
	}

	private static boolean ping(int port) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/ping").openConnection();
			connection.setConnectTimeout(500);
			connection.setReadTimeout(2000);
			boolean ours = connection.getResponseCode() == 200;
			connection.disconnect();
			return ours;
		} catch (IOException e) {
			return false;
		}
	}

	private void registerSeededChatAccounts() {
		List<User> seeded;
		List<User[]> friends = new ArrayList<>();
		synchronized (this) {
			seeded = new ArrayList<>(mUsers.values());
			for (String friendship : mFriendships) {
				String[] ids = friendship.split("\\|");
				if (mUsers.containsKey(ids[0]) && mUsers.containsKey(ids[1])) {
					friends.add(new User[] { mUsers.get(ids[0]), mUsers.get(ids[1]) });
				}
			}
		}
		Thread thread = new Thread(() -> {
			for (User user : seeded) {
				ensureChatAccount(user);
			}
			for (User[] pair : friends) {
				ChatServer.befriend(pair[0].chatUserName, pair[0].loginKey, pair[1].chatUserName, pair[1].loginKey);
			}
		}, "backend-chat-accounts");
		thread.setDaemon(true);
		thread.start();
	}

	private void ensureChatAccount(User user) {
		if (!user.chatReady) {
			user.chatReady = ChatServer.register(user.chatUserName, user.loginKey);
		}
	}

	// ------------------------------------------------------------------ seed

	private synchronized void seed() {
		mUsers.clear(); mSessions.clear(); mClubs.clear(); mEvents.clear(); mGalleries.clear(); mImages.clear(); mSpecials.clear();
		mMusic.clear(); mCities.clear(); mAds.clear(); mCheckIns.clear(); mLikes.clear(); mRatings.clear(); mFriendships.clear();
		mFavClubs.clear(); mInbox.clear(); mAdClicks.clear(); mUploads.clear();
		mNextId = 1000;
		JsonObject seed;
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(new File(mDir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			mCities.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("music")) {
			mMusic.put(s(e, "id"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("clubs")) {
			mClubs.put(s(e, "id"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("events")) {
			JsonObject event = e.getAsJsonObject();
			LocalDateTime start = LocalDate.now().plusDays(event.get("inDays").getAsLong()).atTime(LocalTime.parse(s(event, "at")));
			LocalDateTime end = start.plusHours(event.get("hours").getAsLong());
			event.addProperty("eventStartTime", start.format(DATE_TIME));
			event.addProperty("eventEndTime", end.format(DATE_TIME));
			event.addProperty("startMillis", start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			event.addProperty("endMillis", end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			mEvents.put(s(event, "evtId"), event);
		}
		int imageId = 1;
		for (JsonElement e : seed.getAsJsonArray("galleries")) {
			JsonObject gallery = e.getAsJsonObject();
			JsonArray ids = new JsonArray();
			for (JsonElement file : gallery.getAsJsonArray("images")) {
				String id = String.valueOf(imageId++);
				mImages.put(id, obj("imgId", id, "galleryId", s(gallery, "galleryId"), "file", file.getAsString()));
				ids.add(id);
			}
			gallery.add("imageIds", ids);
			mGalleries.put(s(gallery, "galleryId"), gallery);
		}
		for (JsonElement e : seed.getAsJsonArray("specials")) {
			JsonObject special = e.getAsJsonObject();
			special.addProperty("activeTime", String.valueOf(now / 1000 - special.get("minutesAgo").getAsLong() * 60));
			mSpecials.put(s(special, "id"), special);
		}
		for (JsonElement e : seed.getAsJsonArray("ads")) {
			mAds.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User user = new User();
			user.id = s(o, "id");
			user.email = s(o, "email");
			user.password = s(o, "password");
			user.username = s(o, "username");
			user.gender = s(o, "gender");
			user.dob = s(o, "dob");
			user.statusNote = s(o, "status_note");
			user.chatUserName = s(o, "chatUserName");
			user.loginKey = s(o, "loginKey");
			user.signupFrom = "1";
			user.hotForAll = o.has("hotForAll") && o.get("hotForAll").getAsBoolean();
			user.lat = parse(s(o, "latitude"));
			user.lng = parse(s(o, "logitude"));
			user.pics.addAll(strings(o.getAsJsonArray("pics")));
			user.music.addAll(strings(o.getAsJsonArray("music")));
			mFavClubs.put(user.id, new LinkedHashSet<>(strings(o.getAsJsonArray("favClubs"))));
			mUsers.put(user.id, user);
			for (String friend : strings(o.getAsJsonArray("friends"))) {
				mFriendships.add(pair(user.id, friend));
			}
			if (o.has("checkIn")) {
				JsonObject c = o.getAsJsonObject("checkIn");
				addCheckIn(user.id, s(c, "clubId"), now - c.get("minutesAgo").getAsLong() * 60000L, 0);
			}
			if (o.has("history")) {
				for (JsonElement h : o.getAsJsonArray("history")) {
					long in = now - h.getAsJsonObject().get("daysAgo").getAsLong() * 86400000L;
					addCheckIn(user.id, s(h, "clubId"), in, in + h.getAsJsonObject().get("hours").getAsLong() * 3600000L);
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("ratings")) {
			mRatings.put(s(e, "from") + ">" + s(e, "to"), s(e, "rate"));
		}
		for (JsonElement e : seed.getAsJsonArray("inbox")) {
			JsonObject o = e.getAsJsonObject();
			long createdOn = now - o.get("minutesAgo").getAsLong() * 60000L;
			if ("3".equals(s(o, "type"))) {
				addSpecialNote(s(o, "userId"), mSpecials.get(s(o, "specialId")), createdOn);
			} else {
				addNote(s(o, "userId"), s(o, "type"), s(o, "fromUserId"), s(o, "alert"), "", createdOn);
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(exchange, path.substring("/files/".length()));
				return;
			}
			if (path.startsWith("/share/")) {
				send(exchange, 200, "text/html; charset=utf-8", sharePage(path.substring("/share/".length())).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/ping")) {
				send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/reset")) {
				seed();
				send(exchange, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<>();
			Upload[] file = new Upload[1];
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, params);
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				parseMultipart(body, type, params, file);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			JsonObject answer;
			synchronized (this) {
				answer = answer(path, params, file[0]);
			}
			String json = GSON.toJson(answer);
			System.out.println("[backend] " + path + " " + params.get("option") + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(error("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		byte[] data;
		synchronized (this) {
			data = mUploads.get(name);
		}
		File file = new File(new File(mDir, "files"), name);
		if (data == null && !name.contains("..") && file.isFile()) {
			data = Files.readAllBytes(file.toPath());
		}
		if (data == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".m4a") || lower.endsWith(".3gp") ? "audio/mp4" : "application/octet-stream";
		send(exchange, 200, type, data);
	}

	private synchronized String sharePage(String path) {
		String[] parts = path.split("/");
		String title = "BellaVel";
		if (parts.length == 2) {
			JsonObject item = item(parts[0], parts[1]);
			if (item != null) {
				title = item.has("clubName") ? s(item, "clubName") : item.has("eventName") ? s(item, "eventName") : s(item, "galleryName");
			}
		}
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			try {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				// a malformed pair is skipped
			}
		}
	}

	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Upload[] file) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = part.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2);
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			String partType = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
					partType = line.substring("content-type:".length()).trim();
				}
			}
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			if (fileName != null || (partType != null && !partType.toLowerCase(Locale.ROOT).startsWith("text/"))) {
				if (file[0] == null && data.length > 0) {
					file[0] = new Upload();
					file[0].fileName = fileName;
					file[0].contentType = partType;
					file[0].data = data;
				}
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ dispatch

	private JsonObject answer(String path, Map<String, String> raw, Upload file) {
		Map<String, String> p = new HashMap<>();
		for (Map.Entry<String, String> e : raw.entrySet()) {
			String value = e.getValue() == null ? null : e.getValue().trim();
			if (value != null && !value.isEmpty() && !value.equals("null")) {
				p.put(e.getKey(), value);
			}
		}
		String option = p.get("option");
		if (option == null) {
			return path.endsWith("/signup") ? signUp(p, file) : error("Unknown request.");
		}
		switch (option) {
			case "guest": return guest(p);
			case "login": return login(p);
			case "forgetPwd": return forgetPassword(p);
			case "uploadChatFiles": return uploadChatFile(p, file);
			case "getAds": return ads(p);
			default: break;
		}
		String token = p.get("sessionToken");
		String userId = token == null ? null : mSessions.get(token);
		if (userId == null || (p.get("userId") != null && !p.get("userId").equals(userId)) || !mUsers.containsKey(userId)) {
			return status(2, "Your session has expired. Please sign in again.");
		}
		User me = mUsers.get(userId);
		switch (option) {
			case "logout": mSessions.remove(token); return ok();
			case "getUserSettings": return userSettings(me);
			case "updateSettings": return updateSettings(me, p);
			case "updateLocation": return updateLocation(me, p);
			case "changePassword": return changePassword(me, p);
			case "updateProfileInfo": return updateProfileInfo(me, p);
			case "viewUser": return viewUser(me, p.get("personId"));
			case "getMusic": return music(me);
			case "addFavMusic": return addFavMusic(me, p);
			case "getUserDetails": return userDetails(me, p);
			case "addProfilePic": return addProfilePic(me, file);
			case "makeAsProfilePic": return makeProfilePic(me, p);
			case "deleteProfilePic": return deleteProfilePic(me, p);
			case "userInbox": return inbox(me);
			case "isCheckIn": return isCheckIn(me);
			case "checkIn": return checkIn(me, p);
			case "checkOut": return checkOut(me);
			case "clubList": return clubList(me, p);
			case "detailView": return detailView(me, p);
			case "globalSearch": return globalSearch(me, p);
			case "globalSearchShowMore": return globalSearchShowMore(me, p);
			case "getClubGAllery": return clubGalleries(me, p);
			case "getUpcomingEvents": return upcomingEvents(me, p);
			case "getFavClub": return favClubs(me);
			case "clubForFav": return clubsForFav(me, p);
			case "addFavClub": return addFavClubs(me, p);
			case "delFavClub": return deleteFavClubs(me, p);
			case "getGalleryImage": return galleryImages(me, p);
			case "likeGallery": return like(me, "g", p.get("galleryId"), mGalleries, true);
			case "unlikeGallery": return like(me, "g", p.get("galleryId"), mGalleries, false);
			case "likeImage": return like(me, "i", p.get("imageId"), mImages, true);
			case "unlikeImage": return like(me, "i", p.get("imageId"), mImages, false);
			case "shareUrl": return shareUrl(p);
			case "clubFeed": return clubFeed(me);
			case "nexten": return nexten(me);
			case "rateme": return rate(me, p);
			case "clubSpecial": return clubSpecials(me, p);
			case "fetchForRadar": return radar(me, p);
			case "deleteClubHistory": return deleteHistory(me, p);
			case "clickOnAds": return clickOnAd(me, p);
			case "getFriends": return friends(me);
			case "unFriend": return unFriend(me, p);
			default: return error("Unknown option " + option + ".");
		}
	}

	// ------------------------------------------------------------------ accounts

	private JsonObject signUp(Map<String, String> p, Upload file) {
		String email = lower(p.get("email"));
		String socialMediaId = p.get("socialMediaId");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return error("Please enter a valid e-mail address.");
		}
		User existing = userByEmail(email);
		if (existing != null) {
			// A Facebook sign-up with the e-mail of an existing account links the two, as the e-mail was confirmed by Facebook.
			if (socialMediaId != null && (existing.socialMediaId == null || existing.socialMediaId.equals(socialMediaId))) {
				existing.socialMediaId = socialMediaId;
				return account(existing, p);
			}
			return error("This e-mail address is already registered.");
		}
		if (socialMediaId != null && userBySocialId(socialMediaId) != null) {
			return account(userBySocialId(socialMediaId), p);
		}
		if (p.get("password") == null) {
			return error("Please enter a password.");
		}
		User user = newUser(p);
		user.email = email;
		user.password = p.get("password");
		user.username = p.get("username") != null ? p.get("username") : email.substring(0, email.indexOf('@'));
		user.socialMediaId = socialMediaId;
		user.signupFrom = p.get("signupFrom") != null ? p.get("signupFrom") : socialMediaId != null ? "2" : "1";
		if (file != null) {
			user.pics.add(storeUpload("u/" + user.id + "_" + randomHex(4), file, ".jpg"));
		}
		ensureChatAccount(user);
		return account(user, p);
	}

	private JsonObject guest(Map<String, String> p) {
		User user = newUser(p);
		user.guest = true;
		user.username = "Guest";
		user.email = "";
		ensureChatAccount(user);
		return account(user, p);
	}

	private JsonObject login(Map<String, String> p) {
		User user;
		if (p.get("socialMediaId") != null) {
			user = userBySocialId(p.get("socialMediaId"));
			if (user == null) {
				JsonObject answer = obj("status", 1, "message", "No account is linked to this Facebook account yet.", "socialLoginStatus", "0");
				answer.addProperty("profileImage", "");
				return answer;
			}
		} else {
			if (p.get("email") == null || p.get("password") == null) {
				return error("Please enter your e-mail address and password.");
			}
			user = userByEmail(lower(p.get("email")));
			if (user == null || !p.get("password").equals(user.password)) {
				return error("Wrong e-mail address or password.");
			}
		}
		ensureChatAccount(user);
		return account(user, p);
	}

	/** The sign-up/login answer (SignUpResponseModel and FacebookResponse) with a new session. */
	private JsonObject account(User user, Map<String, String> p) {
		if (p.get("deviceId") != null) {
			user.deviceId = p.get("deviceId");
		}
		String token = randomHex(16);
		mSessions.put(token, user.id);
		return obj("status", 1, "message", "", "sessionToken", token, "serverUrl", mFilesUrl, "userId", user.id,
				"chatUserName", user.chatUserName, "loginKey", user.loginKey, "email", user.email, "username", user.username,
				"profileImage", String.join("##", user.pics), "gender", user.gender, "status_note", user.statusNote,
				"signupFrom", user.signupFrom == null ? "" : user.signupFrom, "socialLoginStatus", "1");
	}

	private User newUser(Map<String, String> p) {
		User user = new User();
		user.id = String.valueOf(mNextId++);
		// The chat server keeps accounts across restarts of this server, so chat names carry a random part.
		user.chatUserName = "bv" + user.id + "x" + randomHex(3);
		user.loginKey = randomHex(12);
		user.deviceId = p.get("deviceId");
		user.lang = p.get("lang");
		mUsers.put(user.id, user);
		mFavClubs.put(user.id, new LinkedHashSet<>());
		return user;
	}

	private JsonObject forgetPassword(Map<String, String> p) {
		String email = lower(p.get("email"));
		if (email == null) {
			return error("Please enter your e-mail address.");
		}
		User user = userByEmail(email);
		if (user == null) {
			// ForgotPasswordActivity shows nothing for status 1 without sentStatus; status 0 is toasted.
			return error("No account uses this e-mail address.");
		}
		// Mail can't be sent from here: the new password goes to the server log.
		user.password = randomHex(4);
		System.out.println("[backend] new password for " + email + ": " + user.password);
		return obj("status", 1, "message", "A new password has been sent to " + email + ".", "sentStatus", true);
	}

	private JsonObject changePassword(User me, Map<String, String> p) {
		if (me.password == null) {
			return error("Guests have no password. Please sign up first.");
		}
		if (p.get("oldPassword") == null || !p.get("oldPassword").equals(me.password)) {
			return error("The old password is wrong.");
		}
		if (p.get("newPassword") == null) {
			return error("Please enter a new password.");
		}
		me.password = p.get("newPassword");
		return ok();
	}

	private JsonObject uploadChatFile(Map<String, String> p, Upload file) {
		if (file == null) {
			return error("No file was received.");
		}
		String type = p.get("fileType");
		String extension = "2".equals(type) ? ".mp4" : "3".equals(type) ? ".m4a" : ".png";
		String name = storeUpload("chat/" + randomHex(8), file, extension);
		return obj("status", 1, "message", "", "file", name, "serverUrl", mFilesUrl);
	}

	private String storeUpload(String baseName, Upload file, String defaultExtension) {
		String extension = defaultExtension;
		if (file.fileName != null && file.fileName.lastIndexOf('.') > 0) {
			extension = file.fileName.substring(file.fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT);
		}
		mUploads.put(baseName + extension, file.data);
		return baseName + extension;
	}

	// ------------------------------------------------------------------ profile

	private JsonObject userSettings(User me) {
		return obj("status", 1, "message", "", "settings", obj("MESSAGE_NOTIF", me.messageNotif, "CLUB_NOTIF", me.clubNotif, "MATCH_NOTIF", me.matchNotif));
	}

	private JsonObject updateSettings(User me, Map<String, String> p) {
		try {
			JsonObject settings = JsonParser.parseString(p.getOrDefault("settings", "{}")).getAsJsonObject();
			if (settings.has("settings") && settings.get("settings").isJsonObject()) {
				settings = settings.getAsJsonObject("settings");
			}
			me.messageNotif = settings.has("MESSAGE_NOTIF") ? settings.get("MESSAGE_NOTIF").getAsInt() : me.messageNotif;
			me.clubNotif = settings.has("CLUB_NOTIF") ? settings.get("CLUB_NOTIF").getAsInt() : me.clubNotif;
			me.matchNotif = settings.has("MATCH_NOTIF") ? settings.get("MATCH_NOTIF").getAsInt() : me.matchNotif;
		} catch (RuntimeException e) {
			return error("The settings could not be read.");
		}
		return ok();
	}

	private JsonObject updateLocation(User me, Map<String, String> p) {
		Double lat = parse(p.getOrDefault("latitude", p.get("lat")));
		Double lng = parse(p.getOrDefault("logitude", p.get("lng")));
		if (lat != null && lng != null) {
			me.lat = lat;
			me.lng = lng;
		}
		return ok();
	}

	private JsonObject updateProfileInfo(User me, Map<String, String> p) {
		if (p.get("firstName") == null) {
			return error("Please enter your name.");
		}
		me.username = p.get("firstName");
		if (p.get("gender") != null) {
			me.gender = gender(p.get("gender"));
		}
		if (p.get("dob") != null) {
			me.dob = dob(p.get("dob"));
		}
		if (p.get("statusNote") != null) {
			me.statusNote = p.get("statusNote");
		}
		return obj("status", 1, "message", "", "allData", obj("firstName", me.username, "gender", me.gender, "dob", me.dob, "statusNote", me.statusNote));
	}

	private JsonObject viewUser(User me, String personId) {
		User person = personId == null ? null : mUsers.get(personId);
		if (person == null) {
			return error("This user doesn't exist any more.");
		}
		return obj("status", 1, "message", "", "data", array(viewData(person)));
	}

	private JsonObject viewData(User user) {
		CheckIn open = openCheckIn(user.id);
		return obj("id", user.id, "profilePic", firstPic(user), "username", user.username, "clubName", open == null ? "" : s(mClubs.get(open.clubId), "clubName"),
				"status_note", user.statusNote, "gender", user.gender, "age", age(user), "fav_music", favMusic(user));
	}

	private JsonArray favMusic(User user) {
		JsonArray music = new JsonArray();
		for (String id : user.music) {
			if (mMusic.containsKey(id)) {
				music.add(obj("id", id, "music_type", s(mMusic.get(id), "music_type"), "isFav", "1"));
			}
		}
		return music;
	}

	private JsonObject music(User me) {
		JsonArray music = new JsonArray();
		for (JsonObject m : mMusic.values()) {
			music.add(obj("id", s(m, "id"), "music_type", s(m, "music_type"), "isFav", me.music.contains(s(m, "id")) ? "1" : "0"));
		}
		return obj("status", 1, "message", "", "music", music);
	}

	private JsonObject addFavMusic(User me, Map<String, String> p) {
		if (p.get("favMusic") == null) {
			return ok();
		}
		Set<String> chosen = new LinkedHashSet<>();
		try {
			for (JsonElement e : JsonParser.parseString(p.get("favMusic")).getAsJsonArray()) {
				if (mMusic.containsKey(s(e, "id")) && !"0".equals(s(e, "isFav"))) {
					chosen.add(s(e, "id"));
				}
			}
		} catch (RuntimeException e) {
			return error("The music list could not be read.");
		}
		me.music.clear();
		me.music.addAll(chosen);
		return ok();
	}

	private JsonObject userDetails(User me, Map<String, String> p) {
		User user = p.get("personId") != null ? mUsers.get(p.get("personId")) : me;
		if (user == null) {
			return error("This user doesn't exist any more.");
		}
		JsonArray history = new JsonArray();
		for (int i = mCheckIns.size() - 1; i >= 0; i--) {
			CheckIn c = mCheckIns.get(i);
			if (c.userId.equals(user.id) && !c.hidden) {
				String clubName = s(mClubs.get(c.clubId), "clubName");
				history.add(obj("historyId", c.id, "id", c.clubId, "club_name", clubName, "clubName", clubName, "check_in_time", c.in / 1000));
			}
		}
		JsonObject details = obj("id", user.id, "username", user.username, "dob", user.dob.isEmpty() ? "0000-00-00 00:00:00" : user.dob, "gender", user.gender,
				"status_note", user.statusNote, "profilePic", String.join("##", user.pics), "fav_music", favMusic(user));
		return obj("status", 1, "message", "", "userDetails", array(details), "history", obj("allData", history));
	}

	private JsonObject addProfilePic(User me, Upload file) {
		if (file == null) {
			return error("No picture was received.");
		}
		if (me.pics.size() >= 3) {
			return error("You can have up to three pictures. Please delete one first.");
		}
		String name = storeUpload("u/" + me.id + "_" + randomHex(4), file, ".jpg");
		me.pics.add(name);
		return obj("status", 1, "message", "", "newImage", name, "imageId", name, "finalImageString", String.join("##", me.pics));
	}

	private JsonObject makeProfilePic(User me, Map<String, String> p) {
		String pic = p.get("selectedPic");
		if (pic == null || !me.pics.remove(pic)) {
			return error("This picture was not found.");
		}
		me.pics.add(0, pic);
		return obj("status", 1, "message", "", "data", array(viewData(me)));
	}

	private JsonObject deleteProfilePic(User me, Map<String, String> p) {
		String pic = p.get("deletePic");
		if (pic == null || !me.pics.remove(pic)) {
			return error("This picture was not found.");
		}
		mUploads.remove(pic);
		return obj("status", 1, "message", "", "finalImageString", String.join("##", me.pics));
	}

	private JsonObject inbox(User me) {
		JsonArray items = new JsonArray();
		List<Note> notes = new ArrayList<>();
		for (Note note : mInbox) {
			if (note.userId.equals(me.id)) {
				notes.add(note);
			}
		}
		notes.sort(Comparator.comparingLong((Note n) -> n.createdOn).reversed());
		for (Note note : notes) {
			JsonObject push;
			if ("3".equals(note.type)) {
				JsonObject club = mClubs.get(note.refId);
				push = obj("id", note.refId, "chatUserName", "", "username", s(club, "clubName"), "profilePic", "", "logo_url", logo(club), "icon", note.icon, "alert", note.alert);
			} else {
				User other = mUsers.get(note.refId);
				push = obj("id", note.refId, "chatUserName", other == null ? "" : other.chatUserName, "username", other == null ? "" : other.username,
						"profilePic", other == null ? "" : firstPic(other), "logo_url", "", "icon", note.icon, "alert", note.alert);
			}
			items.add(obj("type", note.type, "createdOn", note.createdOn, "pushData", push));
		}
		return obj("status", 1, "message", "", "allData", items);
	}

	private void addNote(String userId, String type, String refId, String alert, String icon, long createdOn) {
		Note note = new Note();
		note.userId = userId;
		note.type = type;
		note.refId = refId;
		note.alert = alert;
		note.icon = icon;
		note.createdOn = createdOn;
		mInbox.add(note);
	}

	private void addSpecialNote(String userId, JsonObject special, long createdOn) {
		JsonObject club = mClubs.get(s(special, "clubId"));
		addNote(userId, "3", s(special, "clubId"), s(club, "clubName") + ": " + s(special, "title"), s(special, "icon"), createdOn);
	}

	// ------------------------------------------------------------------ clubs

	private JsonObject clubRow(JsonObject club, User me, Double lat, Double lng, boolean miles) {
		String id = s(club, "id");
		JsonObject row = new JsonObject();
		for (String key : new String[] {"clubName", "short_desc", "long_desc", "genres", "transport", "entranceFee", "street", "street_no", "city",
				"state", "country", "latitude", "logitude", "website", "isPaying", "openingHours"}) {
			row.addProperty(key, s(club, key));
		}
		row.addProperty("id", id);
		row.addProperty("clbId", id);
		row.add("logo_url", club.getAsJsonArray("logo").deepCopy());
		row.add("eventImage", new JsonArray());
		row.addProperty("clubFbCover", mFilesUrl + s(club, "cover"));
		row.addProperty("isFav", mFavClubs.get(me.id).contains(id) ? "1" : "0");
		CheckIn open = openCheckIn(me.id);
		row.addProperty("isChKIn", open != null && open.clubId.equals(id) ? "1" : "0");
		double km = distanceKm(club, lat, lng);
		row.addProperty("distance", Double.isNaN(km) ? "" : String.format(Locale.US, "%.2f", miles ? km / KM_PER_MILE : km));
		return row;
	}

	private JsonObject eventRow(JsonObject event, User me, Double lat, Double lng) {
		JsonObject row = clubRow(mClubs.get(s(event, "clubId")), me, lat, lng, true);
		for (String key : new String[] {"evtId", "eventName", "description", "eventStartTime", "eventEndTime", "eventEntranceFee", "eventGenres"}) {
			row.addProperty(key, s(event, key));
		}
		row.addProperty("eventFbCover", mFilesUrl + s(event, "cover"));
		row.add("eventImage", event.getAsJsonArray("images").deepCopy());
		return row;
	}

	private List<JsonObject> upcoming(String clubId) {
		List<JsonObject> events = new ArrayList<>();
		for (JsonObject event : mEvents.values()) {
			if ((clubId == null || clubId.equals(s(event, "clubId"))) && event.get("endMillis").getAsLong() > now()) {
				events.add(event);
			}
		}
		events.sort(Comparator.comparingLong(e -> e.get("startMillis").getAsLong()));
		return events;
	}

	private List<JsonObject> clubsByDistance(Double lat, Double lng) {
		List<JsonObject> clubs = new ArrayList<>(mClubs.values());
		if (lat != null && lng != null) {
			clubs.sort(Comparator.comparingDouble(c -> distanceKm(c, lat, lng)));
		}
		return clubs;
	}

	private JsonObject clubList(User me, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		long until = now() + DISCOVER_EVENT_DAYS * 86400000L;
		for (JsonObject club : clubsByDistance(me.lat, me.lng)) {
			rows.add(clubRow(club, me, me.lat, me.lng, true));
			for (JsonObject event : upcoming(s(club, "id"))) {
				if (event.get("startMillis").getAsLong() < until) {
					rows.add(eventRow(event, me, me.lat, me.lng));
				}
			}
		}
		JsonObject page = page(rows, p.get("page"), PAGE_CLUBS);
		if (page == null) {
			return status(3, "No more clubs.");
		}
		page.addProperty("status", 1);
		page.addProperty("message", "");
		return page;
	}

	/**
	 * One page of rows as {allData, page, nextPage, lastPage, totalCount, pageCount}; null past the end. The app asks
	 * for page 1 first and loads more while nextPage &lt;= lastPage, so lastPage is the last page.
	 */
	private static JsonObject page(List<JsonObject> rows, String pageParam, int size) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageParam));
		} catch (NumberFormatException e) {
			// no or bad page: the first one
		}
		int pages = (rows.size() + size - 1) / size;
		if (page > Math.max(1, pages)) {
			return null;
		}
		JsonArray items = new JsonArray();
		for (JsonObject row : rows.subList((page - 1) * size, Math.min(rows.size(), page * size))) {
			items.add(row);
		}
		return obj("allData", items, "page", page, "nextPage", page + 1, "lastPage", pages, "totalCount", rows.size(), "pageCount", pages);
	}

	private JsonObject detailView(User me, Map<String, String> p) {
		JsonObject club = mClubs.get(p.getOrDefault("clubId", ""));
		if (club == null) {
			return error("This club was not found.");
		}
		JsonArray events = new JsonArray();
		for (JsonObject event : upcoming(s(club, "id"))) {
			events.add(eventRow(event, me, me.lat, me.lng));
		}
		JsonArray galleries = new JsonArray();
		for (JsonObject gallery : mGalleries.values()) {
			if (s(gallery, "clubId").equals(s(club, "id"))) {
				galleries.add(galleryRow(gallery));
			}
		}
		JsonArray djs = new JsonArray();
		for (String dj : strings(club.getAsJsonArray("djs"))) {
			djs.add(obj("name", dj, "clubId", s(club, "id")));
		}
		return obj("status", 1, "message", "", "clubDetails", array(clubRow(club, me, me.lat, me.lng, true)), "djDetails", djs,
				"clubEvents", obj("allData", events), "galleryData", obj("allData", galleries));
	}

	private JsonObject galleryRow(JsonObject gallery) {
		JsonArray ids = gallery.getAsJsonArray("imageIds");
		String cover = ids.size() == 0 ? "" : mFilesUrl + s(mImages.get(ids.get(0).getAsString()), "file");
		return obj("galleryId", s(gallery, "galleryId"), "galleryName", s(gallery, "galleryName"), "imgUrl", cover, "imgCount", String.valueOf(ids.size()),
				"id", s(gallery, "clubId"));
	}

	private JsonObject isCheckIn(User me) {
		CheckIn open = openCheckIn(me.id);
		if (open == null) {
			return obj("status", 1, "message", "", "checkInStatus", 0, "clubName", "", "clubId", "");
		}
		return obj("status", 1, "message", "", "checkInStatus", 1, "clubName", s(mClubs.get(open.clubId), "clubName"), "clubId", open.clubId);
	}

	private JsonObject checkIn(User me, Map<String, String> p) {
		JsonObject club = mClubs.get(p.getOrDefault("clubId", ""));
		if (club == null) {
			return error("This club was not found.");
		}
		closeCheckIn(me.id);
		String clubId = s(club, "id");
		addCheckIn(me.id, clubId, now(), 0);
		for (CheckIn other : mCheckIns) {
			User user = mUsers.get(other.userId);
			if (other.out == 0 && other.clubId.equals(clubId) && user.hotForAll && !user.id.equals(me.id)) {
				mRatings.put(user.id + ">" + me.id, "hot");
			}
		}
		if (me.clubNotif == 1) {
			for (JsonObject special : mSpecials.values()) {
				if (s(special, "clubId").equals(clubId)) {
					addSpecialNote(me.id, special, now());
				}
			}
		}
		return obj("status", 1, "message", "You are checked in at " + s(club, "clubName") + ".");
	}

	private JsonObject checkOut(User me) {
		closeCheckIn(me.id);
		return ok();
	}

	private void addCheckIn(String userId, String clubId, long in, long out) {
		CheckIn c = new CheckIn();
		c.id = String.valueOf(mCheckIns.size() + 1);
		c.userId = userId;
		c.clubId = clubId;
		c.in = in;
		c.out = out;
		mCheckIns.add(c);
	}

	private void closeCheckIn(String userId) {
		CheckIn open = openCheckIn(userId);
		if (open != null) {
			open.out = now();
		}
	}

	private CheckIn openCheckIn(String userId) {
		for (CheckIn c : mCheckIns) {
			if (c.out == 0 && c.userId.equals(userId)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject deleteHistory(User me, Map<String, String> p) {
		for (CheckIn c : mCheckIns) {
			if (c.id.equals(p.get("historyId")) && c.userId.equals(me.id)) {
				c.hidden = true;
				return ok();
			}
		}
		return error("This entry was not found.");
	}

	private JsonObject radar(User me, Map<String, String> p) {
		Double lat = parse(p.get("lat")), lng = parse(p.get("lng"));
		if (lat != null && lng != null) {
			me.lat = lat;
			me.lng = lng;
		}
		lat = me.lat != null ? me.lat : DEFAULT_LAT;
		lng = me.lng != null ? me.lng : DEFAULT_LNG;
		JsonArray rows = new JsonArray();
		double min = Double.MAX_VALUE, max = 0;
		for (JsonObject club : clubsByDistance(lat, lng)) {
			double km = distanceKm(club, lat, lng);
			if (km <= RADAR_KM) {
				rows.add(clubRow(club, me, lat, lng, false));
				min = Math.min(min, km);
				max = Math.max(max, km);
			}
		}
		float radius = (float) Math.max(0.5, Math.ceil(max * 10) / 10);
		float minRadius = rows.size() == 0 ? 0 : (float) (Math.floor(min * 10) / 10);
		return obj("status", 1, "message", "", "allData", rows, "minRadius", minRadius, "radius", radius);
	}

	// ------------------------------------------------------------------ search

	private JsonObject globalSearch(User me, Map<String, String> p) {
		JsonObject answer = obj("status", 1, "message", "");
		for (String section : new String[] {"club", "city", "event", "dj"}) {
			answer.add(section, page(searchRows(me, section, p), "1", PAGE_SEARCH));
		}
		return answer;
	}

	private JsonObject globalSearchShowMore(User me, Map<String, String> p) {
		String section = p.getOrDefault("moreFor", "");
		if (!section.matches("club|city|event|dj")) {
			return error("Unknown search section.");
		}
		JsonObject page = page(searchRows(me, section, p), p.get("page"), PAGE_SEARCH);
		if (page == null) {
			return obj("status", 3, "message", "No more results.");
		}
		return obj("status", 1, "message", "", section, page);
	}

	private List<JsonObject> searchRows(User me, String section, Map<String, String> p) {
		String term = lower(p.get("clubName"));
		String city = p.get("citySearch");
		List<JsonObject> rows = new ArrayList<>();
		switch (section) {
			case "club":
				for (JsonObject club : clubsByDistance(me.lat, me.lng)) {
					if (inCity(club, city) && (matches(club, term, "clubName") || matches(club, term, "genres"))) {
						rows.add(clubRow(club, me, me.lat, me.lng, true));
					}
				}
				break;
			case "city":
				for (JsonObject c : mCities) {
					if ((city == null || city.equalsIgnoreCase(s(c, "city"))) && matches(c, term, "city")) {
						String first = "";
						for (JsonObject club : mClubs.values()) {
							if (first.isEmpty() && s(club, "city").equals(s(c, "city"))) {
								first = s(club, "id");
							}
						}
						rows.add(obj("city", s(c, "city"), "state", s(c, "state"), "country", s(c, "country"), "clbId", first, "id", first));
					}
				}
				break;
			case "event":
				for (JsonObject event : upcoming(null)) {
					JsonObject club = mClubs.get(s(event, "clubId"));
					if (inCity(club, city) && (matches(event, term, "eventName") || matches(club, term, "clubName"))) {
						rows.add(eventRow(event, me, me.lat, me.lng));
					}
				}
				break;
			default:
				for (JsonObject club : mClubs.values()) {
					for (String dj : strings(club.getAsJsonArray("djs"))) {
						if (inCity(club, city) && (term == null || dj.toLowerCase(Locale.ROOT).contains(term))) {
							JsonObject row = clubRow(club, me, me.lat, me.lng, true);
							row.addProperty("djName", dj);
							row.addProperty("title", dj);
							rows.add(row);
						}
					}
				}
				break;
		}
		return rows;
	}

	private static boolean inCity(JsonObject club, String city) {
		return city == null || city.equalsIgnoreCase(s(club, "city"));
	}

	private static boolean matches(JsonObject o, String term, String key) {
		return term == null || s(o, key).toLowerCase(Locale.ROOT).contains(term);
	}

	// ------------------------------------------------------------------ galleries, events, specials, favourites

	private JsonObject clubGalleries(User me, Map<String, String> p) {
		if (!mClubs.containsKey(p.getOrDefault("clubId", ""))) {
			return error("This club was not found.");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject gallery : mGalleries.values()) {
			if (s(gallery, "clubId").equals(p.get("clubId"))) {
				rows.add(galleryRow(gallery));
			}
		}
		JsonObject page = page(rows, p.get("page"), PAGE_GALLERIES);
		return page == null ? obj("status", 3, "message", "No more galleries.") : obj("status", 1, "message", "", "clubGallery", page);
	}

	private JsonObject galleryImages(User me, Map<String, String> p) {
		JsonObject gallery = mGalleries.get(p.getOrDefault("galleryId", ""));
		if (gallery == null) {
			return error("This gallery was not found.");
		}
		String galleryId = s(gallery, "galleryId");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement id : gallery.getAsJsonArray("imageIds")) {
			JsonObject image = mImages.get(id.getAsString());
			rows.add(obj("imgId", s(image, "imgId"), "galleryId", galleryId, "galleryName", s(gallery, "galleryName"), "imgUrl", mFilesUrl + s(image, "file"),
					"isLiked", mLikes.contains("i:" + me.id + ":" + s(image, "imgId")) ? "1" : "0", "id", s(gallery, "clubId")));
		}
		JsonObject page = page(rows, p.get("page"), PAGE_IMAGES);
		if (page == null) {
			return obj("status", 3, "message", "No more pictures.");
		}
		JsonObject info = obj("galleryId", galleryId, "galleryName", s(gallery, "galleryName"), "like", mLikes.contains("g:" + me.id + ":" + galleryId));
		return obj("status", 1, "message", "", "GalleryInfo", array(info), "GalleryImages", page);
	}

	private JsonObject like(User me, String kind, String id, Map<String, JsonObject> items, boolean like) {
		if (id == null || !items.containsKey(id)) {
			return error("This item was not found.");
		}
		if (like) {
			mLikes.add(kind + ":" + me.id + ":" + id);
		} else {
			mLikes.remove(kind + ":" + me.id + ":" + id);
		}
		return ok();
	}

	private JsonObject upcomingEvents(User me, Map<String, String> p) {
		JsonArray events = new JsonArray();
		for (JsonObject event : upcoming(p.getOrDefault("clubId", ""))) {
			events.add(eventRow(event, me, me.lat, me.lng));
		}
		return obj("status", 1, "message", "", "clubEvents", obj("allData", events));
	}

	private JsonObject clubSpecials(User me, Map<String, String> p) {
		String clubId = p.get("clubId");
		if (clubId == null && openCheckIn(me.id) != null) {
			clubId = openCheckIn(me.id).clubId;
		}
		JsonArray rows = new JsonArray();
		for (JsonObject special : mSpecials.values()) {
			if (s(special, "clubId").equals(clubId)) {
				rows.add(obj("id", s(special, "id"), "icon", s(special, "icon"), "title", s(special, "title"), "description", s(special, "description"),
						"activeTime", s(special, "activeTime")));
			}
		}
		return obj("status", 1, "message", "", "clubSpecial", obj("allData", rows));
	}

	private JsonObject favClubRows(User me, List<JsonObject> clubs) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject club : clubs) {
			JsonObject row = clubRow(club, me, me.lat, me.lng, true);
			row.remove("logo_url");
			row.remove("eventImage");
			rows.add(row);
		}
		JsonObject page = page(rows, "1", Math.max(1, rows.size()));
		return page;
	}

	private JsonObject favClubs(User me) {
		List<JsonObject> clubs = new ArrayList<>();
		for (String id : mFavClubs.get(me.id)) {
			if (mClubs.containsKey(id)) {
				clubs.add(mClubs.get(id));
			}
		}
		return obj("status", 1, "message", "", "favClub", favClubRows(me, clubs));
	}

	private JsonObject clubsForFav(User me, Map<String, String> p) {
		String term = lower(p.get("clubName"));
		List<JsonObject> clubs = new ArrayList<>();
		for (JsonObject club : mClubs.values()) {
			if (matches(club, term, "clubName")) {
				clubs.add(club);
			}
		}
		return obj("status", 1, "message", "", "clubData", favClubRows(me, clubs));
	}

	private JsonObject addFavClubs(User me, Map<String, String> p) {
		for (String id : p.getOrDefault("favClubList", "").split(",")) {
			if (mClubs.containsKey(id.trim())) {
				mFavClubs.get(me.id).add(id.trim());
			}
		}
		return ok();
	}

	private JsonObject deleteFavClubs(User me, Map<String, String> p) {
		for (String id : p.getOrDefault("clubId", "").split(",")) {
			mFavClubs.get(me.id).remove(id.trim());
		}
		return favClubs(me);
	}

	private JsonObject shareUrl(Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		String itemId = p.get("itemId");
		if (itemId == null || item(type, itemId) == null) {
			return error("There is nothing to share.");
		}
		return obj("status", 1, "message", "", "shareUrl", mBaseUrl + "share/" + type + "/" + itemId);
	}

	private JsonObject item(String type, String id) {
		switch (type) {
			case "club": return mClubs.get(id);
			case "event": return mEvents.get(id);
			case "gallery": return mGalleries.get(id);
			default: return null;
		}
	}

	private JsonObject ads(Map<String, String> p) {
		String userId = p.get("sessionToken") == null ? null : mSessions.get(p.get("sessionToken"));
		User me = userId == null ? null : mUsers.get(userId);
		Double lat = parse(p.get("lat")), lng = parse(p.get("lng"));
		if ((lat == null || lng == null) && me != null) {
			lat = me.lat;
			lng = me.lng;
		}
		JsonArray rows = new JsonArray();
		for (JsonObject ad : mAds) {
			if (ad.has("radiusKm") && lat != null && lng != null && distanceKm(ad, lat, lng) > ad.get("radiusKm").getAsDouble()) {
				continue;
			}
			rows.add(obj("id", s(ad, "id"), "image_url", s(ad, "image"), "target_url", s(ad, "target_url")));
		}
		return obj("status", 1, "message", "", "adsData", rows);
	}

	private JsonObject clickOnAd(User me, Map<String, String> p) {
		if (p.get("adsId") != null) {
			mAdClicks.add(new String[] {p.get("adsId"), me.id, String.valueOf(now())});
		}
		return ok();
	}

	// ------------------------------------------------------------------ in the club, meet

	private List<User> checkedInAt(String clubId) {
		List<CheckIn> open = new ArrayList<>();
		for (CheckIn c : mCheckIns) {
			if (c.out == 0 && c.clubId.equals(clubId)) {
				open.add(c);
			}
		}
		open.sort(Comparator.comparingLong((CheckIn c) -> c.in).reversed());
		List<User> users = new ArrayList<>();
		for (CheckIn c : open) {
			users.add(mUsers.get(c.userId));
		}
		return users;
	}

	private JsonObject clubFeed(User me) {
		CheckIn mine = openCheckIn(me.id);
		JsonArray feed = new JsonArray(), male = new JsonArray(), female = new JsonArray();
		if (mine != null) {
			for (User user : checkedInAt(mine.clubId)) {
				feed.add(obj("id", user.id, "first_name", user.username, "age", age(user), "gender", user.gender, "profilePic", firstPic(user),
						"check_in_time", openCheckIn(user.id).in / 1000));
				JsonObject cell = obj("id", user.id, "profilePic", String.join("##", user.pics));
				if ("Male".equals(user.gender)) {
					male.add(cell);
				} else if ("Female".equals(user.gender)) {
					female.add(cell);
				}
			}
		}
		return obj("status", 1, "message", "", "feed", feed, "maleData", obj("allData", male), "femaleData", obj("allData", female));
	}

	private JsonObject nexten(User me) {
		CheckIn mine = openCheckIn(me.id);
		JsonArray cards = new JsonArray();
		if (mine != null) {
			for (User user : checkedInAt(mine.clubId)) {
				if (!user.id.equals(me.id) && !mRatings.containsKey(me.id + ">" + user.id) && !mFriendships.contains(pair(me.id, user.id))) {
					cards.add(obj("id", user.id, "profilePic", String.join("##", user.pics), "first_name", user.username, "gender", user.gender, "age", age(user)));
				}
			}
		}
		return obj("status", 1, "message", "", "allData", cards);
	}

	private JsonObject rate(User me, Map<String, String> p) {
		User other = p.get("frndId") == null ? null : mUsers.get(p.get("frndId"));
		String rate = lower(p.get("rate"));
		if (other == null || other == me || !("hot".equals(rate) || "not".equals(rate))) {
			return error("This rating could not be saved.");
		}
		mRatings.put(me.id + ">" + other.id, rate);
		if ("hot".equals(rate) && "hot".equals(mRatings.get(other.id + ">" + me.id)) && mFriendships.add(pair(me.id, other.id))) {
			Thread contacts = new Thread(() -> ChatServer.befriend(me.chatUserName, me.loginKey, other.chatUserName, other.loginKey));
			contacts.setDaemon(true);
			contacts.start();
			long now = now();
			addNote(me.id, "1", other.id, "It's a match! You and " + other.username + " like each other.", "", now);
			addNote(other.id, "1", me.id, "It's a match! You and " + me.username + " like each other.", "", now);
			return obj("status", 1, "message", "", "match", 1,
					"matchUser", obj("id", other.id, "chatUserName", other.chatUserName, "first_name", other.username, "profilePic", firstPic(other)));
		}
		return obj("status", 1, "message", "", "match", 0);
	}

	private JsonObject friends(User me) {
		List<User> friends = new ArrayList<>();
		for (User user : mUsers.values()) {
			if (mFriendships.contains(pair(me.id, user.id))) {
				friends.add(user);
			}
		}
		friends.sort(Comparator.comparing(u -> u.username.toLowerCase(Locale.ROOT)));
		JsonArray rows = new JsonArray();
		for (User user : friends) {
			rows.add(obj("id", Integer.parseInt(user.id), "chatUserName", user.chatUserName, "email", user.email, "userName", user.username,
					"first_name", user.username, "last_name", "", "gender", user.gender, "dob", user.dob, "profile_pic", firstPic(user),
					"isActive", openCheckIn(user.id) != null ? 1 : 0));
		}
		return obj("status", 1, "message", "", "myFriends", rows);
	}

	private JsonObject unFriend(User me, Map<String, String> p) {
		if (p.get("frndId") == null || !mFriendships.remove(pair(me.id, p.get("frndId")))) {
			return error("This friend was not found.");
		}
		return friends(me);
	}

	// ------------------------------------------------------------------ helpers

	private User userByEmail(String email) {
		for (User user : mUsers.values()) {
			if (email != null && email.equalsIgnoreCase(user.email)) {
				return user;
			}
		}
		return null;
	}

	private User userBySocialId(String socialMediaId) {
		for (User user : mUsers.values()) {
			if (socialMediaId.equals(user.socialMediaId)) {
				return user;
			}
		}
		return null;
	}

	private static String firstPic(User user) {
		return user.pics.isEmpty() ? "" : user.pics.get(0);
	}

	private static String logo(JsonObject club) {
		JsonArray logo = club.getAsJsonArray("logo");
		return logo.size() == 0 ? "" : logo.get(0).getAsString();
	}

	private static String age(User user) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(user.dob.substring(0, 10)), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Gender as "Male"/"Female" whatever the app's language or case; other values are kept. */
	private static String gender(String gender) {
		String g = gender.toLowerCase(Locale.ROOT);
		if (g.equals("male") || g.equals("m") || g.startsWith("männ") || g.startsWith("mann")) {
			return "Male";
		}
		if (g.equals("female") || g.equals("f") || g.startsWith("weib") || g.equals("frau")) {
			return "Female";
		}
		return gender;
	}

	/** "yyyy-M-d H:m:s" (not padded, as the app sends it) to "yyyy-MM-dd HH:mm:ss". */
	private static String dob(String dob) {
		String[] parts = dob.split("[-: T]+");
		try {
			int[] n = new int[6];
			for (int i = 0; i < Math.min(6, parts.length); i++) {
				n[i] = Integer.parseInt(parts[i]);
			}
			return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", n[0], n[1], n[2], n[3], n[4], n[5]);
		} catch (NumberFormatException e) {
			return dob;
		}
	}

	private static double distanceKm(JsonObject place, Double lat, Double lng) {
		Double lat2 = parse(s(place, "latitude")), lng2 = parse(s(place, "logitude"));
		if (lat == null || lng == null || lat2 == null || lng2 == null) {
			return Double.NaN;
		}
		double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Double parse(String number) {
		try {
			return number == null ? null : Double.valueOf(number);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	private static String lower(String s) {
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	/** Wall-clock time, read through java.time so that Robolectric's clock rewriting can't touch it. */
	private static long now() {
		return Instant.now().toEpochMilli();
	}

	private static String randomHex(int bytes) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			hex.append(String.format("%02x", RANDOM.nextInt(256)));
		}
		return hex.toString();
	}

	private static String s(JsonElement o, String key) {
		if (o == null || !o.isJsonObject()) {
			return "";
		}
		JsonElement value = o.getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<>();
		if (array != null) {
			for (JsonElement e : array) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	private static JsonArray array(JsonObject... items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}

	private static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			Object value = keyValues[i + 1];
			o.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value : value instanceof Number ? new JsonPrimitive((Number) value)
					: value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value == null ? "" : value.toString()));
		}
		return o;
	}

	private static JsonObject status(int status, String message) {
		return obj("status", status, "message", message);
	}

	private static JsonObject ok() {
		return status(1, "");
	}

	private static JsonObject error(String message) {
		return status(0, message);
	}
}
