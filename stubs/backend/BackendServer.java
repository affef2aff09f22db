/*
 * Stand-in for the app's backend server, written from what the app sends and reads: every
 * R.string url_* as /api/<name>, answers
 * {"success","error_msg","data"}. State lives in memory; reference data (identity kinds, cities,
 * recommendation columns, about-us, latest version) comes from data.json beside this file. The SMS
 * gateway is not rebuilt: a "sent" code is kept and printed as "SMS <tel>: <code>". Uploaded images
 * are kept in a temp folder and served back at /files/<name>.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
	private static final Object LOCK = new Object();
	private static final Map<String, Function<Req, Object>> API = new HashMap<>();
	private static final String[] PROFILE = {"name", "sex", "city", "company", "awards", "remark", "weixin", "height",
			"weight", "bust", "waist", "hip", "shoulder", "shoessize", "skincolor", "hairlong"};
	private static final Random RND = new Random();
	private static HttpServer server;
	private static ExecutorService pool;
	private static int port = 8765;
	private static Path files;
	private static JSONObject data;
	private static int seq;
	private static final Map<String, JSONObject> members = new LinkedHashMap<>();
	private static final List<JSONObject> anns = new ArrayList<>(), signups = new ArrayList<>(),
			comments = new ArrayList<>(), collections = new ArrayList<>(), photos = new ArrayList<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, Integer> sent = new HashMap<>();

	private BackendServer() {
	}

	/** A refused request: its message becomes error_msg. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	/** One request: query, form and multipart fields, and uploaded files {field, file name, bytes}. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final List<Object[]> files = new ArrayList<>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	// ---- start, stop and the helpers for tests -------------------------------------------------
	// Robolectric loads a copy of this class per sandbox: every public helper runs in the copy of
	// the system class loader, so one server and one state serve them all.

	private static Class<?> home() {
		try {
			return Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return BackendServer.class;
		}
	}

	private static boolean elsewhere() {
		return home() != BackendServer.class;
	}

	private static Object fwd(String name, Class<?>[] types, Object... args) {
		try {
			return home().getMethod(name, types).invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("backend listening on " + host() + "/api/ (files at " + host() + "/files/)");
		new CountDownLatch(1).await();
	}

	/** Starts the server on 127.0.0.1:port with the data file's state; does nothing if it already runs there. */
	public static synchronized void start(int p) {
		if (elsewhere()) {
			fwd("start", new Class<?>[]{int.class}, p);
			return;
		}
		if (server != null && (p == port || p == 0)) return;
		stop();
		try {
			if (files == null) files = Files.createTempDirectory("hmss-backend");
			placeholders();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 50);
			port = server.getAddress().getPort();
			reset();
			server.createContext("/", BackendServer::handle);
			pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend-" + port);
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
		} catch (IOException e) {
			server = null;
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (elsewhere()) {
			fwd("stop", new Class<?>[0]);
			return;
		}
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	/** Back to the data file's state: no members, announcements, codes or uploads. */
	public static void reset() {
		if (elsewhere()) {
			fwd("reset", new Class<?>[0]);
			return;
		}
		synchronized (LOCK) {
			data = JSON.parseObject(readData().replace("${host}", host()));
			members.clear();
			anns.clear();
			signups.clear();
			comments.clear();
			collections.clear();
			photos.clear();
			codes.clear();
			sent.clear();
			seq = 1000;
		}
	}

	/** "http://127.0.0.1:<port>" */
	public static String host() {
		if (elsewhere()) return (String) fwd("host", new Class<?>[0]);
		return "http://127.0.0.1:" + port;
	}

	/** The last SMS code "sent" to tel, or null. */
	public static String lastCode(String tel) {
		if (elsewhere()) return (String) fwd("lastCode", new Class<?>[]{String.class}, tel);
		synchronized (LOCK) {
			return codes.get(tel);
		}
	}

	/** Adds a member with these identity kind codes (e.g. "10033"); returns its id. */
	public static String addMember(String tel, String pwd, String... kinds) {
		if (elsewhere()) return (String) fwd("addMember", new Class<?>[]{String.class, String.class, String[].class}, tel, pwd, kinds);
		synchronized (LOCK) {
			if (byTel(tel) != null) throw new IllegalArgumentException("tel already held: " + tel);
			JSONObject m = newMember(tel, pwd);
			m.put("kinds", checkedKinds(Arrays.asList(kinds)));
			return m.getString("id");
		}
	}

	/** Calls an endpoint in-process, e.g. call("ChangeUserInfo", "uid", id, "str_name", "李四"); returns the answer's JSON text. */
	public static String call(String api, String... nameValues) {
		if (elsewhere()) return (String) fwd("call", new Class<?>[]{String.class, String[].class}, api, nameValues);
		Function<Req, Object> f = API.get(api);
		if (f == null) throw new IllegalArgumentException("no endpoint " + api);
		Req r = new Req();
		for (int i = 0; i + 1 < nameValues.length; i += 2) r.p.put(nameValues[i], nameValues[i + 1]);
		return invoke(f, r);
	}

	/** Replaces one top-level entry of the reference data until reset(), e.g. setData("editions", "[{...}]"). */
	public static void setData(String key, String json) {
		if (elsewhere()) {
			fwd("setData", new Class<?>[]{String.class, String.class}, key, json);
			return;
		}
		synchronized (LOCK) {
			data.put(key, JSON.parse(json.replace("${host}", host())));
		}
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	private static String readData() {
		try {
			InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
			for (String f : new String[]{"stubs/backend/data.json", "data.json"})
				if (in == null && Files.isRegularFile(Paths.get(f))) in = Files.newInputStream(Paths.get(f));
			if (in == null) throw new IllegalStateException("backend/data.json is neither on the class path nor in stubs/backend");
			try (InputStream i = in) {
				return new String(i.readAllBytes(), UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void placeholders() throws IOException {
		Path png = files.resolve("placeholder.png");
		if (!Files.exists(png)) {
			BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 240; y++)
				for (int x = 0; x < 240; x++) img.setRGB(x, y, 0xF8BBD0);
			ImageIO.write(img, "png", png.toFile());
		}
		Path apk = files.resolve("android.apk"); // an empty zip: not a package signed as the app
		if (!Files.exists(apk)) Files.write(apk, new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			Req r = new Req();
			query(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
			if (ct.startsWith("multipart/")) multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
			else if (body.length > 0) query(new String(body, ISO_8859_1), r.p);
			Function<Req, Object> f = path.startsWith("/api/") ? API.get(path.substring(5)) : null;
			if (f == null) send(ex, 404, answer(false, "没有这个接口：" + path, null));
			else send(ex, 200, invoke(f, r));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, answer(false, "服务器错误：" + e, null));
		} finally {
			ex.close();
		}
	}

	private static String invoke(Function<Req, Object> f, Req r) {
		synchronized (LOCK) {
			try {
				return answer(true, "", f.apply(r));
			} catch (Fail e) {
				return answer(false, e.getMessage(), null);
			}
		}
	}

	private static String answer(boolean ok, String msg, Object d) {
		return obj("success", ok, "error_msg", msg, "data", d == null ? new JSONArray() : d).toJSONString();
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		byte[] b = json.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static void serveFile(HttpExchange ex, String name) throws IOException {
		Path f = files.resolve(name).normalize();
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || !f.startsWith(files) || !Files.isRegularFile(f)) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] b = Files.readAllBytes(f);
		String n = name.toLowerCase(Locale.ROOT);
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg")
				? "image/jpeg" : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(200, head ? -1 : b.length);
		if (!head) try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** a=1&b=&c : a bare name or "name=" is an empty value. */
	private static void query(String q, Map<String, String> into) {
		if (q == null) return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Minimal multipart/form-data: text fields into r.p, file parts into r.files. */
	private static void multipart(byte[] body, String contentType, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) return;
		String all = new String(body, ISO_8859_1), b = "--" + bm.group(1);
		int at = all.indexOf(b);
		while (at >= 0 && !all.startsWith("--", at + b.length())) {
			int next = all.indexOf("\r\n" + b, at + b.length());
			if (next < 0) break;
			String part = all.substring(at + b.length(), next);
			int h = part.indexOf("\r\n\r\n");
			if (h >= 0) {
				String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
				byte[] content = part.substring(h + 4).getBytes(ISO_8859_1);
				if (file != null) {
					if (content.length > 0) r.files.add(new Object[]{name, file, content});
				} else if (name != null) r.p.put(name, new String(content, UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- state helpers -------------------------------------------------------------------------

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONArray arr(Object... items) {
		return new JSONArray(new ArrayList<>(Arrays.asList(items)));
	}

	private static String nextId() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String need(Req r, String k, String msg) {
		String v = r.s(k);
		if (v.isEmpty()) throw new Fail(msg);
		return v;
	}

	/** "a,b," → [a, b] */
	private static List<String> list(String s) {
		List<String> out = new ArrayList<>();
		for (String x : s.split("[,，\\s]+")) if (!x.isEmpty() && !out.contains(x)) out.add(x);
		return out;
	}

	private static <T> List<T> newestFirst(List<T> l) {
		List<T> c = new ArrayList<>(l);
		Collections.reverse(c);
		return c;
	}

	private static JSONArray page(Req r, List<?> rows) {
		int size = Math.max(1, num(r.s("Pagesize"), 10)), index = Math.max(1, num(r.s("Pageindex"), 1));
		JSONArray out = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) out.add(rows.get(i));
		return out;
	}

	private static boolean mobile(String tel) {
		return tel.matches("1\\d{10}");
	}

	private static JSONObject byTel(String tel) {
		for (JSONObject m : members.values()) if (tel.equals(m.getString("tel"))) return m;
		return null;
	}

	private static JSONObject member(String id) {
		JSONObject m = members.get(id);
		if (m == null) throw new Fail("用户不存在");
		return m;
	}

	private static JSONObject newMember(String tel, String pwd) {
		JSONObject m = obj("id", nextId(), "tel", tel, "pwd", pwd);
		for (String f : PROFILE) m.put(f, "");
		JSONObject d = data.getJSONObject("defaults");
		m.put("is_show_tel", "0");
		m.put("headico", d.getString("headico"));
		m.put("coverico", d.getString("coverico"));
		m.put("kinds", new JSONArray());
		m.put("identification", "");
		members.put(m.getString("id"), m);
		return m;
	}

	private static JSONObject find(List<JSONObject> l, String id) {
		for (JSONObject o : l) if (o.getString("id").equals(id)) return o;
		return null;
	}

	private static JSONObject ann(String id) {
		JSONObject a = find(anns, id);
		if (a == null) throw new Fail("通告不存在");
		return a;
	}

	private static JSONObject kind(String code) {
		for (String g : new String[]{"mote", "other"})
			for (Object o : data.getJSONObject("kinds").getJSONArray(g))
				if (((JSONObject) o).getString("code").equals(code)) return (JSONObject) o;
		return null;
	}

	private static JSONArray checkedKinds(List<String> cs) {
		for (String c : cs) if (kind(c) == null) throw new Fail("没有这个身份：" + c);
		return new JSONArray(new ArrayList<>(cs));
	}

	/** [{name, code}] of the kind codes */
	private static JSONArray kinds(JSONArray cs) {
		JSONArray a = new JSONArray();
		for (Object c : cs) {
			JSONObject k = kind((String) c);
			if (k != null) a.add(obj("name", k.getString("name"), "code", k.getString("code")));
		}
		return a;
	}

	/** The city whose code or name is s, or null. */
	private static JSONObject city(String s) {
		for (Object o : data.getJSONArray("cities")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("code").equals(s) || c.getString("name").equals(s)) return c;
		}
		return null;
	}

	private static String cityName(String code) {
		JSONObject c = city(code);
		return c == null ? "" : c.getString("name");
	}

	private static boolean sameCity(String filter, String code) {
		JSONObject c = city(filter);
		return (c == null ? filter : c.getString("code")).equals(code);
	}

	private static String utype(JSONObject m) {
		String t = "0";
		for (Object c : m.getJSONArray("kinds")) {
			if (data.getJSONObject("kinds").getJSONArray("mote").contains(kind((String) c))) return "3";
			t = "4";
		}
		return t;
	}

	/** The recommendation columns the member belongs to: those sharing one of its kinds. */
	private static List<String> columnsOf(JSONObject m) {
		List<String> out = new ArrayList<>();
		for (Object o : data.getJSONArray("columns")) {
			JSONObject col = (JSONObject) o;
			for (Object k : col.getJSONArray("kinds"))
				if (m.getJSONArray("kinds").contains(k) && !out.contains(col.getString("code"))) out.add(col.getString("code"));
		}
		return out;
	}

	private static JSONObject info(JSONObject m) {
		String id = m.getString("id");
		JSONObject o = obj("id", id, "name", m.getString("name"), "utype", utype(m), "typeval", kinds(m.getJSONArray("kinds")),
				"citycode", obj("name", cityName(m.getString("city")), "code", m.getString("city")));
		for (String f : PROFILE) if (!o.containsKey(f) && !f.equals("city")) o.put(f, m.getString(f));
		o.put("is_show_tel", m.getString("is_show_tel"));
		o.put("telphone", m.getString("tel"));
		o.put("headico", m.getString("headico"));
		o.put("coverico", m.getString("coverico"));
		JSONArray ph = new JSONArray();
		for (JSONObject p : photos) if (p.getString("uid").equals(id)) ph.add(obj("picname", p.getString("img")));
		o.put("photo", ph);
		return o;
	}

	private static JSONObject memberRow(JSONObject m, String column) {
		return obj("id", m.getString("id"), "name", m.getString("name"), "awards", m.getString("awards"),
				"headico", m.getString("headico"), "cover", m.getString("coverico"), "utype", utype(m),
				"company", m.getString("company"), "typeval", kinds(m.getJSONArray("kinds")), "lanmu_tuijiancode", column);
	}

	private static JSONObject annRow(JSONObject a) {
		JSONObject pub = members.getOrDefault(a.getString("uid"), new JSONObject());
		return obj("id", a.getString("id"), "title", a.getString("title"), "peple", String.valueOf(pub.getOrDefault("name", "")),
				"headimg", String.valueOf(pub.getOrDefault("headico", "")), "img", String.valueOf(pub.getOrDefault("headico", "")),
				"datetime", a.getString("addtime"), "cityname", cityName(a.getString("city")), "price", a.getString("price"),
				"typeval", kinds(a.getJSONArray("kinds")));
	}

	private static String sms(String tel) {
		String code = String.valueOf(1000 + RND.nextInt(9000));
		codes.put(tel, code);
		sent.merge(tel, 1, Integer::sum);
		System.out.println("SMS " + tel + ": " + code);
		System.out.flush();
		return code;
	}

	private static void checkCode(String tel, String code) {
		String want = codes.get(tel);
		if (want == null) throw new Fail("请先获取验证码");
		if (!want.equals(code)) throw new Fail("验证码不正确");
	}

	private static String tel(Req r) {
		String tel = need(r, "tel", "手机号不能为空");
		if (!mobile(tel)) throw new Fail("手机号码不正确");
		return tel;
	}

	/** Removes the rows of l whose ids are listed and whose field `owner` is uid; fails when none. */
	private static List<JSONObject> removeOwned(List<JSONObject> l, String idField, Req r, String owner, String uid, String none) {
		List<String> ids = list(r.s("id"));
		List<JSONObject> gone = new ArrayList<>();
		for (JSONObject o : l) if (ids.contains(o.getString(idField)) && o.getString(owner).equals(uid)) gone.add(o);
		if (gone.isEmpty()) throw new Fail(none);
		l.removeAll(gone);
		return gone;
	}

	private static String saveUpload(Object[] file) {
		String n = ((String) file[1]).toLowerCase(Locale.ROOT);
		byte[] b = (byte[]) file[2];
		String ext = n.endsWith(".jpg") || n.endsWith(".jpeg") ? ".jpg" : n.endsWith(".png") || (b.length > 3 && b[1] == 'P' && b[2] == 'N') ? ".png" : ".jpg";
		String name = "up" + nextId() + ext;
		try {
			Files.write(files.resolve(name), b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return host() + "/files/" + name;
	}

	// ---- the endpoints: /api/<R.string url_* name without "url_"> --------------------------------

	private static void on(String name, Function<Req, Object> f) {
		API.put(name, f);
	}

	static {
		// start, login, register, lost password
		on("get_Edition", r -> {
			for (Object o : data.getJSONArray("editions"))
				if (r.s("type").isEmpty() || r.s("type").equals(((JSONObject) o).getString("info_type"))) return o;
			throw new Fail("没有版本信息");
		});
		on("login", r -> {
			String tel = need(r, "tel", "账号不能为空"), pwd = need(r, "pwd", "密码不能为空");
			JSONObject m = byTel(tel);
			if (m == null) throw new Fail("该手机号未注册");
			if (!pwd.equals(m.getString("pwd"))) throw new Fail("密码错误");
			return arr(obj("id", m.getString("id")));
		});
		on("Third_party_landing", r -> {
			String code = need(r, "Code", "缺少第三方账号");
			for (JSONObject m : members.values())
				if (code.equals(m.getString("identification"))) return obj("uid", m.getString("id"));
			throw new Fail("该账号尚未注册");
		});
		on("cktel", r -> {
			if (byTel(tel(r)) != null) throw new Fail("该手机号已注册");
			return new JSONArray();
		});
		on("SendCode", r -> {
			String tel = tel(r);
			sms(tel);
			return obj("code", "ok", "msg_count", String.valueOf(sent.get(tel)));
		});
		on("CkCode", r -> {
			checkCode(tel(r), need(r, "code", "验证码不能为空"));
			return new JSONArray();
		});
		on("Register", r -> {
			String tel = tel(r), pwd = need(r, "pwd", "密码不能为空");
			if (byTel(tel) != null) throw new Fail("该手机号已注册");
			checkCode(tel, need(r, "code", "验证码不能为空"));
			JSONObject m = newMember(tel, pwd);
			m.put("identification", r.s("Identification"));
			return arr(obj("id", m.getString("id")));
		});
		on("findpass", r -> {
			JSONObject m = byTel(need(r, "tel", "手机号不能为空"));
			if (m == null) throw new Fail("该手机号未注册");
			m.put("pwd", need(r, "pwd", "新密码不能为空"));
			return new JSONArray();
		});
		on("GetTypeValNameList", r -> {
			List<String> types = list(need(r, "Type", "Type不能为空"));
			JSONArray out = new JSONArray();
			JSONObject k = data.getJSONObject("kinds");
			if (types.size() > (types.contains("6") ? 1 : 0)) out.add(obj("mote", k.getJSONArray("mote"), "other", k.getJSONArray("other")));
			if (types.contains("6")) out.add(obj("mote", new JSONArray(), "other", data.getJSONArray("cities")));
			return out;
		});
		on("ChangeIdentity", r -> {
			JSONObject m = member(need(r, "uid", "缺少uid"));
			List<String> cs = list(r.s("typeval"));
			if (cs.isEmpty()) throw new Fail("您至少要有一个身份！");
			m.put("kinds", checkedKinds(cs));
			return new JSONArray();
		});
		on("GetUserInfo", r -> info(member(need(r, "uid", "缺少uid"))));
		on("ChangeUserInfo", r -> {
			JSONObject m = member(need(r, "uid", "缺少uid"));
			if (r.p.containsKey("citycode")) {
				JSONObject c = city(r.s("citycode"));
				if (c == null && !r.s("citycode").isEmpty()) throw new Fail("没有这个城市：" + r.s("citycode"));
				m.put("city", c == null ? "" : c.getString("code"));
			}
			if (r.p.containsKey("str_name")) m.put("name", r.s("str_name"));
			if (r.p.containsKey("istel")) m.put("is_show_tel", r.s("istel"));
			for (String f : PROFILE) if (!f.equals("name") && !f.equals("city") && r.p.containsKey(f)) m.put(f, r.s(f));
			return new JSONArray();
		});
		// announcements
		on("GetAnnouncement", r -> {
			String city = r.s("City"), code = r.s("Code"), c = r.s("c");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject a : newestFirst(anns))
				if ((city.isEmpty() || sameCity(city, a.getString("city"))) && (code.isEmpty() || a.getJSONArray("kinds").contains(code))
						&& (c.isEmpty() || c.equals(a.getString("uid")))) rows.add(annRow(a));
			return page(r, rows);
		});
		on("Announcement", r -> {
			JSONObject m = member(need(r, "Uid", "缺少Uid"));
			String title = need(r, "title", "请输入标题！");
			JSONObject city = city(need(r, "city", "请选择城市！"));
			if (city == null) throw new Fail("没有这个城市：" + r.s("city"));
			List<String> ks = list(r.s("typeval"));
			if (ks.isEmpty()) throw new Fail("请选择你想要找的内容！");
			JSONObject a = obj("id", nextId(), "uid", m.getString("id"), "title", title, "city", city.getString("code"),
					"kinds", checkedKinds(ks), "price", need(r, "price", "请输入费用！"), "remark", need(r, "remark", "请输入描述信息！"), "addtime", now());
			anns.add(a);
			return arr(obj("id", a.getString("id")));
		});
		on("AnnouncementInfo", r -> {
			JSONObject a = ann(need(r, "Id", "缺少Id"));
			JSONObject pub = members.getOrDefault(a.getString("uid"), obj("name", "", "awards", "", "tel", ""));
			JSONArray people = new JSONArray();
			for (JSONObject s : signups)
				if (s.getString("annid").equals(a.getString("id")) && members.containsKey(s.getString("uid")))
					people.add(obj("id", s.getString("uid"), "headimg", members.get(s.getString("uid")).getString("headico")));
			return obj("id", a.getString("id"), "uid", a.getString("uid"), "title", a.getString("title"), "cityname", cityName(a.getString("city")),
					"addtime", a.getString("addtime"), "price", a.getString("price"), "remark", a.getString("remark"), "name", pub.getString("name"),
					"awards", pub.getString("awards"), "phone", pub.getString("tel"), "pcount", String.valueOf(people.size()), "people", people,
					"typeval", kinds(a.getJSONArray("kinds")));
		});
		on("AddCollection", r -> {
			String uid = member(need(r, "c", "缺少c")).getString("id"), annid = ann(need(r, "annid", "缺少annid")).getString("id");
			for (JSONObject o : collections)
				if (o.getString("uid").equals(uid) && o.getString("annid").equals(annid)) throw new Fail("已收藏！");
			collections.add(obj("id", nextId(), "uid", uid, "annid", annid, "addtime", now()));
			return new JSONArray();
		});
		on("Registernow", r -> {
			String annid = ann(need(r, "annID", "缺少annID")).getString("id"), uid = member(need(r, "uid", "缺少uid")).getString("id");
			for (JSONObject o : signups)
				if (o.getString("uid").equals(uid) && o.getString("annid").equals(annid)) throw new Fail("您已报名该通告");
			signups.add(obj("id", nextId(), "uid", uid, "annid", annid, "addtime", now()));
			return new JSONArray();
		});
		on("AddEvaluationAnn", r -> {
			String annid = ann(need(r, "Annid", "缺少Annid")).getString("id"), uid = member(need(r, "c", "缺少c")).getString("id");
			JSONObject o = obj("id", nextId(), "uid", uid, "annid", annid, "remark", need(r, "Remark", "评价内容不能为空"), "datetime", now());
			comments.add(o);
			return arr(obj("id", o.getString("id")));
		});
		on("GetEvaluationAnn", r -> {
			String annid = ann(need(r, "Annid", "缺少Annid")).getString("id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : newestFirst(comments))
				if (o.getString("annid").equals(annid)) {
					JSONObject m = members.getOrDefault(o.getString("uid"), obj("name", "", "headico", ""));
					rows.add(obj("id", o.getString("id"), "uid", o.getString("uid"), "name", m.getString("name"),
							"remark", o.getString("remark"), "datetime", o.getString("datetime"), "img", m.getString("headico")));
				}
			return page(r, rows);
		});
		// search and recommend
		on("GetMemberList", r -> {
			boolean column = "1".equals(r.s("type"));
			String code = r.s("code"), city = r.s("city"), sex = r.s("Sex"), uname = r.s("uname").toLowerCase(Locale.ROOT);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : members.values()) {
				List<String> cols = columnsOf(m);
				if (column ? !code.isEmpty() && !cols.contains(code) : !code.isEmpty() && !m.getJSONArray("kinds").contains(code)) continue;
				if (!city.isEmpty() && !sameCity(city, m.getString("city")) || !sex.isEmpty() && !sex.equals(m.getString("sex"))
						|| !uname.isEmpty() && !m.getString("name").toLowerCase(Locale.ROOT).contains(uname)) continue;
				rows.add(memberRow(m, column && !code.isEmpty() ? code : cols.isEmpty() ? "" : cols.get(0)));
			}
			return page(r, rows);
		});
		on("GetMembersAll", r -> {
			int count = num(r.s("Count"), 4);
			JSONArray out = new JSONArray();
			for (Object o : data.getJSONArray("columns")) {
				String code = ((JSONObject) o).getString("code");
				JSONArray ms = new JSONArray();
				for (JSONObject m : members.values())
					if (ms.size() < count && columnsOf(m).contains(code))
						ms.add(obj("id", m.getString("id"), "name", m.getString("name"), "headico", m.getString("headico")));
				String first = ms.isEmpty() ? "" : ms.getJSONObject(0).getString("headico");
				out.add(obj("code", code, "sname", ((JSONObject) o).getString("sname"), "headimg", first, "headico", first, "members", ms));
			}
			return out;
		});
		on("get_topmeber", r -> {
			JSONObject t = data.getJSONObject("topmember");
			if (t == null) throw new Fail("没有推荐图片");
			return t;
		});
		// personal centre
		on("ChangetelSendCode", r -> {
			String tel = tel(r);
			if (byTel(tel) != null) throw new Fail("该手机号已注册");
			sms(tel);
			return obj("code", "ok", "msg_count", String.valueOf(sent.get(tel)));
		});
		on("Changetel", r -> {
			JSONObject m = member(need(r, "uid", "缺少uid"));
			String tel = tel(r);
			JSONObject holder = byTel(tel);
			if (holder != null && holder != m) throw new Fail("该手机号已注册");
			checkCode(tel, need(r, "Telcode", "验证码不能为空"));
			m.put("tel", tel);
			return new JSONArray();
		});
		on("GetAbout", r -> {
			JSONArray out = new JSONArray();
			for (Object o : data.getJSONArray("about")) {
				JSONObject a = (JSONObject) o;
				if (r.s("Pid").isEmpty() || r.s("Pid").equals(a.getString("pid")))
					out.add(obj("title", a.getString("title"), "remark", a.getString("remark"), "img", a.getString("img")));
			}
			return out;
		});
		on("addimage", r -> {
			JSONObject m = member(need(r, "uid", "缺少uid"));
			String type = r.s("Typeid");
			if (!type.matches("[012]")) throw new Fail("Typeid不正确");
			if (r.files.isEmpty()) throw new Fail("请选择图片");
			JSONArray out = new JSONArray();
			if (type.equals("2")) {
				for (Object[] f : r.files) {
					JSONObject p = obj("id", nextId(), "uid", m.getString("id"), "img", saveUpload(f));
					photos.add(p);
					out.add(obj("id", p.getString("id"), "img", p.getString("img")));
				}
			} else {
				Object[] f = r.files.get(0);
				for (Object[] g : r.files) if ("headimg".equals(g[0])) f = g;
				String url = saveUpload(f);
				m.put(type.equals("0") ? "coverico" : "headico", url);
				out.add(obj("img", url));
			}
			return out;
		});
		// my announcements, sign-ups, favourites, photos
		on("Delete_information", r -> {
			String uid = member(need(r, "c", "缺少c")).getString("id");
			for (JSONObject a : removeOwned(anns, "id", r, "uid", uid, "没有可删除的通告")) {
				String id = a.getString("id");
				for (List<JSONObject> l : Arrays.asList(signups, comments, collections)) l.removeIf(o -> o.getString("annid").equals(id));
			}
			return new JSONArray();
		});
		on("MyCollection", r -> {
			String uid = member(need(r, "c", "缺少c")).getString("id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : newestFirst(collections))
				if (o.getString("uid").equals(uid)) rows.add(annRow(find(anns, o.getString("annid"))));
			return page(r, rows);
		});
		on("delCollection", r -> {
			removeOwned(collections, "annid", r, "uid", member(need(r, "c", "缺少c")).getString("id"), "没有可删除的收藏");
			return new JSONArray();
		});
		on("Myapplication", r -> {
			String uid = member(need(r, "uid", "缺少uid")).getString("id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : newestFirst(signups))
				if (o.getString("uid").equals(uid))
					rows.add(obj("id", o.getString("id"), "annID", o.getString("annid"),
							"infotitle", find(anns, o.getString("annid")).getString("title"), "addtime", o.getString("addtime")));
			return page(r, rows);
		});
		on("Cancellation_registration", r -> {
			removeOwned(signups, "id", r, "uid", member(need(r, "c", "缺少c")).getString("id"), "没有可取消的报名");
			return new JSONArray();
		});
		on("getimg", r -> {
			String uid = member(need(r, "C", "缺少C")).getString("id");
			JSONArray out = new JSONArray();
			for (JSONObject p : photos) if (p.getString("uid").equals(uid)) out.add(obj("id", p.getString("id"), "img", p.getString("img")));
			return out;
		});
		on("delimg", r -> {
			removeOwned(photos, "id", r, "uid", member(need(r, "c", "缺少c")).getString("id"), "照片不存在");
			return new JSONArray();
		});
	}
}
