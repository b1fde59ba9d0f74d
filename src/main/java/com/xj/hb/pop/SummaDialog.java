/*
 * Bottom-anchored, full-width dialog that lists SummaTypeInfo values. Tapping a row or the commit
 * button reports an int to an optional listener and closes the dialog. The constructor sizes the
 * window and fills the list. Of the BaseDialog hooks, only initListener does anything, wiring the
 * commit button.
 */
package com.xj.hb.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.xj.hb.R;
import com.xj.hb.model.SummaTypeInfo;
import com.brarotix.base.adapter.IBaseInfoAdapter;
import com.brarotix.base.adapter.ViewHolder;
import com.brarotix.base.ui.BaseDialog;

import java.util.List;

public class SummaDialog extends BaseDialog {
    private List<SummaTypeInfo> list;
    private OnItemClickListener listener;

    public SummaDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    public SummaDialog(Context context, List<SummaTypeInfo> list) {
        super(context, R.style.ThemeStyle_DefaultDialog);
        this.list = list;
        //弹窗显示在底部
        this.getWindow().setGravity(Gravity.BOTTOM);
        Window win = this.getWindow();
        this.getWindow().getWindowManager().getDefaultDisplay();
        // Changes to these attributes take effect only once they are passed back through
        // setAttributes below.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  //高度随内容
        //设置dialog的宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        rvSummaTitle = findViewById(R.id.rvSummaTitle);
        // Each row's click handler reads the listener when the click happens, so a listener
        // attached after construction through setOnItemClickListener still receives clicks.
        rvSummaTitle.setAdapter(new IBaseInfoAdapter<SummaTypeInfo>(list) {
            @Override
            protected void setData(int position, ViewHolder viewHolder, SummaTypeInfo summaTypeInfo) {
                viewHolder.setText(R.id.tvSummaTypeName, summaTypeInfo.value);
                viewHolder.getView(R.id.tvSummaTypeName).setOnClickListener(v -> {
                    if (SummaDialog.this.listener != null) {
                        // The row index is sent as the type, not any field of the item; tapping
                        // the third row sends 2.
                        SummaDialog.this.listener.onItemClick(position);
                    }
                    // The dialog closes whether or not a listener is set.
                    SummaDialog.this.dismiss();
                });
            }

            @Override
            protected int layoutId(int i) {
                return R.layout.item_pop_1;
            }
        });
    }

    /**
     * Declared after the constructor but assigned inside it.
     */
    private ListView rvSummaTitle;

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        $(R.id.btnCommit).setOnClickListener(v -> {
            if (listener != null) {
                // The commit button sends 0, the same value as tapping the first row, so the
                // listener receives identical input from both.
                listener.onItemClick(0);
            }
            dismiss();
        });
    }

    @Override
    public void loadPause() {

    }

    @Override
    public void loadResume() {

    }

    @Override
    public int getLayout() {
        return R.layout.pop_summa;
    }

    @Override
    public void initData() {
    }
}
