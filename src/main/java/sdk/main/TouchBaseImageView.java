/*
 * Lays out one logical image rectangle inside an Android view through an ImageTransformer and
 * keeps the matrix that a TileManager uses to draw its drawables and decoded tiles. It also
 * animates that matrix for aspect-ratio switches and for appear and disappear transitions between
 * on-screen rectangles. Callers first give the image a size or aspect ratio, which clears all
 * content and recomputes the layout. Content is then added as drawables, as a colour placeholder,
 * or as a streamed file whose region decoders are built on a shared background pool and posted
 * back to the main thread. updateDisplayMatrix is the hub: it derives the base and current
 * matrices from the transformer, refreshes the zoom limits and fires any deferred appear animation
 * once the view has a size. The two animator fields are nulled by their end listeners, which also
 * drain runnables queued through runWhenReady, and several entry points that replace the rect or
 * its drawables throw when called off the main thread.
 */
package sdk.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化 touch view相关数据
 */
//抽象类 不能被实例化 只能继承
public abstract class TouchBaseImageView extends BaseImageView {
    private static final String TAG = "TouchBaseImageView";

    /**
     * Fixed height of the logical image rect built from an aspect ratio; the width becomes
     * BASE_SIZE times the ratio, so a ratio of 1.5 gives a 3000 by 2000 rect.
     */
    private static final int BASE_SIZE = 2000;
    /**
     * Duration in milliseconds applied to the ratio animator and to appear or disappear sets
     * whenever no AnimationConfig supplies its own timings.
     */
    private static final long ANIMATION_DURATION = 200;

    //基本参数
    //是否允许debug
    private boolean debug = false;

    //图片 旋转角度
    @NonNull
    private Rotation rotationDegrees = Rotation.ROTATE_NORMAL;

    //复位后的图片 矩形 和matrix
    private RectF imageRect;
    /**
     * Layout matrix computed from the transformer for the current rotation, kept apart from
     * imageMatrix so the untouched fit can be read back through getBaseRectMatrix.
     */
    private Matrix baseRectMatrix = new Matrix();
    /**
     * Matrix actually handed to tileManager.draw; animations and setImageMatrix replace the
     * reference, and updateDisplayMatrix overwrites its values.
     */
    private Matrix imageMatrix = new Matrix();

    //图片控制
    private final TileManager tileManager = new TileManager();

    /** 最大放大 和缩小倍数 */
    private float maxScale = 1;
    /**
     * Zoom bounds recomputed by updateScaleLimits after every layout or zoom change;
     * updateScaleLimits ends by raising maxScale to at least minScale.
     */
    private float minScale = 1;

    //变化 和 方法
    //自定义的实现接口callback
    public AnimationController callback;
    //回调runnable
    private Runnable pendingRunnable;
    //动画集合 简单动画
    private AnimatorSet appearAnimator;
    //本身的动画
    private Animator ratioAnimator;
    /**
     * Transformer that maps imageRect into the view; it is public, but setConfiguration is the
     * path that also recomputes the layout and zoom.
     */
    public ImageTransformer configuration = new FitTransformer();
    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * When true, setImageFileInternal opens the stream DECODE_THREAD_COUNT times and builds that
     * many region decoders instead of one.
     */
    private boolean multiThreadDecode = false;


    @Nullable
    protected abstract Animator getAlphaToOpacityAnimator();

    /**
     * Optional subclass animator played alongside the built-in fade and clip animators during
     * disappear; returning null leaves only those animators.
     */
    @Nullable
    protected abstract Animator getAlphaToFullTransparentAnimator();

    public TouchBaseImageView(Context context) {
        super(context);
        init();
    }

    public TouchBaseImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchBaseImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * 手动 允许debug
     */
    public void setDebug(boolean value) {
        // Stored locally for logDebug and forwarded so the tile manager can log under the same
        // flag.
        debug = value;
        tileManager.setDebug(debug);
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setUseInBitmap(boolean value) {

        // Inside this block the platform level is below JELLY_BEAN, so the request is dropped and
        // the tile manager's setting stays as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            return;
        }


        //inbiatmap 内部管理器
        tileManager.setUseInBitmap(value);
    }

    /**
     * 使用缓存 存储
     *
     * @param value 是否使用缓存
     */
    public void setUseLruCache(boolean value) {

        tileManager.setUseLruCache(value);
    }

    public void setUsePrefetch(boolean value) {

        tileManager.setUsePrefetch(value);
    }

    /**
     * @return 是否预加载
     */
    public boolean isUsePrefetch() {

        return tileManager.isUsePrefetch();
    }


    /**
     * @return inbiatmap 是否启用
     */
    public boolean isUseInBitmap() {

        return tileManager.isUseInBitmap();
    }


    /**
     * @return 是否启动缓存
     */
    public boolean isUseLruCache() {

        return tileManager.isUseLruCache();
    }


    //使用图片 显示格式#ARGB_8888 图片解析模式
    private Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;

    /**
     * @return 首选的 Bitmap格式
     */
    @NonNull
    public Bitmap.Config getPreferredBitmapConfig() {
        return preferredConfig;
    }

    /**
     * 设置 首选的 Bitmap格式
     *
     * @param config 重设格式
     */
    public void setPreferredBitmapConfig(@NonNull Bitmap.Config config) {

        // Read only when applyDecodedTiles wraps new decoders, so a change affects later file
        // loads and not tiles already shown.
        this.preferredConfig = config;
    }


    /**
     * @param rect 传进来的 图片矩形
     */
    private void setImageRect(@NonNull RectF rect) {

        // Clearing state first removes every drawable, ends running animations and swaps in fresh
        // matrices, so content added for the previous rect never survives a new size or ratio.
        resetState();
        imageRect = rect;
        // Recomputes both matrices for the new rect; while the view has no size this returns early
        // and onSizeChanged repeats it later.
        updateDisplayMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * @param rect          传进来的 图片矩形
     * @param configuration 矩形 转换接口
     * @param mapper        计算动画起始矩阵
     */
    private void animateImageRect(@NonNull RectF rect, @Nullable ImageTransformer configuration, @Nullable MatrixMapper mapper) {
        //非复位下才进
        if (getWidth() == 0 || getHeight() == 0 || getBaseOriginDisplayRect() == null || mapper == null || !isAnimationIdle()) {

            // Falls back to an instant switch when the view has no size, no earlier rect exists,
            // no mapper was given or another animation is still running.
            setImageRect(rect);   //复位处理
            return;
        }

        //得到当前的图片矩形
        RectF origin = getCurrentDisplayRect();

        //设置 图片矩形 updateDisplayMatrix();
        setImageRect(rect);


        // The parameter shadows the field here, so this compares the requested transformer against
        // the current one and swaps it only when they differ; setConfiguration then recomputes the
        // current matrix for the new transformer.
        if (configuration != null && !this.configuration.equals(configuration)) {
            setConfiguration(configuration);
        }



        // Copies are passed so the mapper can alter its arguments without touching the rect
        // captured before the switch or the live matrix.
        Animator animator = createMatrixAnimator(new RectF(origin), new RectF(getCurrentDisplayRect()),

                new Matrix(getCurrentDisplayMatrix()), mapper);

        //若动画为null
        if (animator == null) {
            // A null animator means the mapper returned no matrix or one equal to the new layout,
            // so the new layout is simply drawn.
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        ratioAnimator = animator;

        // Nulling the field before draining pending actions lets isAnimationIdle report true to
        // any runWhenReady action that runs from this listener.
        ratioAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ratioAnimator = null;
                runPendingActions();
            }
        });

