package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.R;

/**
 * Loads images into views through Glide: URLs or drawable resources, plain or with rounded
 * corners (radius in dp, centre-cropped). Loads for a view whose activity is gone are skipped.
 */
public class ImageLoader {

    protected ImageLoader() {
    }

    public static void loadImage(ImageView view, String url) {
        into(view, url, 0, 0);
    }

    /** A URL with rounded corners of radiusDp. */
    public static void loadImage(ImageView view, String url, int radiusDp) {
        into(view, url, radiusDp, 0);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        into(context, view, url, 0, 0);
    }

    public static void loadImage(Context context, int resId, ImageView view) {
        into(context, view, resId, 0, 0);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        into(context, view, resId, 0, 0);
    }

    public static void load(Context context, String url, ImageView view) {
        into(context, view, url, 0, 0);
    }

    public static void load(Context context, int resId, ImageView view) {
        into(context, view, resId, 0, 0);
    }

    /** A book cover: the default cover where the book has none (every local book) or its cover fails. */
    public static void loadRoundImage(ImageView view, String url, int radiusDp) {
        into(view, TextUtils.isEmpty(url) ? (Object) R.drawable.default_cover : url, radiusDp, R.drawable.default_cover);
    }

    public static void loadRoundedUrl(ImageView view, String url, int radiusDp) {
        into(view, url, radiusDp, 0);
    }

    public static void loadRoundedRes(ImageView view, int resId, int radiusDp) {
        into(view, resId, radiusDp, 0);
    }

    public static void display(ImageView view, String url, int radiusDp) {
        into(view, url, radiusDp, 0);
    }

    private static void into(ImageView view, Object model, int radiusDp, int errorRes) {
        if (view == null) {
            return;
        }
        into(view.getContext(), view, model, radiusDp, errorRes);
    }

    /** errorRes: the drawable shown when the load fails, 0 for none. */
    private static void into(Context context, ImageView view, Object model, int radiusDp, int errorRes) {
        if (view == null) {
            return;
        }
        RequestManager manager = manager(context != null ? context : view.getContext());
        if (manager == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = manager.load(model);
        if (radiusDp > 0) {
            request = request.apply(new RequestOptions().transform(new CenterCrop(),
                    new RoundedCorners(DensityUtil2.dip2px(view.getContext(), radiusDp))));
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        request.into(view);
    }

    private static RequestManager manager(Context context) {
        Activity activity = com.evveza.common.util.Util.App.activityOf(context);
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            return activity instanceof FragmentActivity
                    ? Glide.with((FragmentActivity) activity) : Glide.with(activity);
        }
        return context == null ? null : Glide.with(context.getApplicationContext());
    }
}
