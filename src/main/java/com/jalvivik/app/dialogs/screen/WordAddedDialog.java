/*
 * Shows a short message in a centred PopupWindow and closes it on a timer. The two constructors
 * build the same popup, and the second swaps in the wrong_mascot image. show dismisses after 2000
 * ms, while showWithFinish dismisses after 3000 ms and then finishes the hosting activity.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

public class WordAddedDialog {
    View popupView;
    Context context;
    PopupWindow dialog;
    public WordAddedDialog(Context context){
        this.context=context;
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup view is inflated without a parent and reused by later show calls, each
        // replacing the R.id.msg text.
        popupView = layoutInflater.inflate(R.layout.dialog_word_added, null);
        dialog = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
    }

    /**
     * Calling this overload is what picks the image; the value of mascot is never read.
     */
    public WordAddedDialog(Context context, boolean mascot){
        this.context=context;
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.dialog_word_added, null);
        dialog = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
        ImageView dialogMascott = (ImageView) popupView.findViewById(R.id.dialogMascott);
        dialogMascott.setImageResource(R.drawable.wrong_mascot);
    }

    public void show(String Show_right){
        if(dialog !=null){
            TextView textTitle = (TextView) popupView.findViewById(R.id.msg);
            textTitle.setText(Show_right);
            dialog.setAnimationStyle(R.style.Animations_popup);
            dialog.showAtLocation(textTitle, Gravity.CENTER, 0, 0);
            // The handler is bound to the main looper, so the delayed dismissal runs on the UI
            // thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every branch, and the catch, dismisses a non-null dialog. So the popup
                        // closes 2000 ms after showing, whether or not the activity is finishing
                        // or the popup is still up.
                        if(context instanceof Activity && dialog!= null && dialog.isShowing() && !((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        } else if(dialog!= null && dialog.isShowing()) {
                            dialog.dismiss();
                        } else if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex){
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * context must be an Activity, because every branch casts it to call finish once the popup
     * closes.
     */
    public void showWithFinish(String Show_right){
        if(dialog !=null){
            TextView textTitle = (TextView) popupView.findViewById(R.id.msg);
            textTitle.setText(Show_right);
            dialog.setAnimationStyle(R.style.Animations_popup);
            dialog.showAtLocation(textTitle, Gravity.CENTER, 0, 0);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // As in show, every path with a non-null dialog dismisses it and then
                        // finishes the activity, 3000 ms after showing.
                        if(context instanceof Activity && dialog!= null && dialog.isShowing() && !((Activity) context).isFinishing()) {
                            dialog.dismiss();
                            ((Activity)context).finish();
                        } else if(dialog!= null && dialog.isShowing()) {
                            dialog.dismiss();
                            ((Activity)context).finish();
                        } else if (dialog != null) {
                            dialog.dismiss();
                            ((Activity)context).finish();
                        }
                    } catch (Exception ex){
                        if (dialog != null) {
                            dialog.dismiss();
                            ((Activity)context).finish();
                        }
                    }
                }
            }, 3000);
        }
    }
}
