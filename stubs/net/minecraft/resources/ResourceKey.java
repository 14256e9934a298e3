// Stand-in for Minecraft's ResourceKey: a registry key, here a dimension's.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation location) {
}
