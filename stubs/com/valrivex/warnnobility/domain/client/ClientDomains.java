// Stand-in for War 'n Nobility's client domain state: the five layers (0 colonies, 1 counties,
// 2 duchies, 3 kingdoms, 4 factions), all enabled at first, a version that changes with every change,
// and the domains' labels and colony markers.
package com.valrivex.warnnobility.domain.client;

import com.valrivex.warnnobility.domain.DomainEngine;

import java.util.List;

public final class ClientDomains {
    private ClientDomains() {
    }

    private static final boolean[] ENABLED = {true, true, true, true, true};
    private static int version;

    public static boolean isEnabled(int layer) {
        return ENABLED[layer];
    }

    public static void toggle(int layer) {
        ENABLED[layer] = !ENABLED[layer];
        changed();
    }

    public static void changed() {
        version++;
    }

    public static int version() {
        return version;
    }

    /** Names of counties, duchies and kingdoms. */
    public static List<DomainEngine.Label> labels() {
        return DomainEngine.DOMAINS.values().stream().filter(d -> d.tier() >= 1 && d.tier() <= 3)
                .map(DomainEngine.Domain::label).toList();
    }

    public static List<DomainEngine.Label> factionLabels() {
        return DomainEngine.DOMAINS.values().stream().filter(d -> d.tier() == 4).map(DomainEngine.Domain::label).toList();
    }

    public static List<DomainEngine.Label> colonyMarkers() {
        return DomainEngine.DOMAINS.values().stream().filter(d -> d.tier() == 0).map(DomainEngine.Domain::label).toList();
    }
}
