/*
 * Robolectric tests of the payment helpers: one runs AliPayUtils.pay with its own price and keys
 * and expects no exception, the other signs orders with a freshly generated RSA key and verifies
 * each signature independently.
 */
package com.orange.zhongzo.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AliPayUtilsTest {

    /**
     * Built before each test; buildOrderParamMap reads the app label through it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void payEndsWithoutThrowOnTheShippedPlaceholders() {
        new AliPayUtils(activity).pay(activity, AliPayUtils.VIP_PRICE, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void orderIsSignedOverItsSortedPairsForRsa2AndRsa() throws Exception {
        // A new key pair per run; getEncoded gives the private key in PKCS#8, the form getSign
        // expects.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        for (boolean rsa2 : new boolean[]{true, false}) {
            Map<String, String> order = OrderInfoUtil2_0.buildOrderParamMap(activity, "app1", rsa2, 9.99);
            assertEquals("app1", order.get("app_id"));
            // 9.99 must come out as 9.99 inside biz_content.
            assertTrue(order.get("biz_content").contains("\"total_amount\":\"9.99\""));
            assertEquals(rsa2 ? "RSA2" : "RSA", order.get("sign_type"));

            // Rebuilds the signed text independently: keys sorted, values raw, pairs joined with
            // &.
            List<String> sorted = new ArrayList<>();
            for (Map.Entry<String, String> e : new TreeMap<>(order).entrySet()) {
                sorted.add(e.getKey() + "=" + e.getValue());
            }
            Signature verifier = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            verifier.initVerify(pair.getPublic());
            verifier.update(TextUtils.join("&", sorted).getBytes("UTF-8"));
            // Undoes getSign's packaging: drop the sign= prefix, URL-decode, then Base64-decode
            // before verifying.
            String sign = URLDecoder.decode(OrderInfoUtil2_0.getSign(order, key, rsa2).substring("sign=".length()), "UTF-8");
            assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
        }
        // With the AliPayUtils.RSA2_PRIVATE_QIMENG key, getSign must take its failure path and
        // return null.
        assertNull(OrderInfoUtil2_0.getSign(OrderInfoUtil2_0.buildOrderParamMap(activity, "app1", true, 1),
                AliPayUtils.RSA2_PRIVATE_QIMENG, true));
    }
}
