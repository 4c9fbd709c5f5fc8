package com.midenia.choiassociatedpress.account.logical;

/**
 * The user's sex as the server codes it (1 male, 2 female, anything else not told); toString is
 * the text the personal-info row shows.
 */
public enum Gender {
    Secret(0, "保密"), Male(1, "男"), Female(2, "女");

    private final int code;
    private final String text;

    Gender(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public static Gender fromCode(int code) {
        for (Gender g : values()) {
            if (g.code == code) {
                return g;
            }
        }
        return Secret;
    }

    @Override
    public String toString() {
        return text;
    }
}
