/*
 * A raw, final ArrayList subclass whose elements are unchecked Objects.
 */
package uk.co.obvetia.ravlib.platform.common;

import java.util.ArrayList;

public final class ItemList extends ArrayList {
	private static final long serialVersionUID = 1L;
}
