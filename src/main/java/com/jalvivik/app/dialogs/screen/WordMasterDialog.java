/*
 * Shows a word-master message in a centred PopupWindow that closes itself 3000 ms later. The popup
 * view is inflated once in the constructor. show first calls Engine.checkPrefrenceCountBadge with
 * the context and "26", then fills R.id.msgtxt and displays it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.R;

public class WordMasterDialog {
    View popupView;
    Context context;
    PopupWindow dialog;
    public WordMasterDialog(Context context){
        this.context=context;
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.word_master_diaolg, null);
        dialog = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus let the user close the popup before the timer fires.
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
    }

    public void show(String Show_right){
        // This runs on every show call, before the null check and whatever its outcome.
        Engine.checkPrefrenceCountBadge(context,"26");
        if(dialog !=null){
            TextView textTitle = (TextView) popupView.findViewById(R.id.msgtxt);
            textTitle.setText(Show_right);
            dialog.setAnimationStyle(R.style.Animations_popup);
            dialog.showAtLocation(textTitle, Gravity.CENTER, 0, 0);
            final Handler handler = new Handler(Looper.getMainLooper());
            // The delayed task runs on the main thread and dismisses a non-null dialog in every
            // branch and in the catch, whether or not the host is finishing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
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
            }, 3000);
        }
    }
}
