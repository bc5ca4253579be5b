/*
 * Loads images into ImageViews through Glide and attaches the current user's token as an
 * Authorization header on every request. Every overload resolves the given string to a full URL
 * the same way. Bare names are appended to a fixed image-service path, while values starting with
 * http are used as given with a fixed query string added. The overloads differ only in the
 * lifecycle owner passed to Glide and in whether placeholder and error drawables or a rounding
 * transform are applied.
 */
package com.pelretra.belnevia.localglide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.pelretra.belnevia.utils.UserUtil;

public class LocalGlide {
    /**
     * url must be non-null, since startsWith is called on it. The token is read at call time, so a
     * load started after a token change uses the new value.
     */
    public static void showImages(String url, Activity context, ImageView imageView){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        // The prefix test is case-sensitive and also matches https. A bare name such as a.jpg
        // becomes the fixed base path followed by a.jpg.
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        // Glide.with(Activity) ties the request to that activity's lifecycle, so the load is
        // paused and cleared along with the activity.
        Glide.with(context).load(glideUrl).into(imageView);
    }

    public static void showImages(String url, Fragment context, ImageView imageView){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        // Binding to the fragment lets Glide stop the load when the fragment stops or is
        // destroyed, even while its activity keeps running.
        Glide.with(context).load(glideUrl).into(imageView);
    }

    public static void showImages(String url, FragmentActivity context, ImageView imageView){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        // FragmentActivity extends Activity, so callers holding one land here by Java's
        // most-specific overload rule. The load itself matches the Activity version.
        Glide.with(context).load(glideUrl).into(imageView);
    }

    public static void showImages(String url, FragmentActivity context, ImageView imageView,int imageErr,int imageLod){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        // The placeholder shows while loading, and the error drawable replaces it if the load
        // fails. This overload takes the error drawable first and the placeholder second.
        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                        .placeholder(imageLod)
                        .error(imageErr)
                )
                .into(imageView);
    }

    /**
     * Same parameter order as the FragmentActivity variant: error drawable, then placeholder.
     */
    public static void showImages(String url, Fragment context, ImageView imageView,int imageErr,int imageLod){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                        .placeholder(imageLod)
                        .error(imageErr)
                )
                .into(imageView);
    }

    public static void showImages(String url, Activity context, ImageView imageView,int imageErr,int imageLod){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                        .placeholder(imageLod)
                        .error(imageErr)
                )
                .into(imageView);
    }

    public static void showImages(String url, Fragment context, ImageView imageView,int round){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        // getContext() returns null while the fragment is detached, so this overload belongs on an
        // attached fragment only. round is handed to GlideRoundTransform unchanged.
        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                  .transform(new GlideRoundTransform(context.getContext(),round)))

                .into(imageView);
    }

    /**
     * Accepts any Context. A call made with the application context binds the load to the
     * application lifecycle instead of a screen.
     */
    public static void showImages(String url, Context context, ImageView imageView,int round){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(context,round)))

                .into(imageView);
    }

    /**
     * Unlike the Activity and Fragment overloads, this one takes the placeholder before the error
     * drawable. It is told apart from the rounding overload on Context only by having two ints.
     */
    public static void showImages(String url, Context context, ImageView imageView,int imageLod,int imageErr){
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        GlideUrl glideUrl;
        if (!url.startsWith("http"))
            glideUrl = new GlideUrl("http://images.example:9527/v1/images/" + url,
                    lazyHeaders);
        else glideUrl = new GlideUrl(url + "?phone=1", lazyHeaders);

        Glide.with(context).load(glideUrl)
                .apply(new RequestOptions()
                        .placeholder(imageLod)
                        .error(imageErr)
                )
                .into(imageView);
    }
}
