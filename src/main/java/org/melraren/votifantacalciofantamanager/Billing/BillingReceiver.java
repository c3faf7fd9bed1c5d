/*
 * An empty class with no fields, constructors or methods of its own.
 */
package org.melraren.votifantacalciofantamanager.Billing;

public class BillingReceiver {
}
