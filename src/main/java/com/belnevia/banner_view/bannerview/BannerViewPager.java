/*
 * Shows a list of items as swipeable banner pages on a ViewPager2 with a row of dots, and with two
 * or more items turns the page on a timer and wraps around endlessly. setPageMargin,
 * setRevealWidth and setPageStyle only store values that create applies, so they must be called
 * before create. Adapter pages run over a list padded with extra end pages: getRealPosition maps a
 * page back to an item index for binding, clicks and the dots. When a scroll settles, the pager
 * jumps without animation to the page that toUnrealPosition gives for that item. A main-thread
 * handler drives the timer; create starts it and detaching stops it.
 */
package com.belnevia.banner_view.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.belnevia.banner_view.bannerview.holder.HolderCreator;
import com.belnevia.banner_view.bannerview.holder.ViewHolder;
import com.belnevia.banner_view.bannerview.utils.BannerUtils;
import com.belnevia.banner_view.bannerview.utils.PositionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner on ViewPager2: pages made by a HolderCreator, dots below them, and, with more than
 * one item, endless paging that turns the page every interval. The list is padded with copies of
 * its end items (see PositionUtils) and the pager jumps back to the real page when a scroll ends.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {

    /**
     * Called from a page's click listener, with the adapter page already mapped to the item index.
     */
    public interface OnPageClickListener {
        /**
         * @param position the clicked item's index in the list given to create
         */
        void onPageClick(int position);
    }

    private final ViewPager2 viewPager;
    /**
     * Drawn over the bottom of the pager; create sets its count, and onPageSelected keeps its
     * current dot in step.
     */
    private final IndicatorView indicatorView;
    /**
     * Bound to the main looper so timed page turns run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner's own list; create replaces its contents, and every position mapping reads its
     * size.
     */
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener onPageClickListener;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    /**
     * Read each time the runnable reposts, so a change takes effect after the next turn.
     */
    private int interval = 3000;
    /**
     * Keeps startLoop from posting the runnable twice; only stopLoop clears it.
     */
    private boolean looping;

    /**
     * Reposts itself every interval whether or not it turned the page, so the timer runs until
     * stopLoop removes it.
     */
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips a turn while the user drags or a scroll is still settling, so a timed turn
            // never cuts into a swipe.
            if (canLoop() && viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
                // Past the last real item the next page is a padding copy; the idle callback then
                // moves to the matching real page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The pager fills the frame and the dots sit 8 dp above its bottom centre; they are added
     * second so they draw over the pages.
     */
    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicatorView = new IndicatorView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = BannerUtils.dp2px(8);
        addView(indicatorView, params);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The dot follows the real item, so a padding copy of the first item lights the
                // first dot.
                indicatorView.setCurrent(getRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    int current = viewPager.getCurrentItem();
                    // Maps the current page to its item and back. A different answer means the
                    // pager rests on a padding copy, so it moves to the real page without
                    // animation. The user sees no change, and this is what makes the ends wrap.
                    int page = PositionUtils.toUnrealPosition(canLoop(), getRealPosition(current), data.size(), getScrollMode());
                    if (page != current) {
                        viewPager.setCurrentItem(page, false);
                    }
                }
            }
        });
    }

    /**
     * Gap between two pages, in pixels.
     */
    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /**
     * How much of the neighbouring pages shows at each side in the multi-page style, in pixels.
     */
    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorColor(int normalColor, int checkedColor) {
        indicatorView.setColors(normalColor, checkedColor);
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    /**
     * Time between two automatic page turns, in milliseconds.
     */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * 0: one page fills the banner; any other value: the pages either side show by the reveal
     * width.
     */
    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    /**
     * Shows the items, from the first one, and starts turning the pages.
     */
    public void create(List<T> list) {
        // Stopping first clears the looping flag and any posted runnable, so startLoop at the end
        // posts exactly one.
        stopLoop();
        data.clear();
        data.addAll(list);
        // ViewPager2's first child is its internal RecyclerView; padding it with clipping off lets
        // neighbours draw in the padding. Example: revealWidth 40 and pageMargin 20 give 60 px
        // each side; style 0 gives none.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        int padding = pageStyle == 0 ? 0 : revealWidth + pageMargin;
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setClipToPadding(false);
        // Keeps one page each side laid out in the multi-page style, so revealed neighbours are
        // not blank.
        viewPager.setOffscreenPageLimit(pageStyle == 0 ? ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT : 1);
        // Null clears a transformer left from an earlier create when the margin is now 0.
        viewPager.setPageTransformer(pageMargin > 0 ? new MarginPageTransformer(pageMargin) : null);
        // The adapter must be set before setCurrentItem so the new item count is known.
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(PositionUtils.toUnrealPosition(canLoop(), 0, data.size(), getScrollMode()), false);
        indicatorView.setCount(data.size());
        indicatorView.setCurrent(0);
        startLoop();
    }

    public void startLoop() {
        if (!looping && canLoop()) {
            looping = true;
            handler.postDelayed(loopRunnable, interval);
        }
    }

    private void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private boolean canLoop() {
        // With 0 or 1 items there are no padding pages, no timer and no dots.
        return data.size() > 1;
    }

    /**
     * PositionUtils' mode: one copy of each end item for single pages, two when neighbours show.
     */
    private int getScrollMode() {
        return pageStyle == 0 ? 0 : 1;
    }

    private int getRealPosition(int page) {
        return PositionUtils.getRealPosition(canLoop(), page, data.size(), getScrollMode());
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A fresh VH for each page view, so holders are never shared; holderCreator must be
            // set before create.
            VH holder = holderCreator.createViewHolder();
            View view = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutId(), parent, false);
            // ViewPager2 requires every page to fill it, so the inflated root's size is replaced
            // with MATCH_PARENT.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final PageHolder pageHolder = new PageHolder(view, holder);
            view.setOnClickListener(v -> {
                // Read at click time because the view is rebound across pages; NO_POSITION means
                // the page is being laid out again, and the click is dropped.
                int page = pageHolder.getAdapterPosition();
                if (onPageClickListener != null && page != RecyclerView.NO_POSITION) {
                    onPageClickListener.onPageClick(getRealPosition(page));
                }
            });
            return pageHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // Padding copies bind the item they copy, so they look like the real page the pager
            // later jumps to.
            int realPosition = getRealPosition(position);
            holder.holder.onBind(holder.itemView, data.get(realPosition), realPosition, data.size());
        }

        @Override
        public int getItemCount() {
            if (!canLoop()) {
                return data.size();
            }
            // Example: three items give 5 pages with single pages and 7 when neighbours show.
            return data.size() + (getScrollMode() == 0 ? 2 : 4);
        }
    }

    private class PageHolder extends RecyclerView.ViewHolder {
        final VH holder;

        PageHolder(View itemView, VH holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    /**
     * A row of dots, the current page's dot in the checked colour.
     */
    private static class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int diameter = BannerUtils.dp2px(6);
        private final int gap = BannerUtils.dp2px(6);
        private int normalColor = 0x88FFFFFF;
        private int checkedColor = 0xFFFFFFFF;
        private int count;
        private int current;

        IndicatorView(Context context) {
            super(context);
        }

        void setColors(int normalColor, int checkedColor) {
            this.normalColor = normalColor;
            this.checkedColor = checkedColor;
            invalidate();
        }

        void setCount(int count) {
            this.count = count;
            // Hidden for zero or one item, matching when the banner does not loop.
            setVisibility(count > 1 ? VISIBLE : GONE);
            requestLayout();
        }

        void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes exactly the width the dots need, ignoring the parent's limits: 3 dots give 3*6
            // + 2*6 = 30 dp. With count 0 the sum is negative and is clamped to 0.
            setMeasuredDimension(Math.max(0, count * diameter + (count - 1) * gap), diameter);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = diameter / 2f;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                // Each centre sits one radius in, plus one dot-and-gap step per index, so the
                // first dot touches the left edge.
                canvas.drawCircle(radius + i * (diameter + gap), radius, radius, paint);
            }
        }
    }
}
