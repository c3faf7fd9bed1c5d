/*
 * Checked throwable whose message is the localized reason a fixture failed validation.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Validator;

public class InvalidFixtureException extends Throwable{
    public InvalidFixtureException(String detailMessage) {
        super(detailMessage);
    }
}
