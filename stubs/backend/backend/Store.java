// 后端替身: the app servers' record store (stands in for their databases). In memory, seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称保存的记录集合，每条记录是一个 JSON 对象
 */
public class Store {

	private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	/** 清空并从目录里的 seed.json 及 seed-*.json 重新装入 */
	public synchronized void load(File dir) {
		collections.clear();
		files.clear();
		File[] seeds = dir.listFiles((d, name) -> name.equals("seed.json") || name.startsWith("seed-") && name.endsWith(".json"));
		if (seeds == null)
			return;
		java.util.Arrays.sort(seeds);
		for (File seed : seeds)
			loadFile(seed);
	}

	private void loadFile(File seed) {
		try (Reader reader = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
			JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
			for (String name : root.keySet()) {
				List<JsonObject> list = list(name);
				for (JsonElement e : root.getAsJsonArray(name))
					list.add(e.getAsJsonObject());
			}
		} catch (Exception e) {
			throw new IllegalStateException(seed.getName() + ": " + e, e);
		}
	}

	public synchronized List<JsonObject> list(String name) {
		return collections.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** 记录的副本 */
	public synchronized List<JsonObject> copy(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(name))
			out.add(o.deepCopy());
		return out;
	}

	/** 按 id 字段新增或替换一条记录，返回存入的记录 */
	public synchronized JsonObject put(String name, String idField, JsonObject record) {
		List<JsonObject> list = list(name);
		JsonElement id = record.get(idField);
		if (isEmpty(id)) {
			record.add(idField, next(name, idField));
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (same(list.get(i).get(idField), id)) {
					list.set(i, record);
					return record;
				}
			}
		}
		list.add(record);
		return record;
	}

	public synchronized boolean remove(String name, JsonObject record) {
		return list(name).remove(record);
	}

	/** 下一个编号：集合中该字段的最大数值加一；集合里该字段是文本时给文本 */
	public synchronized JsonPrimitive next(String name, String field) {
		long max = 0;
		boolean text = false;
		for (JsonObject o : list(name)) {
			JsonElement e = o.get(field);
			if (e == null || !e.isJsonPrimitive())
				continue;
			text |= e.getAsJsonPrimitive().isString();
			try {
				max = Math.max(max, new BigDecimal(e.getAsString()).longValue());
			} catch (NumberFormatException ignored) {
			}
		}
		long id = max + 1;
		return text ? new JsonPrimitive(String.valueOf(id)) : new JsonPrimitive(id);
	}

	public synchronized String saveFile(String name, byte[] bytes) {
		files.put(name, bytes);
		return name;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	public synchronized int fileCount() {
		return files.size();
	}

	// ---- 值的比较 ----

	public static boolean isEmpty(JsonElement e) {
		if (e == null || e.isJsonNull())
			return true;
		if (e.isJsonPrimitive()) {
			String s = e.getAsString();
			return s.isEmpty() || "0".equals(text(e));
		}
		return false;
	}

	/** 值的文本形式；数值（或像数值的文本）去掉多余的小数位 */
	public static String text(JsonElement e) {
		if (e == null || e.isJsonNull())
			return null;
		if (!e.isJsonPrimitive())
			return e.toString();
		String s = e.getAsString();
		if (!s.isEmpty() && (Character.isDigit(s.charAt(0)) || s.charAt(0) == '-') && s.length() < 30) {
			try {
				return new BigDecimal(s).stripTrailingZeros().toPlainString();
			} catch (NumberFormatException ignored) {
			}
		}
		return s;
	}

	public static boolean same(JsonElement a, JsonElement b) {
		String ta = text(a);
		return ta != null && ta.equals(text(b));
	}

	public static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list)
			a.add(o.deepCopy());
		return a;
	}
}
