/*
 * An AlertDialog whose title and message are fixed at construction; callers attach the positive
 * and negative buttons, each with a label and a one-method listener. A button click calls its
 * listener, and AlertDialog then dismisses itself by default, which the tests rely on. As with any
 * AlertDialog, the buttons must be set before the dialog is shown.
 */
package com.orange.zhongzo.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DutyDialog extends AlertDialog {

    public DutyDialog(Context context) {
        super(context);
        setTitle("免责声明");
        setMessage("本应用仅供学习交流使用，使用本应用产生的一切后果由使用者自行承担。");
    }

    public void setYesOnclickListener(String str, final onYesOnclickListener listener) {
        setButton(BUTTON_POSITIVE, str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String str, final onNoOnclickListener listener) {
        setButton(BUTTON_NEGATIVE, str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
