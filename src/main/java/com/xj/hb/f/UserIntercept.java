/*
 * Routes a product tap. Without a stored token the user goes to LoginActivity. When logged in, the
 * given intent starts if the index UI flag is on; otherwise GoodsActivity opens with the product's
 * id, name, term and texture.
 */
package com.xj.hb.f;

import android.content.Context;
import android.content.Intent;

import com.xj.hb.MyApplication;
import com.xj.hb.db.UserModel;
import com.xj.hb.ui.LoginActivity;
import com.xj.hb.ui.auth.GoodsActivity;

public class UserIntercept {
    public static void nextActivity(Context context, Intent intent, String productId, String productName, String loanTerm, String texture) {
        if (!UserModel.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (MyApplication.IS_INDEX_UI) {
                context.startActivity(intent);
            } else {
                GoodsActivity.startActivity(context, productId, productName, loanTerm, texture);
            }
        }
    }
}
