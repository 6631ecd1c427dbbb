/*
 * Reusable title bar that inflates its own layout, looks up its title, left, second-left, right
 * text, right image and dot views, and routes their clicks through one shared listener keyed by
 * view id. init applies theme colors first, then reads the TitleBar XML attributes and applies
 * them on top, and pads the container for the status bar. Public setters let screens change text,
 * colors, images and visibility after inflation, and most return quietly when a view is missing.
 * When shown from XML, the right text and the right image are kept mutually exclusive.
 */
package com.quaritor.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import unnamed.ActivityStack;
import unnamed.ResUtils;
import unnamed.StatusBarUtils;

public class TitleBar extends RelativeLayout {

    /**
     * Kept for color lookups, and so a second-left click can finish the hosting Activity or start
     * MainActivity from it.
     */
    private Context context;
    //标题栏容器
    private RelativeLayout titleContainer;
    //标题栏后面
    private View titleBarBackground;
    /**
     * Status strip above the title; init gives it the same background color as the bar.
     */
    private FrameLayout statusBarView;
    private View statusBarSpace;
    public ImageView leftBtn;
    private ImageView leftSecondBtn;
    private ImageView rightImgBtn;
    private ImageView rightDotImg;
    private TextView titleText;
    private TextView rightDotNumber;
    private TextView rightBtnTv;
    private View titleDivider;
    private RelativeLayout rightLayout;
    /**
     * Click target for the right button: the right listener fires on a click anywhere in this
     * layout.
     */
    private LinearLayout rightBtnLayout;
    private OnLeftBtnClickListener leftBtnListener;
    private OnLeftSecondBtnClickListener leftSecondBtnListener;
    private OnRightDotClickListener rightDotListener;
    private OnRightBtnClickListener rightBtnListener;


    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private int spToPx(float sp) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example, 9sp at
        // scaledDensity 1.5 is 13.5, plus 0.5 gives 14.0, and the result is 14.
        float px = sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f;
        return (int) px;
    }

    private void applyStatusBarHeight() {
        // Delegates to StatusBarUtils with titleContainer as the target view, so the padding is
        // applied to the inner container rather than to the whole bar.
        StatusBarUtils.applyTopPadding(context, titleContainer);
    }

    /**
     * One listener serves the left button, the second-left button, the right button layout and the
     * dot image, and branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Without a left listener, a left click does nothing.
                case R.id.gh:
                    if (leftBtnListener != null) {
                        leftBtnListener.onClick();
                    }
                    break;
                case R.id.hb:
                    if (leftSecondBtnListener != null) {
                        break;
                    }
                    // With no second-left listener set, the click returns to MainActivity when
                    // ActivityStack reports it open, and otherwise finishes the host if it is an
                    // Activity.
                    if (ActivityStack.isActivityOpen(MainActivity.class.getCanonicalName())) {
                        startMainActivity(context);
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    break;
                case R.id.ic:
                    if (rightBtnListener != null) {
                        rightBtnListener.onClick();
                    }
                    break;
                case R.id.ha:
                    break;
            }

        }
    };

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // 前往首页 标记
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The custom transition applies only when the start comes from an Activity, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.aa, R.anim.ad);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflates into this bar itself with attachToRoot true, so the returned view is the bar
        // and every lookup below searches its children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.ee, this, true);
        statusBarView = view.findViewById(R.id.f6);
        statusBarSpace = view.findViewById(R.id.ry);
        titleContainer = view.findViewById(R.id.kz);
        titleBarBackground = view.findViewById(R.id.ri);
        leftBtn = view.findViewById(R.id.gh);
        leftBtn.setOnClickListener(clickListener);
        leftSecondBtn = view.findViewById(R.id.hb);
        leftSecondBtn.setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.qs);
        rightBtnLayout = view.findViewById(R.id.ic);
        rightBtnLayout.setOnClickListener(clickListener);
        rightImgBtn = view.findViewById(R.id.gi);
        rightBtnTv = view.findViewById(R.id.qr);
        rightDotNumber = view.findViewById(R.id.qq);
        rightDotImg = view.findViewById(R.id.ha);
        rightLayout = view.findViewById(R.id.ky);
        rightDotImg.setOnClickListener(clickListener);
        titleDivider = view.findViewById(R.id.rh);
        // Screens 480 wide or narrower get smaller texts; for example, the 9sp right text at
        // scaledDensity 1.5 becomes 14px. The title size is set again from XML further down.
        if (StatusBarUtils.getScreenWidth(this.context) <= 480) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(10));
            rightBtnTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(9));
        }

        // Of these theme colors only the divider's lasts past init: the title color, the right
        // text color and the background are all set again below from XML values or their defaults.
        applyColors();
        applyStatusBarHeight();
        // attrs is null when the code-only constructor is used, and then every attribute below
        // takes its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String titleStr = typedArray.getString(R.styleable.TitleBar_title_text);
        // Defaults are #333333 for the title and right text, white for the background, no divider,
        // and both right views hidden.
        int titleTextColor = typedArray.getColor(R.styleable.TitleBar_title_text_color, Color.parseColor("#333333"));
        float titleSize = typedArray.getDimension(R.styleable.TitleBar_title_text_size, getResources().getDimension(R.dimen.ij));
        int titleBgColor = typedArray.getColor(R.styleable.TitleBar_title_bg_color, Color.WHITE);
        Drawable leftBtnImg = typedArray.getDrawable(R.styleable.TitleBar_left_btn_img);
        boolean titleDividerVisible = typedArray.getBoolean(R.styleable.TitleBar_show_divider, false);
        Drawable rightBtnBg = typedArray.getDrawable(R.styleable.TitleBar_right_btn_bg);
        String rightBtnStr = typedArray.getString(R.styleable.TitleBar_right_btn_text);
        int rightTextColor = typedArray.getColor(R.styleable.TitleBar_right_btn_text_color, Color.parseColor("#333333"));
        boolean rightImgVisible = typedArray.getBoolean(R.styleable.TitleBar_show_right_img, false);
        boolean rightTextVisible = typedArray.getBoolean(R.styleable.TitleBar_show_right_text, false);
        // Recycled once every value has been read; no attribute may be read from typedArray after
        // this.
        typedArray.recycle();
        String title = TextUtils.isEmpty(titleStr) ? "" : titleStr;
        //设置标题
        setTitleText(title);
        //设置标题颜色
        titleText.setTextColor(titleTextColor);
        //设置标题大小
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        //设置标题栏背景颜色
        setBackgroundColor(titleBgColor);
        //设置状态层背景颜色
        statusBarView.setBackgroundColor(titleBgColor);
        //设置左按钮图标
        if (leftBtnImg != null) {
            // Without an XML drawable, the left icon from the layout stays.
            leftBtn.setImageDrawable(leftBtnImg);
        }
        //设置分割线可见
        setTitleDividerVisible(titleDividerVisible);
        //设置右按钮背景颜色
        if (rightBtnBg != null) {
            rightBtnTv.setBackground(rightBtnBg);
        }
        //设置右按钮字体颜色
        rightBtnTv.setTextColor(rightTextColor);
        //设置右按钮内容
        if (!TextUtils.isEmpty(rightBtnStr)) {
            setRightBtnText(rightBtnStr);
        }
        //设置右边图片是否可见
        updateRightImgVisibility(rightImgVisible);
        //设置文字是否可见
        updateRightTextVisibility(rightTextVisible);
    }

    private void applyColors() {
        titleBarBackground.setBackgroundColor(ResUtils.getColor(context, R.color.cz));
        titleText.setTextColor(ResUtils.getColor(context, R.color.g2));
        rightBtnTv.setTextColor(ResUtils.getColor(context, R.color.g1));
        titleDivider.setBackgroundColor(ResUtils.getColor(context, R.color.fs));
    }

    /**
     * 右边文字和右边图片不能同时可见，只能一个可见
     *
     * @param visible
     */
    private void updateRightImgVisibility(boolean visible) {
        // Showing the image hides the text, while hiding the image leaves the text as it was. init
        // calls this before the text variant, so when XML asks for both, the text wins and the
        // image ends hidden.
        if (rightImgBtn == null)
            return;
        if (visible) {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightBtnTv.setVisibility(View.GONE);
        } else {
            rightImgBtn.setVisibility(View.GONE);
        }
    }

    private void updateRightTextVisibility(boolean visible) {
        if (rightBtnTv == null) {
            return;
        }
        // Mirror of the image rule: showing the text hides the image. With show_right_text false,
        // init always leaves the text hidden, even when right_btn_text is set.
        if (visible) {
            rightBtnTv.setVisibility(View.VISIBLE);
            rightImgBtn.setVisibility(View.GONE);
        } else {
            rightBtnTv.setVisibility(View.GONE);
        }

    }

    public final void setLeftSecondBtnVisible(boolean visible) {
        if (leftSecondBtn == null) return;
        leftSecondBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 是否显示下划线
     *
     * @param visible
     */
    public final void setTitleDividerVisible(boolean visible) {
        if (titleDivider == null) return;
        titleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /*获取箭头控件，设置显示和隐藏 遮罩*/
    public View getRightDotImg() {
        return rightDotImg;
    }

    /*获取右上角数值控件，设置显示和隐藏 数量 */
    public View getRightDotNumber() {
        return rightDotNumber;
    }

    /**
     * @return 标题栏的statusBar的ViewGroup
     */
    public View getStatusBarBackgroundView() {
        return statusBarView;
    }

    /**
     * @return 标题栏本身，区别于statusBar
     */
    public View getTitleBarBackgroundView() {
        return titleBarBackground;
    }

    public View getTitleText() {
        return titleText;
    }

    public TextView getRightBtnTv() {
        return rightBtnTv;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Before init has found titleBarBackground the call colors the bar itself. Afterwards only
        // the background view is colored, and statusBarView keeps its own color.
        if (titleBarBackground == null) {
            super.setBackgroundColor(backgroundColor);
        } else {
            titleBarBackground.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Uses the same routing as setBackgroundColor, for drawable resources.
        if (titleBarBackground == null) {
            super.setBackgroundResource(resId);
        } else {
            titleBarBackground.setBackgroundResource(resId);
        }
    }

    public void setContentTitleTextColor(int resId) {
        if (titleText == null) {
            return;
        }
        // Takes a color resource id, unlike setTitleTextColor, which takes a color value.
        titleText.setTextColor(getResources().getColor(resId));
    }

    public void setCustomStatusBarColor(int color) {
        if (statusBarView == null) {
            return;
        }
        // Colors only the status strip, so it can differ from the bar after init gave both the
        // same color.
        statusBarView.setBackgroundColor(color);
    }

    public void setCustomStatusBarResource(int resId) {
        if (statusBarView == null) {
            return;
        }
        statusBarView.setBackgroundResource(resId);
    }

    /**
     * 设置左边btn的monitor
     *
     * @param monitor
     */
    public void setLeftBtnOnClickListener(OnLeftBtnClickListener monitor) {
        // Replaces any earlier listener; passing null turns left clicks into no-ops.
        leftBtnListener = monitor;
    }

    /**
     * 设置左边btn的图片
     *
     * @param resId
     */
    public void setLeftImgBtnImg(int resId) {
        if (leftBtn == null) {
            return;
        }
        leftBtn.setImageResource(resId);
    }

    public void setLeftSecondBtnImg(int resId) {
        if (leftSecondBtn == null) {
            return;
        }
        leftSecondBtn.setImageResource(resId);
    }

    public void setLeftSecondBtnOnClickListener(OnLeftSecondBtnClickListener monitor) {
        this.leftSecondBtnListener = monitor;
    }

    /**
     * 设置右边btn的背景
     *
     * @param resId
     */
    public void setRightBtnBackgroundResource(int resId) {
        if (rightBtnTv == null) {
            return;
        }
        rightBtnTv.setBackgroundResource(resId);
    }

    /**
     * 设置右边btn的monitor
     *
     * @param monitor
     */
    public void setRightBtnOnClickListener(OnRightBtnClickListener monitor) {
        this.rightBtnListener = monitor;
    }

    /**
     * 设置右边button的内容
     * 设置右边button的内容和样式
     *
     * @param str
     */
    public void setRightBtnText(String str) {
        if (rightBtnTv == null) {
            return;
        }
        // Sets only the text; visibility stays as the right-view rules left it.
        rightBtnTv.setText(str);
    }

    /**
     * 设置右边文本按钮的颜色
     *
     * @param colorId
     */
    public void setRightBtnTextColor(int colorId) {
        if (rightBtnTv == null) {
            return;
        }
        // colorId is applied as a color value, not a resource id.
        rightBtnTv.setTextColor(colorId);
    }

    public void setRightBtnTvVisibility(int visibility) {
        // Sets visibility directly, outside the image/text exclusion, so both right views can end
        // up visible together.
        rightBtnTv.setVisibility(visibility);
    }

    public void setRightDotImg(int resId) {
        if (rightDotImg == null) {
            return;
        }
        rightDotImg.setImageResource(resId);
    }

    public void setRightDotOnClickListener(OnRightDotClickListener monitor) {
        this.rightDotListener = monitor;
    }

    /**
     * 设置右边btn的图片
     *
     * @param resId
     */
    public void setRightImgBtn(int resId) {
        if (rightImgBtn == null) {
            return;
        }
        rightImgBtn.setImageResource(resId);
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImgBtn.setVisibility(visibility);
    }

    public void setRightLlOrientation(int orientation) {
        // Takes a LinearLayout orientation constant such as HORIZONTAL or VERTICAL.
        rightBtnLayout.setOrientation(orientation);
        rightBtnLayout.invalidate();
    }

    /**
     * 设置右边文本按钮的颜色
     *
     * @param resId
     */
    public void setRightTextColor(int resId) {
        if (rightBtnTv == null) {
            return;
        }
        // Resolves a color resource id, the counterpart of setRightBtnTextColor, which takes a
        // color value.
        rightBtnTv.setTextColor(getResources().getColor(resId));
    }

    /**
     * 设置右边文本按钮的字体大小
     *
     * @param fontSize
     */
    public void setRightTextSize(int fontSize) {
        // setTextSize without a unit takes sp, whereas init sets sizes in pixels.
        rightBtnTv.setTextSize(fontSize);
    }

    /**
     * 设置标题的内容
     *
     * @param title
     */
    public void setTitleText(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
    }

    /**
     * 设置标题的内容颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        if (titleText == null) {
            return;
        }
        titleText.setTextColor(color);
    }

    /**
     * 设置标题字体尺寸
     *
     * @param fontSize
     */
    public void setTitleTextSize(float fontSize) {
        if (titleText == null) {
            return;
        }
        // The value is in sp, while init sets the title size in pixels from the XML dimension.
        titleText.setTextSize(fontSize);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    /**
     * 左按钮点击
     */
    public interface OnLeftBtnClickListener {
        void onClick();
    }

    /**
     * 左二按钮点击
     */
    public interface OnLeftSecondBtnClickListener {
    }

    /**
     * 右边栏点击
     */
    public interface OnRightBtnClickListener {
        /**
         * Called from the shared click listener when the right button layout is clicked.
         */
        void onClick();
    }

    /**
     * 右上角点击
     */
    public interface OnRightDotClickListener {
    }
}
