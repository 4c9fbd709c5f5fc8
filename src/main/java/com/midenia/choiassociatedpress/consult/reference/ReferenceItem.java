/*
 * A list row that reports its view type by asking the given factory.
 */
package com.midenia.choiassociatedpress.consult.reference;

public interface ReferenceItem {

    int type(ReferenceTypeFactory typeFactory);

}
