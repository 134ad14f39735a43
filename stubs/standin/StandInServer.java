// Stand-in for the cloud ("yunpan"), school, campus and video web servers the app talks to: keeps what it is sent in memory and a temp folder.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/*
 * start()  idempotent: binds port 80 on InetAddress.getByName("www.yunpan.example") (the JVM's -Djdk.net.hosts.file) once per JVM,
 *          loads stubs/seed.json; in another Robolectric sandbox it takes the server over with that copy's store (reset)
 * reset()  drops what was stored and the log, reloads the seed; sessions (cookie JSESSIONID -> user name) survive
 * log()    one line per request ("POST action.operation user", "UPLOAD name suffix user", "CALLBACK {...}") and "SMS <phone> <code>"
 * store    lists, newest first, of Gson JsonObjects with the keys the app reads (files: lectures, documents, pictures;
 *          callbacks: any other POST, e.g. MainFun.doCallBackPost's form); file(resource) is a stored resource's bytes on disk
 * main()   start and keep running (the README's command)
 * Paths are relative ("upload/f1001.ecx"); a GET of a stored path under the app's server address (/newweb/upload/f1001.ecx)
 * serves that file, download.action?rsid= a resource.
 */
public class StandInServer {
	public static class Store {
		public final List<JsonObject> users = new ArrayList<JsonObject>();
		public final List<JsonObject> courses = new ArrayList<JsonObject>();
		public final List<JsonObject> classes = new ArrayList<JsonObject>();
		public final List<JsonObject> files = new ArrayList<JsonObject>();
		public final List<JsonObject> pushes = new ArrayList<JsonObject>();
		public final List<JsonObject> visits = new ArrayList<JsonObject>();
		public final List<JsonObject> questions = new ArrayList<JsonObject>();
		public final List<JsonObject> answers = new ArrayList<JsonObject>();
		public final List<JsonObject> callbacks = new ArrayList<JsonObject>();
	}

	private static class Refused extends RuntimeException {
		Refused(String info) {
			super(info);
		}
	}

	private static class Upload {
		Map<String, String> meta;
		String user;
		byte[] buf = new byte[0];
		int len;
	}

	public static final Store store = new Store();
	private static final StringBuilder LOG = new StringBuilder();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static HttpHandler handler;
	private static File dir;
	private static int seq = 1000;

	public static synchronized void start() {
		if (handler != null && handler == System.getProperties().get("standin.handler"))
			return;
		try {
			// One server per JVM: each Robolectric sandbox loads its own copy of this class, and the copy started last serves.
			HttpServer server = (HttpServer) System.getProperties().get("standin.server");
			if (server == null) {
				InetAddress addr = InetAddress.getByName("www.yunpan.example");
				server = HttpServer.create(new InetSocketAddress(addr, 80), 0);
				server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "standin");
						t.setDaemon(true);
						return t;
					}
				}));
				server.start();
				System.getProperties().put("standin.server", server);
				System.out.println("[standin] listening on " + addr.getHostAddress() + ":80");
			} else {
				server.removeContext("/");
			}
			if (dir == null) {
				dir = Files.createTempDirectory("standin").toFile();
				Runtime.getRuntime().addShutdownHook(new Thread() {
					@Override
					public void run() {
						for (File f : dir.listFiles())
							f.delete();
						dir.delete();
					}
				});
			}
			handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) {
					serve(ex);
				}
			};
			server.createContext("/", handler);
			System.getProperties().put("standin.handler", handler);
			reset();
		} catch (Exception e) {
			throw new RuntimeException("stand-in server: " + e, e);
		}
	}

	public static synchronized void reset() {
		if (dir == null) {
			start();
			return;
		}
		synchronized (store) {
			for (List<JsonObject> l : Arrays.asList(store.users, store.courses, store.classes, store.files,
					store.pushes, store.visits, store.questions, store.answers, store.callbacks))
				l.clear();
			uploads.clear();
			smsCodes.clear();
			synchronized (LOG) {
				LOG.setLength(0);
			}
			for (File f : dir.listFiles())
				f.delete();
			try {
				File seedFile = new File("stubs/seed.json");
				JsonObject seed = JsonParser.parseReader(new InputStreamReader(new FileInputStream(seedFile), "UTF-8")).getAsJsonObject();
				addAll(store.users, seed, "users");
				addAll(store.courses, seed, "courses");
				addAll(store.classes, seed, "classes");
				addAll(store.questions, seed, "questions");
				for (JsonObject q : store.questions)
					fillQuestion(q, q.get("userid").getAsString());
				for (JsonElement e : seed.getAsJsonArray("files")) {
					JsonObject r = e.getAsJsonObject();
					File src = new File(seedFile.getParentFile(), r.remove("src").getAsString());
					store.files.add(saveResource(r, Files.readAllBytes(src.toPath()), null));
				}
			} catch (Exception e) {
				throw new RuntimeException("stand-in seed: " + e, e);
			}
		}
	}

	public static String log() {
		synchronized (LOG) {
			return LOG.toString();
		}
	}

	public static File file(JsonObject resource) {
		String p = resource.get("path").getAsString();
		return new File(dir, p.substring(p.lastIndexOf('/') + 1));
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	private static void log(String line) {
		synchronized (LOG) {
			LOG.append(line).append('\n');
		}
		System.out.println("[standin] " + line);
	}

	private static void addAll(List<JsonObject> list, JsonObject seed, String key) {
		for (JsonElement e : seed.getAsJsonArray(key))
			list.add(e.getAsJsonObject());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list)
			if (value != null && value.equals(str(o, key)))
				return o;
		return null;
	}

	private static JsonObject need(List<JsonObject> list, String key, String value) {
		JsonObject o = find(list, key, value);
		if (o == null)
			throw new Refused("不存在: " + value);
		return o;
	}

	private static String newId(String prefix) {
		synchronized (store) {
			return prefix + (++seq);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith("DoAction.action")) {
				Map<String, String> form = form(ex);
				String sid = session(ex, false);
				reply(ex, doAction(ex, sid, JsonParser.parseString(form.get("json")).getAsJsonObject()));
			} else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("upload2Action.action")) {
				Map<String, String> form = form(ex);
				reply(ex, upload(session(ex, false), form));
			} else if ("POST".equals(ex.getRequestMethod())) {
				JsonObject c = new JsonObject();
				c.addProperty("path", path);
				for (Map.Entry<String, String> e : form(ex).entrySet())
					c.addProperty(e.getKey(), e.getValue());
				synchronized (store) {
					store.callbacks.add(0, c);
				}
				log("CALLBACK " + c);
				reply(ex, result(new JsonObject()));
			} else {
				get(ex, path);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception e2) {
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		String q = ex.getRequestURI().getRawQuery();
		for (String pair : ((q == null ? "" : q + "&") + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/** The session named by the request's cookie; a new one (sent as Set-Cookie) if it has none we know, or always when fresh. */
	private static String session(HttpExchange ex, boolean fresh) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String sid = null;
		if (cookie != null)
			for (String c : cookie.split(";")) {
				int i = c.indexOf('=');
				if (i > 0 && c.substring(0, i).toLowerCase().contains("sessionid"))
					sid = c.substring(i + 1).trim();
			}
		synchronized (sessions) {
			if (fresh || sid == null || !sessions.containsKey(sid)) {
				sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
				sessions.put(sid, "");
				ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			}
		}
		return sid;
	}

	private static void reply(HttpExchange ex, JsonObject o) throws Exception {
		send(ex, "application/json", o.toString());
	}

	private static void send(HttpExchange ex, String type, String text) throws Exception {
		byte[] b = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private static void get(HttpExchange ex, String path) throws Exception {
		Map<String, String> q = form(ex);
		if (path.matches("/[^/]+/upload/[^/]+")) {
			sendFile(ex, new File(dir, path.substring(path.lastIndexOf('/') + 1)));
			return;
		}
		JsonObject r;
		synchronized (store) {
			r = find(store.files, "id", q.get("rsid"));
		}
		String html = null;
		if (path.endsWith("download.action") && r != null) {
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''"
					+ URLEncoder.encode(str(r, "name"), "UTF-8").replace("+", "%20"));
			sendFile(ex, file(r));
			return;
		} else if (path.matches(".*player(ecw|ecx|mp4)\\.html") && r != null) {
			String url = "/web/download.action?rsid=" + str(r, "id");
			html = "<h3>" + str(r, "showname") + "</h3>" + (path.endsWith("mp4.html") ? "<video controls src=\"" + url + "\"></video>"
					: "<img src=\"" + str(r, "imgpath") + "\"/>") + "<p><a href=\"" + url + "\">下载</a></p>";
		} else if (path.contains("/product/")) {
			html = "<h3>帮助视频 " + path.substring(path.lastIndexOf('/') + 1) + "</h3>";
		}
		if (html == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		send(ex, "text/html", "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>");
	}

	/** Serves a stored file; "Range: bytes=N-" resumes from N (206). */
	private static void sendFile(HttpExchange ex, File f) throws Exception {
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		String n = f.getName().toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
		long len = f.length(), from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*"))
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from >= len && from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		if (from > 0)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len - from));
		ex.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : len - from == 0 ? -1 : len - from);
		if (head)
			return;
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] b = new byte[8192];
			int k;
			while ((k = in.read(b)) > 0)
				out.write(b, 0, k);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- uploads and stored files

	private static JsonObject upload(String sid, Map<String, String> form) throws Exception {
		JsonObject data = new JsonObject();
		synchronized (store) {
			try {
				if ("-1".equals(form.get("filepos"))) {
					Upload up = new Upload();
					up.meta = form;
					up.user = sessionUser(sid) != null ? str(sessionUser(sid), "username") : "1".equals(form.get("guest")) ? "guest" : null;
					if (up.user == null)
						throw new Refused("未登录");
					uploads.put(sid, up);
					log("UPLOAD " + form.get("name") + " " + form.get("suffix") + " " + up.user);
					data.addProperty("checkerror", "1");
					return result(data);
				}
				Upload up = uploads.get(sid);
				if (up == null)
					throw new Refused("没有开始上传");
				byte[] chunk = Base64.getDecoder().decode(form.get("file"));
				int pos = Integer.parseInt(form.get("filepos"));
				if (pos + chunk.length > up.buf.length)
					up.buf = Arrays.copyOf(up.buf, Math.max(pos + chunk.length, up.buf.length * 2));
				System.arraycopy(chunk, 0, up.buf, pos, chunk.length);
				up.len = Math.max(up.len, pos + chunk.length);
				if ("1".equals(form.get("end"))) {
					uploads.remove(sid);
					return result(finishUpload(up));
				}
				return result(data);
			} catch (Refused e) {
				return refused(e.getMessage());
			}
		}
	}

	/** A finished upload becomes a resource; an 'id' of the user's own resource replaces that one. */
	private static JsonObject finishUpload(Upload up) throws Exception {
		Map<String, String> m = up.meta;
		JsonObject r = find(store.files, "id", m.get("id"));
		if (r != null && up.user.equals(str(r, "userId"))) {
			store.files.remove(r);
		} else {
			r = new JsonObject();
			r.addProperty("id", newId("rs"));
			r.addProperty("userId", up.user);
		}
		String name = m.get("name") == null ? "" : m.get("name"), suffix = m.get("suffix") == null ? "" : m.get("suffix");
		if (name.toLowerCase().endsWith("." + suffix.toLowerCase()))
			name = name.substring(0, name.length() - suffix.length() - 1);// kept apart, as the screens add the suffix
		r.addProperty("name", name);
		r.addProperty("suffix", suffix);
		r.addProperty("share", "1".equals(m.get("share")) ? "1" : "0");
		for (String k : new String[] { "imgpath", "showname", "pubtime" })
			r.remove(k);
		String img = m.get("img");
		saveResource(r, Arrays.copyOf(up.buf, up.len), img == null || img.length() == 0 ? null : Base64.getDecoder().decode(img));
		store.files.add(0, r);
		return r;
	}

	/** Writes the bytes (and thumbnail) under fresh names, makes a document's page images, fills path, imgpath, size, pubtime, convertstatus. */
	private static JsonObject saveResource(JsonObject r, byte[] bytes, byte[] thumb) throws Exception {
		String suffix = str(r, "suffix").toLowerCase(), name = str(r, "name"), f = newId("f");
		if (!r.has("showname"))
			r.addProperty("showname", name.toLowerCase().endsWith("." + suffix) ? name.substring(0, name.length() - suffix.length() - 1) : name);
		File file = new File(dir, f + "." + suffix);
		Files.write(file.toPath(), bytes);
		r.addProperty("path", "upload/" + file.getName());
		r.addProperty("size", String.valueOf(bytes.length));
		r.addProperty("url", "");
		if (!r.has("pubtime"))
			r.addProperty("pubtime", now());
		JsonArray pages = new JsonArray();
		if (suffix.matches("jpg|jpeg|png|gif|bmp")) {
			pages.add(str(r, "path"));
		} else if ("pdf".equals(suffix)) {
			Process p = new ProcessBuilder("pdftoppm", "-png", "-r", "72", file.getPath(), new File(dir, f + "_p").getPath())
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			p.waitFor();
			List<String> names = new ArrayList<String>();
			for (String n : dir.list())
				if (n.startsWith(f + "_p-"))
					names.add(n);
			Collections.sort(names);
			for (String n : names)
				pages.add("upload/" + n);
		}
		if (thumb != null) {
			Files.write(new File(dir, f + ".png").toPath(), thumb);
			r.addProperty("imgpath", "upload/" + f + ".png");
		} else if (pages.size() > 0) {
			r.addProperty("imgpath", pages.get(0).getAsString());
		}
		String converted = "ecx".equals(suffix) || pages.size() > 0 ? "2" : "0";
		r.addProperty("convertstatus", converted);
		r.addProperty("isconvert", converted);
		r.add("pages", pages);
		return r;
	}

	// ---------------------------------------------------------------- DoAction

	private static JsonObject result(JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		o.add("data", data);
		return o;
	}

	private static JsonObject refused(String info) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "error");
		o.addProperty("info", info);
		o.add("data", new JsonObject());
		return o;
	}

	private static JsonObject sessionUser(String sid) {
		String name;
		synchronized (sessions) {
			name = sessions.get(sid);
		}
		return find(store.users, "username", name);
	}

	private static void login(HttpExchange ex, JsonObject user, JsonObject data) {
		String sid = session(ex, true);
		synchronized (sessions) {
			sessions.put(sid, str(user, "username"));
		}
		for (String k : new String[] { "id", "username", "token", "name" })
			data.add(k, user.get(k));
		data.addProperty("usertype", "teacher".equals(str(user, "type")) ? 2 : 1);
	}

	private static JsonObject doAction(HttpExchange ex, String sid, JsonObject req) throws Exception {
		String op = str(req, "action") + "." + str(req, "operation");
		JsonObject p = req.has("parameter") && req.get("parameter").isJsonObject() ? req.getAsJsonObject("parameter") : new JsonObject();
		JsonObject limite = req.has("limite") ? req.getAsJsonObject("limite") : new JsonObject();
		JsonObject data = new JsonObject();
		synchronized (store) {
			JsonObject user = sessionUser(sid);
			String me = str(user, "username");
			log("POST " + op + " " + (me == null ? "-" : me));
			try {
				if (me == null && !op.startsWith("myLoginAction.") && !op.startsWith("HomeCloudService."))
					throw new Refused("未登录");
				if (!run(ex, sid, op, p, limite, user, me, data))
					throw new Refused("不支持的操作: " + op);
				return result(data);
			} catch (Refused e) {
				return refused(e.getMessage());
			}
		}
	}

	private static boolean run(HttpExchange ex, String sid, String op, JsonObject p, JsonObject limite, JsonObject user, String me,
			JsonObject data) throws Exception {
		if (op.startsWith("myLoginAction.") || op.startsWith("HomeCloudService."))
			return account(ex, sid, op, p, user, data);
		if (op.startsWith("dayiAction."))
			return dayi(op, p, limite, me, data);
		if (op.startsWith("tuisongAction."))
			return tuisong(ex, op, p, me, data);
		if ("resourceAction.listecx".equals(op) || "resourceAction.getalljiaoan".equals(op)) {
			JsonArray list = new JsonArray();
			String suffix = str(p, "suffix");
			for (JsonObject r : store.files)
				if (me.equals(str(r, "userId")) && (suffix != null ? suffix.equalsIgnoreCase(str(r, "suffix"))
						: !"ecx".equals(str(r, "suffix")) && str(r, "name").length() > 0))
					list.add(r);
			page(list, p, data, "list");
		} else if ("resourceAction.getjiaoan".equals(op)) {
			data.add("list", need(store.files, "id", str(p, "id")).getAsJsonArray("pages"));
		} else if ("doMySysAction.del".equals(op)) {
			int n = 0;
			for (String id : ids(p.get("ids"))) {
				JsonObject r = find(store.files, "id", id);
				if (r != null && me.equals(str(r, "userId")) && store.files.remove(r))
					n++;
			}
			data.addProperty("count", n);
		} else if ("doMySysAction.read".equals(op) || "doPubAction.read".equals(op)) {
			data.add("entity", need(store.files, "id", str(p, "id")));
		} else {
			return false;
		}
		return true;
	}

	private static List<String> ids(JsonElement e) {
		List<String> l = new ArrayList<String>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray())
				l.add(i.getAsString());
		} else if (e != null && !e.isJsonNull()) {
			for (String s : e.getAsString().split(","))
				if (s.trim().length() > 0)
					l.add(s.trim());
		}
		return l;
	}

	/** Puts one page of list under data[key] and data.page (curPage and pageSize from parameter.page). */
	private static void page(JsonArray all, JsonObject p, JsonObject data, String key) {
		JsonObject rq = p.has("page") ? p.getAsJsonObject("page") : new JsonObject();
		int size = rq.has("pageSize") ? rq.get("pageSize").getAsInt() : 10, cur = rq.has("curPage") ? rq.get("curPage").getAsInt() : 1;
		size = size < 1 ? 10 : size;
		cur = cur < 1 ? 1 : cur;
		JsonArray list = new JsonArray();
		for (int i = (cur - 1) * size; i < all.size() && i < cur * size; i++)
			list.add(all.get(i));
		data.add(key, list);
		JsonObject page = new JsonObject();
		int count = all.size(), pages = Math.max(1, (count + size - 1) / size);
		page.addProperty("count", count);
		page.addProperty("pageSize", size);
		page.addProperty("curPage", cur);
		page.addProperty("pageCount", pages);
		page.addProperty("lastPage", pages);
		page.addProperty("startIndex", (cur - 1) * size);
		data.add("page", page);
	}

	// ---------------------------------------------------------------- login and register

	private static boolean account(HttpExchange ex, String sid, String op, JsonObject p, JsonObject user, JsonObject data) {
		if ("myLoginAction.sLogin".equals(op)) {
			JsonObject u = find(store.users, "username", str(p, "username"));
			if (u == null || !str(u, "password").equals(str(p, "password")))
				throw new Refused("用户名或密码错误");
			login(ex, u, data);
		} else if ("myLoginAction.qqlogin".equals(op)) {
			String openid = str(p, "userid");
			if (openid == null || openid.length() == 0)
				throw new Refused("QQ登录失败");
			JsonObject u = find(store.users, "username", openid);
			if (u == null) {
				u = new JsonObject();
				u.addProperty("id", openid);
				u.addProperty("username", openid);
				u.addProperty("type", "student");
				store.users.add(u);
			}
			String name = str(p, "name");
			u.addProperty("name", name == null || name.length() == 0 ? "QQ用户" : name);
			u.addProperty("token", str(p, "token"));
			login(ex, u, data);
		} else if ("myLoginAction.tLogin".equals(op)) {
			String token = str(p, "token");
			JsonObject u = find(store.users, "token", token);
			if (u == null && token != null) {
				synchronized (sessions) {
					u = find(store.users, "username", sessions.get(token));
				}
			}
			if (u == null)
				throw new Refused("登录已失效");
			login(ex, u, data);
		} else if ("myLoginAction.islogin".equals(op)) {
			if (user == null)
				throw new Refused("未登录");
		} else if ("myLoginAction.logout".equals(op)) {
			synchronized (sessions) {
				sessions.put(sid, "");
			}
		} else if ("HomeCloudService.getSMSMobile".equals(op)) {
			String phone = str(p, "phone");
			if (phone == null || !phone.matches("\\d{5,}"))
				throw new Refused("请输入正确的手机号");
			if (find(store.users, "username", phone) != null)
				throw new Refused("该手机号已注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, code);
			log("SMS " + phone + " " + code);
		} else if ("HomeCloudService.registerMobile".equals(op)) {
			String phone = str(p, "phone"), nick = str(p, "nickname");
			if (find(store.users, "username", phone) != null)
				throw new Refused("该手机号已注册");
			if (str(p, "sms") == null || !str(p, "sms").equals(smsCodes.get(phone)))
				throw new Refused("验证码错误");
			if (str(p, "password") == null || str(p, "password").length() == 0)
				throw new Refused("请输入密码");
			smsCodes.remove(phone);
			JsonObject u = new JsonObject();
			u.addProperty("id", phone);
			u.addProperty("username", phone);
			u.addProperty("password", str(p, "password"));
			u.addProperty("name", nick == null || nick.length() == 0 ? phone : nick);
			u.addProperty("token", newId("tk"));
			u.addProperty("type", "student");
			store.users.add(u);
		} else {
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- courses, classes, pushes

	private static boolean member(JsonObject c, String user) {
		return user.equals(str(c, "userId")) || ids(c.get("students")).contains(user);
	}

	private static String userName(String username) {
		JsonObject u = find(store.users, "username", username);
		return u == null ? username : str(u, "name");
	}

	/** Students of the given classes, each once, in class order. */
	private static List<String> students(List<JsonObject> classes) {
		List<String> l = new ArrayList<String>();
		for (JsonObject c : classes)
			for (String s : ids(c.get("students")))
				if (!l.contains(s))
					l.add(s);
		return l;
	}

	private static List<JsonObject> classesOf(String me, String courseid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : store.classes)
			if (member(c, me) && (courseid == null || courseid.equals(str(c, "courseid"))))
				l.add(c);
		return l;
	}

	private static JsonObject myclass(JsonObject c) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "name", "userId", "uid", "url", "type" })
			o.add(k, c.get(k));
		return o;
	}

	private static JsonObject studentRow(String s) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s);
		o.addProperty("usrId", s);
		o.addProperty("name", userName(s));
		return o;
	}

	private static int visitsOf(String tuisongid, String user) {
		int n = 0;
		for (JsonObject v : store.visits)
			if (tuisongid.equals(str(v, "tuisongid")) && (user == null || user.equals(str(v, "userid"))))
				n++;
		return n;
	}

	private static boolean tuisong(HttpExchange ex, String op, JsonObject p, String me, JsonObject data) {
		String courseid = str(p, "courseid");
		if ("tuisongAction.getinfo".equals(op)) {
			JsonArray list = new JsonArray();
			for (JsonObject c : store.courses)
				if (me.equals(str(c, "userId")) || !classesOf(me, str(c, "id")).isEmpty())
					list.add(c);
			data.add("list", list);
		} else if ("tuisongAction.listclass".equals(op)) {
			JsonArray list = new JsonArray(), counts = new JsonArray();
			for (JsonObject c : classesOf(me, courseid)) {
				JsonObject row = new JsonObject();
				row.add("myclass", myclass(c));
				row.add("schoolname", c.get("schoolname"));
				row.add("gradename", c.get("gradename"));
				list.add(row);
			}
			page(list, p, data, "classlist");
			for (JsonElement e : data.getAsJsonArray("classlist"))
				counts.add(ids(need(store.classes, "id", str(e.getAsJsonObject().getAsJsonObject("myclass"), "id")).get("students")).size());
			data.add("usercountlist", counts);
		} else if ("tuisongAction.liststudent".equals(op)) {
			JsonArray list = new JsonArray();
			for (String s : students(classesOf(me, courseid)))
				list.add(studentRow(s));
			data.add("studentlist", list);
		} else if ("tuisongAction.listsingleclassusers".equals(op)) {
			JsonArray list = new JsonArray();
			for (String s : ids(need(store.classes, "id", str(p, "myclassid")).get("students")))
				list.add(studentRow(s));
			data.add("studentlist", list);
		} else if ("tuisongAction.listjoinclass".equals(op)) {
			JsonArray list = new JsonArray();
			for (JsonObject c : store.classes)
				if (ids(c.get("students")).contains(me))
					list.add(myclass(c));
			page(list, p, data, "list");
		} else if ("tuisongAction.getMyclass".equals(op)) {
			data.add("myclass", myclass(need(store.classes, "id", str(p, "id"))));
		} else if ("tuisongAction.saveMyclass".equals(op)) {
			String name = str(p, "name");
			if (name == null || name.trim().length() == 0)
				throw new Refused("请输入班级名称");
			JsonObject c = find(store.classes, "id", str(p, "id"));
			if (c == null) {
				c = new JsonObject();
				c.addProperty("id", newId("class"));
				c.addProperty("userId", me);
				c.addProperty("uid", me);
				c.addProperty("url", "");
				c.addProperty("schoolname", "");
				c.addProperty("gradename", "");
				c.add("students", new JsonArray());
				store.classes.add(0, c);
			} else if (!me.equals(str(c, "userId"))) {
				throw new Refused("不是自己的班级");
			}
			c.addProperty("name", name.trim());
			c.addProperty("type", str(p, "type") == null ? 0 : p.get("type").getAsInt());
			data.addProperty("id", str(c, "id"));
		} else if ("tuisongAction.delMyclass".equals(op)) {
			JsonObject c = need(store.classes, "id", str(p, "id"));
			if (!me.equals(str(c, "userId")))
				throw new Refused("不是自己的班级");
			store.classes.remove(c);
		} else if ("tuisongAction.addclass".equals(op) || "tuisongAction.delUserMyclass".equals(op)) {
			JsonObject c = need(store.classes, "id", str(p, "classid"));
			String who = str(p, "userid") == null ? me : str(p, "userid");
			if (!who.equals(me) && !me.equals(str(c, "userId")))
				throw new Refused("不是自己的班级");
			need(store.users, "username", who);
			JsonArray st = new JsonArray();
			for (String s : ids(c.get("students")))
				if (!s.equals(who))
					st.add(s);
			if (op.endsWith("addclass"))
				st.add(who);
			c.add("students", st);
		} else if ("tuisongAction.tuisong".equals(op)) {
			JsonObject rs = need(store.files, "id", str(p, "rsid"));
			String type = str(p, "type");
			List<String> targets;
			StringBuilder text = new StringBuilder();
			if ("class".equals(type)) {
				List<JsonObject> cl = new ArrayList<JsonObject>();
				for (String id : ids(p.get("classids"))) {
					cl.add(need(store.classes, "id", id));
					text.append(text.length() > 0 ? "，" : "").append(str(cl.get(cl.size() - 1), "name"));
				}
				targets = students(cl);
			} else if ("student".equals(type)) {
				targets = ids(p.get("studentids"));
				for (String s : targets)
					text.append(text.length() > 0 ? "，" : "").append(userName(s));
			} else {
				targets = students(classesOf(me, courseid));
				text.append("全部学生");
			}
			if (targets.isEmpty())
				throw new Refused("请选择推送对象");
			JsonObject t = new JsonObject();
			t.addProperty("id", newId("ts"));
			t.addProperty("userId", me);
			t.addProperty("courseid", courseid == null ? "" : courseid);
			t.addProperty("type", type);
			t.addProperty("rsid", str(rs, "id"));
			t.addProperty("rsname", str(rs, "name"));
			t.addProperty("tuisongDate", now());
			if (str(p, "closedate") != null)
				t.addProperty("closedate", str(p, "closedate"));
			t.addProperty("classids", str(p, "classids") == null ? "" : str(p, "classids"));
			t.addProperty("studentids", str(p, "studentids") == null ? "" : str(p, "studentids"));
			t.addProperty("target", text.toString());
			JsonArray ta = new JsonArray();
			for (String s : targets)
				ta.add(s);
			t.add("targets", ta);
			store.pushes.add(0, t);
			data.addProperty("id", str(t, "id"));
		} else if ("tuisongAction.listteachertuisong".equals(op)) {
			JsonArray mine = new JsonArray();
			for (JsonObject t : store.pushes)
				if (me.equals(str(t, "userId")) && (courseid == null || courseid.equals(str(t, "courseid"))))
					mine.add(t);
			page(mine, p, data, "list");
			JsonArray rslist = new JsonArray(), tongji = new JsonArray(), targets = new JsonArray(), list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("list")) {
				JsonObject t = e.getAsJsonObject(), rs = find(store.files, "id", str(t, "rsid"));
				JsonObject row = new JsonObject();
				for (String k : new String[] { "id", "tuisongDate", "closedate", "rsname" })
					if (t.has(k))
						row.add(k, t.get(k));
				list.add(row);
				if (rs != null) {
					rs = rs.deepCopy();
					rs.addProperty("rsid", str(rs, "id"));
					rs.addProperty("pize", str(rs, "size"));
					rs.addProperty("convertstaus", str(rs, "convertstatus"));
					rs.addProperty("totalhit", visitsOf(str(t, "id"), null));
				}
				rslist.add(rs);
				tongji.add(visitsOf(str(t, "id"), null));
				targets.add(str(t, "target"));
			}
			data.add("list", list);
			data.add("rslist", rslist);
			data.add("tongjilist", tongji);
			data.add("targetlist", targets);
		} else if ("tuisongAction.listteachertuisongdetail".equals(op)) {
			JsonObject t = need(store.pushes, "id", str(p, "tuisongid"));
			String qs = str(p, "qstype");
			JsonArray rows = new JsonArray(), counts = new JsonArray();
			for (String s : ids(t.get("targets"))) {
				int n = visitsOf(str(t, "id"), s);
				if ("0".equals(qs) && n == 0 || "1".equals(qs) && n > 0)
					continue;
				JsonObject row = studentRow(s);
				row.addProperty("visitnum", n);
				rows.add(row);
			}
			page(rows, p, data, "list");
			for (JsonElement e : data.getAsJsonArray("list"))
				counts.add(e.getAsJsonObject().get("visitnum"));
			data.add("visitlist", counts);
		} else if ("tuisongAction.listdetailforip".equals(op)) {
			JsonArray list = new JsonArray();
			for (JsonObject v : store.visits)
				if (str(v, "tuisongid").equals(str(p, "tuisongid")) && str(v, "userid").equals(str(p, "userid"))) {
					JsonArray a = new JsonArray();
					for (String k : new String[] { "id", "time", "userid", "ip" })
						a.add(v.get(k));
					list.add(a);
				}
			page(list, p, data, "list");
		} else if ("tuisongAction.read".equals(op)) {
			JsonObject t = need(store.pushes, "id", str(p, "id")), e = new JsonObject();
			for (String k : new String[] { "id", "tuisongDate", "closedate", "target", "rsname", "courseid", "type" })
				if (t.has(k))
					e.add(k, t.get(k));
			e.addProperty("num", visitsOf(str(t, "id"), null));
			data.add("entity", e);
			data.add("names", new JsonArray());
			data.add("id2name", new JsonObject());
			JsonObject rs = find(store.files, "id", str(t, "rsid"));
			if (rs != null)
				data.add("rs", rs);
		} else if ("tuisongAction.addvisit".equals(op)) {
			JsonObject t = need(store.pushes, "id", str(p, "tuisongid"));
			boolean over = str(t, "closedate") != null && str(t, "closedate").length() > 0 && now().compareTo(str(t, "closedate")) > 0;
			if (!over) {
				JsonObject v = new JsonObject();
				v.addProperty("id", newId("v"));
				v.addProperty("tuisongid", str(t, "id"));
				v.addProperty("rsid", str(p, "rsid"));
				v.addProperty("userid", me);
				v.addProperty("time", now());
				v.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
				store.visits.add(0, v);
			}
			data.addProperty("over", over ? "yes" : "no");
		} else {
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- questions and answers

	private static JsonArray names(String key, String... values) {
		JsonArray vals = new JsonArray();
		for (int i = 0; i < values.length; i++) {
			JsonObject v = new JsonObject();
			v.addProperty("value", i);
			v.addProperty("name", values[i]);
			vals.add(v);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", key);
		o.add("values", vals);
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static JsonObject nameObj(String username) {
		JsonObject o = new JsonObject();
		o.addProperty("name", userName(username));
		return o;
	}

	private static String photo(String username) {
		JsonObject u = find(store.users, "username", username);
		return u == null || str(u, "photo") == null ? "" : str(u, "photo");
	}

	private static void fillQuestion(JsonObject q, String me) {
		String[] defaults = { "name", "", "content", "||--||img:;ecw:;ecx:;", "label", "", "grade", "0", "subject", "0", "pubtime", now() };
		for (int i = 0; i < defaults.length; i += 2)
			if (!q.has(defaults[i]))
				q.addProperty(defaults[i], defaults[i + 1]);
		for (String k : new String[] { "answertype", "answertime", "type", "jiezhi", "jieda", "xuebi", "huifu", "chakan" })
			if (!q.has(k))
				q.addProperty(k, 0);
		if (!q.has("lasthuifu"))
			q.addProperty("lasthuifu", str(q, "pubtime"));
		q.addProperty("userid", me);
		q.addProperty("author", userName(me));
		q.addProperty("courseid", str(q, "classid"));
	}

	/** The edited text with a last line telling of the edit, then what followed the old first block (supplements). */
	private static String edited(String old, String neu) {
		int s = neu.indexOf("||--||");
		String text = s < 0 ? neu : neu.substring(0, s);
		int a = old.indexOf("||--||"), e = a < 0 ? -1 : old.indexOf("ecx:", a);
		e = e < 0 ? -1 : old.indexOf(';', e);
		return text + "<br>[" + now() + " 对内容进行了修改]" + (s < 0 ? "||--||img:;ecw:;ecx:;" : neu.substring(s)) + (e < 0 ? "" : old.substring(e + 1));
	}

	/** The ids of img:, ecw: or ecx: in the first block of a content string. */
	private static List<String> contentIds(String content, String key) {
		int a = content.indexOf("||--||"), k = a < 0 ? -1 : content.indexOf(key, a);
		return k < 0 ? new ArrayList<String>() : ids(new JsonPrimitive(content.substring(k + 4, content.indexOf(';', k))));
	}

	private static JsonObject answer(JsonObject p, String me, String content, int type) {
		JsonObject a = new JsonObject();
		String id = newId("da");
		a.addProperty("id", id);
		a.addProperty("dayiid", str(need(store.questions, "id", str(p, "dayiid")), "id"));
		a.addProperty("dayianswerid", type == 0 ? id : str(need(store.answers, "id", str(p, "dayianswerid")), "id"));
		a.addProperty("answer", content == null ? "||--||img:;ecw:;ecx:;" : content);
		a.addProperty("userid", me);
		a.addProperty("caina", 0);
		a.addProperty("type", type);
		a.addProperty("myorder", p.has("myorder") ? p.get("myorder").getAsInt() : 0);
		a.addProperty("label", str(p, "label") == null ? "" : str(p, "label"));
		if (p.has("keypoint"))
			a.addProperty("keypoint", str(p, "keypoint"));
		a.addProperty("answertime", now());
		store.answers.add(a);
		return a;
	}

	private static boolean dayi(String op, JsonObject p, JsonObject limite, String me, JsonObject data) {
		JsonArray names = names("jieda", "待解答", "已解答");
		names.addAll(names("jiezhi", "未结帖", "已结帖"));
		if ("dayiAction.list".equals(op)) {
			String classid = str(limite, "classid") != null ? str(limite, "classid") : str(p, "classid"), jieda = str(limite, "jieda");
			final String order = str(p, "order") == null ? "" : str(p, "order");
			List<JsonObject> qs = new ArrayList<JsonObject>();
			for (JsonObject q : store.questions)
				if ((classid == null || classid.equals(str(q, "classid"))) && (jieda == null || jieda.equals(str(q, "jieda"))))
					qs.add(q);
			if (order.equals("lasthuifu") || order.equals("huifu"))
				Collections.sort(qs, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return order.equals("huifu") ? b.get("huifu").getAsInt() - a.get("huifu").getAsInt()
								: str(b, "lasthuifu").compareTo(str(a, "lasthuifu"));
					}
				});
			JsonArray all = new JsonArray(), authors = new JsonArray(), dates = new JsonArray(), chakan = new JsonArray();
			for (JsonObject q : qs)
				all.add(q);
			page(all, p, data, "list");
			for (JsonElement e : data.getAsJsonArray("list")) {
				authors.add(nameObj(str(e.getAsJsonObject(), "userid")));
				dates.add(str(e.getAsJsonObject(), "pubtime"));
				chakan.add(e.getAsJsonObject().get("chakan"));
			}
			data.add("names", names);
			data.add("id2name", new JsonObject());
			data.add("authors", authors);
			data.add("authordates", dates);
			data.add("chakan", chakan);
		} else if ("dayiAction.read".equals(op)) {
			JsonObject q = need(store.questions, "id", str(p, "id"));
			q.addProperty("chakan", q.get("chakan").getAsInt() + 1);
			JsonArray answers = new JsonArray(), users = new JsonArray(), photos = new JsonArray(), times = new JsonArray();
			for (JsonObject a : store.answers)
				if (str(q, "id").equals(str(a, "dayiid"))) {
					answers.add(a);
					users.add(nameObj(str(a, "userid")));
					photos.add(photo(str(a, "userid")));
					times.add(str(a, "answertime"));
				}
			data.add("entity", q);
			data.add("names", names);
			data.add("id2name", new JsonObject());
			data.add("answers", answers);
			JsonArray an = names("caina", "未采纳", "已采纳");
			an.addAll(names("type", "回答", "追问", "补充回答"));
			data.add("answer_names", an);
			data.add("answer_id2name", new JsonObject());
			data.add("answerusers", users);
			data.add("answeruserphotos", photos);
			data.add("answertimes", times);
			data.add("author", nameObj(str(q, "userid")));
			data.addProperty("authorphoto", photo(str(q, "userid")));
			data.addProperty("sessionid", me);
		} else if ("dayiAction.savetiwen".equals(op)) {
			JsonObject q = find(store.questions, "id", str(p, "id"));
			if (q != null) {
				if (!me.equals(str(q, "userid")))
					throw new Refused("只能修改自己的提问");
				q.addProperty("content", edited(str(q, "content"), str(p, "content")));
			} else {
				if (str(p, "name") == null || str(p, "name").trim().length() == 0)
					throw new Refused("请输入问题描述");
				q = new JsonObject();
				q.addProperty("id", newId("dayi"));
				for (String k : new String[] { "name", "content", "classid", "grade", "subject", "label" })
					if (str(p, k) != null)
						q.addProperty(k, str(p, k));
				for (String k : new String[] { "answertype", "answertime", "type" })
					if (str(p, k) != null)
						q.addProperty(k, p.get(k).getAsInt());
				fillQuestion(q, me);
				store.questions.add(0, q);
			}
			data.addProperty("id", str(q, "id"));
		} else if ("dayiAction.buchong".equals(op)) {
			JsonObject q = need(store.questions, "id", str(p, "dayiid"));
			if (!me.equals(str(q, "userid")))
				throw new Refused("只能补充自己的提问");
			q.addProperty("content", str(q, "content") + str(p, "buchong"));
		} else if ("dayiAction.saveanswer".equals(op)) {
			JsonObject a = answer(p, me, str(p, "answer"), 0), q = need(store.questions, "id", str(a, "dayiid"));
			q.addProperty("huifu", q.get("huifu").getAsInt() + 1);
			q.addProperty("lasthuifu", str(a, "answertime"));
			data.addProperty("id", str(a, "id"));
		} else if ("dayiAction.buchonganswer".equals(op) || "dayiAction.zhuijiatiwen".equals(op)) {
			boolean sup = op.endsWith("buchonganswer");
			JsonObject a = answer(p, me, str(p, sup ? "buchonganswer" : "zhuijiatiwen"), sup ? 2 : 1);
			need(store.questions, "id", str(a, "dayiid")).addProperty("lasthuifu", str(a, "answertime"));
			data.addProperty("id", str(a, "id"));
		} else if ("dayiAction.xiugaidaan".equals(op)) {
			JsonObject a = need(store.answers, "id", str(p, "dayianswerid"));
			if (!me.equals(str(a, "userid")))
				throw new Refused("只能修改自己的回答");
			a.addProperty("answer", edited(str(a, "answer"), str(p, "xiugaidaan")));
		} else if ("dayiAction.cainadaan".equals(op)) {
			JsonObject a = need(store.answers, "id", str(p, "dayianswerid")), q = need(store.questions, "id", str(a, "dayiid"));
			if (!me.equals(str(q, "userid")))
				throw new Refused("只有提问者可以采纳");
			if (q.get("jieda").getAsInt() != 0)
				throw new Refused("已经采纳过答案");
			a.addProperty("caina", 1);
			q.addProperty("jieda", 1);
			q.addProperty("jiezhi", 1);
		} else if ("dayiAction.readanswer".equals(op)) {
			JsonObject a = need(store.answers, "id", str(p, "id")), e = new JsonObject();
			e.add("answer", a.get("answer"));
			data.add("entity", e);
			for (String k : new String[] { "img", "ecw", "ecx" }) {
				JsonArray l = new JsonArray();
				for (String id : contentIds(str(a, "answer"), k + ":")) {
					JsonObject r = find(store.files, "id", id), o = new JsonObject();
					o.addProperty("path", r == null ? id : str(r, "path"));
					l.add(o);
				}
				data.add(k + "list", l);
			}
		} else {
			return false;
		}
		return true;
	}
}
