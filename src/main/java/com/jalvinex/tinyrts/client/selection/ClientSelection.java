/*
 * Holds the client's selected entity ids in one static insertion-ordered set. Callers read it
 * through an unmodifiable view and change it through toggle, replace, add or clear. Nothing here
 * checks that an id still refers to a loaded entity.
 */
package com.jalvinex.tinyrts.client.selection;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Client-side selection state.
 *
 * <p>Markeringen visas genom partiklar runt entity.</p>
 */
public final class ClientSelection {
    private static final Set<Integer> SELECTED = new LinkedHashSet<>();

    private ClientSelection() {}

    public static Set<Integer> getSelectedEntityIds() {
        // The view reflects later changes to the set, so iterating it while another call mutates
        // the selection would fail.
        return Collections.unmodifiableSet(SELECTED);
    }

    public static boolean isSelected(int entityId) {
        return SELECTED.contains(entityId);
    }

    public static void toggleSelected(int entityId) {
        // add returns false when the id is already present, which turns the call into a removal.
        if (!SELECTED.add(entityId)) {
            SELECTED.remove(entityId);
        }
    }

    public static void setSelected(Collection<Integer> entityIds) {
        SELECTED.clear();
        // Duplicate ids in the input collapse, and the input's iteration order becomes the
        // selection order.
        SELECTED.addAll(entityIds);
    }

    /** Lägg till entity-id:n UTAN att rensa befintlig markering (shift-dra). */
    public static void addSelected(Collection<Integer> entityIds) {
        SELECTED.addAll(entityIds);
    }

    public static void clear() {
        SELECTED.clear();
    }
}
