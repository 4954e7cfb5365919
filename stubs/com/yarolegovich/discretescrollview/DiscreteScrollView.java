// A stand-in for DiscreteScrollView, written for this project: a RecyclerView that pages
// horizontally one item at a time, snapping to each. The current item is the snapped one; the
// item-changed listeners hear of it once it settles, the first one included.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private int currentItem = 0;
    private boolean changePending = true;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The orientation is always horizontal and no orientation attribute is read, unlike
        // DiscreteScrollView, which can also be set to scroll vertically.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentItem = position;
        changePending = true;
    }

    public void addScrollListener(@NonNull ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener listener) {
        itemChangedListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changePending && getAdapter() != null && getAdapter().getItemCount() > 0) {
            changePending = false;
            notifyItemChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View snapped = snapHelper.findSnapView(layoutManager);
        int position = snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
        if (position != NO_POSITION && position != currentItem) {
            currentItem = position;
            notifyItemChanged();
        }
    }

    // scrollPosition runs from 0 (the current item centred) towards 1 (newIndex centred).
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View current = layoutManager.findViewByPosition(currentItem);
        if (current == null || current.getWidth() == 0 || scrollListeners.isEmpty()) {
            return;
        }
        float offset = (getWidth() / 2f - (current.getLeft() + current.getRight()) / 2f) / current.getWidth();
        int newIndex = currentItem + (offset >= 0 ? 1 : -1);
        if (newIndex < 0 || newIndex >= getAdapter().getItemCount()) {
            return;
        }
        float scrollPosition = Math.min(1f, Math.abs(offset));
        for (ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScroll(scrollPosition, currentItem, newIndex,
                    findViewHolderForAdapterPosition(currentItem), findViewHolderForAdapterPosition(newIndex));
        }
    }

    private void notifyItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        for (OnItemChangedListener listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    public interface ScrollListener {
        void onScroll(float scrollPosition, int currentIndex, int newIndex,
                      @Nullable ViewHolder currentHolder, @Nullable ViewHolder newHolder);
    }

    public interface OnItemChangedListener {
        void onCurrentItemChanged(@Nullable ViewHolder viewHolder, int adapterPosition);
    }
}
