/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

public interface Model {
}
