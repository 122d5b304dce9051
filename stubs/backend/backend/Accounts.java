// 后端替身: the app servers' account service (stands in for login, sessions and the SMS gateway).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号、密码摘要、会话令牌和短信验证码。用户资料本身是 users 集合的记录
 */
public class Accounts {

	private final SecureRandom random = new SecureRandom();
	/** 登录名（用户名或手机号） -> uid */
	private final Map<String, String> names = new HashMap<>();
	/** uid + "/" + 密码种类 -> 盐和摘要 */
	private final Map<String, String[]> secrets = new HashMap<>();
	/** 会话令牌 -> uid */
	private final Map<String, String> sessions = new HashMap<>();
	/** 手机号 -> 最近一次验证码 */
	private final Map<String, String> codes = new HashMap<>();
	/** 手机号 -> 验证通过后发的令牌 */
	private final Map<String, String> verified = new HashMap<>();

	public synchronized void clear() {
		names.clear();
		secrets.clear();
		sessions.clear();
		codes.clear();
		verified.clear();
	}

	public synchronized String uidOf(String name) {
		return name == null ? null : names.get(name);
	}

	public synchronized void addName(String name, String uid) {
		names.put(name, uid);
	}

	/** 存入密码的摘要（客户端送来的已是 MD5，这里再加盐摘要） */
	public synchronized void setPassword(String uid, String slot, String password) {
		String salt = token().substring(0, 16);
		secrets.put(uid + "/" + slot, new String[]{salt, hash(salt, password)});
	}

	public synchronized boolean hasPassword(String uid, String slot) {
		return secrets.containsKey(uid + "/" + slot);
	}

	public synchronized boolean checkPassword(String uid, String slot, String password) {
		String[] s = secrets.get(uid + "/" + slot);
		return s != null && password != null && s[1].equals(hash(s[0], password));
	}

	public synchronized String openSession(String uid) {
		String t = token();
		sessions.put(t, uid);
		return t;
	}

	public synchronized String session(String token) {
		return token == null ? null : sessions.get(token);
	}

	public synchronized void closeSession(String token) {
		if (token != null)
			sessions.remove(token);
	}

	/** 发验证码：生成、保存并打印（短信网关是外部主机） */
	public synchronized String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		// Unlike a real SMS gateway, nothing reaches the phone: the code is only printed and kept
		// in codes, where Backend.lastCode lets a test read it.
		System.out.println("[backend] 短信验证码 " + phone + ": " + code);
		return code;
	}

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 核对验证码，通过后返回一次性的核验令牌 */
	public synchronized String checkCode(String phone, String code) {
		String sent = codes.get(phone);
		if (sent == null || !sent.equals(code))
			return null;
		codes.remove(phone);
		String t = token();
		verified.put(phone, t);
		return t;
	}

	/** 注册、重置密码等处送来的凭证：验证码本身或核验令牌，用过即作废 */
	public synchronized boolean takeProof(String phone, String proof) {
		if (phone == null || proof == null)
			return false;
		if (proof.equals(verified.get(phone))) {
			verified.remove(phone);
			return true;
		}
		if (proof.equals(codes.get(phone))) {
			codes.remove(phone);
			return true;
		}
		return false;
	}

	public String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
