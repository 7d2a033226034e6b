/*
 * Ends a live play-with-user match by surrender, either after a confirmation dialog or directly.
 * Each path cancels the static timers kept on PlayWithUserFragment and stops sound. It then
 * detaches the fragment tagged "sync", starts a PlaySurrenderWebServiceSync request, cancels the
 * opponent-sync task and swaps R.id.content_frame to a new screen. The Yes button and
 * dissmissCurrentPlayTask end on PlayResultScreen with a surrender flag, while backToTopics ends
 * on PlayScreenFragment. The constructor must get a non-null context before show can display
 * anything.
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
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.PlayResultScreen;
import com.jalvivik.app.playsection.PlayWithUserFragment;

public class SyncSurrenderDialogPlaySection {
    /**
     * Kept for building the dialog and for removeCurrentFragment, which casts it to HomeScreen, so
     * every surrender path needs a HomeScreen context.
     */
    Context context;
    Dialog dialog;
    TextView textView;
    /**
     * With a null context nothing is built and dialog stays null, which makes show do nothing.
     * Otherwise a title-less dialog with a transparent window background is inflated and msg is
     * written into its R.id.msg view.
     */
    public SyncSurrenderDialogPlaySection(Context context, String msg) {
        this.context = context;
        if (context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.new_sync_surrender_dialog);
            textView = (TextView) dialog.findViewById(R.id.msg);
            textView.setText(msg);
        }
    }

    /**
     * fm must be the manager that owns R.id.content_frame, since the Yes handler replaces that
     * container through it. The Yes and No listeners are set again on every call, replacing any
     * earlier ones on the same views.
     */
    public void show(final FragmentManager fm) {
        if(dialog!=null&&context!=null){
            dialog.show();
            TextView yesTv = (TextView) dialog.findViewById(R.id.yesTv);
            // The button font comes from the application object, so the application class must be
            // MyApplication or this cast throws.
            MyApplication application= (MyApplication) context.getApplicationContext();
            yesTv.setTypeface(application.getBtnTypeface());
            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the fragment swap. The steps below match
                    // dissmissCurrentPlayTask one for one but have no try/catch around them, so an
                    // exception stops the later steps and leaves the click handler.
                    dialog.dismiss();

                    // for cancel timer
                    if (PlayWithUserFragment.timer != null) {
                        PlayWithUserFragment.timer.cancel();

                    }
                    // Sound stops after the main timer is cancelled. The other timers are static
                    // fields of PlayWithUserFragment, shared by every instance, and each is
                    // null-checked because it may never have been started.
                    CommonUtils.stopSound(context);

                    if (PlayWithUserFragment.changeTimer != null) {
                        PlayWithUserFragment.changeTimer.cancel();
                    }
                    if (PlayWithUserFragment.haltTimer != null) {
                        PlayWithUserFragment.haltTimer.cancel();
                    }

                    if (PlayWithUserFragment.opponentTimer != null) {
                        PlayWithUserFragment.opponentTimer.cancel();
                    }

                    if (PlayWithUserFragment.otherProgressTimer != null) {
                        PlayWithUserFragment.otherProgressTimer.cancel();
                    }
                    if (PlayWithUserFragment.progressTimer != null) {
                        PlayWithUserFragment.progressTimer.cancel();
                    }

                    // Detaches the fragment tagged "sync" in its own transaction, committed before
                    // the surrender request starts and before the result screen replaces the
                    // container.
                    removeCurrentFragment();
                    PlaySurrenderWebServiceSync surrenderWebServiceSync = new PlaySurrenderWebServiceSync(context);
                    surrenderWebServiceSync.execute();
                    // The opponent-sync task is cancelled only after the surrender request has
                    // been started.
                    if (PlayWithUserFragment.updateSyncOpponent != null) {
                        PlayWithUserFragment.updateSyncOpponent.cancel(true);
                    }
                    // The result screen gets the "surrender" flag in its arguments. It is added
                    // under tag "playResult" and pushed on the back stack under the
                    // FragmentManager's class name, so Back pops it and restores the earlier
                    // contents of content_frame.
                    Fragment fragment = new PlayResultScreen();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("surrender", true);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.content_frame, fragment,"playResult");
                    ft.addToBackStack(fm.getClass().getName());
                    ft.commit();
                }
            });

            // No only closes the dialog and leaves every timer, the sound and the fragments
            // untouched.
            TextView noTv = (TextView) dialog.findViewById(R.id.noTv);
            noTv.setTypeface(application.getBtnTypeface());
            noTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the Yes-button surrender sequence without asking the user. It uses context and fm but
     * not dialog, so it can be called whether or not show was used.
     */
    public void dissmissCurrentPlayTask(final FragmentManager fm) {
        // Any exception aborts the remaining steps and is logged, including a failed
        // HomeScreen cast or a commit after state was saved.
        try {

            // for cancel timer
            if (PlayWithUserFragment.timer != null) {
                PlayWithUserFragment.timer.cancel();

            }
            CommonUtils.stopSound(context);

            if (PlayWithUserFragment.changeTimer != null) {
                PlayWithUserFragment.changeTimer.cancel();
            }
            if (PlayWithUserFragment.haltTimer != null) {
                PlayWithUserFragment.haltTimer.cancel();
            }

            if (PlayWithUserFragment.opponentTimer != null) {
                PlayWithUserFragment.opponentTimer.cancel();
            }

            if (PlayWithUserFragment.otherProgressTimer != null) {
                PlayWithUserFragment.otherProgressTimer.cancel();
            }
            if (PlayWithUserFragment.progressTimer != null) {
                PlayWithUserFragment.progressTimer.cancel();
            }

            removeCurrentFragment();
            PlaySurrenderWebServiceSync surrenderWebServiceSync = new PlaySurrenderWebServiceSync(context);
            surrenderWebServiceSync.execute();
            if (PlayWithUserFragment.updateSyncOpponent != null) {
                PlayWithUserFragment.updateSyncOpponent.cancel(true);
            }

            Fragment fragment = new PlayResultScreen();
            Bundle bundle = new Bundle();
            bundle.putBoolean("surrender", true);
            fragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            ft.replace(R.id.content_frame, fragment,"playResult");
            ft.addToBackStack(fm.getClass().getName());
            ft.commit();

        }catch (Exception ex){
            Log.e("SyncSurrenderDialog", "dissmissCurrentPlayTask failed", ex);
        }
    }

    /**
     * Runs the same cancellation and surrender steps, but it lands on a new PlayScreenFragment
     * tagged "learnsection" instead of the result screen. This replace is not added to the back
     * stack, so Back does not return to the match.
     */
    public void backToTopics(final FragmentManager fm) {
        try {

            // for cancel timer
            if (PlayWithUserFragment.timer != null) {
                PlayWithUserFragment.timer.cancel();

            }
            CommonUtils.stopSound(context);

            if (PlayWithUserFragment.changeTimer != null) {
                PlayWithUserFragment.changeTimer.cancel();
            }
            if (PlayWithUserFragment.haltTimer != null) {
                PlayWithUserFragment.haltTimer.cancel();
            }

            if (PlayWithUserFragment.opponentTimer != null) {
                PlayWithUserFragment.opponentTimer.cancel();
            }

            if (PlayWithUserFragment.otherProgressTimer != null) {
                PlayWithUserFragment.otherProgressTimer.cancel();
            }
            if (PlayWithUserFragment.progressTimer != null) {
                PlayWithUserFragment.progressTimer.cancel();
            }

            removeCurrentFragment();
            PlaySurrenderWebServiceSync surrenderWebServiceSync = new PlaySurrenderWebServiceSync(context);
            surrenderWebServiceSync.execute();
            if (PlayWithUserFragment.updateSyncOpponent != null) {
                PlayWithUserFragment.updateSyncOpponent.cancel(true);
            }

            Fragment fragment = new PlayScreenFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            ft.replace(R.id.content_frame, fragment,"learnsection");
            ft.commit();

        }catch (Exception ex){
            Log.e("SyncSurrenderDialog", "backToTopics failed", ex);
        }
    }

    /**
     * Looks up the fragment tagged "sync" through the HomeScreen's support manager, which need not
     * be the fm passed to the other methods. If no such fragment exists, the transaction is
     * committed empty. The cast throws for any other context, which the two try/catch callers log
     * and the Yes handler does not catch.
     */
    public void removeCurrentFragment() {
        Log.d("fragment is removed>>>", "ok???????????");
        FragmentTransaction transaction = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();

        Fragment currentFrag = ((HomeScreen) context).getSupportFragmentManager().findFragmentByTag("sync");
        if (currentFrag != null) {
            // Detach keeps the fragment in the manager but tears down its view, so it is not
            // removed.
            transaction.detach(currentFrag);
        }
        transaction.commit();
    }

}
