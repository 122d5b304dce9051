/*
 * Wraps the platform's default X509 trust manager. Client checks and accepted issuers pass
 * straight through to it. Server checks first run the default chain validation, then hand the
 * first certificate's issuer and subject names to IJniInterface, and reject the chain when either
 * call returns false. The delegate is fixed in the constructor, so every check relies on the
 * default trust store loaded there.
 */
package com.unionpay.healthplugin.io;

import com.unionpay.healthplugin.utils.IJniInterface;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Proxy class for check server certificate when establish an ssl connection
 * 自定义证书检查类，调用Jni校验证书颁发者与主体
 */
public final class CertificateCheckTrustManager implements X509TrustManager {

	private X509TrustManager delegate = null;

	public CertificateCheckTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust store.
		factory.init((KeyStore) null);
		TrustManager[] trustManagers = factory.getTrustManagers();
		if (trustManagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first manager is kept; the cast throws ClassCastException if it is not an
		// X509TrustManager.
		this.delegate = (X509TrustManager) trustManagers[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		this.delegate.checkClientTrusted(certificates, authType);
	}

	// 证书校验
	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// The default validation runs first, so the name checks below only see chains that the
		// system trust store already accepts.
		this.delegate.checkServerTrusted(certificates, authType);

		try {
			// 校验颁发者
			if (!IJniInterface.cI(certificates[0].getIssuerX500Principal()
					.getName())) {
				throw new CertificateException();
			}
			// 校验服务器证书主体
			if (!IJniInterface.cS(certificates[0].getSubjectX500Principal()
					.getName())) {
				throw new CertificateException();
			}
		} catch (Exception e) {
			throw new CertificateException();
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}
}
