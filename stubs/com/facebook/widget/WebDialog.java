// Stand-in for the Facebook SDK 3.x feed (web) dialog (not served here): a plain dialog that shows
// the story to post (name, caption, description, link) with "Post" and "Cancel". Nothing goes over
// the network. "Post" on an open session answers with a post id made here; "Cancel", back, or a
// session that is not open answer with an error, as the real dialog does.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Every outcome goes through answer(), whose answered flag keeps the listener to one call. Unlike
 * the Facebook SDK, which rejects a session that is not open already when the builder is made and
 * reports a cancel as FacebookOperationCanceledException, this stub reports both as a plain
 * FacebookException through the listener, and it checks the session only when Post is pressed.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final OnCompleteListener listener;
    private boolean answered;

    private WebDialog(Context context, Session session, Bundle params, OnCompleteListener listener) {
        super(context);
        this.session = session;
        this.listener = listener;
        setTitle("Post to Facebook");

        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        StringBuilder story = new StringBuilder();
        for (String key : new String[]{"name", "caption", "description", "link"}) {
            String value = params.getString(key);
            if (value != null) {
                story.append(value).append('\n');
            }
        }
        TextView text = new TextView(context);
        text.setText(story.toString().trim());
        root.addView(text);

        LinearLayout buttons = new LinearLayout(context);
        Button post = new Button(context);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerPost();
                dismiss();
            }
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        buttons.addView(post);
        buttons.addView(cancel);
        root.addView(buttons);
        setContentView(root);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(null, new FacebookException("User canceled the dialog."));
            }
        });
    }

    private void answerPost() {
        if (session == null || !session.isOpened()) {
            answer(null, new FacebookException("Attempted to use a session that was not open."));
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", System.getProperty("stub.signin.id", "") + "_" + System.currentTimeMillis());
        answer(values, null);
    }

    private void answer(Bundle values, FacebookException error) {
        if (answered) {
            return;
        }
        answered = true;
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params == null ? new Bundle() : params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, listener);
        }
    }
}
