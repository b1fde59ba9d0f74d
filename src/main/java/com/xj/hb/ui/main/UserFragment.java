/*
 * Builds the account screen: a header with the user's name, description and avatar, links to other
 * screens, four buttons that preset the goods filters, and a banner carousel of goods. getUserData
 * redraws the header on every resume from UserModel's login state and saved UserInfo; in
 * IS_INDEX_UI mode it also refreshes the header from the server. The banner is fetched in initData
 * and built by setViewPager. The tab buttons write filter indices into SummaDataSoucre and post a
 * MainIndex event, which SummaFragment's refresh handler answers with a new fetch.
 */
package com.xj.hb.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tmall.ultraviewpager.UltraViewPager;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.api.ApiAll;
import com.xj.hb.api.ApiUser;
import com.xj.hb.db.UserModel;
import com.xj.hb.event.MainIndex;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.UserInfo;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.ui.AboutActivity;
import com.xj.hb.ui.LoginActivity;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.auth.GoodsActivity;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserFragment extends BaseFragment {
    private TextView tvUserName;
    private TextView tvUserDes;
    private ImageView ivImageUserIcon;
    private View tvExitUser;
    private View tvXieYi;

    @Override
    public int getLayout() {
        return R.layout.fragment_user;
    }

    private UltraViewPager viewPager;

    @Override
    public void initView() {
        viewPager = $(R.id.ultra_viewpager);

        tvUserName = $(R.id.tvUserName);
        tvUserDes = $(R.id.tvUserDes);
        ivImageUserIcon = $(R.id.ivImageUserIcon);
        tvExitUser = $(R.id.tvExitUser);
        tvXieYi = $(R.id.tvXieYi);
    }

    @Override
    public void initData() {
        // The banner is fetched here only, not in loadResume, so unlike the header it is not
        // reloaded each time the screen returns.
        getData();
    }

    @Override
    public void loadResume() {
        super.loadResume();
        // The header is redrawn on every resume, so login state changes made on other screens show
        // when this one comes back.
        getUserData();
    }

    void getUserData() {
        // The logged-out branch resets every header view, because after logout (tvExitUser calls
        // back into this method) the views would otherwise still show the previous user.
        if (!UserModel.getInstance().isLogin()) {
            tvExitUser.setVisibility(View.GONE);
            tvUserName.setText("未登录");
            tvUserDes.setVisibility(View.GONE);
            ivImageUserIcon.setImageResource(R.drawable.ic_account_circle_black);
        } else {
            tvExitUser.setVisibility(View.VISIBLE);
            // Without a server call, this mode builds the profile locally and saves it, replacing
            // any saved UserInfo, so updateUserData reads it back like a server profile; imgUrl is
            // never set here.
            if(!MyApplication.IS_INDEX_UI){
                // build a local profile from the masked phone number
                UserInfo info = new UserInfo();
                String userPhone = UserModel.getInstance().getUserPhone();
                // Keeps the first 3 characters and everything from index 7, so characters 3 to 6
                // become stars. Example: 12345678901 becomes 123****8901. The phone must have at
                // least 7 characters, otherwise substring throws.
                info.nickName = userPhone .substring(0,3) + "****" + userPhone.substring(7);
                info.realName = "";
                UserModel.getInstance().saveUserInfo(info);
                updateUserData();
            }else{
                // The cached profile is drawn first so the header fills at once. A successful
                // server answer is saved and drawn over it, while failures and unsuccessful
                // answers are ignored and the cached view stays.
                updateUserData();
                RetrofitUtils.getSingleton().create(ApiUser.class).getUserInfo(UserModel.getInstance().getUserToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilDestroy())
                        .subscribe(new DisposableObserver<BaseInfo<UserInfo>>() {
                            @Override
                            public void onNext(BaseInfo<UserInfo> info) {
                                if (info.isSuccessful()) {

                                    UserModel.getInstance().saveUserInfo(info.getValue());
                                    updateUserData();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        }
    }


    /**
     * Does nothing when no UserInfo is saved, so the header keeps whatever it showed before. The
     * description line is shown only in IS_INDEX_UI mode, filled with realName.
     */
    void updateUserData() {
        UserInfo userInfo = UserModel.getInstance().getUserInfo();
        if (userInfo != null) {
            if(!MyApplication.IS_INDEX_UI){
                tvUserDes.setVisibility(View.GONE);
            }else{
                tvUserDes.setVisibility(View.VISIBLE);
                tvUserDes.setText(userInfo.realName);
            }
            tvUserName.setText(userInfo.nickName);
            // The default avatar appears both while the image loads and when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_account_circle_black)
                    .error(R.drawable.ic_account_circle_black)
                    .centerCrop();
            Glide.with(this).load(userInfo.imgUrl).apply(options).into(ivImageUserIcon);
        }
    }


    @Override
    public void initListener() {
        // All three of these entries open AboutActivity.
        click(R.id.tvHistory, v -> startActivity(new Intent(getContext(), AboutActivity.class)));
        click(R.id.tvAbout, v -> startActivity(new Intent(getContext(), AboutActivity.class)));
        click(R.id.tvSetting, v -> startActivity(new Intent(getContext(), AboutActivity.class)));
        // Acts only when logged out; for a logged-in user the tap does nothing.
        click(R.id.llUserMore, v -> {
            if (!UserModel.getInstance().isLogin()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        click(R.id.tvXieYi, v -> WebActivity.startActivity(requireActivity(),
                "http://privacy.example/policy/index.html","隐私权政策"));
        click(R.id.tvOnlinecustomer, v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("请先安装QQ");
            }
        });
        // Logs out and redraws at once through getUserData, which now takes the logged-out branch.
        tvExitUser.setOnClickListener(view -> {
            UserModel.getInstance().logout();
            getUserData();
        });
        // Each tab button clears sort, amount and time and sets one type index; tabs 1 to 4 map to
        // indices 1, 3, 4 and 2. This matches what SummaFragment's type dialog does. The
        // MainIndex(1) post reaches SummaFragment.refresh, which calls getData, and with a
        // non-zero type index the IS_INDEX_UI mode uses the category query. SummaFragment's header
        // labels catch up only on its next loadResume.
        click(R.id.tvTab1, view -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(0);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(1);
            EventBus.getDefault().post(new MainIndex(1));
        });
        click(R.id.tvTab2, view -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(0);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(3);
            EventBus.getDefault().post(new MainIndex(1));
        });
        click(R.id.tvTab3, view -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(0);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(4);
            EventBus.getDefault().post(new MainIndex(1));
        });
        click(R.id.tvTab4, view -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(0);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(2);
            EventBus.getDefault().post(new MainIndex(1));
        });
    }

    /**
     * Fetches the banner goods and passes the response's data on without checking isSuccessful;
     * setViewPager hides the banner for a null or empty list. Errors are ignored, and the banner
     * stays as it was.
     */
    public void getData() {
        RetrofitUtils.getSingleton().create(ApiAll.class).getUserGoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new DisposableObserver<BaseInfo<List<GoodsInfo>>>() {
                    @Override
                    public void onNext(BaseInfo<List<GoodsInfo>> listBaseInfo) {
                        setViewPager(listBaseInfo.data);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Created from the first page's container and reused for every later page.
     */
    private LayoutInflater inflater;

    private void setViewPager(List<GoodsInfo> infos) {
        if (infos == null || infos.size() == 0) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);

        // The indicator is styled before build(). A 3 dp radius and a 5 dp bottom margin are
        // converted to pixels and truncated; at density 2.0, for example, 3 dp becomes 6 px.
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.initIndicator();
        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getContext().getColor(R.color.colorPrimary))
                .setNormalColor(0xf1f1f1f1)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()))
                .setMargin(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        viewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        viewPager.getIndicator().build();
        // Pages loop endlessly and advance every 5000 ms.
        viewPager.setInfiniteLoop(true);
        viewPager.setAutoScroll(5000);


        // A new adapter is created on each call and captures this infos list, so getCount and
        // instantiateItem always index the list the adapter was built with.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(container.getContext());
                }
                GoodsInfo info = infos.get(position);
                // A new page view is inflated for each position and added to the container here.
                // Returning that view as the page key lets isViewFromObject compare by identity
                // and lets destroyItem remove it with a cast.
                View itemView = inflater.inflate(R.layout.item_user_banner, container, false);
                ImageView ivBanner = itemView.findViewById(R.id.ivUserBannerImg);
                Glide.with(container.getContext()).load(info.productIconUrl).into(ivBanner);
                ((TextView) itemView.findViewById(R.id.tvGoodsName)).setText(info.productName);
                ((TextView) itemView.findViewById(R.id.tvGoodsDes)).setText(info.productSellPoint);
                itemView.findViewById(R.id.clItem).setOnClickListener(v ->{
                    // Same hand-off as SummaFragment's list: the static GoodsActivity.mGoodsInfo
                    // is set only when IS_INDEX_UI is false, and then WebActivity opens the
                    // product's H5 page.
                    if(!MyApplication.IS_INDEX_UI){
                        GoodsActivity.mGoodsInfo = info;
                    }
                    WebActivity.startActivity(getContext(),
                            info.productH5Url, info.productName, info.productId,
                            info.productIconUrl);
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });
    }
}
