/*
 * Holds one tag's values: a base tag_value, twelve variants told apart by suffix, and the int ids
 * tag_id and tag_type_id. Each field has a plain getter and setter. No method picks a variant from
 * a language code, so callers must choose the getter themselves. Any variant never set reads back
 * as null.
 */
package com.app.modelclasses;

public class TagLookUpBean {

    /**
     * tag_value is kept apart from the suffixed variants. Nothing here fills it from one of them,
     * or falls back to it when a variant is null.
     */
    private String tag_value;
    private String tag_value_be;
    private String tag_value_pu;
    private String tag_value_gu;
    private String tag_value_ml;
    private String tag_value_kn;
    private String tag_value_ma;
    private String tag_value_or;
    private String tag_value_ta;
    private String tag_value_tl;
    private String tag_value_ur;
    private String tag_value_hi;
    private String tag_value_en;
    /**
     * Both ids are ints that default to 0 when unset, so a missing id cannot be told apart from an
     * id of 0.
     */
    private int tag_id;
    private int tag_type_id;


    public String getTag_value() {
        return tag_value;
    }

    public void setTag_value(String tag_value) {
        this.tag_value = tag_value;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getTag_type_id() {
        return tag_type_id;
    }

    public void setTag_type_id(int tag_type_id) {
        this.tag_type_id = tag_type_id;
    }

    /**
     * The accessors are declared in a different order from the fields, starting at the en variant.
     * The order has no effect, but a new variant needs its field and accessor pair added by hand.
     */
    public String getTag_value_en() {
        return tag_value_en;
    }

    public void setTag_value_en(String tag_value_en) {
        this.tag_value_en = tag_value_en;
    }

    public String getTag_value_hi() {
        return tag_value_hi;
    }

    public void setTag_value_hi(String tag_value_hi) {
        this.tag_value_hi = tag_value_hi;
    }

    public String getTag_value_ur() {
        return tag_value_ur;
    }

    public void setTag_value_ur(String tag_value_ur) {
        this.tag_value_ur = tag_value_ur;
    }

    public String getTag_value_tl() {
        return tag_value_tl;
    }

    public void setTag_value_tl(String tag_value_tl) {
        this.tag_value_tl = tag_value_tl;
    }

    public String getTag_value_ta() {
        return tag_value_ta;
    }

    public void setTag_value_ta(String tag_value_ta) {
        this.tag_value_ta = tag_value_ta;
    }

    public String getTag_value_ma() {
        return tag_value_ma;
    }

    public void setTag_value_ma(String tag_value_ma) {
        this.tag_value_ma = tag_value_ma;
    }

    public String getTag_value_kn() {
        return tag_value_kn;
    }

    public void setTag_value_kn(String tag_value_kn) {
        this.tag_value_kn = tag_value_kn;
    }

    public String getTag_value_ml() {
        return tag_value_ml;
    }

    public void setTag_value_ml(String tag_value_ml) {
        this.tag_value_ml = tag_value_ml;
    }

    public String getTag_value_gu() {
        return tag_value_gu;
    }

    public void setTag_value_gu(String tag_value_gu) {
        this.tag_value_gu = tag_value_gu;
    }

    public String getTag_value_pu() {
        return tag_value_pu;
    }

    public void setTag_value_pu(String tag_value_pu) {
        this.tag_value_pu = tag_value_pu;
    }

    public String getTag_value_be() {
        return tag_value_be;
    }

    public void setTag_value_be(String tag_value_be) {
        this.tag_value_be = tag_value_be;
    }

    public String getTag_value_or() {
        return tag_value_or;
    }

    /**
     * The or variant has the last accessor pair. The other eleven suffixed fields each have a
     * matching pair above.
     */
    public void setTag_value_or(String tag_value_or) {
        this.tag_value_or = tag_value_or;
    }
}
