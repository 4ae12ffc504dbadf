// Stand-in for the com.ms.banner Banner library, written from the app's calls.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page; onBind follows each createView for that page. */
public interface BannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
