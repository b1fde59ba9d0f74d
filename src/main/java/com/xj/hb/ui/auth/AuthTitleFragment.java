/*
 * Shows a header card for the product held in the static GoodsActivity.mGoodsInfo: name, icon,
 * daily rate, term, limit and description. initData writes into the two views that initView looked
 * up, so it depends on initView having run first.
 */
package com.xj.hb.ui.auth;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xj.hb.R;
import com.xj.hb.model.GoodsInfo;
import com.brarotix.base.ui.BaseFragment;

public class AuthTitleFragment extends BaseFragment {
    @Override
    public void initView() {
        tvGoodName = findViewById(R.id.tvGoodName);
        ivGoodsImg = findViewById(R.id.ivGoodsImg);
    }

    private TextView tvGoodName;
    private ImageView ivGoodsImg;
    private GoodsInfo mGoodsInfo;

    @Override
    public void initData() {
        mGoodsInfo = GoodsActivity.mGoodsInfo;
        tvGoodName.setText(mGoodsInfo.productName);
        Glide.with(ivGoodsImg).load(mGoodsInfo.productIconUrl).into(ivGoodsImg);

        ((TextView) findViewById(R.id.tvRiLiLv)).setText("日利率\n" + mGoodsInfo.dayLoanRate + "%");
        ((TextView) findViewById(R.id.tvQiXian)).setText("期限\n" + (mGoodsInfo.loanTerm == null ? "" : mGoodsInfo.loanTerm));
        ((TextView) findViewById(R.id.tvEDu)).setText("额度\n￥" + mGoodsInfo.getPrice());
        ((TextView) findViewById(R.id.tvContent)).setText("详情: " + mGoodsInfo.productSellPoint);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayout() {
        return R.layout.layout_sh_title;
    }

}
