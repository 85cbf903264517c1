/*
 * Builds a signed Alipay order parameter map for a given price, with the app ID and RSA2 private
 * key chosen by feature tags that ADFilterTool reads from the application context. pay asks the
 * key selector whether RSA2 signing applies, passes the app ID to OrderInfoUtil2_0 to build the
 * map, signs it, then starts a background thread. Both selectors test the same tags in the same
 * order, so the key comes from the same tag as the app ID.
 */
package com.orange.zhongzo.alipay;

import android.app.Activity;
import android.os.Handler;

import com.orange.zhongzo.util.ADFilterTool;
import com.calrarel.poyiqi.VApp;

import java.util.Map;

public class AliPayUtils {


    /**
     * Set by the constructor, but pay uses its own activity argument instead.
     */
    public Activity activity;
    public static final int SDK_PAY_FLAG = 1;
    public static final double VIP_HIGH_PRICE = 29.9;
    public static final double VIP_PRICE = 9.99;

    public AliPayUtils(Activity activity) {
        this.activity = activity;
    }

    public  void pay(final  Activity activity,final  double price,Handler mPayhandler) {
        // RSA2 mode is on only when the selected key has at least one character; the key is looked
        // up again for signing, which reads the tags a second time.
        boolean rsa2 = (getRSA2Private().length() > 0);
        Map<String, String> orderParamMap = OrderInfoUtil2_0.buildOrderParamMap(activity, getPayAppID(), rsa2,price);
        OrderInfoUtil2_0.buildOrderParam(orderParamMap);

        OrderInfoUtil2_0.getSign(orderParamMap, getRSA2Private(), rsa2);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // No payment request is sent from here.
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Earlier tags win: with both is_change_jianxia and is_change_qimeng enabled, the jianxia ID
     * is returned.
     */
    private String getPayAppID(){
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_jianxia")){
            return PAY_APP_ID_JIANXIA;
        }
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_qimeng")){
            return PAY_APP_ID_QIMENG;
        }
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_landeng")){
            return PAY_APP_ID_LANDENG;
        }
        // When no tag is enabled, the qimeng ID is the fallback.
        return PAY_APP_ID_QIMENG;
    }


    private String getRSA2Private(){
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_jianxia")){
            return RSA2_PRIVATE_JIANXIA;
        }
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_qimeng")){
            return RSA2_PRIVATE_QIMENG;
        }
        if(ADFilterTool.isTagEnable(VApp.getApp().getAppContext(),"is_change_landeng")){
            return RSA2_PRIVATE_LANDENG;
        }
        return RSA2_PRIVATE_QIMENG;

    }


    public static  final  String PAY_APP_ID_QIMENG = "YOUR_ALIPAY_APP_ID_1";
    public static final  String PAY_APP_ID_LANDENG = "YOUR_ALIPAY_APP_ID_2";
    public static final  String PAY_APP_ID_JIANXIA = "YOUR_ALIPAY_APP_ID_1";


    // 商户私钥
    public static final String RSA_PRIVATE = "";


    public static final String RSA2_PRIVATE_QIMENG = "YOUR_RSA2_PRIVATE_KEY";

    public static final String RSA2_PRIVATE_LANDENG = "YOUR_RSA2_PRIVATE_KEY";


    public static final String RSA2_PRIVATE_JIANXIA ="YOUR_RSA2_PRIVATE_KEY";

}
