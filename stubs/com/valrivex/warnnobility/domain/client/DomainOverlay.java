// Stand-in for War 'n Nobility's domain overlay: the border edges {chunkX, chunkZ, side, rgb} of the
// enabled layers (side 0 low z, 1 high z, 2 low x, 3 high x), worked out from the claimed chunks.
package com.valrivex.warnnobility.domain.client;

import com.valrivex.warnnobility.domain.DomainEngine;

import java.util.ArrayList;
import java.util.List;

public final class DomainOverlay {
    private DomainOverlay() {
    }

    /** Colonies, counties, duchies and kingdoms. */
    public static List<int[]> borderEdges() {
        return edges(0, 3);
    }

    public static List<int[]> factionBorderEdges() {
        return edges(4, 4);
    }

    /** Each claimed chunk's sides where the next chunk is not the same domain's. */
    private static List<int[]> edges(int minTier, int maxTier) {
        List<int[]> out = new ArrayList<>();
        for (DomainEngine.Domain d : DomainEngine.DOMAINS.values()) {
            if (d.tier() < minTier || d.tier() > maxTier || !ClientDomains.isEnabled(d.tier())) continue;
            for (long c : d.chunks()) {
                int cx = (int) (c >> 32), cz = (int) c;
                int[][] next = {{cx, cz - 1}, {cx, cz + 1}, {cx - 1, cz}, {cx + 1, cz}};
                for (int side = 0; side < 4; side++) {
                    if (!d.claims(next[side][0], next[side][1])) out.add(new int[]{cx, cz, side, d.rgb()});
                }
            }
        }
        return out;
    }
}
