package com.valrivex.herebedoodles.atlas;

/**
 * Projection from a world XZ to an atlas map-pixel XZ.
 */
@FunctionalInterface
public interface MapProjector {
	/** Project a world X/Z to the atlas map texture's pixel space. */
	double[] project(double wx, double wz);
}
