package com.zenvero.advista.mob.ad.self;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvero.advista.R;
import com.zenvero.advista.mob.ad.AdDataModel;
import com.zenvero.advista.mob.ad.AdDataProxy;
import com.zenvero.advista.mob.view.ViewListener;

/**
 * An ad in the SDK's own layout (image, title and shake hint) that fills the caller's container,
 * or reports a render failure when the container is too narrow for it.
 */
public class SelfRenderView {
    public final View container;
    public final View adView;
    public final ViewListener viewListener;

    public SelfRenderView(Context context, View container, AdDataProxy proxy, AdDataModel model, ViewListener viewListener) {
        this.container = container;
        this.viewListener = viewListener;
        this.adView = LayoutInflater.from(context).inflate(R.layout.advista_self_render_layout, null);
        ((TextView) adView.findViewById(R.id.advista_tv_title)).setText(proxy.getTitle());
        ((ImageView) adView.findViewById(R.id.advista_iv_ad)).setImageBitmap(model.getImageBitmap());
    }

    /** Renders once the container is laid out and its width is known. */
    public void render() {
        container.post(new SelfRenderView$1(this));
    }
}
