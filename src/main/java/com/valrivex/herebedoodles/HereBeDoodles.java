package com.valrivex.herebedoodles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Here Be Doodles, a client-only mod that lets players draw and pin notes on
 * the atlas map.
 */
@Mod(value = HereBeDoodles.MODID, dist = Dist.CLIENT)
public final class HereBeDoodles {

	public static final String MODID = "herebedoodles";
	public static final Logger LOGGER = LoggerFactory.getLogger("HereBeDoodles");

	/**
	 * The dist = CLIENT annotation means this constructor runs only on the client, matching the
	 * CLIENT config type registered below.
	 */
	public HereBeDoodles(ModContainer modContainer) {
		// Register the client config (the big-book and toolbar prefs).
		modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
		LOGGER.info("Here Be Doodles ready: bring a pencil.");
	}
}
