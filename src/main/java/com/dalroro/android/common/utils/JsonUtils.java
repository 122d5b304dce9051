/*
 * Null-tolerant accessors over org.json objects, plus a reflective mapper between JSON and plain
 * objects. toBean builds the target with its no-arg constructor. For each non-null key it first
 * tries a public one-argument setter that accepts the raw JSON value, otherwise it assigns a
 * non-static, non-final field after convert coerces the value to the field's type. convert
 * recurses into nested objects, lists, arrays and maps. toJson walks fields up the class
 * hierarchy, omitting nulls and platform classes. Coercion errors throw UnsupportedTypeException,
 * while accessor and toJson errors are logged and give null, 0 or false.
 */
package com.dalroro.android.common.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具：JSONObject的存取，以及JSON与对象（按字段名）的互相转换
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";

	public static void put(JSONObject json, String key, Object value) {
		// A null json or key is ignored silently. JSONException, e.g. for a NaN number, is logged
		// rather than thrown.
		if (json == null || key == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LogUtils.error(TAG, "put " + key, e);
		}
	}

	public static void add(JSONArray array, Object value) {
		if (array != null) {
			array.put(value);
		}
	}

	/**
	 * 取值，不存在或为null时返回null
	 */
	public static Object get(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		Object value = json.opt(key);
		// The JSON null literal becomes Java null, so callers check only one case.
		return value == JSONObject.NULL ? null : value;
	}

	public static String getString(JSONObject json, String key) {
		Object value = get(json, key);
		// Non-string values are turned into text, e.g. the number 5 gives "5".
		return value == null ? null : value.toString();
	}

	public static int getInt(JSONObject json, String key) {
		try {
			// Accepts numbers, numeric strings and booleans (true gives 1). Missing, blank or
			// non-numeric values give 0, and fractions truncate, e.g. "12.9" gives 12.
			Number number = toNumber(get(json, key));
			return number == null ? 0 : number.intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long getLong(JSONObject json, String key) {
		try {
			Number number = toNumber(get(json, key));
			return number == null ? 0 : number.longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBoolean(JSONObject json, String key) {
		Boolean value = toBoolean(get(json, key));
		// Missing or unrecognized values count as false.
		return value != null && value;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		Object value = get(json, key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = get(json, key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/**
	 * 解析JSON字符串，为空或格式错误时返回null
	 */
	public static JSONObject parse(String str) {
		// Whitespace-only input returns null without logging.
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			LogUtils.error(TAG, "parse", e);
			return null;
		}
	}

	/**
	 * JSONObject转为对象：按键名调用参数类型相符的setXxx方法，没有时按同名字段赋值
	 */
	public static <T> T toBean(JSONObject json, Class<T> cls) throws UnsupportedTypeException {
		if (json == null || cls == null) {
			return null;
		}
		T bean = newInstance(cls);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = get(json, key);
			// Null values are skipped so the field keeps its default. A matching setter takes
			// precedence over the field.
			if (value == null || invokeSetter(bean, key, value)) {
				continue;
			}
			Field field = findField(cls, key);
			if (field == null) {
				continue;
			}
			Object fieldValue = convert(value, field.getType(), field.getGenericType(), key);
			// convert returns null for blank values, which leaves the field untouched.
			if (fieldValue != null) {
				try {
					field.setAccessible(true);
					field.set(bean, fieldValue);
				} catch (Exception e) {
					throw new UnsupportedTypeException(cls.getName() + "." + key, e);
				}
			}
		}
		return bean;
	}

	/**
	 * JSONArray转为列表，元素可以是对象、字符串或数值
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls) throws UnsupportedTypeException {
		if (array == null || cls == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// Each element is converted with cls as its own generic type, so collections nested in
			// elements lose their element type. A null element stays as a null entry.
			list.add((T) convert(array.opt(i), cls, cls, cls.getSimpleName() + "[" + i + "]"));
		}
		return list;
	}

	/**
	 * 对象转为JSONObject，字段名为键，null值不输出
	 */
	public static JSONObject toJson(Object bean) {
		if (bean == null) {
			return null;
		}
		if (bean instanceof JSONObject) {
			return (JSONObject) bean;
		}
		JSONObject json = new JSONObject();
		if (bean instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) bean).entrySet()) {
				Object value = toJsonValue(entry.getValue());
				if (value != null) {
					put(json, String.valueOf(entry.getKey()), value);
				}
			}
			return json;
		}
		// The walk stops at the first platform class. Because subclasses are visited first, the
		// has() check lets a subclass field win over a superclass field of the same name.
		for (Class<?> c = bean.getClass(); c != null && !isPlatformType(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.has(field.getName())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = toJsonValue(field.get(bean));
					if (value != null) {
						put(json, field.getName(), value);
					}
				} catch (Exception e) {
					// A field that cannot be read is logged and left out; the rest are still
					// output.
					LogUtils.error(TAG, "toJson " + field.getName(), e);
				}
			}
		}
		return json;
	}

	private static Object toJsonValue(Object value) {
		if (value == null || value instanceof JSONObject || value instanceof JSONArray || value instanceof String
				|| value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					Object itemValue = toJsonValue(item);
					// Nulls inside collections become the JSON null literal so positions are kept,
					// unlike object fields, whose nulls are omitted.
					array.put(itemValue == null ? JSONObject.NULL : itemValue);
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					Object itemValue = toJsonValue(Array.get(value, i));
					array.put(itemValue == null ? JSONObject.NULL : itemValue);
				}
			}
			return array;
		}
		if (value instanceof Map) {
			return toJson(value);
		}
		// Context、Date等系统类型不输出
		if (isPlatformType(value.getClass())) {
			return null;
		}
		// Any other object is serialized recursively as a bean.
		return toJson(value);
	}

	private static Object convert(Object value, Class<?> type, Type genericType, String name)
			throws UnsupportedTypeException {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// A char target takes the first character, and an empty string gives null.
		if (TypeChecks.isStringType(type)) {
			String str = value.toString();
			if (String.class.isAssignableFrom(type)) {
				return str;
			}
			return str.length() > 0 ? str.charAt(0) : null;
		}
		if (TypeChecks.isBooleanType(type)) {
			Boolean bool = toBoolean(value);
			// A blank string means unset; any other unrecognized value, e.g. "yes", throws.
			if (bool == null && !isBlank(value)) {
				throw new UnsupportedTypeException(name + ": 不是布尔值 " + value);
			}
			return bool;
		}
		if (TypeChecks.isNumberType(type)) {
			Number number;
			try {
				number = toNumber(value);
			} catch (NumberFormatException e) {
				throw new UnsupportedTypeException(name + ": 不是数值 " + value, e);
			}
			// A blank string leaves a numeric field unset.
			if (number == null) {
				return null;
			}
			// Narrowing truncates, e.g. 3.7 for an int field gives 3.
			if (TypeChecks.isIntType(type)) {
				return number.intValue();
			} else if (TypeChecks.isLongType(type)) {
				return number.longValue();
			} else if (TypeChecks.isDoubleType(type)) {
				return number.doubleValue();
			} else if (TypeChecks.isFloatType(type)) {
				return number.floatValue();
			} else if (TypeChecks.isShortType(type)) {
				return number.shortValue();
			} else if (type.isInstance(number)) {
				return number;
			} else if (BigDecimal.class.isAssignableFrom(type)) {
				return new BigDecimal(value.toString().trim());
			}
			throw new UnsupportedTypeException(name + ": 不支持的数值类型 " + type.getName());
		}
		// A value already of the target type, such as a JSONObject field, is used as is.
		if (type.isInstance(value)) {
			return value;
		}
		if (TypeChecks.isListType(type)) {
			if (!(value instanceof JSONArray)) {
				return emptyOrMismatch(value, type, name);
			}
			return toCollection((JSONArray) value, type, genericType, name);
		}
		if (Map.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONObject)) {
				return emptyOrMismatch(value, type, name);
			}
			// Only map types that HashMap can fill, such as Map or HashMap, are accepted; keys are
			// always strings.
			if (!type.isAssignableFrom(HashMap.class)) {
				throw new UnsupportedTypeException(name + ": 不支持的类型 " + type.getName());
			}
			Class<?> valueType = typeArgument(genericType, 1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject json = (JSONObject) value;
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, convert(json.opt(key), valueType, valueType, name + "." + key));
			}
			return map;
		}
		// Whatever reaches here is treated as a bean, so platform classes, interfaces and abstract
		// classes are rejected.
		if (isPlatformType(type) || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
			throw new UnsupportedTypeException(name + ": 不支持的类型 " + type.getName());
		}
		if (!(value instanceof JSONObject)) {
			return emptyOrMismatch(value, type, name);
		}
		return toBean((JSONObject) value, type);
	}

	private static Object toCollection(JSONArray array, Class<?> type, Type genericType, String name)
			throws UnsupportedTypeException {
		// Null items are left at the array default: 0 for primitives, null for objects.
		if (type.isArray()) {
			Class<?> itemType = type.getComponentType();
			Object result = Array.newInstance(itemType, array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = convert(array.opt(i), itemType, itemType, name + "[" + i + "]");
				if (item != null) {
					Array.set(result, i, item);
				}
			}
			return result;
		}
		Collection<Object> collection;
		// List, Collection and ArrayList get an ArrayList. Set, HashSet and LinkedHashSet get a
		// LinkedHashSet, which keeps JSON order and drops duplicates. Other collection types
		// throw.
		if (type.isAssignableFrom(ArrayList.class)) {
			collection = new ArrayList<Object>();
		} else if (type.isAssignableFrom(LinkedHashSet.class) || Set.class == type) {
			collection = new LinkedHashSet<Object>();
		} else {
			throw new UnsupportedTypeException(name + ": 不支持的类型 " + type.getName());
		}
		// A raw collection gets element type Object, so its items keep their raw JSON types.
		Class<?> itemType = typeArgument(genericType, 0);
		for (int i = 0; i < array.length(); i++) {
			collection.add(convert(array.opt(i), itemType, itemType, name + "[" + i + "]"));
		}
		return collection;
	}

	/**
	 * 空字符串按未赋值处理，其他类型不符时抛出异常
	 */
	private static Object emptyOrMismatch(Object value, Class<?> type, String name) throws UnsupportedTypeException {
		if (isBlank(value)) {
			return null;
		}
		// Example: a number for a List field throws here, naming both types.
		throw new UnsupportedTypeException(name + ": " + value.getClass().getSimpleName() + "不能转为" + type.getName());
	}

	/**
	 * A nested parameterized argument is reduced to its raw type, so List<List<String>> gives
	 * List. Wildcards and type variables fall back to Object.
	 */
	private static Class<?> typeArgument(Type genericType, int index) {
		if (genericType instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
			if (args.length > index) {
				Type arg = args[index];
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType) arg).getRawType();
				}
				if (arg instanceof Class) {
					return (Class<?>) arg;
				}
			}
		}
		return Object.class;
	}

	private static boolean isBlank(Object value) {
		return value instanceof String && ((String) value).trim().length() == 0;
	}

	/**
	 * 数值或数值字符串转为Number，空字符串返回null
	 */
	private static Number toNumber(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			// true gives 1 and false gives 0.
			return (Boolean) value ? 1 : 0;
		}
		String str = value.toString().trim();
		if (str.length() == 0) {
			return null;
		}
		// BigDecimal throws NumberFormatException for non-numeric text; each caller decides how to
		// handle it.
		return new BigDecimal(str);
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Any non-zero number is true, e.g. 0.5.
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String) {
			String str = ((String) value).trim();
			// Only "true" or "false" in any case, and "1" or "0", are recognized; anything else
			// gives null.
			if ("true".equalsIgnoreCase(str) || "1".equals(str)) {
				return true;
			}
			if ("false".equalsIgnoreCase(str) || "0".equals(str)) {
				return false;
			}
		}
		return null;
	}

	private static <T> T newInstance(Class<T> cls) throws UnsupportedTypeException {
		// Uses the same rejection rule as convert's bean branch.
		if (isPlatformType(cls) || cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
			throw new UnsupportedTypeException("不支持的类型 " + cls.getName());
		}
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new UnsupportedTypeException("无法创建 " + cls.getName(), e);
		}
	}

	/**
	 * 调用参数类型能直接接收该值的setXxx方法，如setList(JSONArray)
	 */
	private static boolean invokeSetter(Object bean, String key, Object value) throws UnsupportedTypeException {
		if (key.length() == 0) {
			return false;
		}
		// Example: key "name" looks for setName among public methods, inherited ones included.
		// Parameters of type Object are excluded. Because Class.isInstance is false for primitive
		// types, setters taking primitives never match, and those keys fall through to field
		// assignment.
		String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0].isInstance(value) && method.getParameterTypes()[0] != Object.class) {
				try {
					method.invoke(bean, value);
					return true;
				} catch (InvocationTargetException e) {
					// An exception thrown inside the setter is wrapped; an inaccessible setter
					// falls back to field assignment.
					throw new UnsupportedTypeException(bean.getClass().getName() + "." + name, e.getCause());
				} catch (IllegalAccessException e) {
					return false;
				}
			}
		}
		return false;
	}

	private static Field findField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null && !isPlatformType(c); c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				int modifiers = field.getModifiers();
				// A static or final field of that name ends the search with null, even if a
				// superclass has an assignable field with the same name.
				if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
					return field;
				}
				return null;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/**
	 * java、android等系统类不作为实体类处理
	 */
	private static boolean isPlatformType(Class<?> cls) {
		String name = cls.getName();
		// Primitives and classes under java., javax., android. and org.json. count as platform
		// types.
		return cls.isPrimitive() || name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
				|| name.startsWith("org.json.");
	}
}
