/*
 * Non-cancelable update dialog whose texts, colours, top image and button visibility are set
 * through chained setters and applied to the views each time show runs. Views are looked up in
 * onCreate, which the platform runs on the first show, so refreshView runs after super.show to
 * make sure they exist. Tapping the update button calls the listener and swaps the button for the
 * progress panel, whose public progressBar the caller drives. The close icon dismisses the dialog
 * and then notifies the listener, while the back button only hides it.
 */
package com.example.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.update.downUpdater.R;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mDownTitle;
    private TextView mTvUpdateInfo;
    private Button mBtnUpdate;
    private ImageView mIvClose, mIvTop;
    private LinearLayout mLlClose, progress_bg;
    /**
     * Public so the download code can set progress directly; it is null until the first show.
     */
    public NumberProgressBar progressBar;
    private OnClickUpdateListener onClickUpdateListener;
    private Button goBacUpdate;


    private String title;
    private String con;
    private String downTipMsg;
    /**
     * hidCancel and isWgt are unboxed in refreshView, so both must be given non-null values before
     * show.
     */
    private Boolean hidCancel;
    private String topLogoPath;
    private String btnBgColor;
    private String upDateBtnText;
    private String backBtnText;
    /**
     * When true, refreshView hides the back button.
     */
    private Boolean isWgt;
    private Context mContext;

    AssetManager assetManager = null;

    public void setOnClickUpdateListener(OnClickUpdateListener listener) {
        this.onClickUpdateListener = listener;
    }

    /**
     * Uses the update_theme_alert style; views are not created until the first show.
     */
    public UpdateDialog(Context context) {
        super(context, R.style.update_theme_alert);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xupdate_dialog_app);
        View layTop = findViewById(R.id.ll_top);
        layTop.setBackgroundColor(Color.TRANSPARENT);
        // Neither outside taps nor the back key can dismiss the dialog, which leaves its buttons
        // as the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initListeners();
    }

    /**
     * Setters only store values, which take effect at the next show; a call made after show
     * changes nothing on screen until show runs again.
     */
    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setCon(String con) {
        this.con = con;
        return this;
    }

    public UpdateDialog setDownTipMsg(String msg) {
        this.downTipMsg = msg;
        return this;
    }

    public UpdateDialog setWgt(Boolean wgt) {
        this.isWgt = wgt;
        return this;
    }

    public UpdateDialog setUpDateBtnText(String upDateBtnText) {
        this.upDateBtnText = upDateBtnText;
        return this;
    }


    public UpdateDialog setBackBtnText(String text) {
        this.backBtnText = text;
        return this;
    }


    public UpdateDialog setHidCancel(Boolean hidCancel) {
        this.hidCancel = hidCancel;
        return this;
    }

    public UpdateDialog setBtnBgColor(String v) {
        this.btnBgColor = v;
        return this;
    }

    public UpdateDialog setTopLogoPath(String v) {
        this.topLogoPath = v;
        return this;
    }


    /**
     * 获取圆角矩形图片方法
     *
     * @param radius 圆角的度数
     * @param color  填充的颜色
     * @param isFill 是否填充
     * @return Drawable
     */
    public GradientDrawable getRoundRectDrawable(int radius, int color, boolean isFill) {
        //  float[] outerRadii,其中 outerRadii 是一个数组，这个数组要求必须有8个值的长度，
        //  这个数组将分别设置四个圆角的X轴半径和Y轴半径，比如outerRadii[0]和outerRadii[1]将设置第一个圆角的X轴半径和Y轴半径，
        //  outerRadii[2]和outerRadii[3]将设置第二个圆角……以此类推。

        float[] ra = new float[8];
        // Putting the same radius in all eight entries gives four identical circular corners; with
        // refreshView's value of 8, every corner is 8 pixels on both axes.
        ra[0] = radius;
        ra[1] = radius;
        ra[2] = radius;
        ra[3] = radius;
        ra[4] = radius;
        ra[5] = radius;
        ra[6] = radius;
        ra[7] = radius;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(ra);
        // With isFill false, the shape is transparent and color is ignored.
        drawable.setColor(isFill ? color : Color.TRANSPARENT);
        return drawable;
    }


    /**
     * Only non-null values overwrite the layout texts, so unset fields keep whatever the layout or
     * an earlier show put there. btnBgColor must be a string Color.parseColor accepts, such as
     * "#ffaa00", or that call throws; it colours both the rounded update button and the progress
     * bar.
     */
    private void refreshView() {
        if (this.btnBgColor != null) {
            mBtnUpdate.setBackground(getRoundRectDrawable(8, Color.parseColor(btnBgColor), true));

            progressBar.setThemeColor(Color.parseColor(btnBgColor));
        }

        if (null != this.title) {
            mTvTitle.setText(title);
        }

        if (null != this.con) {
            mTvUpdateInfo.setText(con);
        }

        if (null != this.downTipMsg) {
            mDownTitle.setText(downTipMsg);
        }

        // These flags only hide views; a later show with false does not make them visible again.
        if (hidCancel)
            mLlClose.setVisibility(View.GONE);

        if (isWgt)
            goBacUpdate.setVisibility(View.GONE);

        if (null != this.upDateBtnText)
            mBtnUpdate.setText(upDateBtnText);

        if (null != this.backBtnText)
            goBacUpdate.setText(backBtnText);

        // A path that is empty or points to no existing file leaves the layout's default top image
        // in place.
        if (this.topLogoPath != null && this.topLogoPath.length() > 0) {
            File file = new File(topLogoPath);
            if (file.exists()) {
                mIvTop.setImageURI(Uri.fromFile(file));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        mIvTop = findViewById(R.id.iv_top);
        mTvTitle = findViewById(R.id.tv_title);

        goBacUpdate = findViewById(R.id.goBacUpdate);
        mDownTitle = findViewById(R.id.down_msg_tip);
        mTvUpdateInfo = findViewById(R.id.tv_update_info);
        mBtnUpdate = findViewById(R.id.btn_update);
        mLlClose = findViewById(R.id.ll_close);
        mIvClose = findViewById(R.id.iv_close);
        progress_bg = findViewById(R.id.progress_bg);

        progressBar = findViewById(R.id.progress_bar_h);

        // Initial state: the progress panel is hidden and the update button is shown. onClick
        // reverses this after an update tap, and nothing in this class switches it back, so a
        // reused instance keeps showing the progress view.
        progress_bg.setVisibility(View.GONE);

        mBtnUpdate.setVisibility(View.VISIBLE);

    }

    private void initListeners() {
        mBtnUpdate.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        goBacUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_update) {
            // Without a listener, a tap on the update button does nothing and the views stay
            // unchanged.
            if (onClickUpdateListener != null) {
                onClickUpdateListener.onUpdateClick();
                mLlClose.setVisibility(View.GONE);
                progress_bg.setVisibility(View.VISIBLE);

                mBtnUpdate.setVisibility(View.GONE);

            }
        } else if (i == R.id.iv_close) {
            // Dismisses before notifying, so the listener always sees a closed dialog.
            dismiss();
            if (onClickUpdateListener != null) {
                onClickUpdateListener.onCloseClick();
            }
        } else if (i == R.id.goBacUpdate) {
            // hide keeps the window and its state, unlike dismiss, so a later show brings back the
            // same progress view.
            hide();
        }
    }

    /**
     * Callbacks for the update button and the close icon; the back button has no callback.
     */
    public interface OnClickUpdateListener {
        void onUpdateClick();
        void onCloseClick();
    }
}
