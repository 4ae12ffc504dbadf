// Stand-in for the com.ms.banner Banner library, written from the app's calls.
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {

    /** list is the banner's pages, position the clicked one. */
    void onBannerClick(List<Object> list, int position);
}
