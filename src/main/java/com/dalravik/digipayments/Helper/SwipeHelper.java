/*
 * Lets a RecyclerView row be swiped only to the left, then draws the opened row shifted left by
 * one button width per button the subclass adds, with the buttons painted in the uncovered strip.
 * Only one row is open at a time: swipedPos holds its adapter position, or -1, and buttons holds
 * that row's buttons with their hit rectangles. onSwiped records the row and builds its buttons.
 * onChildDraw pins the offset and paints the buttons. A touch listener added in the constructor
 * reads the finger-up point, closes the row, then runs the button under that point.
 */
package com.dalravik.digipayments.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row of the RecyclerView to the left uncovers the buttons that
 * instantiateUnderlayButton adds for it; tapping one calls its listener with the row's position.
 * A tap anywhere else closes the row again.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * Width in pixels of each button's hit area, and the amount the row moves per button. Two
     * buttons move the row 400 pixels left.
     */
    public static final int BUTTON_WIDTH = 200;
    private final RecyclerView recyclerView;
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * -1 means no row is open. Every check tests this value with < 0 or >= 0.
     */
    private int swipedPos = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // Drag flags of 0 turn dragging off; only leftward swipes are recognised.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                // Acts only on finger-up and only while a row is open. Every other event passes
                // through, so scrolling and swiping keep working.
                if (swipedPos < 0 || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The position is copied before closeSwipedRow resets swipedPos to -1, so the
                // listener still gets the row the button belongs to.
                int pos = swipedPos;
                // Any finger-up closes the row, whether or not it hits a button. The button
                // regions keep their last rectangles, so the hit test below still works after
                // closing.
                closeSwipedRow();
                for (UnderlayButton button : buttons) {
                    if (button.clickRegion.contains(event.getX(), event.getY())) {
                        button.clickListener.onClick(pos);
                        // Returning true intercepts the gesture, so the tap is not also passed to
                        // the row underneath.
                        return true;
                    }
                }
                // A tap outside the buttons still closes the row but is not intercepted, so it
                // goes on to the children.
                return false;
            }
        });
        // The tap listener is added before the ItemTouchHelper attaches its own, so RecyclerView
        // offers each event to the tap listener first.
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Called from onSwiped each time a row opens. The subclass appends to a fresh list, and the
     * first button added takes the rightmost slot.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Opening a different row first asks the adapter to rebind the old one, which redraws it
        // closed.
        if (swipedPos != viewHolder.getAdapterPosition()) {
            closeSwipedRow();
        }
        swipedPos = viewHolder.getAdapterPosition();
        // A new list every time, so the previous row's buttons never mix with this row's buttons.
        buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
        // Regions are set at once, so a tap works even before the next onChildDraw.
        placeButtons(viewHolder.itemView);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The row has to move past half its width before it counts as swiped.
        return 0.5f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        // Only the opened row, while moving left in swipe state, is pinned. Other rows, and this
        // row moving right, are drawn with the raw dX.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && viewHolder.getAdapterPosition() == swipedPos) {
            // For example, with three buttons the row sits at -600 however far the finger moved;
            // with no buttons it stays at 0.
            translationX = -BUTTON_WIDTH * buttons.size();
            // Placed again on every frame, because the row's top and bottom change as the list
            // scrolls.
            placeButtons(viewHolder.itemView);
            for (UnderlayButton button : buttons) {
                button.onDraw(c);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /** The buttons stand side by side at the right end of the swiped row. */
    private void placeButtons(View itemView) {
        // Starts at the row's right edge in RecyclerView coordinates, the same space as the touch
        // event's x and y. For example, with right = 1080 and two buttons, the first gets 880 to
        // 1080 and the second 680 to 880.
        float right = itemView.getRight();
        for (UnderlayButton button : buttons) {
            button.clickRegion = new RectF(right - BUTTON_WIDTH, itemView.getTop(), right, itemView.getBottom());
            right -= BUTTON_WIDTH;
        }
    }

    private void closeSwipedRow() {
        if (swipedPos >= 0 && recyclerView.getAdapter() != null) {
            // notifyItemChanged makes RecyclerView rebind and redraw that row. With no adapter,
            // only the position is cleared.
            recyclerView.getAdapter().notifyItemChanged(swipedPos);
        }
        swipedPos = -1;
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        /**
         * Used as a Paint text size, in pixels.
         */
        private final int textSize;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        /**
         * Set by placeButtons, which onSwiped calls right after the buttons are made, so it is
         * never read while null.
         */
        private RectF clickRegion;

        public UnderlayButton(String text, int imageResId, int textSize, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.textSize = textSize;
            this.color = color;
            this.clickListener = clickListener;
        }

        private void onDraw(Canvas c) {
            // A new Paint on each draw: the button's colour fills the region, then white text is
            // centred on it.
            Paint paint = new Paint();
            paint.setColor(color);
            c.drawRect(clickRegion, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Adding a third of the text size lowers the baseline so the text looks centred
            // vertically. For example, textSize 36 puts the baseline 12 pixels below the centre.
            c.drawText(text, clickRegion.centerX(), clickRegion.centerY() + textSize / 3f, paint);
        }
    }
}
