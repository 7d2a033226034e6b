// Stand-in for the walkthrough library's view target (the library is not served): the view that
// a ShowcaseView points at.
package com.showcase.app.walkthrough.targets;

import android.view.View;

public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
