package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchase signatures against the configured public key.
 */
class PurchaseVerifier
{
  private static final String keyAlgorithm = xorString ("");
  private static final String signatureAlgorithm = xorString ("");

  static String publicKey = "";

  /**
   * Generates a PublicKey instance from a string containing the
   * Base64-encoded public key.
   *
   * @param data Base64-encoded public key
   * @throws IOException if the key specification is invalid
   */
  private static PublicKey decodePublicKey (String data)
          throws IOException
  {
    try
    {
      byte[] decodedKey = Base64.decode (data, Base64.DEFAULT);
      KeyFactory factory = KeyFactory.getInstance (keyAlgorithm);
      return factory.generatePublic (new X509EncodedKeySpec (decodedKey));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException (e);
    }
    catch (InvalidKeySpecException e)
    {
      String msg = xorString ("") + e;
      throw new IOException (msg);
    }
  }

  /**
   * Verifies that the signature matches the computed
   * signature on the data.  Returns true if the data is correctly signed.
   *
   * @param publicKey  public key to verify with
   * @param signedData signed data
   * @param signature  Base64-encoded signature
   * @return true if the data and signature match
   */
  private static Boolean verifySignature (PublicKey publicKey,
                                          String signedData,
                                          String signature)
  {
    byte[] signatureBytes;

    try
    {
      signatureBytes = Base64.decode (signature, Base64.DEFAULT);
    }
    catch (IllegalArgumentException e)
    {
      return false;
    }

    try
    {
      Signature sig = Signature.getInstance (signatureAlgorithm);
      sig.initVerify (publicKey);
      sig.update (signedData.getBytes ());
      if (!sig.verify (signatureBytes))
      {
        return false;
      }
      return true;
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException (e);
    }
    catch (InvalidKeyException e)
    {
    }
    catch (SignatureException e)
    {
    }

    return false;
  }


  /**
   * Verifies that the purchase data was signed with the purchase signature.
   *
   * @param purchase the purchase to check, may be null
   * @return true if the purchase is correctly signed
   */
  static public boolean isPurchaseValid(Purchase purchase)
  {
    if (purchase == null)
    {
      return false;
    }

    String inappPurchaseData = purchase.getOriginalJson();
    String signature = purchase.getSignature();
    if (TextUtils.isEmpty(inappPurchaseData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature))
    {
      return false;
    }

    try
    {
      PublicKey key = decodePublicKey (publicKey);
      Boolean isVerified = verifySignature (key, inappPurchaseData, signature);
      if (!isVerified.booleanValue ())
      {
        return false;
      }
    }
    catch (IOException e)
    {
      return false;
    }

    return true;
  }

  private final static String xorString (String input)
  {
    StringBuilder result = new StringBuilder (input.length ());
    for (int i = 0; i < input.length (); i++)
    {
      result.append ((char) (input.charAt (i) ^ 7));
    }
    return result.toString ();
  }
}
