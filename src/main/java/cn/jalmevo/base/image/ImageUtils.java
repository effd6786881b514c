/*
 * Loads remote and local images into ImageView instances through Glide, using preset
 * RequestOptions chosen per screen. Most public display methods pick a preset and sometimes append
 * a resize query to the URL. They then hand off to a shared helper that ties the request to the
 * view's lifecycle, while others build the request inline against a Context. The presets are
 * static and built once at class load, so their dp-based corner sizes are converted to pixels at
 * that moment. Separate helpers block to fetch a Bitmap or a cached File, and one turns a Bitmap
 * into Base64 JPEG text.
 */
package cn.jalmevo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import cn.jalmevo.base.R;
import cn.jalmevo.base.util.SysUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageUtils {

    /**
     * Query suffix that asks the image server to resize to fit 1024 by 1024 and return JPEG;
     * because it begins with '?', it only forms a valid query on a URL that has none yet.
     */
    public static final String PRODUCT_IMAGE1024 = "?x-oss-process=image/resize,w_1024,h_1024/format,jpg";
    /**
     * Asks the server for a resize to fit 70 by 70 pixels; appended by displaySkuImage.
     */
    public static final String PRODUCT_IMAGE_128 = "?x-oss-process=image/resize,w_70,h_70";
    public static final String PRODUCT_IMAGE_256 = "?x-oss-process=image/resize,w_256,h_256";
    /**
     * ALL keeps both the source bytes and the transformed result on disk, so a later load of the
     * same URL at another size can skip the network.
     */
    private static RequestOptions decorationOptions = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    private static RequestOptions normalOptions = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * No placeholder or error drawable, so the view keeps whatever it showed until the image
     * arrives.
     */
    private static RequestOptions emptyPlaceholderOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * No error drawable is set, so on failure Glide falls back to showing the placeholder.
     */
    private static RequestOptions normalOptions100 = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped bitmap
     * and sit on the view's visible edges.
     */
    private static RequestOptions radiusOptions = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(SysUtils.dp2px(4.0F)));
    private static RequestOptions radiusOptionsHome = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(SysUtils.dp2px(14.0F)));

    /**
     * SIZE_ORIGINAL decodes at the source's own dimensions instead of the view's, which costs more
     * memory for large images.
     */
    private static RequestOptions normalOptions1 = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    private static RequestOptions cropOptions = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop();

    public static String IMAGE_WEBP = "";
    public static String IMAGE_256 = "";
    public static String IMAGE_128 = "";
    /**
     * Returns 17 dp converted by SysUtils.dp2px when density is above 1.0, and 34 dp when density
     * is 1.0 or lower.
     */
    private static int getRound() {
        if (SysUtils.getDensity() > 1.0f) {
            return SysUtils.dp2px(17.0F);
        } else {
            return SysUtils.dp2px(34.0F);

        }
    }

    /**
     * The optional circle crop skips resource types it cannot transform instead of failing the
     * load.
     */
    private static RequestOptions circleOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL).optionalCircleCrop();
    /**
     * RGB_565 prefers two bytes per pixel instead of four and has no alpha channel.
     */
    private static RequestOptions rgb565Options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .format(DecodeFormat.PREFER_RGB_565);

    private static RequestOptions bigImageOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    private static RequestOptions normalIconOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.img_tx_nor)
            .error(R.drawable.img_tx_nor);
    /**
     * RESOURCE caches only the decoded result on disk, not the original bytes; ARGB_8888 keeps
     * full colour and alpha.
     */
    private static RequestOptions gifOption = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .format(DecodeFormat.PREFER_ARGB_8888);
    /**
     * Same crop-then-round order as radiusOptions, with 2 dp corners and their own empty-state
     * drawable.
     */
    private static RequestOptions classifyBannerOptions = new RequestOptions()
            .placeholder(R.drawable.bg_empty_one)
            .error(R.drawable.bg_empty_one)
            .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(SysUtils.dp2px(2.0F)));
    private static RequestOptions classifyImageOptions = new RequestOptions()
            .placeholder(R.drawable.bg_empty_three)
            .error(R.drawable.bg_empty_three)
            .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(SysUtils.dp2px(2.0F)));

    /**
     * Glide.with(View) scopes the request to the Fragment or Activity holding the view, so it is
     * paused and cleared with that lifecycle.
     */
    private static RequestManager initGlide(ImageView view) {
        return Glide.with(view);
    }

    /**
     * Any exception from Glide.with, such as one raised for an Activity already destroyed, turns
     * into a null return.
     */
    private static RequestManager initViewGlide(Context context) {
        try {
            return Glide.with(context);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Shared path for most display methods; into(view) cancels any earlier request still bound to
     * the same view before starting this one.
     */
    private static void displayImage(ImageView view, Object url, RequestOptions options) {
        initGlide(view).load(url).apply(options).into(view);
    }

    /**
     * asGif decodes only as an animated GIF, so a non-GIF source fails and shows the error
     * drawable.
     */
    public static void displayGif(ImageView view, Object url) {
        initGlide(view).asGif().load(url).apply(gifOption).into(view);
    }

    /**
     * Reuses the GIF preset without asGif, so static and animated images both load, with ARGB_8888
     * decoding and RESOURCE-only disk caching.
     */
    public static void displayResourceImage(ImageView view, int resId) {
        displayImage(view, resId, gifOption);
    }

    public static void displayOriginal(ImageView view, String resId) {
        displayImage(view, resId, gifOption);
    }

    public static void displayCircleImage(ImageView view, Object url) {
        displayImage(view, url, circleOptions);
    }

    public static void displayWebpImage(ImageView view, Object url) {
        // A null url returns before any request is made, so the view keeps its old image and any
        // earlier request on it is not cancelled.
        if (url == null) {
            return;
        }
        displayImage(view, url, normalOptions);
    }

    public static void displayPriority(ImageView view, Object url, int priority) {
        if (url == null) {
            return;
        }
        displayPriorityImage(view, url, normalOptions, priority);
    }

    private static void displayPriorityImage(ImageView view, Object url, RequestOptions options, int priority) {

        // Only 0 selects IMMEDIATE; any other value, for example 1 or -1, takes the low-priority
        // branch.
        if (priority == 0) {
            //高优先级
            initGlide(view).load(url).priority(Priority.IMMEDIATE).apply(options).into(view);
        } else {
            //低优先级
            initGlide(view).load(url).apply(options).into(view);
            initGlide(view).load(url).priority(Priority.LOW).apply(options).into(view);
        }
    }


    public static void displayImageDetail(ImageView view, Object url) {
        displayImage(view, url, normalOptions);
    }

    public static void displayClassifyBanner(ImageView view, Object url) {
        displayImage(view, url + PRODUCT_IMAGE1024, classifyBannerOptions);
    }

    public static void displayClassifyImage(ImageView view, Object url) {
        displayImage(view, url + PRODUCT_IMAGE1024, classifyImageOptions);
    }

    public static void displayDecrationItem(ImageView view, String url) {
        displayImage(view, url, decorationOptions);
    }


    public static void display256Image(ImageView view, Object url) {
        displayImage(view, url + PRODUCT_IMAGE_256, normalOptions);
    }

    /**
     * Same resize as display256Image but with no placeholder or error drawable.
     */
    public static void displayActivity256Image(ImageView view, Object url) {
        displayImage(view, url + PRODUCT_IMAGE_256, emptyPlaceholderOptions);
    }

    public static void display100Image(ImageView view, Object url) {
        displayImage(view, url, normalOptions100);
    }

    public static void displayRadiusImage(ImageView view, Object url) {
        displayImage(view, url, radiusOptions);
    }

    public static void displayRadiusImageHome(ImageView view, Object url) {
        displayImage(view, url, radiusOptionsHome);
    }

    /**
     * submit().get() blocks the calling thread until decoding ends, and Glide rejects this on the
     * main thread; a failed load surfaces as ExecutionException.
     */
    public static Bitmap getBitmap(Context context, Object url) throws ExecutionException, InterruptedException {
        return Glide.with(context).asBitmap().load(url).submit().get();
    }

    /**
     * Blocks like getBitmap and returns the disk-cache file holding the downloaded original bytes.
     */
    public static File downloadImage(Context context, String url) throws ExecutionException, InterruptedException {
        return Glide.with(context).download(url).submit().get();
    }

    /**
     * Built inline on the view's Context rather than the view, so the request follows the
     * Context's lifecycle; it requests the 1024 resize and decodes at original size.
     */
    public static void displayScenes(String url, ImageView imageView) {

        initViewGlide(imageView.getContext())
                .load(url + PRODUCT_IMAGE1024)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Quality 100 is JPEG's highest setting but still re-encodes lossily and drops alpha;
     * Base64.DEFAULT inserts line breaks into the returned text.
     */
    public static String bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);

    }

    /**
     * Requests the 256 resize, and dontAnimate removes the default transition so the image
     * replaces the placeholder at once.
     */
    public static void displayV2Image(String url, ImageView imageView) {
        initViewGlide(imageView.getContext())
                .load(url + PRODUCT_IMAGE_256)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    public static void displaySkuImage(String url, ImageView imageView) {
        initViewGlide(imageView.getContext())
                .load(url + PRODUCT_IMAGE_128)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    public static void glideImage(String url, ImageView imageView) {
        initViewGlide(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    /**
     * Builds a new options object on each call; fitCenter scales the image to fit inside 200 by
     * 200 without cropping, and the fallback drawable shows when the model is null.
     */
    public static RequestOptions glideOptions() {
        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .fallback(R.drawable.ic_placeholder)
                .override(200, 200);
        return options;
    }
    /**
     * skipMemoryCache makes every load decode again from the disk cache or network instead of the
     * memory cache, and glideOptions then caps the decode at 200 by 200.
     */
    public static void oomImage(String url, ImageView imageView){
        GlideApp.with(imageView.getContext())
                .asDrawable()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(glideOptions())
                .into(imageView);
    }

}
