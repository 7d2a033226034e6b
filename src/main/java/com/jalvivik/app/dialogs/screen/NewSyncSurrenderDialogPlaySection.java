/*
 * Confirms a surrender in a play session that runs as a fragment inside HomeScreen. Yes detaches
 * the fragment tagged "sync" and cancels the timers on the passed fragment, picking its class from
 * fragmentType "1" to "4". It then starts PlaySurrenderWebServiceSync, dismisses the dialog and
 * replaces content_frame with PlayResultScreen marked as a surrender. For type "2" the result also
 * carries the bot avatar. No only dismisses. A null context leaves the dialog unbuilt, so show
 * does nothing.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvivik.app.common.webservices.PlaySurrenderWebServiceSync;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.AsynOtherUserPlayScreen;
import com.jalvivik.app.playsection.AsynPlayWithUserFragment;
import com.jalvivik.app.playsection.NewPlayWithUserFragment;
import com.jalvivik.app.playsection.PlayResultScreen;
import com.jalvivik.app.playsection.SyncPlayWithUserFragment;

public class NewSyncSurrenderDialogPlaySection {
    Context context;
    Dialog dialog;
    TextView textView;
    String fragmentType;
    Fragment fragment;

    NewPlayWithUserFragment playWithUserFragment;

    public NewSyncSurrenderDialogPlaySection(Context context, String msg, String fragmentType, Fragment fragment) {

        this.context = context;
        // With a null context no dialog is created and the type and fragment are not stored. show
        // then sees dialog == null and returns.
        if (context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.new_sync_surrender_dialog);
            textView = (TextView) dialog.findViewById(R.id.msg);
            // The message is fixed at construction; show does not change it.
            textView.setText(msg);

            this.fragmentType = fragmentType;
            this.fragment = fragment;
        }
    }

    /**
     * fm drives the transaction that opens the result screen. The fragment removal goes through
     * HomeScreen's own support fragment manager instead.
     */
    public void show(final FragmentManager fm) {

        if (dialog != null && context != null) {
            dialog.show();
            TextView yesTv = (TextView) dialog.findViewById(R.id.yesTv);
            yesTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An empty string stands for no bot avatar. Only type "2" fills it, from
                    // NewPlayWithUserFragment.avtar_bot.
                    String avatar_bot = "";
                    // The play fragment is detached before the result screen is added, so the two
                    // do not sit in the container together.
                    removeCurrentFragment();
                    // fragmentType picks the class the stored fragment is cast to before
                    // cancelling its timers. For example, "3" casts to AsynPlayWithUserFragment. A
                    // type that doesn't match the fragment's real class throws ClassCastException.
                    // Any value other than "1" to "4" skips cancelling entirely.
                    if (fragmentType.equalsIgnoreCase("1")) {
                        ((SyncPlayWithUserFragment) fragment).cancelAllTimers();
                    } else if (fragmentType.equalsIgnoreCase("2")) {
                        avatar_bot = ((NewPlayWithUserFragment) fragment).avtar_bot;
                        ((NewPlayWithUserFragment) fragment).cancelAllTimers();
                    } else if (fragmentType.equalsIgnoreCase("3")) {
                        ((AsynPlayWithUserFragment) fragment).cancelAllTimers();
                    } else if (fragmentType.equalsIgnoreCase("4")) {
                        ((AsynOtherUserPlayScreen) fragment).cancelAllTimers();
                    }

                    // The surrender web call is started before navigating away, and the dialog is
                    // dismissed after it.
                    new PlaySurrenderWebServiceSync(context).execute();
                    dialog.dismiss();
                    // This local variable shadows the fragment field; from here on it refers to
                    // the new result screen.
                    Fragment fragment = new PlayResultScreen();
                    Bundle args = new Bundle();
                    args.putBoolean("surrender", true);
                    // bot_avtar is added only when type "2" supplied a non-empty avatar, so the
                    // result screen sees no key otherwise.
                    if (!avatar_bot.equals("")) {
                        args.putString("bot_avtar", avatar_bot);

                    }

                    fragment.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    // The result screen replaces whatever is in content_frame and is tagged
                    // "playResult" so it can be found later.
                    ft.replace(R.id.content_frame, fragment, "playResult");
                    // The back-stack entry is named after the FragmentManager's class name, and
                    // back undoes this replace.
                    ft.addToBackStack(fm.getClass().getName());
                    ft.commit();

                }
            });

            TextView noTv = (TextView) dialog.findViewById(R.id.noTv);
            noTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * The context is cast to HomeScreen, so this only works when the dialog was built from that
     * activity. Only a fragment tagged "sync" is detached. The transaction is committed even when
     * none is found, which leaves it empty.
     */
    public void removeCurrentFragment() {

        Log.d("fragment is removed>>>", "ok???????????");
        FragmentTransaction ft = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = ((HomeScreen) context).getSupportFragmentManager().findFragmentByTag("sync");
        if (currentFragment != null) {
            ft.detach(currentFragment);
        }
        ft.commit();
    }
}
