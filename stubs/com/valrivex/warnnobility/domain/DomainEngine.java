// Stand-in for War 'n Nobility's domain engine: domains of a tier (0 colony, 1 county, 2 duchy,
// 3 kingdom, 4 faction) that claim chunks; the stand-in client's `claim` command feeds it.
package com.valrivex.warnnobility.domain;

import com.valrivex.warnnobility.domain.client.ClientDomains;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DomainEngine {
    private DomainEngine() {
    }

    /** A named spot of a domain, in blocks. */
    public record Label(int tier, int blockX, int blockZ, int rgb, String name) {
    }

    /** A domain and its claimed chunks, each as chunkX << 32 | chunkZ. */
    public record Domain(int tier, String name, int rgb, Set<Long> chunks) {
        public boolean claims(int cx, int cz) {
            return chunks.contains((long) cx << 32 | cz & 0xFFFFFFFFL);
        }

        /** Its name at the middle of its chunks. */
        public Label label() {
            long sx = 0, sz = 0;
            for (long c : chunks) {
                sx += c >> 32;
                sz += (int) c;
            }
            return new Label(tier, (int) (sx * 16 / chunks.size()) + 8, (int) (sz * 16 / chunks.size()) + 8, rgb, name);
        }
    }

    public static final Map<String, Domain> DOMAINS = new LinkedHashMap<>();

    /** The domain {@code name} claims the chunk rectangle (cx0, cz0)..(cx1, cz1). */
    public static void claim(int tier, String name, int rgb, int cx0, int cz0, int cx1, int cz1) {
        Domain d = DOMAINS.computeIfAbsent(name, n -> new Domain(tier, n, rgb, new HashSet<>()));
        for (int x = Math.min(cx0, cx1); x <= Math.max(cx0, cx1); x++) {
            for (int z = Math.min(cz0, cz1); z <= Math.max(cz0, cz1); z++) d.chunks().add((long) x << 32 | z & 0xFFFFFFFFL);
        }
        ClientDomains.changed();
    }
}
