/*
 * Callback for a tap on a list row, passing the tapped view and its adapter position.
 */
package com.jalvivik.app.newplaysection.Interfaces;

import android.view.View;

public interface RecyclerTouch {

    public void onRecyclerItemClick(View view, int position);
}
