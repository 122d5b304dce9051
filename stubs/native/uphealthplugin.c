/*
 * Stand-in for libuphealthplugin.so, the native library of the UnionPay health-card plug-in
 * (com.unionpay.healthplugin), which is not available here. It implements each native method of
 * IJniInterface and UPHealthPluginMessageFactory with the plainest refusal: checks answer false
 * (the app/environment check iJE refuses, so UPHealthPlugin and HealthPluginService cannot be
 * constructed; server certificates are refused; no logging), and every string answer is empty
 * (no server URL, no request bodies, nothing encrypted or decrypted). No cryptography, no keys.
 * Built by build.sh beside this file into target/native/libuphealthplugin.so.
 */
#include <jni.h>

static jstring empty(JNIEnv *env)
{
	return (*env)->NewStringUTF(env, "");
}

/* com.unionpay.healthplugin.utils.IJniInterface */

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_cI(JNIEnv *env, jclass cls, jstring issuer)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_cS(JNIEnv *env, jclass cls, jstring subject)
{
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_dD(JNIEnv *env, jclass cls, jstring data)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_eD(JNIEnv *env, jclass cls, jstring data)
{
	return empty(env);
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_cLTF(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_iDM(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_iJE(JNIEnv *env, jclass cls, jobject context)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_IJniInterface_lTF(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

/* com.unionpay.healthplugin.utils.UPHealthPluginMessageFactory */

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_applyHealthCard(JNIEnv *env, jclass cls,
		jstring certId, jstring name, jstring picLife, jstring pan, jstring gender, jstring authFlag, jstring mobile,
		jstring minorFlag, jstring minorCertId, jstring minorName, jstring userId, jstring clientPackageName,
		jstring ip, jstring deviceUuid)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_bankInoInquiry(JNIEnv *env, jclass cls,
		jstring healthCardNo, jstring deviceUuid)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_decryptResponse(JNIEnv *env, jclass cls,
		jstring ciphertext, jboolean showLog)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_encryptRequest(JNIEnv *env, jclass cls,
		jstring plaintext, jboolean showLog)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_externalAuthentication(JNIEnv *env, jclass cls,
		jstring mac, jstring rawData, jstring challenges, jstring keyVersion, jstring healthCardNo, jstring deviceUuid)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_getHealthPluginServerUrl(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_getLocalFileSign(JNIEnv *env, jclass cls,
		jstring appId)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_internalAuthentication(JNIEnv *env, jclass cls,
		jstring rawData, jstring challenges, jstring keyVersion, jstring healthCardNo, jstring deviceUuid)
{
	return empty(env);
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_isSessionKeyInit(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_makeSessionKey(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_patientInfoInquiry(JNIEnv *env, jclass cls,
		jstring healthCardNo, jstring deviceUuid)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_pluginInit(JNIEnv *env, jclass cls,
		jstring clientPackageName, jstring clientHash, jstring sdkVersion, jstring imei, jstring macAddress, jstring userId)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_sessionKeyExchange(JNIEnv *env, jclass cls,
		jstring ctrlCode)
{
	return empty(env);
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_healthplugin_utils_UPHealthPluginMessageFactory_verifyLocalFile(JNIEnv *env, jclass cls,
		jstring appId, jstring appSignData)
{
	return JNI_FALSE;
}
