// Stand-in for the Facebook SDK 3.x Graph API request (sign-in is not served here). The "me"
// request answers with the account that the run gives through the Java system properties
// stub.signin.id, stub.signin.name and stub.signin.email (with the optional stub.signin.birthday,
// MM/DD/YYYY, and stub.signin.gender), read when the request runs; nothing goes over the network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Runs the request and answers on the main thread, as the real SDK does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                FacebookException error = null;
                if (session == null || !session.isOpened()) {
                    error = new FacebookException("Session must be opened to make a request.");
                } else {
                    user = signedInAccount();
                    if (user == null) {
                        error = new FacebookException("The signed-in account is no longer given.");
                    }
                }
                if (callback != null) {
                    callback.onCompleted(user, new Response(error));
                }
            }
        });
    }

    /** The account given by the run, or null when no stub.signin.* property is set. */
    static GraphUser signedInAccount() {
        final String id = property("stub.signin.id");
        final String name = property("stub.signin.name");
        final String email = property("stub.signin.email");
        if (id.isEmpty() && name.isEmpty() && email.isEmpty()) {
            return null;
        }
        final Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("id", id);
        fields.put("name", name);
        if (!email.isEmpty()) {
            fields.put("email", email);
        }
        String birthday = property("stub.signin.birthday");
        if (!birthday.isEmpty()) {
            fields.put("birthday", birthday);
        }
        String gender = property("stub.signin.gender");
        if (!gender.isEmpty()) {
            fields.put("gender", gender);
        }
        return new GraphUser() {
            @Override
            public String getId() {
                return (String) fields.get("id");
            }

            @Override
            public String getName() {
                return (String) fields.get("name");
            }

            @Override
            public String getBirthday() {
                return (String) fields.get("birthday");
            }

            @Override
            public Object getProperty(String propertyName) {
                return fields.get(propertyName);
            }
        };
    }

    private static String property(String key) {
        String value = System.getProperty(key);
        return value == null ? "" : value.trim();
    }
}
