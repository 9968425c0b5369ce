/*
 * Draws a round avatar with a glowing border, an orbit ring and a small satellite dot, and grows
 * it between a randomly chosen rest size and zoomInSize. The animated size property drives onDraw,
 * which turns it into a zoom progress that widens the orbit and lifts the avatar. Past
 * progressThreshold it also fades in a halo, tag bubbles on the orbit and the name, school and
 * match index lines. Images come through getBitmap: a placeholder is scaled first while Glide
 * fetches the real picture, and formatBitmap keeps the scaled copy, the source copy and the shared
 * shader in step. setData must run before the first draw, because the image load reads it.
 */
package com.jd.encounter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.R;
import com.jd.encounter.bean.CpUserData;
import com.jd.encounter.util.ScreenUtil;
import com.jd.yocial.baselib.util.DeviceInfo;

import java.util.Random;

/**
 * <p/>
 * Detail:个人头像组件
 */
public class Avatar extends View {

    /**
     * Rest-state image, already scaled to the initial avatar diameter; it stays null until the
     * first draw, and getBitmap treats null as the cue to format the placeholder and start the
     * remote load.
     */
    private Bitmap bitmap;//原图的bitmap
    /**
     * Compared with the zoom progress: with initSize 46 and zoomInSize 66, the extras appear once
     * size reaches 46 + 0.8 × 20 = 62.
     */
    private final float progressThreshold = 0.8f;//当进度大于该阀值时展示文字等
    private final Paint mOrbitPaint = new Paint();//轨迹画笔
    private final Paint mAvatarPaint = new Paint();//头像画笔
    private final Paint mAvatarBorderPaint = new Paint();//头像边框画笔
    private final Paint mLightBgPaint = new Paint();//光效背景画笔
    private final Paint mTextPaint = new Paint();//文字画笔
    /**
     * Orbit diameter from the latest onDraw; AvatarLayout reads it to size its touch area, so it
     * only changes after a redraw.
     */
    private float currentStrokeSize;//当前轨迹的大小

    /**
     * init picks one entry at random as initSize, which also fixes the measured size of the view.
     */
    private final float[] sizeList = new float[]{36, 46, 56};//头像大小的列表，dp
    private float initSize;//初始大小，dp
    private float zoomInSize = 66;//缩放的大小，dp
    /**
     * Used as a circle radius; floor(initSize / 20) dp gives 1 dp for 36 and 2 dp for 46 or 56.
     */
    private float satelliteSize;//卫星的大小，px
    /**
     * In radians, uniform in [0, 2π); the satellite keeps this angle and only moves outward as the
     * orbit grows.
     */
    private float initSatelliteAngle;//卫星初始的角度
    /**
     * Orbit diameter at full zoom; getNickName also uses it as the width limit for the name.
     */
    private float MAX_VIEW_SIZE = 200;//组件最大的试图大小

    private int orbitWidth = dip2px(1);//轨迹宽度
    /**
     * Added to initSize for the rest orbit, so a 46 dp avatar sits in a 66 dp orbit.
     */
    private float orbitPadding = 20;//轨迹的内边距 dp

    /**
     * Animated through setSize/getSize by the "size" ObjectAnimator in zoomIn and zoomOut; it
     * equals initSize at rest.
     */
    float size; //当前头像的大小
    private CpUserData.UsersBean data;
    private boolean isZoomIn = false;//是否是放大的状态 放大时需展示文字，此处取缺省状态，不是放大的状态
    /**
     * Field initializers run after the View constructor has stored the context, which is why
     * getContext() is usable here.
     */
    private int[] colors = new int[]{
            ContextCompat.getColor(getContext(), R.color.blue),
            ContextCompat.getColor(getContext(), R.color.yellow),
            ContextCompat.getColor(getContext(), R.color.purple),
            ContextCompat.getColor(getContext(), R.color.pink),
            ContextCompat.getColor(getContext(), R.color.indigo),
    };//颜色数组
    /**
     * Radians from the top of the orbit, positive to the right: -54°, 54°, 108° and -90° for tags
     * 0 to 3.
     */
    private float[] tagAngles = new float[]{
            (float) -(3 * Math.PI / 10d),
            (float) (3 * Math.PI / 10d),
            (float) (3 * Math.PI / 5d),
            (float) (-Math.PI / 2d)
    };//标签角度数组
    /**
     * Scaled by progress, so at the 0.8 threshold the blur radius is 96 and the drawn circle 144.
     */
    private float maskMaxRadius = 120;//光效的最大半径
    /**
     * Rest-state shader from formatBitmap, already translated to centre the scaled image; zoomed
     * frames build their own.
     */
    private Shader shader;

