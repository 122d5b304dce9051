// 后端替身: stands in for every server the app calls (serverUrl app/... head/body calls, the method= gateway,
// the OpenAPI, the file server). One HTTP server on 127.0.0.1:8090, operations mapped by stubs/backend/routes*.tsv.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * 后端替身：按操作表把每个请求交给通用动作，答复用发请求的客户端所解析的信封
 */
public class Backend {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8090;
	/** 数据文件所在目录（测试以项目根目录为工作目录） */
	public static final File DIR = new File("stubs/backend");

	private static Backend instance;

	final Store store = new Store();
	final Accounts accounts = new Accounts();
	final Map<String, Route> routes = new LinkedHashMap<>();
	private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;

	/** 请求的协议：head/body 的 msg 表单、method 网关、其余（文件服务器等） */
	enum Style { APP, GATEWAY, PLAIN }

	/** 一条发来的请求 */
	public static class Sent {
		public final String operation;
		public final JsonObject params;
		public final String uid;

		Sent(String operation, JsonObject params, String uid) {
			this.operation = operation;
			this.params = params;
			this.uid = uid;
		}

		@Override
		public String toString() {
			return operation + " " + params + (uid == null ? "" : " uid=" + uid);
		}
	}

	// ---------------- 对测试和启动宿主的接口 ----------------

	/**
	 * 启动（已启动则直接返回）。Robolectric 的每个沙箱各有一份本类：端口由最近一次 start() 的那份占用，
	 * 占用者记在系统属性中，换沙箱时停掉前一个服务器再监听
	 */
	public static Backend start() {
		synchronized (System.getProperties()) {
			if (instance == null) {
				Backend b = new Backend();
				b.loadRoutes();
				b.store.load(DIR);
				instance = b;
			}
			Object current = System.getProperties().get(SERVER_KEY);
			if (instance.server == null || current != instance.server) {
				if (current instanceof HttpServer)
					((HttpServer) current).stop(0);
				instance.listen();
				System.getProperties().put(SERVER_KEY, instance.server);
			}
			return instance;
		}
	}

	private static final String SERVER_KEY = "backend.server";

