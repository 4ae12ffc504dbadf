// Stand-in for the com.ms.banner Banner library, written from the app's calls.
package com.ms.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one page at a time; a horizontal fling turns pages, a tap reports the current page, and
 * auto play turns to the next page every DELAY_MS. With no pages the default image shows.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ImageView mDefaultImage;
    private final List<View> mPageViews = new ArrayList<>();
    private List<Object> mPages = Collections.emptyList();
    private BannerViewHolder<Object> mHolder;
    private OnBannerClickListener mListener;
    private int mCurrent;
    private boolean mAutoPlay;
    private final GestureDetector mGestureDetector;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mPageViews.size() > 1) showPage(mCurrent + 1);
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultImage = new ImageView(context);
        // The app declares this id in its own resources and looks the view up by it.
        int id = getResources().getIdentifier("bannerDefaultImage", "id", context.getPackageName());
        if (id != 0) mDefaultImage.setId(id);
        mDefaultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mDefaultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null && !mPageViews.isEmpty()) {
                    mListener.onBannerClick(mPages, mCurrent);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mPageViews.size() > 1 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(velocityX < 0 ? mCurrent + 1 : mCurrent - 1);
                    if (mAutoPlay) restartTimer();
                }
                return true;
            }
        });
    }

    /** Takes the pages and the holder that draws them; start() builds them. */
    @SuppressWarnings("unchecked")
    public <T> Banner setPages(List<T> pages, BannerViewHolder<T> holder) {
        mPages = pages == null ? Collections.emptyList() : new ArrayList<Object>(pages);
        mHolder = (BannerViewHolder<Object>) holder;
        return this;
    }

    /** Rebuilds the page views from the first page and starts auto play. */
    public Banner start() {
        for (View view : mPageViews) removeView(view);
        mPageViews.clear();
        for (int i = 0; i < mPages.size(); i++) {
            View view = mHolder.createView(getContext());
            mHolder.onBind(getContext(), i, mPages.get(i));
            mPageViews.add(view);
            addView(view);
        }
        mDefaultImage.setVisibility(mPageViews.isEmpty() ? VISIBLE : GONE);
        showPage(0);
        startAutoPlay();
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        restartTimer();
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNextPage);
    }

    private void restartTimer() {
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, DELAY_MS);
    }

    private void showPage(int page) {
        int count = mPageViews.size();
        if (count == 0) return;
        mCurrent = ((page % count) + count) % count;
        for (int i = 0; i < count; i++) {
            mPageViews.get(i).setVisibility(i == mCurrent ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pages' own views may take the touch too; paging and clicks are decided here.
        mGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) restartTimer();
    }
}
