package com.lanvizo.aerowarp;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * The Warp Drive's block item. Its fuel travels as the aerowarp:fuel component.
 */
public class WarpDriveItem extends BlockItem {

    public WarpDriveItem(Block block, Properties properties) {
        super(block, properties);
    }
}
