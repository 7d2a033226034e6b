/*
 * Wraps a long-duration Toast whose custom toast_dialog view is inflated once and reused, so each
 * show call overwrites the same R.id.msg text before displaying it.
 */
package com.jalvivik.app.dialogs.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.app.learnenglish.R;

public class ToastCustom {
    Toast toast;
    Context context;
    View layout;
    @SuppressLint("InflateParams")
    public ToastCustom(Context context){
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.toast_dialog,null);
        toast=new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

    }
    /**
     * msg is parsed as HTML, so tags format it and literal markup characters must be escaped.
     */
    public void show(String msg){
        if(toast!=null){
            TextView text = (TextView) layout.findViewById(R.id.msg);
            text.setText(Html.fromHtml(msg));
            toast.show();
        }
    }

    /**
     * Sets msg as plain text, so line breaks in it show as written and no markup is read.
     */
    public void showTwoLine(String msg){
        if(toast!=null){
            TextView text = (TextView) layout.findViewById(R.id.msg);
            text.setText(msg);
            toast.show();
        }
    }
}
