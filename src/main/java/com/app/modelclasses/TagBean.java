/*
 * Describes one tag type by an int id, a code and a description. Its tag_type_id has the same name
 * and type as a field in TagLookUpBean, and that is the only field the two classes share.
 */
package com.app.modelclasses;

public class TagBean {

    private int tag_type_id;
    private String tag_type_code;
    private String tag_type_description;

    public int getTag_type_id() {
        return tag_type_id;
    }

    public void setTag_type_id(int tag_type_id) {
        this.tag_type_id = tag_type_id;
    }

    public String getTag_type_code() {
        return tag_type_code;
    }

    public void setTag_type_code(String tag_type_code) {
        this.tag_type_code = tag_type_code;
    }

    public String getTag_type_description() {
        return tag_type_description;
    }

    public void setTag_type_description(String tag_type_description) {
        this.tag_type_description = tag_type_description;
    }
}
