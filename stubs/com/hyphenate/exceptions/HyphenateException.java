// Stands in for the Hyphenate IM SDK (com.hyphenate.exceptions.HyphenateException): the SDK's checked error.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
