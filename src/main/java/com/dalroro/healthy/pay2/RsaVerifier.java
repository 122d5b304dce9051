/*
 * Verifies a SHA1withRSA signature over the UTF-8 bytes of the content, with both the
 * X.509-encoded public key and the signature given as Base64 text. Any exception along the way is
 * printed and reported as false rather than thrown.
 */
package com.dalroro.healthy.pay2;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier
{
  public static boolean verify(String paramString1, String paramString2, String paramString3)
  {
    boolean bool;
    try
    {
      KeyFactory localKeyFactory = KeyFactory.getInstance("RSA");
      byte[] arrayOfByte = Base64Util.decode(paramString3);
      // The third argument must decode to an X.509 SubjectPublicKeyInfo encoding of an RSA public
      // key.
      PublicKey localPublicKey = localKeyFactory.generatePublic(new X509EncodedKeySpec(arrayOfByte));
      Signature localSignature = Signature.getInstance("SHA1WithRSA");
      localSignature.initVerify(localPublicKey);
      localSignature.update(paramString1.getBytes("utf-8"));
      Log.i("Result", "content :   " + paramString1);
      Log.i("Result", "sign:   " + paramString2);
      bool = localSignature.verify(Base64Util.decode(paramString2));
      Log.i("Result", "bverify = " + bool);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      bool = false;
    }
    return bool;
  }
}
