/*
 * Checks that the level test offered on the first home screen marks one vocabulary word in its
 * question as tappable, and that tapping it opens a tooltip filled from the word API or, with no
 * active network, the no-connection dialog. The question is found by marked, a depth-first search
 * for the first visible TextView carrying a ClickableSpan, and the span's onClick is called
 * directly in place of a touch.
 */
package com.jalvivik.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class InlineWordMeaningTest {

    /**
     * The level test offered on the first home screen: in its question "I ___ a student." only
     * the vocabulary word "student" is marked; tapping it shows the word's meaning and example
     * from the word API (through SearchWordAsync); offline, the tap shows the no-connection dialog.
     */
    @Test
    public void vocabularyWordInAQuestionShowsItsMeaning() throws Exception {
        AppRun.registerAndReachHome("Ina Line", "ina@example.com", "secret1");
        Dialog offer = null;
        // All shown dialogs are scanned, and the last one still showing that holds the take-test
        // button is the offer used below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.takeTestBtn) != null) {
                offer = d;
            }
        }
        offer.findViewById(R.id.takeTestBtn).performClick();
        LevelTestActivity test = AppRun.start(AppRun.expect(LevelTestActivity.class, AppRun.started(5000)));
        // A one-element array lets the lambda store the view it finds, since a lambda can only
        // capture effectively final locals; the wait polls up to 15 s while the question loads.
        TextView[] question = new TextView[1];
        AppRun.waitFor(() -> (question[0] = marked(test.getWindow().getDecorView())) != null, 15000);
        Spanned text = (Spanned) question[0].getText();
        assertTrue(text.toString(), text.toString().contains("I ___ a student."));
        // Exactly one ClickableSpan, and it covers exactly the characters "student", so no other
        // word of the question is marked.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("student", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // Calling onClick with the question view runs the same handler a tap would, with no touch
        // events needed.
        spans[0].onClick(question[0]);
        // The tooltip is the latest dialog and shows the word at once, while its meaning fills in
        // later.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("student", ((TextView) tip.findViewById(R.id.selectedTxt)).getText().toString());
        TextView meaning = tip.findViewById(R.id.selectedTxtMeaning);
        // The meaning arrives asynchronously, so the test polls up to 15 s until the field is no
        // longer empty.
        AppRun.waitFor(() -> meaning.getText().length() > 0, 15000);
        // Meaning and example are each written as one dash-prefixed line that ends in a newline.
        assertEquals("- a person who is studying at a school, college or university\n", meaning.getText().toString());
        assertEquals("- she is a student at the local college\n",
                ((TextView) tip.findViewById(R.id.selectedTxtSentence)).getText().toString());
        tip.findViewById(R.id.dismissToolTip).performClick();

        ConnectivityManager cm = (ConnectivityManager) test.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the same span tap must open the no-connection dialog instead
        // of the tooltip.
        shadowOf(cm).setActiveNetworkInfo(null);
        spans[0].onClick(question[0]);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.noConnectionOkBtn) != null);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The first visible TextView whose text carries a tappable span. */
    private static TextView marked(View view) {
        // Views that are not VISIBLE are skipped together with their children, so a hidden text is
        // never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) view).getText();
            if (s.getSpans(0, s.length(), ClickableSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = marked(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
