/*
 * Turns a price into signed payment-request parameters: buildOrderParamMap fills the map,
 * buildOrderParam renders it for sending, and getSign signs it. The same map must go to both of
 * the latter, since the signature covers exactly its pairs. The sent text keeps the HashMap's
 * iteration order and URL-encodes the values; the signed text is sorted by key and left raw.
 */
package com.orange.zhongzo.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Builds and signs the parameters of an app payment request (method alipay.trade.app.pay).
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(Activity activity, String appId, boolean rsa2, double price) {
        Date now = new Date();
        // A 14-digit local time followed by an unpadded random 0 to 9999, so the number is 15 to
        // 18 characters long; 42 adds two digits, 7 adds one.
        String outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + new Random().nextInt(10000);
        // The subject is the app's label as the package manager reports it.
        String subject = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));

        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        // The amount always has two decimals and a dot: 9.99 stays 9.99 and 1 becomes 1.00.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + String.format(Locale.US, "%.2f", price) + "\","
                + "\"subject\":\"" + subject + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formats the same now as the trade number, so both name the same second.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * The request's parameters as key=value pairs, the values URL-encoded, joined with &.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * Signs the key-sorted key=value pairs with the PKCS#8 Base64 private key: SHA256withRSA when
     * rsa2, else SHA1withRSA. Returns "sign=" and the URL-encoded Base64 signature, or null when the
     * key can't be read.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            // Copying into a TreeMap sorts by key, making the signed text independent of the
            // HashMap's order.
            signature.update(join(new TreeMap<>(map), false).getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line; URL-encoding then escapes the +, / and =
            // that Base64 can contain.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure in decoding, key parsing or signing lands here, so callers get null and
            // must check for it.
            return null;
        }
    }

    private static String join(Map<String, String> map, boolean encodeValues) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pairs.add(entry.getKey() + "=" + (encodeValues ? encode(entry.getValue()) : entry.getValue()));
        }
        return TextUtils.join("&", pairs);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
