// Stands in for the Hyphenate IM SDK (com.hyphenate.exceptions.EMServiceNotReadyException): thrown when no user is logged in to the IM service.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {

    public EMServiceNotReadyException(String description) {
        super(description);
    }
}
