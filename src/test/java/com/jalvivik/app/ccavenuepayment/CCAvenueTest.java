/*
 * Tests a failed payment from the live-training plan screen by replaying the WebView's traffic by
 * hand. The order of steps is fixed. The payment activity's AsyncTask is held until the WebView's
 * provider has been replaced by a proxy that captures postUrl. Only then is the held task run, so
 * the app's post is recorded rather than sent to the real provider. The test then makes the
 * gateway's form posts itself with post. It drives onPageFinished and the HTMLOUT bridge by hand,
 * and finally checks the dialog, the cancelled result and the order the server recorded.
 */
package com.jalvivik.app.ccavenuepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CCAvenueTest {

    /**
     * Live training → a plan → CCAvenue: the key comes from the server (GetRSA), the app posts the
     * encrypted amount to the gateway page, where the user pays; the stand-in gateway takes no
     * payment, the merchant's response page is read through the HTMLOUT bridge and the app says
     * the transaction failed, returning no payment. The WebView, which Robolectric does not run,
     * is played here: its engine records the post, the pages come from the stand-in server, and
     * the page's script calls the bridge.
     */
    @Test
    public void payByCCAvenueFails() throws Exception {
        // The account is registered fresh, and the store returned by prepare is read at the end to
        // find the order.
        NewHomeScreen home = AppRun.registerAndReachHome("Ritu Sen", "ritu.cca@example.com", "secret1");
        Store store = AppRun.prepare();
        AppRun.openLivePlans(home);

        // Choosing the 150 plan and then the payment option starts the payment activity for a
        // result, with the amount carried as the text "150".
        home.findViewById(R.id.plan_onefifty_rs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_CCA).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("150", intent.getStringExtra("txn_amount"));
        // The key request (an AsyncTask) waits until the WebView's engine is replaced.
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor routes each new AsyncTask's work into held instead of running it, so
        // the task the activity starts sits idle while the provider is swapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        CCAvenuePaymentActivity cca = AppRun.start(intent);
        WebView web = cca.findViewById(R.id.webview);
        String[] posted = new String[2];
        // mProvider is read by reflection, and the proxy implements WebViewProvider, which is
        // loaded by name.
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // Only postUrl is intercepted: its URL and body bytes, decoded as UTF-8, are
                    // recorded and nothing loads. Every other call goes to the original provider.
                    if (method.getName().equals("postUrl")) {
                        posted[0] = (String) args[0];
                        posted[1] = new String((byte[]) args[1], StandardCharsets.UTF_8);
                        return null;
                    }
                    return method.invoke(engine, args);
                }));
        // reset restores the normal executor. Exactly one held task is expected, and it then runs
        // on the thread pool so its network work stays off the main looper.
        ShadowPausedAsyncTask.reset();
        assertEquals(1, held.size());
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        assertTrue(AppRun.waitFor(() -> posted[0] != null, 15000));

        // The gateway's reply must hold a form with id pay. The regex expects the attributes in
        // exactly that order and, without DOTALL, the whole form on one line; otherwise the
        // assertion fails and prints the page.
        String gateway = post(posted[0], posted[1]);
        Matcher form = Pattern.compile("<form id=\"pay\" method=\"post\" action=\"([^\"]+)\">(.*?)</form>").matcher(gateway);
        assertTrue(gateway, form.find());
        StringBuilder fields = new StringBuilder();
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form.group(2));
        // Inputs are joined as name=value pairs with & and are not URL-encoded, so values go out
        // exactly as the page wrote them.
        while (input.find()) {
            fields.append(fields.length() > 0 ? "&" : "").append(input.group(1)).append('=').append(input.group(2));
        }
        String result = post(form.group(1), fields.toString());
        // onPageFinished is called by hand with the form's action URL, and the app reacts by
        // loading a javascript URL that calls HTMLOUT.processHTML.
        shadowOf(web).getWebViewClient().onPageFinished(web, form.group(1));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("HTMLOUT.processHTML"));
        Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
        // The offset 6 is the length of "<html>", so only the body between the html tags is kept
        // before being wrapped in head tags.
        String html = result.substring(result.indexOf("<html>") + 6, result.lastIndexOf("</html>"));
        // The bridge is called on its own thread, as a WebView calls interface methods off the
        // main thread. An exception thrown there does not fail the test directly; only the waitFor
        // below would fail.
        Thread javaBridge = new Thread(() -> {
            try {
                // setAccessible lets the reflective call succeed even when the bridge class is not
                // public.
                Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
                processHTML.setAccessible(true);
                processHTML.invoke(bridge, "<head>" + html + "</head>");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        javaBridge.start();
        javaBridge.join();
        assertTrue(AppRun.waitFor(() -> "Sorry, your transaction failed.".equals(message(ShadowDialog.getLatestDialog())), 5000));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the activity with RESULT_CANCELED, so no payment result is
        // returned.
        assertTrue(AppRun.waitFor(cca::isFinishing, 2000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cca).getResultCode());
        // If order_id is absent, replaceAll returns the whole text unchanged, and the store lookup
        // below finds no order.
        String orderId = form.group(2).replaceAll(".*name=\"order_id\" value=\"([^\"]*)\".*", "$1");
        assertEquals("Failure", store.ccavenueOrders.get(orderId).status);
        assertEquals("150", store.ccavenueOrders.get(orderId).amount);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** A form POST, as the WebView makes it; the page answered. */
    private static String post(String url, String form) throws Exception {
        // getInputStream throws on an error status, so a non-2xx page fails the test instead of
        // returning text.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A null dialog or a missing message view gives null rather than an exception, which lets
     * waitFor keep polling.
     */
    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
