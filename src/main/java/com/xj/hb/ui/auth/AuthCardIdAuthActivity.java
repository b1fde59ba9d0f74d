/*
 * Lets the user pick a front and a back image of an ID card, previews each with Glide, and uploads
 * both as strings. Each picker tap first requests storage permissions, then opens Matisse with
 * request code 1 or 2. onActivityResult uses that code to fill the matching image view and Uri
 * field. Commit needs both Uris; it resolves them to file paths, then converts and uploads off the
 * main thread. The user phone and the product id from the intent go with the images, and success
 * closes the screen.
 */
package com.xj.hb.ui.auth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.permission.PermissionListener;
import com.xj.hb.permission.PermissionManager;
import com.xj.hb.permission.ResponsePermission;
import com.xj.hb.tool.BitmapUtils;
import com.brarotix.base.app.AppcationUtils;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AuthCardIdAuthActivity extends BaseActivity {
    /**
     * The request code ties each picker launch to the slot it fills. onActivityResult matches on
     * it, so the two values must stay distinct.
     */
    private static final int REQUEST_CODE_CHOOSE_FRONT = 1;
    private static final int REQUEST_CODE_CHOOSE_REVERSE = 2;
    private ImageView ivCardFront;
    private ImageView ivCardReverse;
    /**
     * Null until the picker returns an image for that side. Picking again replaces the Uri, and
     * commit refuses while either side is null.
     */
    private Uri uriCardFront;
    private Uri uriCardReverse;
    private String id;

    /**
     * Callers pass the product id under the key "id", which initView reads back.
     */
    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, AuthCardIdAuthActivity.class).putExtra("id", id));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_code_id;
    }

    @Override
    public void initView() {
        // getExtras() needs the launching intent to carry extras, as startActivity provides. A
        // missing key yields "", which is then sent as the id.
        id = getIntent().getExtras().getString("id", "");
        findViewById(R.id.llCardFront).setOnClickListener(view -> loadImage(REQUEST_CODE_CHOOSE_FRONT));
        findViewById(R.id.llCardReverse).setOnClickListener(view -> loadImage(REQUEST_CODE_CHOOSE_REVERSE));
        ivCardFront = findViewById(R.id.ivCardFront);
        ivCardReverse = findViewById(R.id.ivCardReverse);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCommit).setOnClickListener(view -> {
            if (uriCardFront == null) {
                ToastUtils.show("请选择身份证正面");
                return;
            }
            if (uriCardReverse == null) {
                ToastUtils.show("请选择身份证背面");
                return;
            }

            // Both images are turned into strings on the io thread, before the request starts.
            String frontPath = BitmapUtils.getRealFilePath(this, uriCardFront);
            String reversePath = BitmapUtils.getRealFilePath(this, uriCardReverse);
            // Because of defer, the conversions and the request build run at subscription time on
            // the io thread. An exception thrown in them reaches onError and shows the same
            // network toast.
            Observable.defer(() -> {
                String front = BitmapUtils.bitmapToString(frontPath);
                String back = BitmapUtils.bitmapToString(reversePath);


                return SHRetrofitUtils.getSingleton().create(ApiSh.class)
                        .uploadAuthCard(
                                UserModel.getInstance().getUserPhone(),
                                id,
                                front,
                                back
                        );
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseInfo<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseInfo<String> stringBaseInfo) {
                            if (stringBaseInfo.isSuccessful()) {
                                AuthCardIdAuthActivity.this.finish();
                            } else {
                                ToastUtils.show(stringBaseInfo.message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("网络错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
    }

    /**
     * A new PermissionManager is made for each tap. The picker allows one image of image types
     * only, and the code is passed through as the request code so the result lands in the right
     * slot.
     */
    private void loadImage(int code) {
        PermissionManager permissionManager = new PermissionManager(this);
        permissionManager.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).exec(new PermissionListener() {
            @Override
            public void onSuccess() {
                Matisse.from(AuthCardIdAuthActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(code);
            }

            @Override
            public void failed(List<ResponsePermission> noPermissions) {
                // If permission is denied, only a toast is shown. The picker is not opened and the
                // existing Uri is left as it was.
                Toast.makeText(AppcationUtils.getContext(), "权限获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick (resultCode not RESULT_OK) leaves the earlier preview and Uri in place.
        // get(0) is enough because maxSelectable is 1.
        if (requestCode == REQUEST_CODE_CHOOSE_FRONT && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Glide.with(ivCardFront).load(mSelected.get(0)).into(ivCardFront);
            uriCardFront = mSelected.get(0);
        }
        if (requestCode == REQUEST_CODE_CHOOSE_REVERSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Glide.with(ivCardReverse).load(mSelected.get(0)).into(ivCardReverse);
            uriCardReverse = mSelected.get(0);
        }
    }
}
