package com.valrivex.herebedoodles.wnn;

import com.valrivex.herebedoodles.HereBeDoodles;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.ModList;

/**
 * Optional integration with War 'n Nobility: when that mod is present, its
 * client-side domain borders and labels are made available for the atlas.
 *
 * <p><b>No compile-time dependency.</b> This class resolves the mod's API
 * ({@code DomainOverlay}, {@code ClientDomains}, {@code DomainEngine.Label})
 * reflectively. Every accessor degrades to an empty list / disabled / 0 when
 * the mod is absent or its API does not match, so HereBeDoodles runs unchanged
 * standalone.
 */
public final class WnNBridge {

    private WnNBridge() {
    }

    public static final String MODID = "warnnobility";

    // War 'n Nobility layer ids for the toggle API.
    public static final int L_COLONIES = 0, L_COUNTIES = 1, L_DUCHIES = 2, L_KINGDOMS = 3, L_FACTIONS = 4;

    // Resolved reflectively once. `broken` → silently treat as absent for the session.
    private static boolean tried, broken;
    /**
     * Null until init() resolves them; if lookup fails partway, the later ones stay null and
     * broken is set.
     */
    private static Method M_BORDER_EDGES, M_FACTION_EDGES, M_IS_ENABLED, M_TOGGLE, M_VERSION;
    private static Method M_LABELS, M_FACTION_LABELS, M_COLONY_MARKERS;
    private static Method LBL_TIER, LBL_X, LBL_Z, LBL_RGB, LBL_NAME;

    /**
     * A labelled domain area, in world-block coordinates, with its tier,
     * colour and name.
     */
    public record DomainLabel(int tier, int blockX, int blockZ, int rgb, String name) {}

    /**
     * Synchronized so concurrent first calls resolve the API only once.
     */
    private static synchronized void init() {
        if (tried) {
            return;
        }
        // Set before any lookup, so a missing or mismatched mod is probed only once per session,
        // not on every call.
        tried = true;
        // Checking the mod list first keeps Class.forName from touching War 'n Nobility classes
        // when the mod is absent.
        if (!ModList.get().isLoaded(MODID)) {
            broken = true;
            return;
        }
        try {
            Class<?> overlay = Class.forName("com.valrivex.warnnobility.domain.client.DomainOverlay");
            M_BORDER_EDGES = overlay.getMethod("borderEdges");
            M_FACTION_EDGES = overlay.getMethod("factionBorderEdges");

            Class<?> cd = Class.forName("com.valrivex.warnnobility.domain.client.ClientDomains");
            M_IS_ENABLED = cd.getMethod("isEnabled", int.class);
            M_TOGGLE = cd.getMethod("toggle", int.class);
            M_VERSION = cd.getMethod("version");
            M_LABELS = cd.getMethod("labels");
            M_FACTION_LABELS = cd.getMethod("factionLabels");
            M_COLONY_MARKERS = cd.getMethod("colonyMarkers");

            Class<?> label = Class.forName("com.valrivex.warnnobility.domain.DomainEngine$Label");
            LBL_TIER = label.getMethod("tier");
            LBL_X = label.getMethod("blockX");
            LBL_Z = label.getMethod("blockZ");
            LBL_RGB = label.getMethod("rgb");
            LBL_NAME = label.getMethod("name");
            HereBeDoodles.LOGGER.info("War 'n Nobility detected: domain borders will show on the atlas.");
        } catch (Throwable t) {
            broken = true;
            HereBeDoodles.LOGGER.warn("War 'n Nobility present but its domain API did not match "
                    + "(version drift); domain borders on the atlas are disabled.", t);
        }
    }

    /** {@code true} once the WnN API resolved (i.e. the optional mod is usable). */
    public static boolean present() {
        init();
        return !broken;
    }

    /** The domain border segments. Empty when absent. */
    public static List<int[]> borderEdges() {
        return edges(M_BORDER_EDGES);
    }

    /** The faction border segments, same format as {@link #borderEdges()}. Empty when absent. */
    public static List<int[]> factionBorderEdges() {
        return edges(M_FACTION_EDGES);
    }

    private static List<int[]> edges(Method m) {
        // present() runs init() first, so the Method fields are read only after resolution was
        // attempted.
        if (!present() || m == null) {
            return Collections.emptyList();
        }
        try {
            return (List<int[]>) m.invoke(null);
        } catch (Throwable t) {
            return Collections.emptyList();
        }
    }

    /** Territory area-name labels as {@link DomainLabel}s. Empty when absent. */
    public static List<DomainLabel> labels() {
        return labels(M_LABELS);
    }

    /** Faction area-name labels as {@link DomainLabel}s. Empty when absent. */
    public static List<DomainLabel> factionLabels() {
        return labels(M_FACTION_LABELS);
    }

    /** Colony markers, in the same {@link DomainLabel} format. Empty when absent. */
    public static List<DomainLabel> colonyMarkers() {
        return labels(M_COLONY_MARKERS);
    }

    private static List<DomainLabel> labels(Method m) {
        if (!present() || m == null) {
            return Collections.emptyList();
        }
        try {
            // A failure on any single label, or a null list, yields an empty result rather than a
            // partial one.
            List<?> raw = (List<?>) m.invoke(null);
            List<DomainLabel> out = new ArrayList<>(raw.size());
            for (Object l : raw) {
                // The int casts unbox the reflective results; a changed return type throws here
                // and falls into the catch below.
                out.add(new DomainLabel(
                        (int) LBL_TIER.invoke(l),
                        (int) LBL_X.invoke(l),
                        (int) LBL_Z.invoke(l),
                        (int) LBL_RGB.invoke(l),
                        (String) LBL_NAME.invoke(l)));
            }
            return out;
        } catch (Throwable t) {
            return Collections.emptyList();
        }
    }

    /** Whether a War 'n Nobility domain layer is currently enabled; {@code false} when absent. */
    public static boolean enabled(int layer) {
        if (!present()) return false;
        try {
            return (boolean) M_IS_ENABLED.invoke(null, layer);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Flip a War 'n Nobility domain layer. */
    public static void toggle(int layer) {
        if (!present()) return;
        try {
            // Failures are dropped; the caller gets no sign that the layer did not flip.
            M_TOGGLE.invoke(null, layer);
        } catch (Throwable ignored) {
        }
    }

    /** War 'n Nobility's client domain state version; 0 when absent. */
    public static int version() {
        if (!present()) return 0;
        try {
            return (int) M_VERSION.invoke(null);
        } catch (Throwable t) {
            return 0;
        }
    }
}
