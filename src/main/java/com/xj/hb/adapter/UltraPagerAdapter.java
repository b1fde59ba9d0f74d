/*
 * Pages banner ads, one inflated layout_child per AdInfo, with the ad image loaded by Glide.
 * Tapping an ad that has a product id opens its H5 page in WebActivity. When the index UI flag is
 * off, the tap first stores the matching goods entry as GoodsActivity's shared product. Each page
 * view is added to the container directly and serves as its own key object.
 */
package com.xj.hb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.model.AdInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.auth.GoodsActivity;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    private List<AdInfo> infos;
    private List<GoodsInfo> goods;

    public UltraPagerAdapter(List<AdInfo> infos, List<GoodsInfo> goods) {
        this.infos=infos;
        this.goods=goods;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    private LayoutInflater inflater;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if(inflater==null) inflater=LayoutInflater.from(container.getContext());

        // With getCount equal to the ad count, the modulo maps each position to itself, e.g. 2 % 3
        // is 2.
        final AdInfo info = infos.get(position % getCount());

        final View view = inflater.inflate(R.layout.layout_child, container, false);
        ImageView iv = view.findViewById(R.id.ivBannerImg);
        Glide.with(container.getContext()).load(info.adImgUrl).into(iv);

        container.addView(view);

        view.setOnClickListener((v)->{
            if(!TextUtils.isEmpty(info.productId)) {
                // As in the list: the loan page of SH mode reads the ad's product, one of the given goods.
                if (!MyApplication.IS_INDEX_UI) {
                    for (GoodsInfo item : goods) {
                        // There is no break, so if several goods share the id the last one wins;
                        // with no match the shared field keeps its earlier value.
                        if (info.productId.equals(item.productId)) GoodsActivity.mGoodsInfo = item;
                    }
                }
                WebActivity.startActivity(v.getContext(), info.adProductH5Url, "", info.productId, "");
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
