package com.message.voice.send.listener;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    /**
     * Per instance, so each list keeps its own running offset and visible state.
     */
    private int lastScrollOffset = 0;
    private int scrollOffset = 0;
    private boolean visible = true;

    // Accumulates vertical scroll in the current direction and toggles once it passes 100px
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Checked before adding dy, so the toggle fires one event late. With dy 60 then 50 the
        // offset reaches 110, and onHide runs on the third event.
        if(scrollOffset > 100 && visible){
            onHide();
            visible = false;
            scrollOffset = 0;
        }else if(scrollOffset < -100 && !visible){
            onShow();
            visible = true;
            scrollOffset = 0;
        }
        // Scrolling against the current direction adds nothing, so it never lowers the offset.
        if((visible && dy > 0 ) || (!visible && dy < 0)){
            scrollOffset=scrollOffset+dy;
        }
        lastScrollOffset = scrollOffset;
    }

    public abstract void onHide();

    public abstract void onShow();
}
