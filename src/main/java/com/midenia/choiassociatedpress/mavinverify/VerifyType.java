/*
 * Verification option categories. Each constant carries a wire code, a display label, a hint, a
 * numeric id and a group type. fromCode maps a code string back to its constant, with NULL for any
 * unknown value. The fields are public and have setters, so changing them alters the one shared
 * constant for the whole process.
 */
package com.midenia.choiassociatedpress.mavinverify;

public enum VerifyType {

    /**
     * The constructor takes id before type, so here 1006 is the id and 1 is the type.
     */
    COMPANY_CAT("company_cat", "公司所属类别", "请选择您公司所属类别", 1006, 1),
    GROUP("group", "认证身份", "请选择您认证身份", 1007, 1),
    INVESTMENT("investment", "投入资本", "请选择您投入资本", 1005, 2),
    INVEST_STYLE("invest_style", "投资风格", "请选择您投资风格", 1004, 2),
    /**
     * It shares label and hint with COMPANY_CAT but differs in code, id (1002) and type (2).
     */
    COMPANY_TYPE("company_type", "公司所属类别", "请选择您公司所属类别", 1002, 2),
    /**
     * Empty values make NULL the fallback that fromCode returns for unknown codes.
     */
    NULL("", "", "", 0, 0);

    public String code;
    public String label;
    public String hint;
    public int type;
    public int id;

    VerifyType(String code, String label, String hint, int id, int type) {
        setCode(code);
        setLabel(label);
        setHint(hint);
        setType(type);
        setId(id);
    }

    public static VerifyType fromCode(String code) {
        // The code must be non-null, since a switch on a null String throws NullPointerException.
        // An unknown code, such as "plate", returns NULL.
        switch (code) {
            case "company_cat":
                return COMPANY_CAT;
            case "group":
                return GROUP;
            case "investment":
                return INVESTMENT;
            case "invest_style":
                return INVEST_STYLE;
            case "company_type":
                return COMPANY_TYPE;
            default:
                return NULL;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
