package com.lanvizo.aerowarp.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types for the warp effect, built from the protected shader,
 * transparency and target states of {@link RenderType}. Both passes use the
 * lightning shader, draw without culling, write colour only and output to
 * the weather target.
 */
final class WarpRenderTypes extends RenderType {
	/**
	 * This constructor is never called. GLOW and TINT are built by the inherited static create.
	 * The subclass only gives them access to RenderType's protected shader, transparency, cull,
	 * mask and target states.
	 */
	private WarpRenderTypes(final String name, final VertexFormat format,
			final VertexFormat.Mode mode, final int bufSize, final boolean affectsCrumbling,
			final boolean sortOnUpload, final Runnable setup, final Runnable cleanup) {
		// Both types share format, quad mode, buffer size, no-cull, colour-only writes and the
		// weather target. They differ only in transparency, additive for GLOW and translucent for
		// TINT.
		super(name, format, mode, bufSize, affectsCrumbling, sortOnUpload, setup, cleanup);
	}

	/** Glow pass with lightning (additive) transparency. */
	static final RenderType GLOW = create("aerowarp_glow",
			DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 4096, false, true,
			RenderType.CompositeState.builder()
					.setShaderState(RENDERTYPE_LIGHTNING_SHADER)
					.setTransparencyState(LIGHTNING_TRANSPARENCY)
					.setCullState(NO_CULL)
					.setWriteMaskState(COLOR_WRITE)
					.setOutputState(WEATHER_TARGET)
					.createCompositeState(false));

	/** Tint pass with ordinary translucent blending. */
	static final RenderType TINT = create("aerowarp_tint",
			DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 4096, false, true,
			RenderType.CompositeState.builder()
					.setShaderState(RENDERTYPE_LIGHTNING_SHADER)
					.setTransparencyState(TRANSLUCENT_TRANSPARENCY)
					.setCullState(NO_CULL)
					.setWriteMaskState(COLOR_WRITE)
					.setOutputState(WEATHER_TARGET)
					.createCompositeState(false));
}
