package com.midenia.choiassociatedpress.consult;

/**
 * Keeps the consult state that screens share: the industry last opened from the industry list.
 */
public class ConsultManager {

    private static final ConsultManager INSTANCE = new ConsultManager();

    private String selectedIndustry;

    public static ConsultManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the industry (its id, whatever type the list carries) that the user opened. */
    public void selectIndustry(Object industryId) {
        selectedIndustry = industryId == null ? null : String.valueOf(industryId);
    }

}
