/*
 * Shows a PopupWindow rather than a Dialog, with a message and two buttons. Its view is inflated
 * once in the constructor and reused by show. Increasing the volume calls Engine.increaseVolume,
 * dismisses the popup and shows a toast; cancel only dismisses. The context is cast to Activity
 * inside the increase handler, so it must be an Activity.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.R;

public class LowVolumeDialog {
    Context context;
    PopupWindow dialog;
    private View popupView;

    public LowVolumeDialog(Context context) {
        this.context = context;
        LayoutInflater layoutInflater
                = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the root's XML layout params are not applied.
        // The popup's WRAP_CONTENT size below decides its dimensions instead.
        popupView = layoutInflater.inflate(R.layout.new_low_volume_dialog, null);
        dialog = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable lets a tap outside the popup or the back key
        // dismiss it, besides the two buttons.
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
    }

    /**
     * Show_right is the message text placed in the popup's msg view on every call.
     */
    public void show(String Show_right) {
        if (dialog != null) {

            //Dialog View Widget
            TextView textTitle = (TextView) popupView.findViewById(R.id.msg);
            Button increaseVol = (Button) popupView.findViewById(R.id.increaseVol);
            Button cancel = (Button) popupView.findViewById(R.id.cancelDialog);
            textTitle.setText(Show_right);

            // The animation style is set before showAtLocation so it applies to this showing.
            dialog.setAnimationStyle(R.style.Animations_popup);
            // Gravity.CENTER with zero offsets places the popup in the middle of the window.
            dialog.showAtLocation(textTitle, Gravity.CENTER, 0, 0);

            increaseVol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Engine.increaseVolume((Activity) context);
                    dialog.dismiss();
                    // The toast appears after the volume call and the dismiss, on the same
                    // activity.
                    Engine.showToast("Volume Increased successfully.",(Activity) context);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }

}
