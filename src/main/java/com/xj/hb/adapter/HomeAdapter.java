/*
 * Binds one loan product per row of the home list: each GoodsInfo's name, amount range, daily
 * rate, term and selling point go into text views of item_home_list, and its icon is loaded into
 * the row by Glide.
 */
package com.xj.hb.adapter;

import com.bumptech.glide.Glide;
import com.xj.hb.R;
import com.xj.hb.model.GoodsInfo;
import com.brarotix.base.adapter.IBaseInfoAdapter;
import com.brarotix.base.adapter.ViewHolder;

public class HomeAdapter extends IBaseInfoAdapter<GoodsInfo> {
    @Override
    protected void setData(int position, ViewHolder holder, GoodsInfo goodsInfo) {
        holder.setText(R.id.tvGoodName, goodsInfo.productName);
        // The amount range comes from getPrice, e.g. min 5000 and max 20000 show as "￥5000 - 2万".
        holder.setText(R.id.tvGoodsPrice, "￥"+goodsInfo.getPrice());
        holder.setText(R.id.tvGoodDes, goodsInfo.dayLoanRate + "%");
        holder.setText(R.id.tvGoodQx, goodsInfo.loanTerm);
        holder.setText(R.id.tvGoodsType, goodsInfo.productSellPoint);
        Glide.with(getContext()).load(goodsInfo.productIconUrl).into(holder.getImageView(R.id.ivImg));
    }

    @Override
    protected int layoutId(int position) {
        return R.layout.item_home_list;
    }
}
