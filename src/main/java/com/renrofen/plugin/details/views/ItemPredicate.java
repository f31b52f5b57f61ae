/*
 * Tests an item together with its index for a match.
 */
package com.renrofen.plugin.details.views;

public interface ItemPredicate<T> {

    boolean test(int index, T item);
}
