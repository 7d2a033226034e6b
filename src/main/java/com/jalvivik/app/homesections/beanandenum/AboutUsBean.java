/*
 * Holds the display name of one About Us entry shown in the drawer.
 */
package com.jalvivik.app.homesections.beanandenum;

public class AboutUsBean {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