    /**
     * Holds the unscaled source passed to formatBitmap; zoomed frames rescale it to the current
     * radius each time.
     */
    private Bitmap zoomInBitmap;//放大后的bitmap

    int tagFont = dip2px(12);//匹配标签的文字
    int nameFont = dip2px(20);//昵称
    int collegeFont = dip2px(14);//大学
    int matchIndexTagFont = dip2px(14);//合拍指数
    int matchIndexFont = dip2px(20);//匹指数

    private int fontColor = ContextCompat.getColor(getContext(), R.color.fontColor);

    Matrix scaleMatrix = new Matrix();
    Matrix translateMatrix = new Matrix();
    /**
     * Starts true so the halo stays off unless initOsVersion parses a major version of 9 or more.
     */
    private boolean isOsVersionBelow9 = true;//os版本是否小于9

    public Avatar(Context context) {
        super(context);
        init(null, 0);
    }

    public Avatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public Avatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Picks this instance's color, rest size and satellite angle at random; none of them change
     * afterwards.
     */
    private void init(AttributeSet attrs, int defStyle) {
        Random rand = new Random();

        int color = colors[rand.nextInt(colors.length)];
        mOrbitPaint.setStyle(Paint.Style.STROKE);
        mOrbitPaint.setStrokeWidth(orbitWidth);

        // Starting size at initSize makes the first progress 0, so the first draw takes the
        // rest-state branch that sets up the shader.
        initSize = size = sizeList[rand.nextInt(sizeList.length)];
        satelliteSize = dip2px((float) Math.floor(initSize / 20));//卫星的大小
        initSatelliteAngle = (float) (Math.random() * 2 * Math.PI);//卫星的起始角度

        mOrbitPaint.setColor(color);
        mOrbitPaint.setAlpha(60);

        mAvatarBorderPaint.setColor(color);
        mAvatarBorderPaint.setAntiAlias(true);
        // SOLID blur keeps the disc opaque and adds a glow outside it; the avatar drawn later
        // covers the middle.
        mAvatarBorderPaint.setMaskFilter(new BlurMaskFilter(initSize / 2f, BlurMaskFilter.Blur.SOLID));

        mLightBgPaint.setColor(Color.parseColor("#44ffffff"));
        mLightBgPaint.setAntiAlias(true);


        mTextPaint.setColor(fontColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);

        //抗锯齿
        mAvatarPaint.setAntiAlias(true);
        mOrbitPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        initOsVersion();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the parent to be an AvatarLayout; any other parent makes this cast fail
                // on click.
                AvatarLayout avatarLayout = (AvatarLayout) getParent();
                avatarLayout.handleClick(avatarLayout);
            }
        });
    }

    public float getCurrentStrokeSize() {
        return currentStrokeSize;
    }

    /**
     * Setter for the animated "size" property; each call requests a redraw, so the zoom is redrawn
     * frame by frame.
     */
    public void setSize(float size) {
        this.size = size;
        invalidate();
    }

    public float getSize() {
        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures from initSize and ignores the specs, so the view keeps its rest size while size
        // animates and the zoomed drawing reaches past it.
        int size = dip2px(initSize);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With initSize 46 and size 56 progress is 10 / 20 = 0.5, giving an orbit of 0.5 × (200 −
        // 46 − 20) + 66 = 133 dp, between 66 at rest and 200 at full zoom.
        float percentage = (size - initSize) / (zoomInSize - initSize);//放大的进度
        currentStrokeSize = percentage * (MAX_VIEW_SIZE - initSize - orbitPadding) + initSize + orbitPadding;//当前轨道的大小

        // At 0.5 progress the avatar is lifted 16.5 dp; at full zoom it rises by half its final
        // size.
        float translateOfAvatarUp = percentage * zoomInSize / 2;//放大时头像上移的距离
        int width = getMeasuredWidth();
        int padding = getPaddingBottom();
        // Bottom padding stands in for both sides, so this centre matches the view only when
        // padding is symmetric.
        int center = (width - padding * 2) / 2;//中心点坐标
        int avatarRadius = dip2px(size / 2 - 3);//绘制头像半径
        int avatarBorderRadius = dip2px(size / 2);//绘制头像边框半径
        int orbitRadius = dip2px(currentStrokeSize / 2);//绘制轨道半径
        int translateCenterY = center - dip2px(translateOfAvatarUp);//绘制中心Y坐标
        // The satellite sits on the orbit at its fixed angle, around the unlifted centre like the
        // orbit itself.
        int satellitePosX = (int) (center - (orbitRadius) * Math.sin(initSatelliteAngle));//卫星X
        int satellitePosY = (int) (center - (orbitRadius) * Math.cos(initSatelliteAngle));//卫星Y

        Bitmap bitmap;
        // Lift is non-zero only when size differs from initSize; the image, which getBitmap gives
        // as the unscaled source once size exceeds initSize, is scaled so its shorter side matches
        // the current avatar diameter.
        if (translateOfAvatarUp != 0){
            bitmap = getBitmap();
            float scale = avatarRadius * 2f / Math.min(bitmap.getWidth(), bitmap.getHeight());
            scaleMatrix.setScale(scale, scale);
            //创建缩放操作后的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
            // A frame's own shader, so the one that formatBitmap built stays for the rest state.
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            int left = center - bitmap.getWidth() / 2;
            // Moves the shader so the image's top edge meets the top of the lifted avatar circle.
            translateMatrix.setTranslate(left, translateCenterY - avatarRadius);
            shader.setLocalMatrix(translateMatrix);
            mAvatarPaint.setShader(shader);
        } else {
            // Rest state uses the field shader from formatBitmap; keeping this.bitmap non-null
            // stops later draws from reloading the placeholder.
            this.bitmap = bitmap = getBitmap();
            mAvatarPaint.setShader(shader);
        }

        // Drawn before everything else, at the view's own centre; a new blur filter is made each
        // frame because its radius follows progress.
        if (!isOsVersionBelow9){//只有SDK 28以上才支持光效
            if (percentage >= progressThreshold) {//超过一定进度才显示光效
                float maskRadius = maskMaxRadius * percentage;
                mLightBgPaint.setMaskFilter(new BlurMaskFilter(maskRadius, BlurMaskFilter.Blur.NORMAL));//光效
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, maskRadius * 1.5f, mLightBgPaint);
            }
        }

        // Layering: border glow, orbit, satellite in the border color, then the picture on top,
        // leaving a 3 dp rim of the border showing.
        canvas.drawCircle(center, translateCenterY, avatarBorderRadius, mAvatarBorderPaint);
        canvas.drawCircle(center, center, orbitRadius, mOrbitPaint);
        canvas.drawCircle(satellitePosX, satellitePosY, satelliteSize, mAvatarBorderPaint);
        canvas.drawCircle(center, translateCenterY, avatarRadius, mAvatarPaint);
        if (percentage >= progressThreshold) {
            // Text fades in with progress: alpha 204 at the threshold, 255 at full zoom.
            int alpha = (int) (255 * percentage);
            mTextPaint.setAlpha(alpha);
            // Tags come from the start of the match tag list, at most four (indices 0 to 3), each
            // at the tagAngles entry with the same index.
            mTextPaint.setTextSize(tagFont);
            //绘制目标标签和位置
            for (int i = 0; i < data.getMatchTags().size() && i <= 3; i++) {
                String text = data.getMatchTags().get(i);
                float angle = tagAngles[i];

                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                // top is negative and bottom positive, so subtracting half their sum centres the
                // text vertically on the tag point.
                int textHeight = (int) (fontMetrics.top + fontMetrics.bottom);

                int tagPosX = (int) (center + (orbitRadius) * Math.sin(angle));//圆形标签X
                int tagPosY = (int) (center - (orbitRadius) * Math.cos(angle));//圆形标签Y
                //绘制圆形标签
                int tagCircleRadius = (int) mTextPaint.measureText(text) / 2 + dip2px(6);
                // Bubble radius is half the text width plus 6 dp, stroked with the translucent
                // orbit paint.
                canvas.drawCircle(tagPosX, tagPosY, tagCircleRadius, mOrbitPaint);
                //绘制标签文字
                canvas.drawText(text, tagPosX, tagPosY - textHeight / 2, mTextPaint);
            }
            //绘制昵称
            mTextPaint.setTextSize(nameFont);
            mTextPaint.setFakeBoldText(true);

            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // getNickName measures with the name font set above; subtracting top puts the top of
            // the text 5% of the orbit radius below the centre.
            canvas.drawText(getNickName(), center, center + orbitRadius * 0.05f - fontMetrics.top, mTextPaint);

            //绘制学校
            if (!TextUtils.isEmpty(data.getSchoolName())) {
                mTextPaint.setTextSize(collegeFont);
                mTextPaint.setFakeBoldText(false);
                fontMetrics = mTextPaint.getFontMetrics();
                // Top of the school line at 40% of the orbit radius below the centre; skipped when
                // the name is empty.
                canvas.drawText(data.getSchoolName(), center, (int) (orbitRadius * 0.4f - fontMetrics.top) + center, mTextPaint);
            }
            //绘制合拍指数
            mTextPaint.setTextSize(matchIndexTagFont);
            mTextPaint.setFakeBoldText(true);

            fontMetrics = mTextPaint.getFontMetrics();

            // Top of the label at 66% of the orbit radius below the centre.
            int cyText1 = (int) (orbitRadius * 0.66 - fontMetrics.top);
            canvas.drawText("合拍指数", center, cyText1 + center, mTextPaint);
            mTextPaint.setTextSize(matchIndexFont);
            fontMetrics = mTextPaint.getFontMetrics();
            // computeFontHeight gives the baseline-to-middle offset, so the index value is centred
            // on the bottom of the orbit.
            int cyText2 = (int) (orbitRadius - computeFontHeight(fontMetrics));
            canvas.drawText(data.getMatchIndexVal(), center, cyText2 + center, mTextPaint);
        }

    }

    /**
     * Measures with mTextPaint's current size, which onDraw sets to nameFont first. Empty names
     * get a fixed fallback; a name is cut to 8 characters plus "..." only when it is both wider
     * than MAX_VIEW_SIZE in px and longer than 8 characters.
     */
    private String getNickName() {
        String nickName;
        if (TextUtils.isEmpty(data.getNickName())) {
            nickName = "喔喔";
        } else {
            float measureText = mTextPaint.measureText(data.getNickName());
            if (dip2px(MAX_VIEW_SIZE) < measureText && data.getNickName().length() > 8) {
                nickName = data.getNickName().substring(0, 8) + "...";
            } else {
                nickName = data.getNickName();
            }
        }
        return nickName;
    }

    /**
     * First call formats the bundled placeholder, which sets this.bitmap and the shader, then
     * starts the remote load; afterwards it returns the scaled rest image, or the unscaled source
     * once size is above initSize.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap;
        if (this.bitmap == null) {
            //加载占位图
            bitmap = formatBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.encounter_ic_default_avatar), false);
            //加载大图
            loadOriginalBitmap();
        } else {
            bitmap = size > initSize ? zoomInBitmap : this.bitmap;
        }

        return bitmap;
    }

    /**
     * @param bitmap
     * @param createShader 是否需要更新shader
     * @return
     */
    private Bitmap formatBitmap(Bitmap bitmap, boolean createShader) {
        // Needs a measured width, and takes its radius from initSize, so the result is sized for
        // the rest state.
        int width = getMeasuredWidth();
        int padding = getPaddingBottom();
        int center = (width - padding * 2) / 2;//中心点坐标
        int avatarRadius = dip2px(this.initSize / 2 - 3);//绘制头像半径
        // With a 60 px radius and a 168 × 168 source, scale is 120 / 168 ≈ 0.71 and the copy is
        // 120 × 120.
        float scale = avatarRadius * 2f / Math.min(bitmap.getWidth(), bitmap.getHeight());
        scaleMatrix.setScale(scale, scale);
        //创建缩放操作后的图片
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
        int left = center - scaledBitmap.getWidth() / 2;
        // Each axis is offset by half of that side, which centres the bitmap in the view.
        translateMatrix.setTranslate(left, center - scaledBitmap.getHeight() / 2);
        // State is replaced when asked, or on the first call so a shader exists before the
        // rest-state draw uses it.
        if (createShader || this.bitmap == null) {
            shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(translateMatrix);
            this.zoomInBitmap = bitmap;
            this.bitmap = scaledBitmap;
        }
        return scaledBitmap;
    }

    //真实加载图片
    private void loadOriginalBitmap() {
        // Reads data, so setData must come first; no disk cache is used and the image is requested
        // at 168 × 168 px.
        Glide.with(this).asBitmap()
                .load(data.getYunBigImageUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.encounter_ic_default_avatar)
                        .error(com.jd.android.sdk.partnerlib.R.drawable.baselib_image_default_avatar))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(168, 168) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Replaces the placeholder's scaled copy, source and shader, then redraws
                        // to show the loaded picture.
                        formatBitmap(resource, true);
                        Avatar.this.invalidate();
                    }
                });
    }


    /**
     * Animates size from initSize to zoomInSize over 400 ms, slowing near the end.
     */
    public void zoomIn() {
        isZoomIn = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "size", initSize, zoomInSize);
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    public void zoomOut() {
        isZoomIn = false;
        // Starts from the current size, so a mid-animation zoom-out begins where the view is; with
        // no interpolator set, ObjectAnimator's default accelerate-decelerate curve applies.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "size", size, initSize);
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }

    /**
     * dip2px
     *
     * @param dipValue
     * @return
     */
    public int dip2px(float dipValue) {
        return ScreenUtil.dip2px(getContext(), dipValue);
    }

    /**
     * 计算font的高度
     *
     * @param fontMetrics
     * @return
     */
    public int computeFontHeight(Paint.FontMetrics fontMetrics) {
        // Half of top plus bottom: the offset, usually negative, from the baseline to the text's
        // vertical middle.
        return (int) ((fontMetrics.top + fontMetrics.bottom) / 2);
    }

    /**
     * Only stores and redraws; an image already loaded stays, since the remote load starts only
     * while this.bitmap is null.
     */
    public void setData(CpUserData.UsersBean bean) {
        this.data = bean;
        invalidate();
    }

    public CpUserData.UsersBean getData() {
        return data;
    }

    private void initOsVersion() {
        String osVersion = DeviceInfo.getInstance().getOsVersion();
        if (!TextUtils.isEmpty(osVersion)) {
            //取主版本号
            int dotIndex = osVersion.indexOf('.');
            // The major version is the text before the first dot: "9.0" gives 9 and "10" stays 10;
            // a leading dot keeps the whole string, which then fails to parse.
            osVersion = dotIndex > 0 ? osVersion.substring(0, dotIndex) : osVersion;
            try {
                // Any parse failure is swallowed, leaving the halo off.
                if (Integer.parseInt(osVersion) >= 9) {
                    isOsVersionBelow9 = false;
                }
            } catch (Exception e) {

            }
        }
    }
}
