/*
 * Draws a very large image as a grid of decoded tiles, optionally rotated, decoding mainly the
 * part a view shows at a sample scale chosen from the zoom. setViewport maps the view back into
 * image pixels, snaps it to a tile grid held in currentGrid and starts one looping decode task per
 * RegionDecoder. draw walks that grid, paints decoded bitmaps, fills gaps from the previous
 * scale's tiles and queues missing tiles on tileQueue. Decode threads take tiles from that shared
 * queue and hand bitmaps to the main thread, which owns visibleTiles; tiles leaving view can move
 * to an LruCache and bitmaps can be reused through a pool. setViewport must run before draw, and
 * cancelAll ends decoding and recycles the bitmaps held in its maps, cache and pool.
 */
package sdk.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class TileRegionDrawable extends Drawable {

  private static final String TAG = "BitmapRegionDecoder";
  /**
   * Gates both log output and the debug overlays drawn in draw: the tinted image background,
   * missing-tile rectangles and index labels.
   */
  private boolean debugEnabled = false;

  /**
   * Used by decode threads to post redraws, rethrown decode failures and out-of-memory cleanup to
   * the main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Used only to hand decoded bitmaps to the main thread, where visibleTiles is changed.
   */
  private final AsyncHandler uiHandler = new AsyncHandler(Looper.getMainLooper());

  /**
   * Each decoder feeds its own decode task and all tasks share one queue; the image size is read
   * from the first decoder only, so the list must be non-empty.
   */
  private final List<RegionDecoder> decoders;
  private final int imageWidth;
  private final int imageHeight;
  /**
   * Applied only at draw time through rotationMatrix; decoders and tiles always work in unrotated
   * image coordinates.
   */
  private final int rotation;
  private final ExecutorService executor;
  /**
   * Scratch matrix: first the view mapping including rotation, then reused without rotation to
   * read the zoom.
   */
  private final Matrix transform = new Matrix();
  private final Matrix inverseTransform = new Matrix();
  /**
   * Visible part of the view in unrotated image pixels, as computed by setViewport.
   */
  private final RectF visibleRect = new RectF();
  /**
   * Last view bounds seen; a change triggers tile-size and cache-size recalculation.
   */
  private final RectF viewRect = new RectF();
  /**
   * Rotates the image and shifts it back to the origin; stays identity when rotation is 0.
   */
  private final Matrix rotationMatrix = new Matrix();

  private final boolean rotated;

  private final Paint tilePaint = new Paint();
  private final Paint backgroundPaint = new Paint();
  private final Paint debugPaint = new Paint();
  private final Paint outlinePaint = new Paint();

  private final Rect tmpRect = new Rect();
  /**
   * Reused for every tile: translate to the tile's image position, then scale by its sample
   * factor.
   */
  private final Matrix tileTransform = new Matrix();

  /**
   * Decoded tile edge in pixels, a multiple of 256 from 256 to 1024; -1 until updateTileSize first
   * runs.
   */
  private int tileSize = -1;

  /**
   * Atomic because decode threads read the grid to drop tiles that scrolled away or changed scale,
   * while setViewport replaces it on another thread.
   */
  private final AtomicReference<TileGrid> currentGrid = new AtomicReference<>();
  /**
   * Shared work queue for all decode tasks; draw and the prefetch code add to it.
   */
  private final BlockingQueue<Tile> tileQueue = new UniqueQueue<>();
  private List<Future<?>> decodeFutures;  // 增加对多个任务对应Future的引用，以便cancel
  /**
   * With either cache flag on, tiles leaving the grid go to lruCache instead of being recycled;
   * keepInvisibleCache also sizes the cache for the whole image and enables prefetching around the
   * view.
   */
  private boolean keepVisibleCache = false;
  private boolean keepInvisibleCache = false;
  /**
   * When true, tileSize-square bitmaps are returned to bitmapPool and reused as inBitmap for later
   * decodes.
   */
  private boolean recycleInvisible = false;
  /**
   * Tiles of the current scale keyed by position; changed only on the main thread.
   */
  private TileLevel visibleTiles = null;
  /**
   * Tiles from the scale in use before the last scale change, kept to cover holes until the
   * current scale is filled.
   */
  private TileLevel visibleDifferentScaleTileMap = null;
  /**
   * Created on the first setViewport whose view rect differs from the all-zero initial one; draw
   * uses it without a null check.
   */
  private LruCache<Tile, Bitmap> lruCache = null;
  private final CountingPool<Bitmap> bitmapPool = new CountingPool<>(10);
  /**
   * Tiles taken by a decode task and not yet placed; draw skips queueing these. Entries are
   * copies, so lookups and removals work by tile equality.
   */
  private final Set<Tile> decodingTiles = Collections.newSetFromMap(new ConcurrentHashMap<Tile, Boolean>());

  /* 资源是否回收了 */
  private volatile boolean cancelled = false;
  /**
   * Set once by markDisappearing; decode tasks and draw then stop decoding and queueing new tiles.
   */
  private volatile boolean disappearing = false;
  /**
   * Can be downgraded from ARGB_8888 to RGB_565 by updateTileSize when memory is short.
   */
  private Bitmap.Config decodeConfig = null;

  public TileRegionDrawable(@NonNull List<RegionDecoder> decoders,
                            int degrees,
                            @NonNull Bitmap.Config decodeConfig,
                            @NonNull ExecutorService executor) {
    // Copied so later changes to the caller's list don't reach the decode tasks.
    this.decoders = new ArrayList<>(decoders);
    this.imageWidth = this.decoders.get(0).getWidth();
    this.imageHeight = this.decoders.get(0).getHeight();
    this.rotation = degrees;
    this.decodeConfig = decodeConfig;
    this.executor = executor;
    backgroundPaint.setColor(0x36FFFF00);
    debugPaint.setColor(0x36FF0000);
    outlinePaint.setColor(0x360000FF);

    if (rotation != 0) {
      // 旋转的是Drawable，而不是Decoder
      rotationMatrix.setRotate(rotation);
      // Rotating about the origin can move the image into negative coordinates; the translation
      // brings its rotated bounds back to start at (0,0). At 90 degrees a w by h image lands on x
      // from -h to 0, so it is shifted right by h.
      RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
      rotationMatrix.mapRect(imageRect, imageRect);
      rotationMatrix.postTranslate(-imageRect.left, -imageRect.top);
      rotated = true;
    } else {
      rotated = false;
    }

  }

  /**
   * Picks tileSize once: the smaller of a quarter of the longest image side and half the longest
   * view side, divided by 256 and rounded into 1..4. For a 4000x3000 image in a 1080x1920 view,
   * min(1000, 960)/256 = 3.75 rounds to 4, giving 1024-pixel tiles.
   */
  private void updateTileSize() {
    if (tileSize != -1) {
      return;
    }
    // 根据图片大小和视图大小计算瓦片的缩放倍数，范围是1到4
    float tileScale = Math.min(Math.max(imageWidth, imageHeight) / 4f, Math.max(viewRect.width(),
        viewRect.height()) / 2) / 256;
    int tileScaleValue = Math.min(Math.max(1, Math.round(tileScale)), 4);
    if (tileScaleValue <= 0) {
      throw new IllegalArgumentException("tileScaleValue must > 0");
    }

    // 内存不足时，减小Tile的缩放系数，仍然不足则使用RGB_565 decode

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      long freeMemory = freeMemoryBytes();
      while (freeMemory < estimateMemory(tileScaleValue * 256, 4) && tileScaleValue - 1 >= 1) {
        tileScaleValue--;
      }
      // If even the smallest factor does not fit, ARGB_8888 decoding switches to RGB_565, halving
      // bytes per pixel; a still-short estimate is only logged.
      if (freeMemory < estimateMemory(tileScaleValue * 256, 4)) {
        log("current free memory "
                + freeMemory / 1024 / 1024 + " mb"
                + " is < "
                + estimateMemory(tileScaleValue * 256, 4) / 1024 / 1024 + " mb"
                + ", use RGB_565 to decode");
        if (decodeConfig == Bitmap.Config.ARGB_8888) {
          decodeConfig = Bitmap.Config.RGB_565;
        }
        if (freeMemory < estimateMemory(tileScaleValue * 256, 2)) {
          log("free memory is too small, even use RGB_565, will throw OOM");
        }
      }

      if (tileScaleValue <= 0) {
        throw new IllegalArgumentException("tileScaleValue must > 0");
      }
    }

    tileSize = tileScaleValue * 256;
    log("Tile size " + tileSize);
  }

  /**
   * Estimates bytes for tiles covering up to twice the view in each direction, plus one extra row
   * and column for misalignment. With a 4000x3000 image, a 1080x1920 view, 1024-pixel tiles and 4
   * bytes per pixel: min(4000, 2160) gives 3+1 columns, min(3000, 3840) gives 3+1 rows, so 16
   * tiles of 4 MiB each, 64 MiB.
   */
  private long estimateMemory(int bitmapWidth, int bpp) {
    float areaWidth = Math.min(getIntrinsicWidth(), 2 * viewRect.width());
    float areaHeight = Math.min(getIntrinsicHeight(), 2 * viewRect.height());
    return ((int) Math.ceil(areaWidth / bitmapWidth) + 1)
            * ((int) Math.ceil(areaHeight / bitmapWidth) + 1)
            * bitmapWidth * bitmapWidth * bpp;
  }

  /**
   * Returns the amount, in bytes, of available memory.
   */
  private static long freeMemoryBytes() {
    Runtime runtime = Runtime.getRuntime();
    // Room the heap may still grow into: the maximum heap minus what is in use, not just the free
    // part of the current heap.
    long usedMem = runtime.totalMemory() - runtime.freeMemory();
    return runtime.maxMemory() - usedMem;
  }

  /**
   * Redraws so the debug overlays appear or vanish at once.
   */
  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
    invalidateSelf();
  }

  public void setRecycleInvisible(boolean recycleInvisible) {
    if (this.recycleInvisible == recycleInvisible) {
      return;
    }
    this.recycleInvisible = recycleInvisible;
    // Turning reuse off drains and recycles the pooled bitmaps, since nothing will take them any
    // more.
    if (this.recycleInvisible == false) {
      clearReusePool();
    }
  }

  public void setKeepVisibleCache(boolean keepVisibleCache) {
    if (this.keepVisibleCache == keepVisibleCache) {
      return;
    }
    this.keepVisibleCache = keepVisibleCache;
    // Resized only when the cache exists; otherwise setViewport sizes it when creating it.
    if (this.lruCache != null) {
      this.lruCache.resize(calculateCacheSize());
    }
  }

  public void setKeepInvisibleCache(boolean keepInvisibleCache) {
    if (this.keepInvisibleCache == keepInvisibleCache) {
      return;
    }
    this.keepInvisibleCache = keepInvisibleCache;
    if (this.lruCache != null) {
      this.lruCache.resize(calculateCacheSize());
    }
  }

  /**
   * Maps the view into image pixels, chooses the sample scale from the zoom, snaps the visible
   * area outward to whole scaled tiles and switches tile levels on a scale change. Must run before
   * draw and again on every pan or zoom.
   */
  public void setViewport(@NonNull Matrix matrix, @NonNull Matrix imageMatrix, @NonNull RectF viewRect, @Nullable RectF placeholderRect) {
    // Rotation first, then the caller's matrix, then the image matrix; its inverse maps view
    // pixels back to unrotated decoder pixels.
    transform.set(rotationMatrix);
    transform.postConcat(matrix);
    transform.postConcat(imageMatrix);
    transform.invert(inverseTransform);
    // With a placeholder rect, only the part of the view the placeholder covers counts as visible;
    // no overlap leaves an empty visibleRect.
    if (placeholderRect != null) {
      RectF visibleViewRect = new RectF(viewRect);
      if (visibleViewRect.intersect(placeholderRect)) {
        inverseTransform.mapRect(visibleRect, visibleViewRect);
      } else {  // 不可见的情况
        visibleRect.set(0, 0, 0, 0);
      }
    } else {
      inverseTransform.mapRect(visibleRect, viewRect);
    }

    // Rebuilt without the rotation so the scale read next comes from the caller's matrices only.
    transform.set(matrix);
    transform.postConcat(imageMatrix);
    int scale = 1;
    final float realScale = MatrixUtils.getScale(transform);
    float renderScale = 1;
    // The sample scale doubles while 0.5 divided by it still reaches the zoom. At zoom 0.2: 0.5/1
    // and 0.5/2 are both >= 0.2, 0.5/4 is not, so scale becomes 4; at zoom 1 or above the loop is
    // skipped and scale stays 1.
    if (renderScale > realScale) {
      float visibleScale = renderScale / 2;
      while (visibleScale / scale >= realScale) {
        scale *= 2;
      }
    }

    int scaledTileSize = tileSize * scale;
    // Clamped to the image first, then rounded outward to scaled tile edges so the grid starts on
    // multiples of scaledTileSize. With 1024 tiles at scale 1, a visible span 1500..3100 gives
    // edges 1024 and 4096.
    float left = Math.min(Math.max(0, visibleRect.left), imageWidth);
    float top = Math.min(Math.max(0, visibleRect.top), imageHeight);
    float right = Math.max(Math.min(imageWidth, visibleRect.right), 0);
    float bottom = Math.max(Math.min(imageHeight, visibleRect.bottom), 0);
    int leftEdge = (int) (Math.floor(left / scaledTileSize) * scaledTileSize);
    int topEdge = (int) (Math.floor(top / scaledTileSize) * scaledTileSize);
    int rightEdge = (int) (Math.ceil(right / scaledTileSize) * scaledTileSize);
    int bottomEdge = (int) (Math.ceil(bottom / scaledTileSize) * scaledTileSize);

    // A new grid is published only when an edge or the scale changes, so decode threads keep
    // seeing the same object across unchanged calls.
    TileGrid grid = currentGrid.get();
    if (grid == null ||
        grid.left != leftEdge || grid.top != topEdge || grid.right != rightEdge
            || grid.bottom != bottomEdge || grid.scale != scale
        ) {
      if (grid == null || grid.scale != scale) {   // 除了初始化，其他情况visibleTiles和visibleDifferentScaleTileMap的scale都是不同的，如果相同scale，不需要切换
        // The old fallback level is recycled, the current level becomes the fallback used to paint
        // holes, and an empty level starts for the new scale.
        clearDifferentScaleTiles();
        visibleDifferentScaleTileMap = visibleTiles;
        visibleTiles = new TileLevel(scale);
      }
      currentGrid.set(new TileGrid(leftEdge, topEdge, rightEdge, bottomEdge, scale));
    }
    // Tile size and cache capacity depend on the view size, so both are recomputed only when it
    // changes.
    if (!this.viewRect.equals(viewRect)) {
      this.viewRect.set(viewRect);
      updateTileSize();

      if (lruCache == null) {
        lruCache = new TileCache(calculateCacheSize());
      } else {
        lruCache.resize(calculateCacheSize());
      }
    }

    updateTileSize();
    // Decode tasks start only on the first call; afterwards draw and prefetching feed them through
    // the queue.
    submitDecodeTasks();
  }

  /**
   * Holds decoded tiles that are out of view, keyed by tile; capacity counts tiles because sizeOf
   * is not overridden.
   */
  class TileCache extends LruCache<Tile, Bitmap> {
    private TileCache(int maxSize) {
      super(maxSize);
    }

    /**
     * Decides who owns a removed bitmap: an explicit remove hands it to the caller untouched, a
     * replacing put recycles the old bitmap, and an eviction, including evictAll, pools or
     * recycles it and recycles the key tile.
     */
    protected void entryEvicted(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
      if (evicted == false) {
        if (oldValue != null && newValue != null) {// replace时
          oldValue.recycle();
        }
        return;
      }
      recycleTile(key, oldValue);
    }

    // 凡是remove掉Bitmap的都要调用
    @Override
    protected void entryRemoved(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
      // LruCache calls this for evictions, explicit removals and replaced values alike.
      this.entryEvicted(evicted, key, oldValue, newValue);
    }
  }

  /**
   * Only mutable bitmaps exactly tileSize square can serve as inBitmap for a later full tile, so
   * only those are offered to the pool when reuse is on; anything else, or a refused release, is
   * recycled. The tile key goes back to the tile pool in every case.
   */
  private void recycleTile(Tile tile, Bitmap lruCacheValue) {
    if (recycleInvisible && lruCacheValue.isMutable() &&
        lruCacheValue.getWidth() == tileSize && lruCacheValue.getHeight() == tileSize) {
      log("inBitmap try to recycle invisible Bitmap to pool " + lruCacheValue.toString() + " tile " + tile.toString());
      if (bitmapPool.release(lruCacheValue)) {
        log("inBitmap recycle invisible Bitmap to pool success " + lruCacheValue.toString() + " tile " + tile.toString());
      } else {
        log("inBitmap recycle invisible Bitmap to pool fail, call Bitmap recycle");
        lruCacheValue.recycle();
      }
    } else {
      lruCacheValue.recycle();
    }

    Tile.recycle(tile);
  }

  /**
   * 计算LruCache的容量（Tile的个数）
   */
  private int calculateCacheSize() {
    // Both flags off gives capacity 1, since LruCache needs a positive size and releaseTile then
    // skips the cache anyway.
    if (keepVisibleCache == false && keepInvisibleCache == false) {
      return 1;
    }

    // 整张图片的cache
    if (keepInvisibleCache) {
      // Whole image: with 1024 tiles a 4000x3000 image needs (4+1)*(3+1) = 20 tiles.
      float areaWidth = getIntrinsicWidth();
      float areaHeight = getIntrinsicHeight();
      return (Math.round(areaWidth / tileSize) + 1) * (Math.round(areaHeight / tileSize) + 1);
    }

    // 可见区域cache
    float areaWidth = Math.min(getIntrinsicWidth(), 2 * viewRect.width());
    float areaHeight = Math.min(getIntrinsicHeight(), 2 * viewRect.height());
    return (Math.round(areaWidth / tileSize) + 1) * (Math.round(areaHeight / tileSize) + 1);
  }

  /**
   * True when the tile has the grid's scale and overlaps it; tiles that only touch an edge don't
   * count.
   */
  private static boolean isTileVisible(TileGrid grid, Tile tile) {
    int visibleLeft = grid.left;
    int visibleTop = grid.top;
    int visibleRight = grid.right;
    int visibleBottom = grid.bottom;
    int visibleScale = grid.scale;

    return tile.scale == visibleScale &&
            tile.right > visibleLeft && tile.bottom > visibleTop && tile.left < visibleRight && tile.top < visibleBottom;
  }

  /**
   * 提交解码任务
   */
  private void submitDecodeTasks() {
    // Tasks are started once and loop until interrupted, so later viewports only feed the queue.
    if (decodeFutures != null) {
      return;
    }
    log("submit decode task");
    decodeFutures = new ArrayList<Future<?>>();
    for (RegionDecoder decoder : decoders) {
      decodeFutures.add(executor.submit(new TileDecodeTask(decoder)));
    }
  }

  /**
   * Worker run on the executor; each owns one decoder plus its own rect and options, so tasks
   * share no decoding state.
   */
  class TileDecodeTask implements Runnable {
    final Rect regionRect = new Rect();
    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    final RegionDecoder decoder;

    private TileDecodeTask(RegionDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public void run() {
      try {
        decodeLoop();
      } catch (final Throwable throwable) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            throw new RuntimeException(throwable);
          }
        });
      }

      // Only a cancelled drawable releases the decoder here.
      if (cancelled) {
        decoder.recycle();
      }
    }

    /**
     * Takes tiles until interrupted, decodes those still wanted and hands visible results to the
     * main thread, requesting a redraw after four handed-over tiles or when the queue runs dry.
     */
    private void decodeLoop() {
      int tilesBeforeInvalidate = 4;
      while (!Thread.currentThread().isInterrupted()) {
        Tile tile;
        try {
          tile = tileQueue.take();
        } catch (InterruptedException e) {
          e.printStackTrace();
          // Restores the interrupt flag that take cleared, so the while condition ends the loop;
          // cancelAll interrupts through Future.cancel(true).
          Thread.currentThread().interrupt();
          continue;
        }

        if (TileRegionDrawable.this.disappearing) {
          log("TouchBaseImageView is in disappear animation, skip decode");
          continue;
        }
        final TileGrid grid = TileRegionDrawable.this.currentGrid.get();
        if (tile.loaded && tile.scale != grid.scale) {   // 预取的Tile，scale变化了，需要回收
          Tile.recycle(tile);
          continue;
        }
        if (tile.loaded == false && isTileVisible(grid, tile) == false) {    // 解码前检查是否可见
          log("before decode, tile is not in visible area or scale changed, skip");
          Tile.recycle(tile);
          continue;
        }

        // 解码前标记为正在解码，draw时不会重复入队
        decodingTiles.add(Tile.obtainCopy(tile));

        // Served from lruCache when present, otherwise decoded; null on failure or out of memory.
        Bitmap regionBitmap = decodeTile(decoder, tile, regionRect, decodeOptions);

        // 解码期间Drawable可能被回收了
        if (cancelled && regionBitmap != null) {
          regionBitmap.recycle();
          regionBitmap = null;

          // Removes with the queued tile while the set holds a copy, so this relies on tile
          // equality.
          decodingTiles.remove(tile);
          Tile.recycle(tile);
        } else if (regionBitmap == null) {   // decode failed: unmark it, so that draw queues it again
          decodingTiles.remove(tile);
          Tile.recycle(tile);
        }

        if (regionBitmap != null) {
          // decode完成后，如果在可见区域之外，或者scale变化了，不放入visibleTiles
          decodingTiles.remove(tile);

          // The grid is read again because it may have moved during the decode; a tile no longer
          // visible goes to the cache, or is recycled if its scale is stale. Prefetched tiles
          // outside the grid end up here, which is how they reach lruCache.
          if (isTileVisible(TileRegionDrawable.this.currentGrid.get(), tile) == false) {
            log("after decode, tile is not in visible area or scale changed, recycle");

            releaseTileIfCurrent(tile, regionBitmap);

          } else {
            // Marked again so draw doesn't queue the tile while its bitmap waits in the
            // main-thread queue.
            decodingTiles.add(Tile.obtainCopy(tile));
            final Bitmap finalRegionBitmap = regionBitmap;
            // visibleTiles is only touched on the main thread, so insertion is posted there; the
            // level may have changed by then, hence the scale and empty-slot checks.
            uiHandler.postAsync(new Runnable() {
              @Override public void run() {
                decodingTiles.remove(tile);   // instead of Tile.obtainCopy, just use Tile

                // Drawable可能被Recycle了
                if (cancelled) {
                  Tile.recycle(tile);
                  finalRegionBitmap.recycle();

                } else if (visibleTiles != null && visibleTiles.scale == tile.scale && visibleTiles.tiles.get(tile) == null) {
                  // put Tile To visibleTileMap
                  visibleTiles.tiles.put(tile, finalRegionBitmap);
                } else {   // visibleTiles为null、scale变化了或者已经存在，recycle
                  recycleTile(tile, finalRegionBitmap);
                }
              }
            });
            log("put Tile to tileMap" + tile.toString());
            tilesBeforeInvalidate--;
          }
        }

        // Keeps decoding without a redraw while fewer than four tiles have been handed over and
        // work remains.
        if (tilesBeforeInvalidate > 0 && !tileQueue.isEmpty()) {
          continue;
        }

        // 每解码完若干个Tile，或者队列为空时，刷新一次
        mainHandler.post(invalidateRunnable);

        tilesBeforeInvalidate = 4;
      }
    }
  }

  /**
   * One shared object, so repeated posts from every task reuse it.
   */
  private Runnable invalidateRunnable = new Runnable() {
    @Override
    public void run() {
      TileRegionDrawable.this.invalidateSelf();
      log("invalidateSelf");
    }
  };

  /**
   * Gets a bitmap for one tile: first by taking it out of lruCache, which moves ownership to the
   * caller, else by decoding the tile's region with inSampleSize equal to its scale. A scale-2
   * tile with tileSize 512 covers 1024 image pixels and decodes to about 512, later drawn scaled
   * by 2.
   */
  private Bitmap decodeTile(RegionDecoder decoder, Tile tile, Rect regionRect, BitmapFactory.Options decodeOptions) {
    log("decode Tile " + tile.toString());
    if (lruCache != null) {
      Bitmap cacheBitmap = lruCache.remove(tile);
      if (cacheBitmap != null) {
        log("find tile from lrucache, return");
        return cacheBitmap;
      }
    }

    // Edge tiles extend past the image, so the region is clipped to it.
    final int right = Math.min(imageWidth, tile.right);
    final int bottom = Math.min(imageHeight, tile.bottom);
    regionRect.set(tile.left, tile.top, right, bottom);

    decodeOptions.inSampleSize = tile.scale;
    decodeOptions.inPreferredConfig = this.decodeConfig;
    decodeOptions.inMutable = false;
    decodeOptions.inBitmap = null;
    // Reuse applies only when the region is exactly tileSize square, which holds only for scale-1
    // tiles not clipped by the image edge.
    boolean reuseInBitmap = false;
    if (recycleInvisible && regionRect.width() == tileSize && regionRect.height() == tileSize) {   // 不是RegionDecoder复用，这是Bitmap的复用
      // take a bitmap from the pool, or allocate a new one of tile size
      decodeOptions.inBitmap = acquireInBitmap(tile, decodeOptions);
      if (decodeOptions.inBitmap != null) {
        // inBitmap被复用了，解码后得到的Bitmap都是inMutable的Bitmap
        decodeOptions.inMutable = true;
      }
      reuseInBitmap = true;
    }

    Bitmap decodeBitmap = null;
    try {
      decodeBitmap = decoder.decodeRegion(regionRect, decodeOptions);

    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      recoverFromOom();
    }
    if (decodeBitmap != null) {
      log("decode Tile success " + decodeBitmap.toString() + " tile " + tile.toString());
      if (reuseInBitmap) {
        // If the decoder returned a different bitmap than the supplied inBitmap, the unused one is
        // recycled here.
        if (decodeOptions.inBitmap != null && decodeBitmap != decodeOptions.inBitmap) {
          decodeOptions.inBitmap.recycle();
          decodeOptions.inBitmap = null;
        }
      }
    } else {
      log("decode Tile failed  tile " + tile.toString());
      // A failed decode that used inBitmap is retried once with inBitmap cleared.
      if (reuseInBitmap) {
        log("decode Tile failed, retry without inBitmap " + " tile " + tile.toString());
        if (decodeOptions.inBitmap != null) {
          decodeOptions.inBitmap.recycle();
          decodeOptions.inBitmap = null;
        }
        try {
          decodeBitmap = decoder.decodeRegion(regionRect, decodeOptions);

        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          recoverFromOom();
        }
        if (decodeBitmap != null) {
          log("decode Tile failed, retry without inBitmap success " + decodeBitmap.toString() + " tile " + tile.toString());
        } else {
          log("decode Tile failed, retry without inBitmap failed " + " tile " + tile.toString());
        }
      }

    }

    return decodeBitmap;
  }

  /**
   * Runs on the decoding thread: the pool is drained at once, while the fallback level, cache and
   * pool used by draw are cleared again on the main thread.
   */
  private void recoverFromOom() {
    // 清理inBitmap池子
    clearReusePool();

    mainHandler.post(new Runnable() {
      @Override public void run() {
        log("releaseCacheBecauseOfOOM");
        clearDifferentScaleTiles();
        clearSameScaleCache();
        clearReusePool();
      }
    });
  }

  private TextPaint labelPaint = new TextPaint();
  private Rect labelBounds = new Rect();
  /**
   * Debug only: prints the tile's index centered on the tile's image area; subtracting the text
   * bounds' center centers the glyphs.
   */
  private void drawTileLabel(Canvas canvas, Tile tile, int index) {
    if (debugEnabled == false) {
      return;
    }
    int left = tile.left;
    int top = tile.top;
    int scale = tile.scale;
    labelPaint.setColor(Color.RED);
    labelPaint.setTextSize(170);
    String num = String.valueOf(index);
    labelPaint.getTextBounds(num, 0, num.length(), labelBounds);
    canvas.drawText(num,
            left + tileSize * scale / 2 - labelBounds.centerX(),
            top + tileSize * scale / 2 - labelBounds.centerY(), labelPaint);
  }

  /**
   * 把区域内不在LruCache中的Tile加入解码队列预取，最多capacity个
   */
  private int prefetchInvisibleTiles(int startX, int startY, int endX, int endY, int tileScale, int capacity) {
    if (capacity <= 0) {
      return 0;
    }

    if (startX >= endX) {
      return 0;
    }

    if (startY >= endY) {
      return 0;
    }

    // Shadows the field: a step covers tileScale full tiles in image pixels.
    int tileSize = this.tileSize * tileScale;
    int addedTilesTotalCount = 0;

    int tileX, tileY;
    for (tileY = startY; tileY < endY; tileY += tileSize) {
      for (tileX = startX; tileX < endX; tileX += tileSize) {
        if (addedTilesTotalCount >= capacity) {
          return addedTilesTotalCount;
        }

        int tileRight = tileX + tileSize;
        int tileBottom = tileY + tileSize;
        if (tileX >= tileRight || tileY >= tileBottom) {
          continue;
        }
        // Created with loaded set, which the decode loop treats as a prefetch: it skips the
        // visibility check and drops the tile only if the scale changed.
        Tile tile = Tile.obtain(tileX, tileY, tileRight, tileBottom, tileScale, true);
        // Tiles already cached are skipped; get also marks them as recently used.
        if (lruCache.get(tile) != null) {
          Tile.recycle(tile);
        } else {
          tileQueue.add(tile);
          log("add Tile to queue for fill invisible area prefetch, current size " + tileQueue.size());
          addedTilesTotalCount++;
        }
      }
    }
    return addedTilesTotalCount;
  }

  /**
   * Debug timing per scale: from the first draw at that scale to the first later draw that queued
   * nothing new, logged once.
   */
  class PerformanceTracker {

    private ArrayMap<Integer, ScaleTiming> scaleCosts = new ArrayMap<>();

    class ScaleTiming {
      final long startTime;
      long endTime;

      private ScaleTiming(long startTime) {
        this.startTime = startTime;
      }

      boolean logged = false;
    }

    private void markFillStart(int scale, long time) {
      ScaleTiming scaleTiming = scaleCosts.get(scale);
      if (scaleTiming == null) {
        scaleTiming = new ScaleTiming(time);
        scaleCosts.put(scale, scaleTiming);
      }
    }

    private void markFillEnd(int scale, long time) {
      ScaleTiming scaleTiming = scaleCosts.get(scale);
      // Only the first completion time is kept.
      if (scaleTiming != null && scaleTiming.endTime == 0) {
        scaleTiming.endTime = time;
      }
    }

    private void logPerformance() {
      for (Integer scale : scaleCosts.keySet()) {
        ScaleTiming scaleTiming = scaleCosts.get(scale);
        if (scaleTiming.endTime != 0 && !scaleTiming.logged) {
          long cost = scaleTiming.endTime - scaleTiming.startTime;
          log("performance scale " + scale + " fill cost " + cost);
          scaleTiming.logged = true;
        }
      }
    }
  }

  private final PerformanceTracker performanceTracker = new PerformanceTracker();

  /**
   * Paints the current grid tile by tile in unrotated image coordinates, taking bitmaps from
   * visibleTiles or pulling them out of lruCache, and filling gaps from the fallback level while
   * queueing missing tiles. Requires setViewport to have run, since the grid, visibleTiles and
   * lruCache are used without null checks.
   */
  @Override public void draw(@NonNull Canvas canvas) {
    log("draw");
    if (rotated) {
      canvas.save();
      // Concatenating the rotation lets every tile be drawn at its unrotated position.
      canvas.concat(rotationMatrix);
    }

    if (debugEnabled) {
      canvas.drawRect(0, 0, imageWidth, imageHeight, backgroundPaint);
    }

    // Counts down from 4 while queueing missing tiles; with the >= 0 test up to five are queued in
    // one draw, and a value still at 4 afterwards means no new tile was queued.
    int fillCountRemaining = 4;

    final TileGrid grid = currentGrid.get();
    int realScale = grid.scale;
    int left = grid.left;
    int top = grid.top;
    int right = grid.right;
    int bottom = grid.bottom;

    int renderScale = realScale;

    if (debugEnabled) {
      performanceTracker.markFillStart(renderScale, System.currentTimeMillis());
    }
    // Tiles outside the grid, or of another scale, leave visibleTiles first so the map holds only
    // tiles this draw can use.
    releaseOutsideTiles(left, top, right, bottom, realScale);
    Map<Tile, Bitmap> tileMap = visibleTiles.tiles;

    int totalReTileCountToFillVisibleArea = 0;
    int index = 0;
    for (Tile tile : createTiles(left, top, right, bottom, renderScale)) {
      int vleft = tile.left;
      int vtop = tile.top;
      int vright = tile.right;
      int vbottom = tile.bottom;
      Bitmap tileBitmap = tileMap.get(tile);
      // LruCache里面有的，也put到tileMap
      if (tileBitmap == null) {
        tileBitmap = lruCache.remove(tile);   /* 必须remove，Bitmap改由tileMap管理 */
        if (tileBitmap != null) {
          // The map keeps a copy because the loop tile is recycled at the end of each iteration.
          tileMap.put(Tile.obtainCopy(tile), tileBitmap);
          log("reuse LruCache bitmap, put to TileMap");
        }
      }

      if (tileBitmap != null) {
        tileTransform.reset();
        // Translate to the tile's image position, then pre-scale by the sample factor so a
        // tileSize bitmap covers tileSize*scale image pixels.
        tileTransform.postTranslate(tile.left, tile.top);
        tileTransform.preScale(tile.scale, tile.scale);
        canvas.drawBitmap(tileBitmap, tileTransform, tilePaint);

      } else {
        // 先用其他scale的Tile填充
        totalReTileCountToFillVisibleArea += drawDifferentScaleTiles(canvas, vleft, vtop, vright, vbottom, realScale);
        // Tiles already being decoded are neither queued again nor counted against the budget.
        if (fillCountRemaining >= 0 && decodingTiles.contains(tile) == false) {
          if (TileRegionDrawable.this.disappearing) {
            log("TouchBaseImageView is in disappear animation, skip add Tile to queue");
          } else {
            tileQueue.add(Tile.obtain(vleft, vtop, vright, vbottom, realScale, false));
            log("add Tile to queue for fill visible area, current size " + tileQueue.size());
          }
          fillCountRemaining--;
        }

        if (debugEnabled) {
          int width = vright - vleft;
          int height = vbottom - vtop;
          tileTransform.reset();
          tileTransform.postTranslate(vleft, vtop);
          tileTransform.preScale(realScale, realScale);
          tmpRect.set(0, 0, width, height);
          canvas.save();
          canvas.concat(tileTransform);
          canvas.drawRect(tmpRect, debugPaint);
          canvas.restore();
        }
      }

      drawTileLabel(canvas, tile, index++);
      Tile.recycle(tile);
    }

    log("reuse " + totalReTileCountToFillVisibleArea + " previous tiles to fill visible area");

    if (fillCountRemaining == 4) {
      clearDifferentScaleTiles();  /* 可见区域都已填充，回收其他scale的Tile */
    }

    // 可见区域已经填充，预取可见区域以外的Tile
    if (fillCountRemaining == 4 && keepInvisibleCache) {
      prefetchAround(left, top, right, bottom, renderScale);
    }

    if (rotated) {
      canvas.restore();
    }

    if (fillCountRemaining == 4 && debugEnabled) {
      performanceTracker.markFillEnd(renderScale, System.currentTimeMillis());
      performanceTracker.logPerformance();
    }

    logTileStats();
  }

  /**
   * Lists the tiles covering an aligned grid row by row; the array size is exact because edges are
   * multiples of the scaled tile size, e.g. 1024..4096 at 1024 gives 3 columns. Callers must
   * recycle each tile.
   */
  private Tile[] createTiles(int left, int top, int right, int bottom, int tileScale) {
    int tileSize = this.tileSize * tileScale;
    Tile[] tiles = new Tile[((int) Math.ceil((float) (right - left) / tileSize)) * ((int) Math.ceil((float) (bottom - top) / tileSize))];
    int createIndex = 0;
    for (int y = top; y < bottom; y += tileSize) {
      for (int x = left; x < right; x += tileSize) {
        tiles[createIndex] = Tile.obtain(x, y, x + tileSize, y + tileSize, tileScale, false);
        createIndex++;
      }
    }
    return tiles;
  }

  /**
   * Paints fallback-level tiles over a hole: its corner is aligned down to the fallback tile size
   * and each fallback bitmap in range is drawn clipped to the hole. With fallback scale 2 and
   * tileSize 512, a hole at x 1536 starts from the fallback tile at 1024 and shows its right half.
   */
  private int drawDifferentScaleTiles(Canvas canvas, int left, int top, int right, int bottom, int realScale) {
    if (visibleDifferentScaleTileMap == null) {
      return 0;
    }

    int totalVisibleReuse = 0;
    int differentScale = visibleDifferentScaleTileMap.scale;
    int originTileSize = tileSize * differentScale;
    int originLeft =  left / originTileSize * originTileSize;
    int originTop = top / originTileSize * originTileSize;

    canvas.save();
    canvas.clipRect(left, top, right, bottom);

    for (int y = originTop; y < bottom; y += originTileSize) {
      for (int x = originLeft; x < right; x += originTileSize) {
        Tile backupTile = Tile.obtain(x, y, x + originTileSize, y + originTileSize, differentScale, false);
        Bitmap tileBitmap = visibleDifferentScaleTileMap.tiles.get(backupTile);
        if (tileBitmap != null) {
          tileTransform.reset();
          tileTransform.postTranslate(backupTile.left, backupTile.top);
          tileTransform.preScale(backupTile.scale, backupTile.scale);
          canvas.drawBitmap(tileBitmap, tileTransform, tilePaint);
          totalVisibleReuse++;
        }
        Tile.recycle(backupTile);
      }
    }

    canvas.restore();

    return totalVisibleReuse;
  }

  /**
   * 每一次draw的时候回收不需要的Tile
   */
  private void releaseOutsideTiles(int left, int top, int right, int bottom, int scale) {
    // Current-level tiles leaving the grid or at another scale go to releaseTile; fallback tiles
    // are dropped only when they no longer overlap the grid, since any overlap can still fill a
    // hole.
    if (visibleTiles != null && visibleTiles.tiles.size() > 0) {
      Iterator<Map.Entry<Tile, Bitmap>> iterator = visibleTiles.tiles.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Tile, Bitmap> entry = iterator.next();
        Tile tile = entry.getKey();
        Bitmap tileBitmap = entry.getValue();
        if (tile.right <= left || tile.bottom <= top || tile.left >= right || tile.top >= bottom ||
                tile.scale != scale) {
          releaseTile(tile, tileBitmap);
          iterator.remove();
        }
      }
    }

    if (visibleDifferentScaleTileMap != null && visibleDifferentScaleTileMap.tiles.size() > 0) {
      Iterator<Map.Entry<Tile, Bitmap>> iterator = visibleDifferentScaleTileMap.tiles.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Tile, Bitmap> entry = iterator.next();
        Tile tile = entry.getKey();
        Bitmap tileBitmap = entry.getValue();

        if (tile.right <= left || tile.bottom <= top || tile.left >= right || tile.top >= bottom) {
          releaseDifferentTile(tile, tileBitmap);
          iterator.remove();
        }
      }
    }
  }

  private void prefetchAround(int left, int top, int right, int bottom, int scale) {
    // Starts are 0 or grid edges, all multiples of the scaled tile size, so prefetched tiles get
    // the same keys as the tiles createTiles produces later.
    int prefetchLimit = 4;
    int totalAddedCountToIoQueueThisDraw = 0;

    // 依次预取上方、左侧、右侧、下方的不可见区域，总共最多4个Tile
    totalAddedCountToIoQueueThisDraw += prefetchInvisibleTiles(0, 0, imageWidth, top,
            scale, prefetchLimit);

    totalAddedCountToIoQueueThisDraw += prefetchInvisibleTiles(0, top, left, imageHeight, scale,
            prefetchLimit - totalAddedCountToIoQueueThisDraw);

    totalAddedCountToIoQueueThisDraw += prefetchInvisibleTiles(right, top, imageWidth, imageHeight, scale,
            prefetchLimit - totalAddedCountToIoQueueThisDraw);

    totalAddedCountToIoQueueThisDraw += prefetchInvisibleTiles(left, bottom, right, imageHeight, scale,
            prefetchLimit - totalAddedCountToIoQueueThisDraw);
  }

  @Override public void setAlpha(int alpha) {
    // Alpha applies to tile bitmaps only; debug paints keep their own.
    if (alpha != tilePaint.getAlpha()) {
      tilePaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override public int getAlpha() {
    return tilePaint.getAlpha();
  }

  @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {
    tilePaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override public int getOpacity() {
    // Tile coverage and alpha vary, so no opacity is promised.
    return PixelFormat.UNKNOWN;
  }

  @Override public int getIntrinsicWidth() {
    // Any rotation other than 0 or 180 is treated as a quarter turn and swaps the sides.
    if (rotation == 0 || rotation == 180) {
      return imageWidth;
    } else   // rotation = 90 270
    {
      return imageHeight;
    }
  }

  @Override public int getIntrinsicHeight() {
    if (rotation == 0 || rotation == 180) {
      return imageHeight;
    } else   // rotation = 90 270
    {
      return imageWidth;
    }
  }

  /**
   * Stops everything: the flag makes in-flight decodes recycle their output, futures are
   * interrupted so the loops exit and release their decoders, and the maps, cache and pool are
   * recycled.
   */
  public void cancelAll() {
    this.cancelled = true;

    if (decodeFutures != null) {
      for (Future<?> decodeFuture : decodeFutures) {
        decodeFuture.cancel(true);
      }
      decodeFutures = null;
    }

    // 回收可见的Tile
    if (visibleTiles != null) {
      // Visible bitmaps are recycled directly rather than pooled, since the pool is drained right
      // after.
      for (int i = 0; i < visibleTiles.tiles.size(); i++) {
        Tile tile = visibleTiles.tiles.keyAt(i);
        Bitmap bitmap = visibleTiles.tiles.valueAt(i);
        Tile.recycle(tile);
        bitmap.recycle();
      }
      visibleTiles = null;
    }

    // 回收其余所有的资源
    clearDifferentScaleTiles();
    clearSameScaleCache();
    clearReusePool();
  }

  /**
   * 回收lruCache的Bitmap
   */
  private void clearSameScaleCache() {
    log("clearInvisibleSameScaleTileCache");
    if (lruCache != null) {
      // evictAll reports each entry as evicted, so TileCache pools or recycles every bitmap.
      lruCache.evictAll();
    }
  }

  /**
   * 回收visibleDifferentScaleTileMap
   */
  private void clearDifferentScaleTiles() {
    log("clearVisibleDifferentScaleTileMap");
    if (visibleDifferentScaleTileMap != null) {
      for (int i = 0; i < visibleDifferentScaleTileMap.tiles.size(); i++) {
        Bitmap bitmap = visibleDifferentScaleTileMap.tiles.valueAt(i);
        recycleTile(visibleDifferentScaleTileMap.tiles.keyAt(i), bitmap);
      }
      visibleDifferentScaleTileMap = null;
    }
  }

  /**
   * clear reuse pool
   */
  private void clearReusePool() {
    log("clearInBitmapReusePool");
    Bitmap bitmap;
    // Drains until acquire returns null, recycling each bitmap.
    while ((bitmap = bitmapPool.acquire()) != null) {
      bitmap.recycle();
    }
  }

  /**
   * 首先从对象池里面获取复用的，没有则新建一个
   *
   * @param tile
   * @param decodeOptions
   * @return a bitmap of tile size for reuse
   */
  private Bitmap acquireInBitmap(Tile tile, BitmapFactory.Options decodeOptions) {
    Bitmap bitmap = bitmapPool.acquire();
    if (bitmap != null) {
      // 复用前清除之前的内容
      log("inBitmap acquire " + bitmap.toString() + " tile " + tile.toString());
      bitmap.eraseColor(Color.TRANSPARENT);
    } else {
      try {
        bitmap = Bitmap.createBitmap(tileSize, tileSize, decodeOptions.inPreferredConfig);
        if (bitmap != null) {
          log("inBitmap create new Bitmap " + bitmap.toString() + " tile " + tile.toString());
        }
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        recoverFromOom();
      }
    }
    return bitmap;
  }

  /**
   * With caching off the tile is recycled; otherwise the cache stores a copy of the key, so the
   * caller's tile can be recycled.
   */
  private void releaseTile(Tile tile, Bitmap lruCacheValue) {
    if (!keepVisibleCache && !keepInvisibleCache) {
      recycleTile(tile, lruCacheValue);

    } else {
      lruCache.put(Tile.obtainCopy(tile), lruCacheValue);
      Tile.recycle(tile);
    }
  }

  /**
   * Fallback tiles never enter the cache.
   */
  private void releaseDifferentTile(Tile tile, Bitmap lruCacheValue) {
    recycleTile(tile, lruCacheValue);
  }

  /**
   * 如果Tile的scale变化了，回收
   *
   * @param tile
   * @param tileBitmap
   */
  private void releaseTileIfCurrent(Tile tile, Bitmap tileBitmap) {
    // A stale-scale tile can't be shown again at this level, so it bypasses the cache.
    if (tile.scale != currentGrid.get().scale) {
      recycleTile(tile, tileBitmap);
    } else {
      releaseTile(tile, tileBitmap);
    }
  }

  /**
   * One-way: nothing here clears the flag.
   */
  public void markDisappearing() {
    disappearing = true;
  }

  private void logTileStats() {
    if (debugEnabled == false) {
      return;
    }
    int visibleTileCount = visibleTiles.tiles.size();
    int visibleDifferentScaleTileCount = visibleDifferentScaleTileMap != null ? visibleDifferentScaleTileMap.tiles.size() : 0;
    int lruCacheTileCount = lruCache != null ? lruCache.size() : 0;
    int inBitmapReusePoolSize = bitmapPool.getCount();
    int totalTileCount = visibleTileCount
        + visibleDifferentScaleTileCount
        + lruCacheTileCount
        + inBitmapReusePoolSize;
    // Assumes 4 bytes per pixel and full tileSize squares for every counted tile.
    int totalTileBitmapSizeInM =
        totalTileCount * tileSize * tileSize * 4 / 1024 / 1024;
    log("current tile count"
        + " visible " + visibleTileCount
        + " visibleDifferentScaleTileCount " + visibleDifferentScaleTileCount
        + " lruCache " + lruCacheTileCount
        + " inBitmap pool " + inBitmapReusePoolSize
        + " total " + totalTileCount
        + " heap " + totalTileBitmapSizeInM + " mb"
    );
  }

  // ------------ Log ----------------

  private void log(String msg) {
    // Message strings are still built by callers even when this returns early.
    if (debugEnabled == false) {
      return;
    }
    Log.d(TAG, msg);
  }
}
