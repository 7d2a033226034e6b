/*
 * Shows a welcome message in a PopupWindow at the bottom centre of an activity's window. The popup
 * view is inflated once in the constructor and reused. show fills its text from HTML and defers
 * display, and dismiss hides the popup if it is showing.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

public class WelcomeBackDialog {
    View popupView;
    Activity context;
    PopupWindow dialog;
    public WelcomeBackDialog(Activity context){
        this.context=context;
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.welcome_back_dialog1, null);
        dialog = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch together with focus lets a tap outside or Back close the popup.
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
    }
    public void show(String welcome){
        if(dialog !=null&&popupView!=null){
            try {
                TextView txtshow = (TextView) popupView.findViewById(R.id.textViewshow);
                // welcome is parsed as HTML markup.
                txtshow.setText(Html.fromHtml(welcome));
                dialog.setAnimationStyle(R.style.Animations_popup);
                // Showing is posted to the screen's window so it runs once the window is attached.
                // By then the activity may be finishing.
                context.getWindow().getDecorView().post(new Runnable() {
                    public void run() {
                        if (context == null || context.isFinishing()){
                            return;
                        }else{
                            dialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void dismiss(){
        try {
            // Checking isShowing makes a dismiss before show, or a second dismiss, do nothing. Any
            // exception is printed, not thrown.
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