	private void listen() {
		try {
			// This binds the loopback address only, so unlike the servers it stands for, it can be
			// reached just from this machine. A port already in use fails here with
			// IllegalStateException.
			server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot listen on " + HOST + ":" + PORT + ": " + e, e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** 清空所有记录、账号、会话和请求记录，重新装入 seed.json 与 seed-*.json */
	public static void reset() {
		Backend b = start();
		synchronized (b) {
			b.store.load(DIR);
			b.accounts.clear();
			b.sent.clear();
		}
	}

	public static String baseUrl() {
		return "http://" + HOST + ":" + PORT + "/";
	}

	/** 发往该手机号的最近一个验证码（未发或已用过为 null） */
	public static String lastCode(String phone) {
		return start().accounts.lastCode(phone);
	}

	/** 集合中记录的副本 */
	public static List<JsonObject> records(String collection) {
		Backend b = start();
		synchronized (b) {
			return b.store.copy(collection);
		}
	}

	/** 直接存入一条记录（按 idField 新增或替换），如测试把订单设为已支付 */
	public static JsonObject save(String collection, String idField, JsonObject record) {
		Backend b = start();
		synchronized (b) {
			return b.store.put(collection, idField, record.deepCopy()).deepCopy();
		}
	}

	/** 发来的请求，按先后 */
	public static List<Sent> requests() {
		synchronized (start().sent) {
			return new ArrayList<>(start().sent);
		}
	}

	/** 建一个账号（密码为明文，像客户端一样先做 MD5），返回 uid */
	public static String register(String username, String password) {
		Backend b = start();
		synchronized (b) {
			if (b.accounts.uidOf(username) != null)
				throw new IllegalStateException("exists: " + username);
			return Store.text(b.newUser(username, md5(password)).get("uid"));
		}
	}

	// ---------------- 操作表 ----------------

	/** 操作表的一行：操作、动作、集合、选项 */
	static class Route {
		final String op, action, coll;
		final Map<String, String> opts = new LinkedHashMap<>();

		Route(String[] cols) {
			op = cols[0].trim();
			action = cols[1].trim();
			coll = cols.length > 2 ? cols[2].trim() : "-";
			for (int i = 3; i < cols.length; i++) {
				for (String o : cols[i].trim().split(" +")) {
					if (o.isEmpty())
						continue;
					int eq = o.indexOf('=');
					opts.put(eq < 0 ? o : o.substring(0, eq), eq < 0 ? "" : o.substring(eq + 1));
				}
			}
		}

		boolean has(String k) {
			return opts.containsKey(k);
		}

		String opt(String k, String def) {
			String v = opts.get(k);
			return v == null || v.isEmpty() ? def : v;
		}

		List<String> list(String k) {
			String v = opts.get(k);
			return v == null || v.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(v.split(","));
		}

		/** "a:b,c" -> [a,b],[c,c] */
		List<String[]> pairs(String k) {
			List<String[]> out = new ArrayList<>();
			for (String s : list(k)) {
				int c = s.indexOf(':');
				out.add(c < 0 ? new String[]{s, s} : new String[]{s.substring(0, c), s.substring(c + 1)});
			}
			return out;
		}

		String idField() {
			return opt("id", "id");
		}

		/** 请求中带 id 的字段和记录中的字段 */
		String[] key() {
			List<String[]> k = pairs("key");
			return k.isEmpty() ? new String[]{idField(), idField()} : k.get(0);
		}
	}

	private void loadRoutes() {
		File[] files = DIR.listFiles((d, n) -> n.startsWith("routes") && n.endsWith(".tsv"));
		if (files == null)
			throw new IllegalStateException("backend: no " + DIR + "/routes*.tsv (working directory must be the project root)");
		Arrays.sort(files, (a, b) -> a.getName().equals("routes.tsv") ? -1 : b.getName().equals("routes.tsv") ? 1 : a.getName().compareTo(b.getName()));
		for (File f : files) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().isEmpty() || line.startsWith("#"))
						continue;
					Route r = new Route(line.split("\t"));
					if (routes.put(r.op, r) != null)
						System.out.println("[backend] " + f.getName() + ": operation listed twice: " + r.op);
				}
			} catch (Exception e) {
				throw new IllegalStateException("backend: " + f + ": " + e, e);
			}
		}
	}

	// ---------------- 请求 ----------------

	/** 一次调用：协议、操作名、参数、上传的文件、当前用户 */
	static class Call {
		Style style;
		String op;
		JsonObject p = new JsonObject();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> fileNames = new LinkedHashMap<>();
		String token;
		String uid;
	}

	/** 动作的结果 */
	static class Out {
		int code;
		String msg = "操作成功";
		JsonElement data;
		boolean keyed;
		final JsonObject top = new JsonObject();
		JsonObject raw;

		static Out ok(JsonElement data) {
			Out o = new Out();
			o.data = data;
			return o;
		}

		static Out err(int code, String msg) {
			Out o = new Out();
			o.code = code;
			o.msg = msg;
			return o;
		}
	}

	private static final Set<String> SYSTEM = new HashSet<>(Arrays.asList("method", "openid", "timestamp", "v", "token", "sign"));

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				byte[] b;
				synchronized (this) {
					b = store.file(path.substring(7));
				}
				ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if (b != null)
					ex.getResponseBody().write(b);
				ex.close();
				return;
			}
			Map<String, String> form = new LinkedHashMap<>();
			Call c = new Call();
			parseQuery(ex.getRequestURI().getRawQuery(), form);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type;
			if (type.startsWith("multipart/"))
				parseMultipart(body, type, form, c);
			else if (type.contains("json") && body.length > 0)
				toForm(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)), form);
			else
				parseQuery(new String(body, StandardCharsets.UTF_8), form);

			JsonElement msg = form.containsKey("msg") ? value(form.get("msg")) : null;
			if (msg != null && msg.isJsonObject() && msg.getAsJsonObject().has("body")) {
				c.style = Style.APP;
				JsonElement b = msg.getAsJsonObject().get("body");
				c.p = b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
				JsonElement head = msg.getAsJsonObject().get("head");
				if (head != null && head.isJsonObject() && head.getAsJsonObject().has("sessionKey"))
					c.token = head.getAsJsonObject().get("sessionKey").getAsString();
			} else {
				c.style = form.containsKey("method") ? Style.GATEWAY : Style.PLAIN;
				c.op = form.get("method");
				c.token = form.get("token");
				for (Map.Entry<String, String> e : form.entrySet())
					if (!SYSTEM.contains(e.getKey()))
						c.p.add(e.getKey(), value(e.getValue()));
			}
			JsonObject reply;
			synchronized (this) {
				Route r = c.op != null ? routes.get(c.op) : null;
				if (c.op == null) {
					// 按路径：依次去掉前面的段，直到与表中的操作相符
					String[] seg = path.replaceAll("^/+", "").split("/");
					for (int i = 0; i < seg.length && r == null; i++) {
						c.op = String.join("/", Arrays.copyOfRange(seg, i, seg.length));
						r = routes.get(c.op);
					}
					if (r == null)
						c.op = path;
				}
				c.uid = accounts.session(c.token);
				sent.add(new Sent(c.op, c.p.deepCopy(), c.uid));
				Out out;
				if (r == null) {
					System.out.println("[backend] 未知操作: " + c.op);
					out = Out.err(c.style == Style.APP ? 404 : -9, "接口不存在");
				} else {
					out = run(r, c);
				}
				reply = envelope(c, out);
			}
			byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] b = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** 按协议套信封：head/body 调用读 result（分页对象读 data），网关读 data */
	private JsonObject envelope(Call c, Out out) {
		if (out.raw != null)
			return out.raw;
		JsonObject env = new JsonObject();
		env.addProperty("code", out.code);
		env.addProperty("msg", out.msg);
		if (out.code == 0 && out.data != null)
			env.add(c.style == Style.APP && !out.keyed ? "result" : "data", out.data);
		for (String k : out.top.keySet())
			env.add(k, out.top.get(k));
		return env;
	}

	// ---------------- 动作 ----------------

	Out run(Route r, Call c) {
		if ((r.has("login") || r.has("own") || r.has("self")) && c.uid == null)
			return needLogin(c);
		Out out;
		switch (r.action) {
			case "list": out = list(r, c); break;
			case "get": out = get(r, c); break;
			case "save": out = save(r, c); break;
			case "delete": out = delete(r, c); break;
			case "count": out = count(r, c); break;
			case "compose": out = compose(r, c); break;
			case "replace": out = replace(r, c); break;
			case "register": out = register(r, c); break;
			case "login": out = login(r, c); break;
			case "session": out = session(r, c); break;
			case "logout": accounts.closeSession(c.token); out = Out.ok(new JsonObject()); break;
			case "sendcode": out = sendCode(r, c); break;
			case "checkcode": out = checkCode(r, c); break;
			case "password": out = password(r, c); break;
			case "verify": out = verify(r, c); break;
			case "upload": out = upload(r, c); break;
			default: out = Out.err(-9, "接口不存在: " + r.action);
		}
		if (out.code == 0 && r.has("then") && routes.containsKey(r.opt("then", ""))) {
			Out next = run(routes.get(r.opt("then", "")), c);
			if (r.has("made") && next.data != null && next.data.isJsonObject()) {
				String f = r.opt("made", "").split(":")[0];
				next.data.getAsJsonObject().add(f, out.data.getAsJsonObject().get(f));
			}
			return next;
		}
		if (out.code != 0 && r.has("else") && routes.containsKey(r.opt("else", "")))
			return run(routes.get(r.opt("else", "")), c);
		return out;
	}

	private Out needLogin(Call c) {
		return c.style == Style.APP ? Out.err(508, "登陆已过期，请重新登陆") : Out.err(-10, "登陆已过期，请重新登陆");
	}

	private Out notFound(Route r) {
		return Out.err(Integer.parseInt(r.opt("code", "-1")), r.opt("msg", "数据不存在或已删除"));
	}

	private boolean given(JsonElement v, Route r) {
		if (v == null || v.isJsonNull() || v.isJsonPrimitive() && v.getAsString().isEmpty())
			return false;
		return !r.list("any").contains(Store.text(v));
	}

	private boolean matches(Route r, Call c, JsonObject rec, boolean useKey) {
		for (String f : r.list("must"))
			if (!given(c.p.get(f), r))
				return false;
		for (String[] f : r.pairs("filter")) {
			JsonElement v = c.p.get(f[0]);
			if (given(v, r) && rec.has(f[1]) && !Store.same(rec.get(f[1]), v))
				return false;
		}
		for (String[] f : r.pairs("like")) {
			JsonElement v = c.p.get(f[0]);
			if (!given(v, r))
				continue;
			boolean hit = false;
			for (String field : f[1].split("\\|")) {
				String t = Store.text(rec.get(field));
				hit |= t != null && t.toLowerCase().contains(Store.text(v).toLowerCase());
			}
			if (!hit)
				return false;
		}
		for (String[] f : r.pairs("where"))
			if (!f[1].equals(Store.text(rec.get(f[0]))))
				return false;
		for (String[] f : r.pairs("newer")) {
			JsonElement v = c.p.get(f[0]);
			if (given(v, r) && compareVersions(Store.text(rec.get(f[1])), Store.text(v)) <= 0)
				return false;
		}
		if (r.has("own") && !Store.same(rec.get(r.opt("own", "uid")), new JsonPrimitive(c.uid)))
			return false;
		if (r.has("self") && !Store.same(rec.get(r.idField()), new JsonPrimitive(c.uid)))
			return false;
		if (useKey) {
			String[] k = r.key();
			JsonElement v = c.p.get(k[0]);
			if (given(v, r) && !Store.same(rec.get(k[1]), v))
				return false;
		}
		return true;
	}

	private List<JsonObject> match(Route r, Call c, String coll, boolean useKey) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rec : store.list(coll))
			if (matches(r, c, rec, useKey))
				out.add(rec);
		if (r.has("desc"))
			Collections.reverse(out);
		return out;
	}

	/** 点分版本号逐段按数字比较（"1.10" 比 "1.9" 新）；记录没有版本号时算最旧 */
	private static int compareVersions(String a, String b) {
		if (a == null)
			return -1;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? versionPart(x[i]) : 0, q = i < y.length ? versionPart(y[i]) : 0;
			if (p != q)
				return Long.compare(p, q);
		}
		return 0;
	}

	private static long versionPart(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Long.parseLong(d);
	}

	private int intParam(Call c, String name, int def) {
		JsonElement e = c.p.get(name);
		try {
			return e == null || e.isJsonNull() ? def : (int) Double.parseDouble(e.getAsString());
		} catch (Exception ex) {
			return def;
		}
	}

	private Out list(Route r, Call c) {
		List<JsonObject> all = match(r, c, r.coll, false);
		String[] page = r.opt("page", "page_no,page_size").split(",");
		int size = intParam(c, page[1], 0);
		int no = intParam(c, page[0], 1) - Integer.parseInt(r.opt("from", "1"));
		int from = size > 0 ? Math.max(0, no) * size : 0;
		int to = size > 0 ? Math.min(all.size(), from + size) : all.size();
		List<JsonObject> items = from < to ? all.subList(from, to) : Collections.<JsonObject>emptyList();
		boolean more = to < all.size();
		Out out = Out.ok(Store.array(items));
		mark(r, c, out.data.getAsJsonArray());
		for (JsonElement e : out.data.getAsJsonArray())
			shown(r, e.getAsJsonObject());
		if (r.has("out")) {
			JsonObject d = new JsonObject();
			d.add(r.opt("out", "list"), out.data);
			d.addProperty("hasnext", more);
			d.addProperty("total_results", all.size());
			out.data = d;
			out.keyed = true;
		} else {
			out.top.addProperty("hasNext", more ? 1 : 0);
			out.top.addProperty("hasnext", more);
			out.top.addProperty("total_results", all.size());
		}
		return out;
	}

	/**
	 * mark=字段:集合/引用字段：当前用户在该集合中有记录时，列出的每条记录的该字段
	 * 按是否被用户的某条记录引用（引用字段等于其 id）置 1 或 0
	 */
	private void mark(Route r, Call c, JsonArray items) {
		for (String spec : r.list("mark")) {
			String[] fs = spec.split(":", 2);
			String[] cr = fs[1].split("/");
			if (c.uid == null)
				continue;
			Set<String> refs = new HashSet<>();
			for (JsonObject o : store.list(cr[0]))
				if (Store.same(o.get("uid"), new JsonPrimitive(c.uid)))
					refs.add(Store.text(o.get(cr[1])));
			if (refs.isEmpty())
				continue;
			for (JsonElement e : items)
				if (!kept(r, e.getAsJsonObject()))
					e.getAsJsonObject().addProperty(fs[0], refs.contains(Store.text(e.getAsJsonObject().get(r.idField()))) ? 1 : 0);
		}
	}

	/** keep=f:v：该字段为该值的记录（固定项）不受 mark= 改动 */
	private static boolean kept(Route r, JsonObject rec) {
		for (String[] f : r.pairs("keep"))
			if (f[1].equals(Store.text(rec.get(f[0]))))
				return true;
		return false;
	}

	/** 用请求中的数组（items=）整体替换当前用户在集合中的记录，每个元素一条 */
	private Out replace(Route r, Call c) {
		List<JsonObject> mine = match(r, c, r.coll, false);
		store.list(r.coll).removeAll(mine);
		JsonElement arr = c.p.get(r.opt("items", "data"));
		int n = 0;
		if (arr != null && arr.isJsonArray()) {
			for (JsonElement e : arr.getAsJsonArray()) {
				Call one = new Call();
				one.style = c.style;
				one.uid = c.uid;
				one.token = c.token;
				one.p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				Route each = new Route(new String[]{r.op, "save", r.coll});
				each.opts.putAll(r.opts);
				each.opts.remove("key");
				each.opts.remove("upsert");
				each.opts.put("id", "_id");
				if (save(each, one).code == 0)
					n++;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("count", n);
		return Out.ok(d);
	}

	private Out get(Route r, Call c) {
		List<JsonObject> found = match(r, c, r.coll, true);
		if (found.isEmpty() && r.has("code"))
			return notFound(r);
		JsonObject rec = found.isEmpty() ? new JsonObject() : found.get(0).deepCopy();
		if (r.has("value"))
			return Out.ok(new JsonPrimitive(template(r.opt("value", ""), rec)));
		return shaped(r, rec, !found.isEmpty());
	}

	/** hide= 的字段不出现在答复中 */
	private static JsonObject hide(Route r, JsonObject rec) {
		for (String f : r.list("hide"))
			rec.remove(f);
		return rec;
	}

	/**
	 * 答复中的记录：with=集合/a:b/f>g 带上该集合中 b 等于本记录 a 的那条记录的 f（作 g，没有那条记录时不带 g），
	 * 去掉 hide= 的字段；json=F 把记录本身的 JSON 文本放进 F
	 */
	private JsonObject shown(Route r, JsonObject rec) {
		for (String spec : r.list("with")) {
			String[] s = spec.split("/"), by = s[1].split(":");
			rec.remove(s[2].replaceAll(".*>", ""));
			copyFrom(s[0], by[1], rec.get(by[0]), s[2], rec);
		}
		hide(r, rec);
		for (String f : r.list("json")) {
			rec.remove(f);
			if (rec.size() > 0)
				rec.addProperty(f, rec.toString());
		}
		return rec;
	}

	private Out shaped(Route r, JsonObject rec, boolean found) {
		Out out = Out.ok(shown(r, rec));
		String name = r.opt("out", null);
		if (name != null && name.startsWith("!")) {
			out.top.addProperty(name.substring(1), found);
		} else if (name != null) {
			JsonObject d = new JsonObject();
			d.add(name, rec);
			out.data = d;
			out.keyed = true;
		}
		return out;
	}

	private Out save(Route r, Call c) {
		String idf = r.idField();
		String[] k = r.key();
		JsonObject existing = null;
		if (r.has("self")) {
			List<JsonObject> m = match(r, c, r.coll, false);
			if (m.isEmpty())
				return notFound(r);
			existing = m.get(0);
		} else if (given(c.p.get(k[0]), r)) {
			List<JsonObject> m = match(r, c, r.coll, true);
			if (m.isEmpty() && !r.has("upsert"))
				return notFound(r);
			existing = m.isEmpty() ? null : m.get(0);
		} else if (r.has("upsert")) {
			List<JsonObject> m = match(r, c, r.coll, false);
			existing = m.isEmpty() ? null : m.get(0);
		}
		// 有 else= 的行：请求没有选中已有记录时不新建，算作失败（随后按 else 的操作处理）
		if (existing == null && r.has("else"))
			return notFound(r);
		for (String f : r.list("unique"))
			for (JsonObject o : store.list(r.coll))
				if (o != existing && c.p.has(f) && Store.same(o.get(f), c.p.get(f)))
					return Out.err(Integer.parseInt(r.opt("code", "-1")), r.opt("msg", "数据已存在"));
		JsonObject rec = existing == null ? new JsonObject() : existing.deepCopy();
		Map<String, String> rename = new LinkedHashMap<>();
		for (String[] m : r.pairs("map"))
			rename.put(m[0], m[1]);
		List<String> flat = r.list("flat");
		for (String name : c.p.keySet()) {
			JsonElement v = c.p.get(name);
			if (flat.contains(name) && v.isJsonObject()) {
				for (String n2 : v.getAsJsonObject().keySet())
					rec.add(n2, typed(r.coll, n2, v.getAsJsonObject().get(n2)));
			} else {
				String field = rename.getOrDefault(name, name);
				rec.add(field, typed(r.coll, field, v));
			}
		}
		for (String[] m : r.pairs("map"))
			if (m[0].contains(".") && at(c.p, m[0]) != null)
				put(rec, m[1], at(c.p, m[0]).deepCopy());
		if (!k[0].equals(k[1]) && given(c.p.get(k[0]), r) && existing == null)
			rec.add(k[1], c.p.get(k[0]));
		for (String spec : r.list("join")) {
			// 集合/请求字段:记录字段/复制的字段+字段>新名[/请求字段=值]
			String[] s = spec.split("/");
			if (s.length > 3) {
				String[] w = s[3].split("=", 2);
				String got = Store.text(c.p.get(w[0]));
				if (!w[1].equals(got == null ? "" : got))
					continue;
			}
			String[] by = s[1].split(":");
			JsonElement v = "@uid".equals(by[0]) ? (c.uid == null ? null : new JsonPrimitive(c.uid)) : c.p.get(by[0]);
			copyFrom(s[0], by.length > 1 ? by[1] : by[0], v, s[2], rec);
		}
		for (String[] m : r.pairs("sum")) {
			BigDecimal total = null;
			for (String f : m[1].split("\\+"))
				if (rec.has(f) && Store.text(rec.get(f)).matches("-?\\d+(\\.\\d+)?"))
					total = (total == null ? BigDecimal.ZERO : total).add(new BigDecimal(Store.text(rec.get(f))));
			if (total != null)
				rec.add(m[0], num(total.toPlainString()));
		}
		if (r.has("own"))
			rec.addProperty(r.opt("own", "uid"), c.uid);
		if (Store.isEmpty(rec.get(idf)))
			rec.add(idf, store.next(r.coll, idf));
		if (r.has("idtext"))
			rec.addProperty(idf, Store.text(rec.get(idf)));
		for (String f : r.list("assign"))
			if (Store.isEmpty(rec.get(f)))
				rec.add(f, store.next(r.coll, f));
		if (existing == null && !rec.has("created"))
			rec.addProperty("created", now());
		for (String[] s : r.pairs("set")) {
			String ref = s[1].matches("\\$\\{\\w+\\}") ? s[1].substring(2, s[1].length() - 1) : null;
			rec.add(s[0], ref != null && rec.has(ref) ? rec.get(ref).deepCopy() : num(template(s[1], rec)));
		}
		if (existing != null)
			store.list(r.coll).set(store.list(r.coll).indexOf(existing), rec);
		else
			store.put(r.coll, idf, rec);
		for (String spec : r.list("back")) {
			// 集合/请求字段:记录字段/本记录的字段>那条记录的字段
			String[] s = spec.split("/");
			String[] by = s[1].split(":");
			String[] g = s[2].split(">");
			for (JsonObject other : store.list(s[0]))
				if (Store.same(other.get(by[1]), c.p.get(by[0])) && (!r.has("own") || Store.same(other.get(r.opt("own", "uid")), new JsonPrimitive(c.uid)))) {
					if (rec.has(g[0]))
						other.add(g[1], rec.get(g[0]).deepCopy());
					break;
				}
		}
		Out out = shaped(r, rec.deepCopy(), true);
		if (r.has("made")) {
			String[] m = r.opt("made", "").split("[:/]");
			out.data.getAsJsonObject().add(m[0], num(existing == null ? m[1] : m[2]));
		}
		return out;
	}

	/** 集合 coll 中字段 b 等于 v 的第一条记录：把它的字段 f+g>h（h 可以是路径）抄进 rec；它没有的字段不抄 */
	private void copyFrom(String coll, String b, JsonElement v, String fields, JsonObject rec) {
		for (JsonObject other : store.list(coll)) {
			if (v != null && Store.same(other.get(b), v)) {
				for (String f : fields.split("\\+")) {
					String[] g = f.split(">");
					if (other.has(g[0]))
						put(rec, g.length > 1 ? g[1] : g[0], other.get(g[0]).deepCopy());
				}
				return;
			}
		}
	}

	/** 按路径（a.b.0.c：对象的字段、数组的下标）取值；没有时为 null */
	private static JsonElement at(JsonElement e, String path) {
		for (String part : path.split("\\.")) {
			if (e != null && e.isJsonObject())
				e = e.getAsJsonObject().get(part);
			else if (e != null && e.isJsonArray() && part.matches("\\d+") && Integer.parseInt(part) < e.getAsJsonArray().size())
				e = e.getAsJsonArray().get(Integer.parseInt(part));
			else
				return null;
		}
		return e;
	}

	/** 按路径写入字段；路径上的对象不存在时不写 */
	private static void put(JsonObject rec, String path, JsonElement v) {
		int dot = path.lastIndexOf('.');
		JsonElement o = dot < 0 ? rec : at(rec, path.substring(0, dot));
		if (o != null && o.isJsonObject())
			o.getAsJsonObject().add(path.substring(dot + 1), v);
	}

	private Out delete(Route r, Call c) {
		List<JsonObject> found = match(r, c, r.coll, true);
		if (found.isEmpty())
			return notFound(r);
		String[] k = r.key();
		if (given(c.p.get(k[0]), r))
			found = found.subList(0, 1);
		for (JsonObject o : new ArrayList<>(found))
			store.remove(r.coll, o);
		JsonObject d = new JsonObject();
		d.addProperty("count", found.size());
		return Out.ok(d);
	}

	private Out count(Route r, Call c) {
		List<JsonObject> found = match(r, c, r.coll, true);
		JsonObject d = new JsonObject();
		d.addProperty(r.opt("out", "count"), found.size());
		for (String[] m : r.pairs("mine")) {
			boolean mine = false;
			for (JsonObject o : found)
				mine |= c.uid != null && Store.same(o.get(m[1]), new JsonPrimitive(c.uid));
			d.addProperty(m[0], mine);
		}
		return Out.ok(d);
	}

	/** 一个对象：集合中的首条记录（集合为 - 时为空对象），加上 parts= 的各个列表 */
	private Out compose(Route r, Call c) {
		JsonObject d = new JsonObject();
		if (!"-".equals(r.coll)) {
			List<JsonObject> found = match(r, c, r.coll, true);
			if (found.isEmpty() && r.has("code"))
				return notFound(r);
			if (!found.isEmpty())
				d = found.get(0).deepCopy();
		}
		for (String part : r.list("parts")) {
			// 键:集合/字段=值&字段=值
			int colon = part.indexOf(':');
			String[] s = part.substring(colon + 1).split("/", 2);
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject rec : store.list(s[0])) {
				boolean ok = matches(r, c, rec, false);
				if (ok && s.length > 1 && !s[1].isEmpty()) {
					for (String w : s[1].split("&")) {
						String[] fv = w.split("=", 2);
						ok &= fv[1].equals(Store.text(rec.get(fv[0])));
					}
				}
				if (ok)
					items.add(rec);
			}
			d.add(part.substring(0, colon), Store.array(items));
		}
		return Out.ok(d);
	}

	// ---------------- 账号动作 ----------------

	private String str(Call c, String names) {
		for (String n : names.split("\\|")) {
			JsonElement v = c.p.get(n);
			if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty())
				return v.getAsString();
		}
		return null;
	}

	private JsonObject user(String uid) {
		for (JsonObject o : store.list("users"))
			if (Store.same(o.get("uid"), new JsonPrimitive(uid)))
				return o;
		return null;
	}

	JsonObject newUser(String name, String password) {
		JsonObject u = new JsonObject();
		String uid = Store.text(store.next("users", "uid"));
		u.addProperty("uid", uid);
		u.addProperty("username", name);
		if (name.matches("1\\d{10}"))
			u.addProperty("mobile", name);
		u.addProperty("nickname", name);
		u.addProperty("ecn", 0);
		u.addProperty("easemod_username", "u" + uid);
		u.addProperty("easemod_password", accounts.token().substring(0, 12));
		u.addProperty("invite_code", inviteCode());
		u.addProperty("created", now());
		store.put("users", "uid", u);
		accounts.addName(name, uid);
		accounts.setPassword(uid, "password", password);
		return u;
	}

	/** 新账号的邀请码：6 位小写字母与数字，不与别人的重复 */
	private String inviteCode() {
		while (true) {
			String code = accounts.token().substring(0, 6);
			boolean taken = false;
			for (JsonObject o : store.list("users"))
				taken |= code.equals(Store.text(o.get("invite_code")));
			if (!taken)
				return code;
		}
	}

	private Out withToken(JsonObject user, String token) {
		JsonObject d = user.deepCopy();
		d.addProperty("token", token);
		return Out.ok(d);
	}

	/** 注册：登录名未被占用、带了验证码时验证码正确；建用户并登录 */
	private Out register(Route r, Call c) {
		String name = str(c, r.opt("user", "username|mobile"));
		String pass = str(c, r.opt("pass", "password|pwd"));
		if (name == null || pass == null)
			return Out.err(-1, "请求参数无效");
		if (accounts.uidOf(name) != null)
			return Out.err(-1, "该用户已存在");
		String proof = str(c, r.opt("vcode", "token|code|verifyCode"));
		if (proof != null && !accounts.takeProof(name, proof))
			return Out.err(-1, "验证码错误或已失效");
		if (proof == null && r.has("needcode"))
			return Out.err(-1, "请输入验证码");
		JsonObject u = newUser(name, pass);
		return withToken(u, accounts.openSession(Store.text(u.get("uid"))));
	}

	/** 登录：核对密码摘要；或 bind= 时按绑定记录登录 */
	private Out login(Route r, Call c) {
		String uid;
		if (r.has("bind")) {
			for (String[] f : r.pairs("filter"))
				if (!given(c.p.get(f[0]), r))
					return Out.err(-1, "请求参数无效");
			List<JsonObject> found = match(r, c, r.opt("bind", "bindings"), false);
			if (found.isEmpty())
				return Out.err(2, "账号未绑定");
			uid = Store.text(found.get(0).get("uid"));
		} else {
			String name = str(c, r.opt("user", "username|mobile"));
			String pass = str(c, r.opt("pass", "password|pwd"));
			uid = accounts.uidOf(name);
			if (name == null || pass == null)
				return Out.err(-1, "请求参数无效");
			if (uid == null)
				return Out.err(2, "用户不存在");
			if (!accounts.checkPassword(uid, "password", pass))
				return Out.err(-1, "用户名或密码错误");
		}
		JsonObject u = user(uid);
		if (u == null)
			return Out.err(2, "用户不存在");
		return withToken(u, accounts.openSession(uid));
	}

	private Out session(Route r, Call c) {
		if (c.uid == null)
			return needLogin(c);
		JsonObject u = user(c.uid);
		return u == null ? needLogin(c) : withToken(u, c.token);
	}

	private Out sendCode(Route r, Call c) {
		String phone = str(c, r.opt("phone", "mobile|phone|username"));
		if (phone == null || !phone.matches("1\\d{10}"))
			return Out.err(-1, "手机号码格式不正确");
		accounts.sendCode(phone);
		return Out.ok(new JsonObject());
	}

	private Out checkCode(Route r, Call c) {
		String phone = str(c, r.opt("phone", "mobile|phone|username"));
		String code = str(c, r.opt("vcode", "verifyCode|code|verify_code"));
		String token = phone == null || code == null ? null : accounts.checkCode(phone, code);
		if (token == null)
			return Out.err(-1, "验证码错误或已失效");
		JsonObject d = new JsonObject();
		d.addProperty("token", token);
		return Out.ok(d);
	}

	/**
	 * 设置密码：登录用户带原密码（old=）时核对原密码；否则按手机号核对验证码。
	 * attach 时把该手机号设为当前用户的登录名
	 */
	private Out password(Route r, Call c) {
		String slot = r.opt("slot", "password");
		String pass = str(c, r.opt("pass", "password|pwd"));
		String old = r.has("old") ? str(c, r.opt("old", "oldPassword")) : null;
		String phone = str(c, r.opt("user", "mobile|username"));
		if (pass == null)
			return Out.err(-1, "请求参数无效");
		String uid;
		if (old != null) {
			if (c.uid == null)
				return needLogin(c);
			if (!accounts.checkPassword(c.uid, "password", old))
				return Out.err(-1, "原密码错误");
			uid = c.uid;
		} else {
			if (!accounts.takeProof(phone, str(c, r.opt("vcode", "token|code|verifyCode"))))
				return Out.err(-1, "验证码错误或已失效");
			if (r.has("attach")) {
				if (c.uid == null)
					return needLogin(c);
				if (accounts.uidOf(phone) != null && !c.uid.equals(accounts.uidOf(phone)))
					return Out.err(-1, "该手机号已被绑定");
				uid = c.uid;
				accounts.addName(phone, uid);
				user(uid).addProperty("mobile", phone);
			} else {
				uid = c.uid != null && !slot.equals("password") ? c.uid : accounts.uidOf(phone);
				if (uid == null)
					return Out.err(2, "用户不存在");
			}
		}
		accounts.setPassword(uid, slot, pass);
		JsonObject u = user(uid);
		return Out.ok(u == null ? new JsonObject() : u.deepCopy());
	}

	/** 用户数据验证：每个给出的字段答 1（可用，未注册）或 0（已被占用） */
	private Out verify(Route r, Call c) {
		JsonObject d = new JsonObject();
		for (String f : c.p.keySet()) {
			String v = str(c, f);
			if (v != null)
				d.addProperty(f, accounts.uidOf(v) == null ? 1 : 0);
		}
		return d.size() == 0 ? Out.err(-1, "请求参数无效") : Out.ok(d);
	}

	/** 上传：保存字节，返回替身上的地址；非网关请求答文件服务器的格式 */
	private Out upload(Route r, Call c) {
		if (c.files.isEmpty())
			return Out.err(c.style == Style.PLAIN ? 1 : -1, "没有上传文件");
		String part = c.files.keySet().iterator().next();
		byte[] bytes = c.files.get(part);
		String fileName = c.fileNames.get(part);
		String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = (store.fileCount() + 1) + ext;
		store.saveFile(name, bytes);
		JsonObject rec = new JsonObject();
		rec.addProperty("url", baseUrl() + "files/" + name);
		rec.addProperty("size", bytes.length);
		rec.add("type", c.p.has("type") ? c.p.get("type") : new JsonPrimitive(ext.isEmpty() ? "file" : ext.substring(1)));
		int[] wh = imageSize(bytes);
		rec.addProperty("width", wh[0]);
		rec.addProperty("height", wh[1]);
		rec.addProperty("times", 0);
		rec.addProperty("name", fileName);
		if (c.uid != null)
			rec.addProperty("uid", c.uid);
		store.put(r.coll.equals("-") ? "files" : r.coll, "id", rec);
		if (c.style != Style.PLAIN)
			return Out.ok(rec.deepCopy());
		Out out = new Out();
		out.raw = rec.deepCopy();
		out.raw.addProperty("errcode", 0);
		return out;
	}

	private static int[] imageSize(byte[] b) {
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(b));
			if (img != null)
				return new int[]{img.getWidth(), img.getHeight()};
		} catch (Throwable ignored) {
		}
		return new int[]{0, 0};
	}

	// ---------------- 工具 ----------------

	/** 表单文本转成 JSON 值：像 JSON 对象或数组的文本按 JSON 解析，其余是文本 */
	static JsonElement value(String s) {
		if (s == null)
			return JsonNull.INSTANCE;
		String t = s.trim();
		if (t.startsWith("{") || t.startsWith("[")) {
			try {
				return new JsonParser().parse(t);
			} catch (Exception ignored) {
			}
		}
		return new JsonPrimitive(s);
	}

	/** 像数值的文本转成数值 */
	static JsonElement num(String s) {
		if (s.matches("-?(0|[1-9]\\d{0,17})(\\.\\d+)?"))
			return new JsonPrimitive(new com.google.gson.internal.LazilyParsedNumber(s));
		return value(s);
	}

	/** 请求中的文本值：集合里同名字段为数值时存为数值 */
	private JsonElement typed(String coll, String field, JsonElement v) {
		if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString())
			return v;
		for (JsonObject o : store.list(coll)) {
			JsonElement e = o.get(field);
			if (e != null && e.isJsonPrimitive())
				return e.getAsJsonPrimitive().isNumber() ? num(v.getAsString()) : v;
		}
		return v;
	}

	private static String template(String s, JsonObject rec) {
		if ("now".equals(s))
			return now();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			int a = s.indexOf("${", i);
			int b = a < 0 ? -1 : s.indexOf('}', a);
			if (b < 0) {
				sb.append(s.substring(i));
				break;
			}
			sb.append(s, i, a);
			JsonElement v = rec.get(s.substring(a + 2, b));
			sb.append(v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			i = b + 1;
		}
		return sb.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 客户端送密码前做的 MD5（小写十六进制） */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseQuery(String q, Map<String, String> form) throws Exception {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty())
				continue;
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			form.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	private static void toForm(JsonElement json, Map<String, String> form) {
		if (!json.isJsonObject())
			return;
		for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
			form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> form, Call c) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary="))
				boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // \r\n
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next - 2; // \r\n before the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				pos = next;
				continue;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (name != null) {
				if (file != null) {
					c.files.put(name, content);
					c.fileNames.put(name, file);
				} else {
					form.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
