/*
 * Verifies signed purchase notifications against a one-time nonce and an embedded RSA key.
 * generateNonce has to be called when a request is made, so that a random value is recorded in a
 * static set shared by all callers. verifyPurchase later parses the signed JSON and, when a
 * signature is given, checks it through generatePublicKey and verifySignature. It then requires
 * the JSON nonce to still be in that set and turns each order into a Purchase. On success it
 * clears the pending-purchase preference flag and forgets the nonce; any failure returns null and
 * changes neither.
 */
package com.jallaren.antivirus.payment;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.androidbackup.codec.Base64Codec;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppSecurity {

	/**
	 * Nonces issued by generateNonce and not yet consumed; once a response is accepted its nonce
	 * is removed, so the same signed data is rejected afterwards.
	 */
	private static HashSet knownNonces = new HashSet();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Records the random value before returning it, so only a nonce obtained here lets
	 * verifyPurchase accept the response that carries it.
	 */
	public static long generateNonce() {
		long l = random.nextLong();
		knownNonces.add(Long.valueOf(l));
		return l;
	}

	/**
	 * Decodes Base64 text into X.509 key bytes and builds an RSA public key; after logging, a
	 * missing RSA algorithm becomes a RuntimeException and malformed key bytes an
	 * IllegalArgumentException.
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		KeyFactory keyFactory;
		X509EncodedKeySpec x509EncodedKeySpec;
		try {
			byte[] decodedKey = Base64Codec.decode(encodedPublicKey.getBytes());
			keyFactory = KeyFactory.getInstance("RSA");
			x509EncodedKeySpec = new X509EncodedKeySpec(decodedKey);
			return keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (NoSuchAlgorithmException e) {
			Logger.logDebug("InAppBilling", (new StringBuilder()).append(
					"NoSuchAlgorithmException generatePublicKeye= ").append(e)
					.toString());
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Logger.logDebug("InAppBilling", (new StringBuilder()).append(
					"InvalidKeySpecException generatePublicKeye= ").append(e)
					.toString());
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns null for null data, a failed signature, unparsable JSON, an unknown nonce or a
	 * malformed order; otherwise returns the list of accepted purchases, which is empty when there
	 * are no orders.
	 */
	public static ArrayList verifyPurchase(String signedData, String signature,Context context) {
		Logger.logDebug("InAppBilling",
				(new StringBuilder()).append("signedData = ")
						.append(signedData).toString());
		if (signedData == null) {
			return null;
		} else {
			Logger
					.logDebug(
							"InAppBilling",
							(new StringBuilder())
									.append("!TextUtils.isEmpty(signature) = ")
									.append(!TextUtils.isEmpty(signature))
									.toString());

			// Stays false when no signature is supplied; checking is then skipped, but PURCHASED
			// orders are dropped further down.
			boolean verify = false;
			if (!TextUtils.isEmpty(signature)) {
			// Base64 X.509 encoding of the RSA public key that signatures are checked against.
			String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxbg51xLhUsLC"
				+ "xTFd84CWwpYuY1bc1A30yZ6ZiOIpgs97WczcBLkRDQC7VkTfHjrT6TtAdTQo7pJDfwWP+PiRQBo09uG"
				+ "Ofkokba7c+5IkBncz01T2iC/49+XlerFfxsJSUUddK1gFFcjvc/SfodsWi8F4wirl2WfVkLxw47VtmiI"
				+ "D3wrOocrSr4FZ9AsEPEM/L3UVh/kig2Vz/t2iUVAQcg2USJ6MQ67o7+MDyZBwT/HtK2o/4y8PqexcWg5"
				+ "4P7DBL8fK8ogWqvbpf22MZuheB3ECfDEIsCaA8giXYVXSSCV5KOmkwMizltkA/PNAODkLOBoY965iiKK"
				+ "vnxbng2ywmwIDAQAB";
			
				PublicKey publicKey = InAppSecurity.generatePublicKey(key);
				verify = InAppSecurity.verifySignature(publicKey, signedData,
						signature);
				Logger.logDebug("InAppBilling",
						(new StringBuilder()).append("verified = ")
								.append(verify).toString());
				if (!verify) {
					return null;
				}
			}
			int i;
			JSONArray orders;
			long nonce;
			try {
				JSONObject jsonObject = new JSONObject(signedData);
				// optLong gives 0 when the nonce is absent, and 0 passes only if generateNonce
				// happened to store it.
				nonce = jsonObject.optLong("nonce");
				orders = jsonObject.optJSONArray("orders");
				// A missing or non-array orders entry counts as zero transactions, giving an empty
				// list rather than null.
				if (orders != null) {
					i = orders.length();
				} else {
					i = 0;
				}
			} catch (JSONException e) {
				Logger.logDebug("InAppBilling", (new StringBuilder()).append(
						"JSONException e = ").append(e).toString());
				return null;
			}
			// Checked after parsing because the nonce is read from the signed JSON; an unknown
			// nonce rejects the whole batch.
			if (!InAppSecurity.isNonceKnown(nonce)) {
				Logger
						.logDebug(
								"InAppBilling",
								(new StringBuilder())
										.append("!InAppSecurity.isNonceKnown(nonce) = ")
										.append(
												!InAppSecurity
														.isNonceKnown(nonce))
										.toString());
				return null;
			} else {

				ArrayList purchases = new ArrayList();
				PreferenceStore pref = PrefsManager.getInstance(context).payPrefs;
				try {
					Logger.logDebug("InAppBilling", (new StringBuilder())
							.append("numTransactions =").append(i).toString());
					for (int j = 0; j < i; j++) {
						JSONObject jsonObject1;
						PurchaseState purchaseState;
						String productId;
						long purchaseTime;
						String orderId;
						String notificationId;
						String developerPayload;
						jsonObject1 = orders.getJSONObject(j);
						// Out-of-range states map to CANCELED through fromIndex: 0 is PURCHASED, 2
						// is REFUNDED and 5 becomes CANCELED.
						purchaseState = PurchaseState.fromIndex(
								jsonObject1.getInt("purchaseState"));
						// productId and purchaseTime are required, and a missing one throws
						// JSONException and discards the whole list; orderId defaults to an empty
						// string and developerPayload to null.
						productId = jsonObject1.getString("productId");
						purchaseTime = jsonObject1.getLong("purchaseTime");
						orderId = jsonObject1.optString("orderId", "");
						notificationId = null;
						if (jsonObject1.has("notificationId")) {
							notificationId = jsonObject1
									.getString("notificationId");
						}
						developerPayload = jsonObject1.optString(
								"developerPayload", null);

						// Unsigned data can still report CANCELED or REFUNDED orders, but a
						// PURCHASED order is kept only when the signature verified.
						if (purchaseState != PurchaseState.PURCHASED
								|| verify) 
						{
							purchases.add(new Purchase(purchaseState, notificationId,
									productId, orderId, purchaseTime,
									developerPayload));
						}
					}
				} catch (JSONException e) {
					Logger.logDebug("InAppBilling", (new StringBuilder())
							.append("JSONException we =").append(e).toString());
					return null;
				}
				// Runs only after every order parsed; dropping the nonce here is what stops the
				// same response from being accepted again.
				pref.putBoolean(PaymentPref.isrequestpurchase, Boolean.valueOf(false));
				InAppSecurity.removeNonce(nonce);
				return purchases;

			}
		}
	}

	public static void removeNonce(long l) {
		knownNonces.remove(Long.valueOf(l));
	}

	/**
	 * Checks a SHA1withRSA signature over the default-charset bytes of signedData, with the
	 * signature given as Base64. Returns true only on a match, and false on a mismatch or on a
	 * logged algorithm, key or signature error.
	 */
	public static boolean verifySignature(PublicKey publicKey, String signedData,
			String signature) {
		boolean flag = false;
		try {
			Signature signatureObj = Signature.getInstance("SHA1withRSA");
			signatureObj.initVerify(publicKey);
			signatureObj.update(signedData.getBytes());
			
			if (!signatureObj.verify(Base64Codec.decode(signature.getBytes()))) {
				Logger.logDebug("InAppBilling", "verify = false");
				return flag;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			Logger.logDebug("InAppBilling", (new StringBuilder()).append(
					"NoSuchAlgorithmException e= ").append(e).toString());
		} catch (InvalidKeyException e) {
			Logger.logDebug("InAppBilling", (new StringBuilder()).append(
					"InvalidKeyException e= ").append(e).toString());
		} catch (SignatureException e) {
			Logger.logDebug("InAppBilling", (new StringBuilder()).append(
					"SignatureException e= ").append(e).toString());
		}

		Logger.logDebug("InAppBilling", "verify end = false");
		return flag;
	}

	public static boolean isNonceKnown(long l) {
		return knownNonces.contains(Long.valueOf(l));
	}

}
