// Stand-in for the walkthrough library's ShowcaseView (the library is not served): a small working
// overlay laid over the whole activity. It dims the screen except a circle around the target view,
// shows the content text above, below or beside the target, and has a button ("OK" unless set)
// and, after addSecondButton(), a second one ("Skip" unless set). A button without a listener of
// its own closes the overlay; with hideOnTouchOutside() a touch outside the circle closes it too.
// Touches inside the circle reach the target.
package com.showcase.app.walkthrough;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.showcase.app.walkthrough.targets.ViewTarget;

public class ShowcaseView extends FrameLayout {

    public static final int UNDEFINED = -1;
    public static final int LEFT_OF_SHOWCASE = 0;
    public static final int ABOVE_SHOWCASE = 1;
    public static final int RIGHT_OF_SHOWCASE = 2;
    public static final int BELOW_SHOWCASE = 3;

    private final TextView textView;
    private final Button button;
    private final Button buttonTwo;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final Rect targetRect = new Rect();
    private final int padding;
    private ViewTarget target;
    private boolean hideOnTouchOutside;
    private int textPosition = UNDEFINED;

    private ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (16 * density);
        dimPaint.setColor(Color.argb(190, 0, 0, 0));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.argb(220, 0, 0, 0));
        textView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding, padding, padding, padding);
        addView(textView, textParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttonTwo = new Button(context);
        buttonTwo.setText("Skip");
        buttonTwo.setVisibility(GONE);
        button = new Button(context);
        button.setText("OK");
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        button.setOnClickListener(close);
        buttonTwo.setOnClickListener(close);
        buttons.addView(buttonTwo);
        buttons.addView(button);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        buttonParams.setMargins(padding, padding, padding, padding);
        addView(buttons, buttonParams);
    }

    /** Points the overlay at another view; the text and the circle move with it. */
    public void setShowcase(ViewTarget target, boolean animate) {
        // The animate flag is ignored here: the circle and the text jump to the new target at the
        // next layout and draw, even where the library would animate the move.
        this.target = target;
        requestLayout();
        invalidate();
    }

    public void setContentText(CharSequence text) {
        textView.setText(text);
    }

    /** Puts the text LEFT_OF_SHOWCASE, ABOVE_SHOWCASE, RIGHT_OF_SHOWCASE or BELOW_SHOWCASE. */
    public void forceTextPosition(int position) {
        textPosition = position;
        requestLayout();
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonText(String text, String textTwo) {
        button.setText(text);
        buttonTwo.setText(textTwo);
    }

    public void overrideButtonClick(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void overrideButtonTwoClick(OnClickListener listener) {
        buttonTwo.setOnClickListener(listener);
    }

    /** Closes the overlay. */
    public void hide() {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Finds where the target is in this overlay; false when there is no target to show. */
    private boolean findTarget() {
        if (target == null || target.getView() == null || target.getView().getWidth() == 0) {
            return false;
        }
        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        target.getView().getLocationInWindow(targetPos);
        getLocationInWindow(ownPos);
        int left = targetPos[0] - ownPos[0];
        int top = targetPos[1] - ownPos[1];
        targetRect.set(left, top, left + target.getView().getWidth(), top + target.getView().getHeight());
        return true;
    }

    private float radius() {
        return Math.max(targetRect.width(), targetRect.height()) / 2f + padding / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        int width = right - left;
        int textHeight = textView.getMeasuredHeight();
        int textTop = (height - textHeight) / 2;
        int textLeft = padding;
        int textRight = width - padding;
        if (findTarget()) {
            float r = radius();
            int position = textPosition;
            if (position == UNDEFINED) {
                position = targetRect.centerY() < height / 2 ? BELOW_SHOWCASE : ABOVE_SHOWCASE;
            }
            switch (position) {
                case ABOVE_SHOWCASE:
                    textTop = (int) (targetRect.centerY() - r) - padding - textHeight;
                    break;
                case BELOW_SHOWCASE:
                    textTop = (int) (targetRect.centerY() + r) + padding;
                    break;
                case LEFT_OF_SHOWCASE:
                    textRight = Math.max(textLeft + padding, (int) (targetRect.centerX() - r) - padding);
                    textTop = targetRect.centerY() - textHeight / 2;
                    break;
                case RIGHT_OF_SHOWCASE:
                    textLeft = Math.min(textRight - padding, (int) (targetRect.centerX() + r) + padding);
                    textTop = targetRect.centerY() - textHeight / 2;
                    break;
                default:
                    break;
            }
        }
        textTop = Math.max(padding, Math.min(textTop, height - textHeight - padding));
        textView.layout(textLeft, textTop, textRight, textTop + textHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        dimPath.reset();
        if (findTarget()) {
            dimPath.addCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius(), Path.Direction.CW);
            dimPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius(), ringPaint);
        } else {
            canvas.drawPaint(dimPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (findTarget()) {
            float dx = event.getX() - targetRect.exactCenterX();
            float dy = event.getY() - targetRect.exactCenterY();
            if (dx * dx + dy * dy <= radius() * radius()) {
                return false;
            }
        }
        if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(ViewTarget target) {
            showcaseView.setShowcase(target, false);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.setContentText(text);
            return this;
        }

        public Builder addSecondButton() {
            showcaseView.buttonTwo.setVisibility(VISIBLE);
            return this;
        }

        public Builder hideOnTouchOutside() {
            showcaseView.hideOnTouchOutside = true;
            return this;
        }

        /** The listener of the (first) button, in place of closing. */
        public Builder setOnClickListener(OnClickListener listener) {
            showcaseView.overrideButtonClick(listener);
            return this;
        }

        /** Lays the overlay over the whole activity and returns it. */
        public ShowcaseView build() {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(showcaseView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return showcaseView;
        }
    }
}
