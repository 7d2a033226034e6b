package com.jalvivik.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small popup shown next to a point of the screen, e.g. the word card that opens where a word
 * of a question was tapped. Built with chained setters and opened with
 * {@link #show(AsyncTask, MyTextToSpeech)}: the look-up task runs while the popup is open, and
 * closing the popup cancels the task and releases the text-to-speech engine.
 */
public class EasyDialog {

    /** The popup opens above the point. */
    public static final int GRAVITY_TOP = 0;
    /** The popup opens below the point. */
    public static final int GRAVITY_BOTTOM = 1;

    private static final int MARGIN_DP = 12;

    private final Activity activity;
    private final Dialog dialog;
    private final FrameLayout container;
    private final GradientDrawable background;
    private int[] location = new int[2];
    private int gravity = GRAVITY_BOTTOM;
    private AsyncTask<?, ?, ?> task;
    private MyTextToSpeech textToSpeech;

    public EasyDialog(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;

        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);

        container = new FrameLayout(activity);
        container.setBackground(background);
        int padding = (int) (8 * density);
        container.setPadding(padding, padding, padding, padding);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A look-up still running is not needed any more, and the engine of this popup is
                // not used again.
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
                if (textToSpeech != null) {
                    textToSpeech.shutDown();
                }
            }
        });
    }

    public EasyDialog setLayout(View layout) {
        container.removeAllViews();
        container.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    /**
     * @param location raw screen x and y of the point the popup belongs to.
     */
    public EasyDialog setLocation(int[] location) {
        this.location = location;
        return this;
    }

    /**
     * @param gravity {@link #GRAVITY_TOP} or {@link #GRAVITY_BOTTOM}.
     */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    /**
     * Opens the popup at the location. The task is started here unless it has been started
     * already; it is cancelled when the popup closes, and tts is shut down then.
     */
    public EasyDialog show(AsyncTask<Void, ?, ?> task, MyTextToSpeech tts) {
        this.task = task;
        this.textToSpeech = tts;
        if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
            task.execute();
        }
        placeWindow();
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Spans the popup across the screen less a margin and puts it below (or above) the point; a
     * popup that would leave the screen at the bottom opens above the point instead.
     */
    private void placeWindow() {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int margin = (int) (MARGIN_DP * metrics.density);
        int width = metrics.widthPixels - 2 * margin;

        container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = container.getMeasuredHeight();

        // Window y is counted from below the status bar, the touch point from the screen top.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int pointY = location[1] - frame.top;
        int y;
        if (gravity == GRAVITY_TOP || pointY + height > frame.height()) {
            y = pointY - height - 2 * margin;
        } else {
            y = pointY;
        }
        y = Math.max(0, y);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = margin;
        params.y = y;
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.2f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