        ratioAnimator.setInterpolator(interpolator);
        ratioAnimator.setDuration(ANIMATION_DURATION);
        ratioAnimator.start();

        ViewCompat.postInvalidateOnAnimation(this);


    }


    private Animator createMatrixAnimator(RectF originImageRect, RectF currentImageRect, Matrix currentMatrix, MatrixMapper matrixMapper) {

        // The mapper sees where the image sat before the switch (originImageRect) and where the
        // new layout puts it, and returns the matrix to show at the start of the transition.
        Matrix endMatrix = matrixMapper.map(new RectF(originImageRect), new RectF(currentImageRect), new Matrix(currentMatrix));

        //若矩阵相同
        if (endMatrix == null || endMatrix.equals(currentMatrix)) {

            return null;
        }

        // Values run from the mapper's matrix to the new layout matrix, so the image starts where
        // the mapper placed it and settles on the freshly computed fit.
        ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(), new Matrix(endMatrix), new Matrix(currentMatrix));


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame installs a copy, so the evaluator may keep using its own output
                // object without it becoming the live display matrix.
                setImageMatrix(new Matrix((Matrix) animation.getAnimatedValue()));


            }
        });

        return animator;
    }


    /**
     * 复位图片比例
     *
     * @param value 新比率
     */
    public void setImageAspectRatio(float value) {

        // Ratio is width over height; for example 0.5 yields a 1000 by 2000 rect and 2 yields 4000
        // by 2000.
        checkMainThread();
        //复位BASE_SIZE为2000 1:1正方形 width/height为BASE_SIZE  否则为width的height
        setImageRect(new RectF(0, 0, BASE_SIZE * value, BASE_SIZE));
    }

    /**
     * 设置图片的大小
     *
     * @param width  值
     * @param height 值
     */
    public void setImageSize(int width, int height) {

        checkMainThread();
        // Uses real pixel dimensions instead of the BASE_SIZE scaled rect; either way the
        // transformer later fits the rect into the view.
        setImageRect(new RectF(0, 0, width, height));
    }


    /**
     * 以默认的 MatrixMapper 动画切换图片比例
     *
     * @param ratioValue 新比率
     */
    public void setImageAspectRatioWithDefaults(float ratioValue) {

        // Animates with ScaleByHeight as the mapper and keeps the current transformer, because the
        // transformer argument is null.
        setImageAspectRatioAnimated(ratioValue, null, ScaleByHeight.INSTANCE);
    }

    public void setImageAspectRatioAnimated(float ratioValue, @Nullable ImageTransformer config, @Nullable MatrixMapper mapper) {
        checkMainThread();

        // Unlike setImageAspectRatio this keeps the previous layout long enough to animate from
        // it; drawables are still cleared by the underlying setImageRect.
        animateImageRect(new RectF(0, 0, BASE_SIZE * ratioValue, BASE_SIZE), config, mapper);

    }

    public void setConfiguration(@NonNull ImageTransformer config) {

        // The annotation is not enforced at runtime, so the null case is rejected explicitly
        // before any state changes.
        if (config == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }

        checkMainThread();

        // Identity comparison: an equal but distinct transformer instance still triggers a full
        // relayout.
        if (configuration == config) {
            return;
        }

        configuration = config;
        //计算图片 矩形
        updateDisplayMatrix();

        // Zoom is reapplied after the relayout so the new transformer sees the current image info
        // and the scale limits reflect it.
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public ImageTransformer getConfiguration() {

        return configuration;
    }


    /**
     * @return width 与 height 比例
     */
    public float getImageAspectRatio() {

        // -1 signals that no size or ratio has been set yet, since a real width over height ratio
        // is never negative.
        if (imageRect == null) {

            return -1;
        }

        return imageRect.width() / imageRect.height();
    }


    /**
     * 1.背景
     *
     * @param color 设置 背景颜色
     */
    public void setPlaceHolderBackgroundColor(int color) {
        // The placeholder is sized from imageRect, so a size or ratio must be set first or this
        // throws.
        if (imageRect == null) {

            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();

        //1.背景
        tileManager.addImage(new ClipWrapperDrawable<Drawable>(new ColorRectDrawable(color, imageRect)));


        // No applyConfiguration call here, so adding a placeholder does not change zoom or scale
        // limits.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置 图片 Drawable
     *
     * @param drawable 图片
     */
    public void setImageDrawable(@Nullable Drawable drawable) {

        setImageDrawableWithType(drawable, Alignment.NONE);
    }


    /**
     * 1.图片
     * 2.设置 drawable 矩形 type
     * 3.执行图片绘制 ViewCompat.postInvalidateOnAnimation(this)
     *
     * @param drawable      图片
     * @param alignmentType 图片 矩形类型
     */
    public void setImageDrawableWithType(@Nullable Drawable drawable, @NonNull Alignment alignmentType) {

        // A null drawable is silently ignored before the imageRect precondition is checked, so it
        // never throws.
        if (drawable == null) {

            return;
        }
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();


        //设置 drawable 矩形 type
        ImageDrawableTask task = new ImageDrawableTask(drawable, this, imageRect, alignmentType);

        //1.图片
        tileManager.addImage(task);
        // The drawable is wrapped together with imageRect and the alignment, then zoom and scale
        // limits are refreshed to account for it.
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void addImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return;
        }
        checkMainThread();

        // Added without a wrapper and without needing imageRect, unlike setImageDrawableWithType.
        tileManager.addImage(drawable);

        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }


    @NonNull
    public List<Drawable> getImageDrawables() {
        checkMainThread();

        return tileManager.getImageDrawables();
    }

    public void removeImageDrawables() {

        checkMainThread();  //判断是否在主线程

        // A snapshot is iterated so each removal works on a stable list whatever getImageDrawables
        // returns.
        List<Drawable> drawables = new ArrayList<>(getImageDrawables());

        for (int i = 0; i < drawables.size(); i++) {

            tileManager.removeImage(drawables.get(i));
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * 设置图片 Path
     *
     * @param path 文件路径
     */
    public void setImageFile(@NonNull String path) {


        setImageFile(new File(path));

    }

    /**
     * 设置图片 File
     *
     * @param file 图片文件
     */
    public void setImageFile(@NonNull File file) {


        // A missing file yields a null stream, which makes the decode task close the source and
        // give up without showing anything.
        setImageFileInternal(new StreamSource() {
            @Override
            public InputStream openStream() {
                try {
                    return new FileInputStream(file);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void close() {


            }
        });


    }

    /**
     * 设置图片 FileDescriptor
     *
     * @param fileDescriptor 图片文件描述符
     */
    public void setImageFile(@NonNull FileDescriptor fileDescriptor) {


        setImageFileInternal(new StreamSource() {
            @Override
            public InputStream openStream() {
                // Every open reuses the same descriptor; rewinding the channel to 0 lets the EXIF
                // pass and each decoder pass read from the start.
                FileInputStream in = new FileInputStream(fileDescriptor);
                try {
                    in.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The wrapper's close does nothing, so the decode task closing its stream does not
                // close the shared descriptor needed for the next pass.
                return new FilterInputStream(in) {
                    @Override
                    public void close() {
                    }
                };
            }

            @Override
            public void close() {

            }
        });


    }

    /**
     * 设置图片 Uri
     *
     * @param uri 图片 Uri
     */
    public void setImageFile(@NonNull Uri uri) {


        // Each open asks the content resolver for a new stream; a FileNotFoundException turns into
        // null, which ends the load quietly.
        setImageFileInternal(new StreamSource() {
            @Override
            public InputStream openStream() {
                InputStream in = null;
                try {
                    in = getContext().getContentResolver().openInputStream(uri);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                return in;
            }

            @Override
            public void close() {

            }
        });


    }


    /**
     * 设置图片 StreamSource
     *
     * @param streamSource 图片流来源
     */
    public void setImageFile(@NonNull StreamSource streamSource) {

        setImageFileInternal(streamSource);


    }


    /**
     * 应用 tiles 矩形
     *
     * @param rect     解码开始时的图片矩形
     * @param decoders 区域解码器
     * @param rotate   旋转角度
     */
    private void applyDecodedTiles(@NonNull RectF rect, @NonNull List<RegionDecoder> decoders, int rotate) {
        // Identity check against the rect captured when loading began; if setImageRect or reset
        // replaced the rect meanwhile, these decoders belong to stale content and are dropped.
        if (imageRect != rect) {
            return;
        }
        // Decoded tiles reuse the shared executor, so tile work and file loading compete for the
        // same six threads.
        DrawableTransform task = new DrawableTransform(new TileRegionDrawable(decoders, rotate, preferredConfig, executor), this, imageRect);

        tileManager.addImage(task); //添加图片
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMultiThreadDecodeEnabled(boolean value) {
        multiThreadDecode = value;
    }

    private RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;

    public void setPictureRegionDecoderFactory(@NonNull RegionDecoderFactory factory) {

        // The factory is read on the background thread when decoders are built, so a change
        // affects loads that have not reached that point.
        this.regionDecoderFactory = factory;
    }

    /**
     * 设置 file 文件 图片
     *
     * @param source 源文件
     */
    private void setImageFileInternal(@NonNull StreamSource source) {


        // The rect is captured now so applyDecodedTiles can later tell whether the layout changed
        // while decoding ran.
        final RectF rect = imageRect;
        executor.execute(new Runnable() {
            public void run() {
                int rotate = 0;
                // The first stream is used only for EXIF orientation; each decoder later gets its
                // own fresh stream.
                InputStream ins = source.openStream();
                if (ins == null) {

                    source.close();

                    return;
                }

                try {
                    // Only the 90, 180 and 270 orientations are mapped; any other tag value, or an
                    // IOException or StackOverflowError while parsing, leaves rotate at 0.
                    ExifInterface exif = new ExifInterface(ins);
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        ins.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                List<RegionDecoder> decoders = new ArrayList<>();

                // With multi-thread decoding on this builds two decoders over separate streams,
                // otherwise one.
                int count = multiThreadDecode ? DECODE_THREAD_COUNT : 1;
                for (int i = 0; i < count; i++) {
                    InputStream regionIns = source.openStream();
                    if (regionIns == null) {

                        source.close();
                        return;
                    }

                    try {
                        // A decoder that fails with IOException is skipped, so the list can end up
                        // shorter than count or empty.
                        decoders.add(regionDecoderFactory.newDecoder(regionIns));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            regionIns.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
                if (decoders != null && decoders.size() > 0) {
                    // Only the first decoder is checked for a positive width and height before
                    // anything is posted to the main thread.
                    if (decoders.get(0).getWidth() > 0 && decoders.get(0).getHeight() > 0) {
                        final int finalRotate = rotate;

                        // Tile installation goes through post so tileManager and imageRect are
                        // only touched on the UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                applyDecodedTiles(rect, decoders, finalRotate);
                            }
                        });
                    }
                }
                // Reached on the success path and after the skip cases; the early returns above
                // also close the source, so close runs once on every path that reaches a return.
                source.close();
            }
        });
    }

    /**
     * Base for the pool size below and the number of decoders built when multi-thread decoding is
     * enabled.
     */
    private static final int DECODE_THREAD_COUNT = 2;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Numbers threads from 1 in creation order across every instance, since the factory is static.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "TouchTileImageViewExecutor #" + count.getAndIncrement());
        }
    };
    /**
     * One pool for all instances: six core and maximum threads over an unbounded queue, and the
     * static block lets idle core threads exit after 30 seconds.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            DECODE_THREAD_COUNT * 3, DECODE_THREAD_COUNT * 3, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), threadFactory);

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    /**
     * 重置状态  移除图片
     */
    private void resetState() {
        // 移除图片
        tileManager.removeAllImages();

        //重置 图片矩形
        imageRect = null;

        // New Matrix objects replace the old ones, so a copy captured earlier, for example by a
        // running evaluator, no longer affects what is drawn.
        baseRectMatrix = new Matrix();
        imageMatrix = new Matrix();
        // Runs last so that end listeners, which may drain pending actions, already see the
        // cleared state.
        endAnimations();
    }

    /**
     * 动画结束
     */
    protected void endAnimations() {

        if (appearAnimator != null) {

            // end jumps to final values and fires onAnimationEnd; for a disappear set that
            // listener also runs its endAction.
            appearAnimator.end();
            appearAnimator = null;
        }
        if (ratioAnimator != null) {

            ratioAnimator.end();
            ratioAnimator = null;
        }
    }


    /**
     * reset  状态
     */
    public void reset() {

        // Unlike setImageRect this also drops queued actions and the deferred appear runnable, and
        // restores the default interpolator, transformer and single-thread decoding.
        checkMainThread();

        resetState();
        // Cleared after resetState, so actions queued through runWhenReady can still run from end
        // listeners fired while animations are ended.
        pendingRunnables.clear();
        pendingRunnable = null;

        interpolator = new FastOutSlowInInterpolator();
        configuration = new FitTransformer();
        multiThreadDecode = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * @return 插补器
     */
    @NonNull
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * 设置插补器
     *
     * @param interpolator 插补器
     */

    public void setInterpolator(@NonNull TimeInterpolator interpolator) {

        this.interpolator = interpolator;
    }


    /**
     * view大小变化 圖片矩形大小变化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change redoes the fit first and then reapplies zoom, because applyZoom and
        // updateScaleLimits depend on the new view size.
        super.onSizeChanged(w, h, oldw, oldh);
        //重新计算 图片矩形 new imageMatrix
        updateDisplayMatrix();

        applyConfiguration();
    }

    private void applyConfiguration() {

        //复位
        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {
            // Without a view size, an image rect or a transformer there is nothing to zoom; the
            // call is repeated from onSizeChanged or content changes later.
            return;
        }

        configuration.applyZoom(tileManager.getImageInfo());
        updateScaleLimits();
    }


    /**
     * Values of zero or below mean no suggestion; updateScaleLimits then derives the bounds from
     * the view size and transformer.
     */
    private float suggestMaxScale = -1;

    public void setSuggestMaxScaleValue(float suggestMaxScale) {
        this.suggestMaxScale = suggestMaxScale;
        // This check has no positivity guard, so after a positive minimum any smaller maximum,
        // including -1, throws after the field is already stored.
        if (this.suggestMinScale > this.suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue() {
        return suggestMaxScale;
    }

    private float suggestMinScale = -1;

    public void setSuggestMinScaleValue(float suggestMinScale) {
        this.suggestMinScale = suggestMinScale;
        // Only enforced against a positive maximum, so any minimum is accepted while no maximum
        // has been suggested.
        if (this.suggestMaxScale > 0 && this.suggestMinScale > this.suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue() {
        return suggestMinScale;
    }

    public float getCurrentMaxScaleValue() {
        float maxPreviewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (maxPreviewRectToDrawableScaleValue < 0) {
            return -1;
        }
        // Converts the internal matrix scale back into drawable units; with a factor of 4 and
        // maxScale 2 this returns 0.5.
        return maxScale / maxPreviewRectToDrawableScaleValue;
    }

    public float getCurrentMinScaleValue() {
        float maxPreviewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (maxPreviewRectToDrawableScaleValue < 0) {
            return -1;
        }
        return minScale / maxPreviewRectToDrawableScaleValue;
    }


    /**
     * @return 最小比例的倒数，无比例时返回 -1
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {

        // With scales 0.5 and 0.25 the minimum is 0.25, so the factor returned is 4; an empty list
        // gives -1 and disables suggestion conversion.
        List<Float> floats = tileManager.getPreviewRectToDrawableScales();
        if (floats.size() > 0) {
            float min = floats.get(0);
            for (Float scale : floats) {
                if (scale < min) {
                    min = scale;
                }
            }
            return 1f / min;
        }
        return -1;
    }


    // 计算scale限值
    private void updateScaleLimits() {
        // Suggested scales are in drawable units and are multiplied by this factor to become
        // matrix scales, e.g. a suggested max of 3 with factor 4 becomes 12.
        float maxPreviewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        //最大比例
        float curSuggestMaxScale = -1;
        if (suggestMaxScale > 0 && maxPreviewRectToDrawableScaleValue > 0) {
            curSuggestMaxScale = suggestMaxScale * maxPreviewRectToDrawableScaleValue;
        }
        //最小比例
        float curSuggestMinScale = -1;
        if (suggestMinScale > 0 && maxPreviewRectToDrawableScaleValue > 0) {
            curSuggestMinScale = suggestMinScale * maxPreviewRectToDrawableScaleValue;
        }

        //图片的最大比例
        float temMax = MathUtils.getScale(configuration.getMaxMatrix(getImageRotateDegrees()));
        // The transformer's minimum matrix scale is relaxed by 20 percent below, so a read of 0.5
        // becomes 0.4 before comparison.
        float mini = MathUtils.getScale(configuration.getMinMatrix(getImageRotateDegrees()));
        //计算最小值
        mini *= 0.8f;
        if (curSuggestMinScale > 0) {
            minScale = Math.min(curSuggestMinScale, mini);
        } else {
            // Portrait views allow width/4 and height/5, landscape width/5 and height/4, square
            // both /5; a 1080 by 1920 view and a 3000 by 2000 rect give max(270/3000, 384/2000) =
            // 0.192, then capped by mini.
            int measureWidth = getWidth();
            int measureHeight = getHeight();
            float widthLimit;
            float heightLimit;
            if (measureHeight > measureWidth) {
                widthLimit = getWidth() / 4;
                heightLimit = getHeight() / 5;
            } else if (measureHeight < measureWidth) {
                widthLimit = getWidth() / 5;
                heightLimit = getHeight() / 4;
            } else {
                widthLimit = getWidth() / 5;
                heightLimit = getHeight() / 5;
            }
            // Divides by the logical rect's own size, so minScale is the matrix scale at which the
            // image would shrink to about a quarter or fifth of the view.
            RectF baseDisplayRect = getBaseOriginDisplayRect();
            //最小值
            minScale = Math.min(Math.max(widthLimit / baseDisplayRect.width(), heightLimit / baseDisplayRect.height()), mini);
        }

        //计算最大值  temMax
        //根据用户输入计算最大值，则直接
        if (curSuggestMaxScale > 0) {
            // A suggestion can only raise the maximum above the transformer's own maximum, never
            // lower it.
            maxScale = Math.max(temMax, curSuggestMaxScale);
        } else {
            // Without a suggestion the transformer's maximum gets 50 percent headroom, e.g. 2.0
            // becomes 3.0.
            maxScale = temMax * 1.5f;
        }

        //防止最大最小矛盾 出错
        maxScale = Math.max(maxScale, minScale);
    }


    /**
     * 绘制ImageView 图片
     *
     * @param canvas 画布
     */
    @Override
    protected void drawImage(Canvas canvas) {

        // Nothing is drawn until a size or ratio has been set, even if drawables were added
        // before.
        if (imageRect != null) {    //图片是否复位完成

            tileManager.draw(canvas, imageRect, getViewRect(), viewVisibleRect, imageMatrix);  //绘制图片
        }


    }


    public void setImageMatrix(Matrix animationMatrix) {

        // Stores the given instance without copying, so a caller that keeps mutating it changes
        // what is drawn on the next frame.
        this.imageMatrix = animationMatrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCallback(@Nullable AnimationController callback) {

        this.callback = callback;
    }

    /**
     * Actions waiting for both animator fields to become null; drained by the end listeners of the
     * ratio animator and of appear animations.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();


    /**
     * 动画空闲时立即执行，否则等动画结束后执行
     *
     * @param run 要执行的任务
     */

    public void runWhenReady(@NonNull Runnable run) {
        // Runs synchronously when idle; isAnimationIdle throws if an animator field is set but no
        // longer running.
        if (isAnimationIdle()) {

            run.run();
        } else {

            pendingRunnables.add(run);
        }
    }



    private void runPendingActions() {

        // A snapshot lets actions call runWhenReady while the list is being walked without
        // disturbing the loop.
        List<Runnable> actions = new ArrayList<>(pendingRunnables);

        for (int i = 0; i < actions.size(); i++) {

            actions.get(i).run();
        }

        // removeAll drops every occurrence of the snapshot's runnables, so a same instance
        // re-queued during the pass is dropped too, while new instances stay queued.
        pendingRunnables.removeAll(actions);
    }


    /**
     * Target of the property animators built in createTransformAnimator; each call replaces it and
     * the set's end listener clears it.
     */
    private MatrixHolder animationHolder;

    public void animateToRect(@Nullable Rect originImageRect, @Nullable Rect endImageRect, boolean animateInsetOrRatioChanged, @Nullable MatrixProvider matching) {

        // Delegates with no mask insets, no inset pixels, no alpha fraction and no animation
        // config.
        animateWithRects(originImageRect, null, endImageRect, animateInsetOrRatioChanged, 0, 0f, matching, null);
    }


    /**
     * 显示出现动画
     *
     * @param originImageRect            起始矩形（屏幕坐标）
     * @param maskInsetPixel             遮罩内缩像素，长度必须为 4
     * @param endImageRect               结束矩形（屏幕坐标）
     * @param animateInsetOrRatioChanged 是否执行内缩动画
     * @param insetPixels                内缩像素
     * @param alphaToTransparentFraction 透明度分数
     * @param matchingStrategy           计算起始矩阵
     * @param animationConfig            动画配置
     */

    public void animateWithRects(@Nullable Rect originImageRect, @Nullable int[] maskInsetPixel, @Nullable Rect endImageRect, boolean animateInsetOrRatioChanged, int insetPixels, float alphaToTransparentFraction, @Nullable MatrixProvider matchingStrategy, @Nullable final AnimationConfig animationConfig) {
        // A null or empty rect on either side, or no matching strategy, selects the plain fade-in
        // instead of the transform.
        boolean noOriginRect = originImageRect == null || originImageRect.isEmpty();
        boolean noEndRect = endImageRect == null || endImageRect.isEmpty();

        if (noOriginRect || noEndRect || matchingStrategy == null) {

            // Only one deferred appear is kept; a second call before the first has run overwrites
            // it.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clearing the slot first makes the runnable one-shot even though
                    // updateDisplayMatrix calls runPendingAction on every layout.
                    pendingRunnable = null;
                    appearAnimator = new AnimatorSet();

                    appearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            appearAnimator = null;
                            runPendingActions();
                        }
                    });

                    // Drives both the callback's progress and the view alpha from 0 to 1.
                    ValueAnimator opacityAnimator = ValueAnimator.ofFloat(0, 1);

                    //透明度动画
                    opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.setProgress((float) animation.getAnimatedValue());
                            }
                            setAlpha((float) animation.getAnimatedValue());
                        }
                    });


                    appearAnimator.playTogether(opacityAnimator);//类似于AnimationSet
                    appearAnimator.setInterpolator(getInterpolator());
                    appearAnimator.setDuration(ANIMATION_DURATION);
                    appearAnimator.start();

                }
            };
        } else {
            // Built now but run only after layout, so imageRect and imageMatrix hold the fitted
            // values when the start matrix is computed.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    pendingRunnable = null;
                    int[] location = new int[2];
                    getLocationOnScreen(location);

                    // The caller's Rect objects are shifted in place from screen to view
                    // coordinates using the view's on-screen position.
                    originImageRect.offset(-location[0], -location[1]);
                    endImageRect.offset(-location[0], -location[1]);
                    // Start matrix that makes the image cover the origin rect; the transform
                    // animator moves from it to the fitted matrix.
                    final Matrix matrix = matchingStrategy.computeMatrix(imageRect,originImageRect);

                    // The fitted matrix is copied at run time, which is why this work sits inside
                    // the deferred runnable.
                    Animator transformAnimator = createTransformAnimator(new Matrix(matrix), new Matrix(imageMatrix), animationConfig);

                    ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 1f);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.setProgress((float) animation.getAnimatedValue());
                            }
                        }
                    });
                    if (animationConfig != null) {
                        progressAnimator.setDuration(animationConfig.getFadeDuration());
                        progressAnimator.setInterpolator(animationConfig.getFadeInterpolator());
                    }

                    List<Animator> finalAnimators = new ArrayList<>();

                    Rect target = new Rect(originImageRect);

                    // Insets are left, top, right, bottom; for example 10, 0, 10, 0 narrows a 100
                    // pixel wide rect to 80 before clipping starts.
                    if (maskInsetPixel != null) {
                        if (maskInsetPixel.length != 4) {
                            throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                        }
                        target.left += maskInsetPixel[0];
                        target.top += maskInsetPixel[1];
                        target.right -= maskInsetPixel[2];
                        target.bottom -= maskInsetPixel[3];
                    }

                    // Clips from the possibly masked origin rect toward the end rect; false
                    // selects the appear direction.
                    Animator clipAnimator = createClipAnimator(target, endImageRect, alphaToTransparentFraction, false);
                    finalAnimators.add(clipAnimator);

                    // Animates clip insets from the origin rect shrunk by insetPixels on every
                    // side toward zero.
                    if (animateInsetOrRatioChanged) {
                        Rect preview = new Rect(originImageRect);
                        preview.inset(insetPixels, insetPixels);

                        Animator insetAnimator = createRectAnimator(matrix, preview, false);
                        finalAnimators.add(insetAnimator);
                    }

                    AnimatorSet scaleAndClipAnimator = new AnimatorSet();
                    scaleAndClipAnimator.playTogether(finalAnimators);
                    if (animationConfig != null) {
                        scaleAndClipAnimator.setDuration(animationConfig.getRotateDuration());
                        scaleAndClipAnimator.setInterpolator(animationConfig.getRotateInterpolator());
                    }



                    appearAnimator = new AnimatorSet();
                    appearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            appearAnimator = null;
                            runPendingActions();
                        }
                    });

                    // The set's interpolator is set on the whole set, and its 200 ms default is
                    // applied only when no config supplies child durations.
                    appearAnimator.playTogether(transformAnimator, scaleAndClipAnimator, progressAnimator);
                    appearAnimator.setInterpolator(getInterpolator());
                    if (animationConfig == null) {
                        appearAnimator.setDuration(ANIMATION_DURATION);
                    }
                    appearAnimator.start();
                }
            };
        }

        //复位 图片后 去执行
        if (imageRect != null && !imageMatrix.isIdentity()) {
            // Runs at once only when a rect exists and the layout has already produced a
            // non-identity matrix; otherwise updateDisplayMatrix runs it once the view is sized.
            pendingRunnable.run();
        }
    }


    /**
     * Animation target that rebuilds a matrix from nine animated values and then shifts it so the
     * mapped base rect's centre lands on an animated point, letting scale and position follow
     * separate curves.
     */
    static class MatrixHolder {
        private final Matrix matrix = new Matrix();

        private final float[] values;
        private float translateX;
        private float translateY;
        private final TouchBaseImageView owner;

        private final RectF baseRect;
        private final RectF mappedRect = new RectF();

        MatrixHolder(TouchBaseImageView imageView, float[] matrixValues) {
            owner = imageView;
            baseRect = new RectF(owner.getBaseOriginDisplayRect());
            // Cloned so later setValues calls copy into its own array and never write into the
            // caller's array.
            values = matrixValues.clone();
            applyMatrix();
        }

        void setValues(float[] values) {
            // Copies in place rather than keeping the evaluator's array, which may be reused
            // between frames.
            System.arraycopy(values, 0, this.values, 0, values.length);
            applyMatrix();
        }

        void setTranslation(PointF translation) {
            this.translateX = translation.x;
            this.translateY = translation.y;
            applyMatrix();
        }

        /**
         * Example: if the values map the base rect's centre to 500, 800 and the translation is
         * 300, 400, a post-translate of -200, -400 moves that centre onto 300, 400.
         */
        private void applyMatrix() {
            matrix.setValues(values);
            matrix.mapRect(mappedRect, baseRect);
            float xCorrection = translateX - mappedRect.centerX();
            float yCorrection = translateY - mappedRect.centerY();
            matrix.postTranslate(xCorrection, yCorrection);
            // The view receives a copy, so later updates to this holder's matrix do not change the
            // installed display matrix.
            owner.setImageMatrix(new Matrix(matrix));
        }

        Matrix getMatrix() {
            return matrix;
        }
    }


    /**
     * Protected so subclasses can replace the fade-out used when a disappear has no usable rects.
     */
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        return fadeOutAnimator;
    }

    /**
     * Write-only property: the getter returns null because the holder is always given explicit
     * start and end arrays, so no initial value is read.
     */
    private static final Property<MatrixHolder, float[]> NON_TRANSLATIONS = new Property<MatrixHolder, float[]>(float[].class, "nonTranslations") {
        @Override
        public float[] get(MatrixHolder holder) {
            return null;
        }

        @Override
        public void set(MatrixHolder holder, float[] value) {
            holder.setValues(value);
        }
    };

    /**
     * Write-only property driven along the centre path; each value repositions the holder's matrix
     * around the new centre point.
     */
    private static final Property<MatrixHolder, PointF> TRANSLATIONS = new Property<MatrixHolder, PointF>(PointF.class, "translations") {

        @Override
        public PointF get(MatrixHolder holder) {
            return null;
        }

        @Override
        public void set(MatrixHolder holder, PointF value) {
            holder.setTranslation(value);
        }
    };

    public void disappearWithCallback(@Nullable Rect disappearRect, @Nullable Rect endImageRect, boolean animateInsetOrRatioChanged, @Nullable MatrixProvider matchingStrategy, @NonNull Runnable endAction) {
        disappearWithMask(disappearRect, null, endImageRect, animateInsetOrRatioChanged, 0, 0f, matchingStrategy, null, endAction);
    }

    public void disappearWithInset(@Nullable Rect disappearRect, @Nullable Rect endImageRect, boolean animateInsetOrRatioChanged, int insetPixels, @Nullable MatrixProvider matchingStrategy, @NonNull Runnable endAction) {
        disappearWithMask(disappearRect, null, endImageRect, animateInsetOrRatioChanged, insetPixels, 0, matchingStrategy, null, endAction);
    }

    public void disappear(@Nullable Rect disappearRect, @NonNull Runnable endAction) {
        // Uses the same rect as both target and clip end, with FitInsideMatrix computing the final
        // matrix.
        disappearWithMask(disappearRect, null, disappearRect, false, 0, 0, FitInsideMatrix.INSTANCE, null, endAction);
    }

    /**
     * 显示消失动画
     *
     * @param disappearRect              消失目标矩形（屏幕坐标）
     * @param maskInsetPixel             遮罩内缩像素，长度必须为 4
     * @param endImageRect               结束矩形（屏幕坐标）
     * @param animateInsetOrRatioChanged 是否执行内缩动画
     * @param insetPixels                内缩像素
     * @param alphaToTransparentFraction 透明度分数
     * @param matchingStrategy           计算目标矩阵
     * @param animationConfig            动画配置
     * @param endAction                  动画结束后执行
     */
    public void disappearWithMask(@Nullable final Rect disappearRect, @Nullable int[] maskInsetPixel, @Nullable Rect endImageRect, boolean animateInsetOrRatioChanged, int insetPixels, float alphaToTransparentFraction, @Nullable MatrixProvider matchingStrategy, @Nullable AnimationConfig animationConfig, @NonNull final Runnable endAction) {

        //动画执行中 直接返回
        if (appearAnimator != null && appearAnimator.isRunning()) {
            // While an appear or disappear set is running the call is ignored and endAction is not
            // run.
            return;
        }

        //未依附于window
        if (!ViewCompat.isAttachedToWindow(this)) {
            // A detached view cannot animate, so the end action runs immediately and nothing else
            // changes.
            endAction.run();
            return;
        }
        // Subclass hook that runs before any disappear animation is built.
        onPrepareDisappear();

        boolean noDisappearRect = disappearRect == null || disappearRect.isEmpty();
        boolean noEndRect = endImageRect == null || endImageRect.isEmpty();

        // Missing rects, no strategy or no image size fall back to the fade; endAction hangs on
        // the fallback animator so it runs only after that animator completes.
        if (imageRect == null || noDisappearRect || noEndRect || matchingStrategy == null) {
            //加载默认动画

            ValueAnimator fallbackAnimator = getDefaultDisappearFallbackAnimator();
            fallbackAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    endAction.run();
                }
            });
            appearAnimator = new AnimatorSet();
            appearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This listener only clears the field; it does not drain runWhenReady actions.
                    appearAnimator = null;
                }
            });
            //淡出
            Animator transparentAnimator = getAlphaToFullTransparentAnimator();
            if (transparentAnimator != null) {
                appearAnimator.playTogether(fallbackAnimator, transparentAnimator);
            } else {
                appearAnimator.play(fallbackAnimator);
            }
            appearAnimator.setInterpolator(getInterpolator());
            appearAnimator.setDuration(ANIMATION_DURATION);
            appearAnimator.start();
            return;
        }


        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shifts the caller's rect in place from screen to view coordinates.
        disappearRect.offset(-location[0], -location[1]);

        // disappear passes one Rect for both arguments; this guard keeps that object from being
        // shifted twice.
        if (endImageRect != disappearRect) {
            endImageRect.offset(-location[0], -location[1]);
        }

        // Final matrix that places the image in the disappear rect; the transform runs from the
        // current matrix toward it.
        final Matrix matrix = matchingStrategy.computeMatrix(imageRect,disappearRect);

        //组件2 缩放动画
        Animator transformAnimator = createTransformAnimator(new Matrix(imageMatrix), new Matrix(matrix), animationConfig);

        Rect finalRect = new Rect(disappearRect);


        if (maskInsetPixel != null) {
            if (maskInsetPixel.length != 4) {
                throw new IllegalArgumentException("maskInsetPixel length must equal 4");
            }
            finalRect.left += maskInsetPixel[0];
            finalRect.top += maskInsetPixel[1];
            finalRect.right -= maskInsetPixel[2];
            finalRect.bottom -= maskInsetPixel[3];
        }


        // true reverses the clip so it moves from the current view toward the masked disappear
        // rect.
        Animator clipAnimator = createClipAnimator(finalRect, endImageRect, alphaToTransparentFraction, true);

        Animator insetAnimator = null;
        if (animateInsetOrRatioChanged) {
            Rect previewRect = new Rect(disappearRect);
            previewRect.inset(insetPixels, insetPixels);

            // Inset fractions grow from zero to their full value because reverse is true.
            insetAnimator = createRectAnimator(matrix, previewRect, true);
        }

        AnimatorSet scaleAndClipAnimator = new AnimatorSet();
        boolean setInset = false;
        if (insetAnimator != null) {

            // The current rect is measured before animating to decide whether the image overflows
            // the view.
            RectF currentImageRect = getCurrentDisplayRect();

            //当前显示矩形超出view时 先执行内缩动画
            if (currentImageRect.left < 0 || currentImageRect.top < 0 || currentImageRect.right > getWidth() || currentImageRect.bottom > getHeight()) {
                // When the image spills outside the view, the clip is later delayed so the inset
                // shrink happens first.
                scaleAndClipAnimator.playTogether(insetAnimator, clipAnimator);
                setInset = true;
            } else {
                scaleAndClipAnimator.playTogether(clipAnimator, insetAnimator);
            }
        } else {

            scaleAndClipAnimator.playTogether(clipAnimator);
        }

        if (animationConfig != null) {
            scaleAndClipAnimator.setDuration(animationConfig.getRotateDuration());
            scaleAndClipAnimator.setInterpolator(animationConfig.getRotateInterpolator());
        }

        //淡出
        Animator transparentAnimator = getAlphaToFullTransparentAnimator();
        // Config fade timings apply to the subclass animator only when both are present.
        if (transparentAnimator != null && animationConfig != null) {
            transparentAnimator.setDuration(animationConfig.getFadeDuration());
            transparentAnimator.setInterpolator(animationConfig.getFadeInterpolator());
        }

        // The placeholder is removed before the exit so only the image content animates out.
        tileManager.clearPlaceholder();

        appearAnimator = new AnimatorSet();

        //整體動畫
        if (transparentAnimator != null) {

            appearAnimator.playTogether(transformAnimator, scaleAndClipAnimator, transparentAnimator);
        } else {
            appearAnimator.playTogether(transformAnimator, scaleAndClipAnimator);
        }

        appearAnimator.setInterpolator(getInterpolator());

        if (animationConfig == null) {

            appearAnimator.setDuration(ANIMATION_DURATION);
        }
        // Takes the longest of the three durations and runs the clip in its second half; a 400 ms
        // result gives a 200 ms delay and a 200 ms clip.
        if (setInset) {
            //同步时长
            long duration = Math.max(Math.max(scaleAndClipAnimator.getDuration(), insetAnimator.getDuration()), appearAnimator.getDuration());
            clipAnimator.setStartDelay(duration / 2);
            clipAnimator.setDuration(duration / 2);

        }

        // Clears the field before running endAction so the view reports idle if the action starts
        // new work.
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                appearAnimator = null;
                endAction.run();
            }
        });

        appearAnimator.start();

    }


    /**
     * Empty by default; subclasses override it to prepare before a disappear animation starts.
     */
    protected void onPrepareDisappear() {

    }


    /**
     * Called on size, transformer, rect and rotation changes; both matrices are reset to the fit,
     * so any zoom or pan in progress is discarded.
     */
    private void updateDisplayMatrix() {
        //复位
        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {

            return;
        }

        // The transformer receives a copy of imageRect together with the current view rect before
        // its matrix is read.
        RectF src = new RectF(imageRect);
        configuration.setBounds(getViewRect(), src);

        Matrix initMatrix = new Matrix(configuration.getMatrix(getImageRotateDegrees()));

        baseRectMatrix.set(initMatrix);
        imageMatrix.set(initMatrix);


        // Installs a copy so the value kept in imageMatrix is not shared with the drawn reference.
        setImageMatrix(new Matrix(imageMatrix));

        updateScaleLimits();

        // Fires the deferred appear animation, if any, now that a real layout exists.
        runPendingAction();
    }


    @NonNull
    public Rotation getImageRotateDegrees() {

        return rotationDegrees;
    }

    /**
     * 设置旋转角度，并尽量保持当前显示中心
     *
     * @param degrees 旋转角度
     */

    public void setImageRotateDegrees(@NonNull Rotation degrees) {

        // Rotation is stored even when the layout cannot be rebuilt yet; the next
        // updateDisplayMatrix then uses it.
        checkMainThread();

        if (rotationDegrees == degrees) {
            return;
        }

        this.rotationDegrees = degrees;

        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {

            return;
        }

        //ended animations
        endAnimations();

        // Center stays null when the image does not overlap the view or the matrix is still
        // identity, and then the rotated fit is used as is.
        RectF originDisplayRect = null;
        float[] center = null;

        if (!imageMatrix.isIdentity()) {

            originDisplayRect = getCurrentDisplayRect();
            RectF visibilityRect = getViewRect();

            // intersect trims originDisplayRect to its visible part in place, so the centre taken
            // is that of what the user currently sees.
            if (originDisplayRect.intersect(visibilityRect)) {

                center = new float[]{originDisplayRect.centerX(), originDisplayRect.centerY()};

            }
            if (center != null) {

                Matrix previousRotatedMatrix = new Matrix();
                // Mapping through the inverse turns the view-space centre into image coordinates
                // that do not depend on rotation.
                imageMatrix.invert(previousRotatedMatrix);

                previousRotatedMatrix.mapPoints(center);
            }
        }

        // Rebuilding the fit resets imageMatrix for the new rotation; zoom is then reapplied
        // before the centre is restored.
        updateDisplayMatrix();
        applyConfiguration();

        if (center != null) {

            RectF constraintRect = getViewRect();

            // The preserved image point goes through the new matrix and is then moved onto the
            // view centre.
            imageMatrix.mapPoints(center);
            imageMatrix.postTranslate(constraintRect.centerX() - center[0], constraintRect.centerY() - center[1]);

            RectF displayRect = getCurrentDisplayRect();
            // Horizontal clamp: a narrower image is centred; a wider one has gaps removed, e.g.
            // left at 50 in a 1000 pixel view shifts by -50.
            if (displayRect.width() <= constraintRect.width()) {
                imageMatrix.postTranslate(constraintRect.centerX() - displayRect.centerX(), 0);
            } else if (displayRect.left > 0) {

                imageMatrix.postTranslate(-displayRect.left, 0);
            } else if (displayRect.right < constraintRect.right) {
                imageMatrix.postTranslate(constraintRect.right - displayRect.right, 0);
            }
            // Same clamp vertically, computed from the same display rect, so the two axes are
            // corrected independently.
            if (displayRect.height() <= constraintRect.height()) {
                imageMatrix.postTranslate(0, constraintRect.centerY() - displayRect.centerY());
            } else if (displayRect.top > 0) {
                imageMatrix.postTranslate(0, -displayRect.top);
            } else if (displayRect.bottom < constraintRect.bottom) {
                imageMatrix.postTranslate(0, constraintRect.bottom - displayRect.bottom);
            }

        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void runPendingAction() {
        if (pendingRunnable != null) {

            // The runnable clears the slot itself, so this call runs it at most once.
            pendingRunnable.run();
        }
    }

    /**
     * @return 出现/消失动画和比例切换动画都未运行时返回 true
     */
    public boolean isAnimationIdle() {

        // An animator field that is set but not running means its end listener never ran; this is
        // reported as an IllegalStateException instead of returning a result.
        if (appearAnimator != null && !appearAnimator.isRunning()) {

            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");

        }

        if (ratioAnimator != null && !ratioAnimator.isRunning()) {

            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");

        }

        boolean appearIdle = appearAnimator == null;
        boolean ratioIdle = ratioAnimator == null;

        return appearIdle && ratioIdle;

    }

    /**
     * @return 返回表示当前图像尺寸的矩阵。不能在底层使用返回的矩阵，因为它是一个副本。
     * 外部变化不会影响 TouchBaseImageView 图片矩阵参数
     */
    public Matrix getCurrentDisplayMatrix() {

        // A copy, so callers can change it freely without affecting what is drawn.
        return new Matrix(imageMatrix);
    }

    protected Matrix getBaseRectMatrix() {


        return new Matrix(baseRectMatrix);
    }
    /**
     * @return 基础图片矩形 BASE_SIZE
     */
    protected RectF getBaseOriginDisplayRect() {
        // Null before a size or ratio is set; the rect callers below copy it with new RectF.
        return imageRect != null ? new RectF(imageRect) : null;
    }

    protected RectF getBaseDisplayRect() {
        // The logical rect mapped through the base fit matrix, ignoring zoom and animations.
        RectF original = new RectF(getBaseOriginDisplayRect());
        Matrix baseMatrix = getBaseRectMatrix();

        baseMatrix.mapRect(original);
        return original;
    }

    protected RectF getMiniBaseDisplayRect() {
        RectF original = new RectF(getBaseOriginDisplayRect());
        Matrix miniMatrix = getMiniMatrix();
        miniMatrix.mapRect(original);
        return original;
    }

    protected Matrix getMiniMatrix() {

        // Taken fresh from the transformer each time, so it reflects the current rotation.
        return configuration.getMinMatrix(getImageRotateDegrees());
    }

    protected RectF getViewRect() {

        return new RectF(0, 0, getWidth(), getHeight());
    }


    /**
     * @return The current display rectangle.
     */
    public RectF getCurrentDisplayRect() {
        //getCurrentDisplayMatrix 图片矩阵
        RectF tempRect = new RectF(getBaseOriginDisplayRect());
        // Maps the logical rect through a copy of the live matrix to give its current bounds in
        // view coordinates.
        getCurrentDisplayMatrix().mapRect(tempRect);

        return tempRect;
    }

    protected RectF getDefaultDisplayRect() {
        RectF originDisplayRect = new RectF(getBaseOriginDisplayRect());
        Matrix defaultMatrix = new Matrix(configuration.getMatrix(getImageRotateDegrees()));

        defaultMatrix.mapRect(originDisplayRect);
        return originDisplayRect;
    }


    protected float getMaxScaleValue() {

        return maxScale;
    }

    protected float getMinScaleValue() {

        return minScale;
    }

    public void logDebug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }


    /**
     * 图片 刷新通知
     *
     * @param who Drawable对象图片
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable who) {

        // Drawables known to the view or to the tile manager redraw this view; others go to the
        // default handling.
        if (verifyDrawable(who)) {
            invalidate();
        } else {
            super.invalidateDrawable(who);
        }

    }

    /**
     * 先交给父类校验图片，再由图片管理器校验
     *
     * @param who Drawable object
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {

        if (super.verifyDrawable(who)) {

            return true;
        }

        // Lets invalidations from drawables held only by the tile manager still redraw this view.
        return tileManager.containsDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Tile resources are released on detach, after the superclass's own handling.
        tileManager.release();
    }


    private void checkMainThread() {

        // Compares loopers, so a thread without a looper fails this check as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {

            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");

        }

    }


    private RectF viewVisibleRect = null;

    /**
     * 设置可视范围 只可见的范围
     *
     * @param visibleRect 可视矩形   照顾窗口大小
     */
    public void setViewVisibleRect(@Nullable RectF visibleRect) {
        checkMainThread();
        // A copy is stored and the view is redrawn only when the value actually changes; null
        // clears the limit.
        if (visibleRect != null) {
            if (!visibleRect.equals(viewVisibleRect)) {
                viewVisibleRect = new RectF(visibleRect);
                invalidate();
            }
        } else if (viewVisibleRect != null) {
            viewVisibleRect = null;
            invalidate();
        }
    }

    @Nullable
    public RectF getViewVisibleRect() {
        if (viewVisibleRect == null) {
            return null;
        }
        // Returns a copy so callers cannot change the rect passed to tileManager.draw.
        return new RectF(viewVisibleRect);
    }


    /**
     * 内缩动画：按 matrix 映射后的图片矩形与目标矩形的差值 更新裁剪边距
     *
     * @param matrix  图片矩阵
     * @param rect    目标矩形
     * @param reverse 是否反向
     */
    private Animator createRectAnimator(Matrix matrix, Rect rect, final boolean reverse) {
        // The logical rect mapped through the given matrix gives the image bounds that the target
        // rect is measured against.
        RectF imgRect = new RectF(imageRect);

        //处理 结果 图片矩形
        matrix.mapRect(imgRect, imgRect);



        final float deltaLeft = rect.left - imgRect.left;
        final float deltaTop = rect.top - imgRect.top;
        final float deltaRight = imgRect.right - rect.right;
        final float deltaBottom = imgRect.bottom - rect.bottom;

        // Edge differences become fractions of the image size; a 1000 pixel wide image with a
        // target starting 100 pixels in gives a left fraction of 0.1.
        final float leftFraction = deltaLeft / imgRect.width();
        final float topFraction = deltaTop / imgRect.height();
        final float rightFraction = deltaRight / imgRect.width();
        final float bottomFraction = deltaBottom / imgRect.height();

        //1.0  动画
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                // Runs from 1 to 0, so by default the insets shrink to none; reverse flips this to
                // grow from 0 to full.
                float fraction = (float) animation.getAnimatedValue();

                if (reverse) {

                    fraction = 1f - fraction;
                }

                // Each side scales linearly with the progress value, and that value is forwarded
                // to the tile manager as well.
                float leftInset = leftFraction * fraction;
                float topInset = topFraction * fraction;
                float rightInset = rightFraction * fraction;
                float bottomInset = bottomFraction * fraction;
                //更新裁剪边距
                tileManager.setClipInsets(leftInset, topInset, rightInset, bottomInset, true, fraction);


            }
        });

        return animator;
    }


    /**
     * 主动画 基础 变形动画
     *
     * @param startMatrix     开始值
     * @param finalMatrix     结束值
     * @param animationConfig 动画配置
     * @return 变形动画集合
     */
    private Animator createTransformAnimator(Matrix startMatrix, Matrix finalMatrix, AnimationConfig animationConfig) {
        // Nine-element arrays hold the full matrix so every component can be interpolated.
        final float[] startValues = new float[9];
        startMatrix.getValues(startValues);


        //当前值
        final float[] finalValues = new float[9];
        finalMatrix.getValues(finalValues);


        // The holder starts from the start values, so the image jumps to the start matrix as soon
        // as this animator is built.
        animationHolder = new MatrixHolder(this, startValues);

        //PropertyValuesHolder 工具属性
        PropertyValuesHolder matrixHolder = PropertyValuesHolder.ofObject(NON_TRANSLATIONS, new FloatArrayEvaluator(new float[9]), new float[][]{startValues, finalValues});
        //自定义属性
        ObjectAnimator nontranslationAnimator = ObjectAnimator.ofPropertyValuesHolder(animationHolder, matrixHolder);

        // Pan timings, when configured, control the scale and skew part; otherwise the parent
        // set's duration applies.
        if (animationConfig != null) {

            nontranslationAnimator.setDuration(animationConfig.getPanDuration());
            nontranslationAnimator.setInterpolator(animationConfig.getPanInterpolator());
        }


        // Falls back to a straight line between centres when no config or path factory is given.
        PathFactory pathFactory = null;

        if (animationConfig != null) {

            pathFactory = animationConfig.getPathFactory();
        }

        // 直线
        if (pathFactory == null) {

            pathFactory = AnimationConfig.LINE_PATH;
        }


        //外部矩形
        RectF origin = new RectF(getBaseOriginDisplayRect());

        RectF startRect = new RectF();
        RectF finalRect = new RectF();


        // Start and end rects come from mapping the logical rect, so the path follows the image
        // centre rather than the matrix origin.
        startMatrix.mapRect(startRect, origin);
        finalMatrix.mapRect(finalRect, origin);

        //中心点移动轨迹
        Path trackPath = pathFactory.createPath(startRect.centerX(), startRect.centerY(), finalRect.centerX(), finalRect.centerY());

        // The path holder feeds centre points to the TRANSLATIONS property, overriding the
        // translation carried in the nine values.
        PropertyValuesHolder pathHolder = PropertyHolders.ofPath(TRANSLATIONS, trackPath);

        //动画
        ObjectAnimator zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(animationHolder, pathHolder);
        if (animationConfig != null) {

            zoomAnimator.setDuration(animationConfig.getZoomDuration());
            zoomAnimator.setInterpolator(animationConfig.getZoomInterpolator());
        }

        // Both animators share the holder, and its applyMatrix corrects the centre after each
        // value change.
        AnimatorSet transformAnimator = new AnimatorSet();

        //组合动画 playTogether play
        transformAnimator.playTogether(nontranslationAnimator, zoomAnimator);

        //动画结束 操作
        transformAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the holder on end releases the reference to the finished animation
                // target.
                animationHolder = null;
            }
        });

        return transformAnimator;
    }



}
