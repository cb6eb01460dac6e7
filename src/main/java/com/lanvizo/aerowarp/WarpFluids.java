/*
 * Defines the warp fuel liquid and the objects that make it usable: a fluid type, source and
 * flowing fluids, a liquid block and a bucket. The fluid type and both fluids go on this class's
 * own two registers, while the block and bucket go on the mod's shared block and item registers.
 * The source and flowing fluids share one properties object that ties all five holders together.
 * register must be called with the mod event bus so the fluid type and fluid entries get created.
 * The isWarpFuel checks let other code test any fluid or fluid state against this fuel.
 */
package com.lanvizo.aerowarp;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The <em>Warp Fuel</em> fluid: its own {@link FluidType} ({@link #WARP_FUEL_TYPE}),
 * the source and flowing fluids, the liquid block and the bucket.
 */
public final class WarpFluids {
    private WarpFluids() {
    }

    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, AeroWarp.MODID);
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, AeroWarp.MODID);

    /**
     * Light level 10 matches the liquid block's light level of 10, so the fluid and its block glow
     * the same.
     */
    public static final DeferredHolder<FluidType, FluidType> WARP_FUEL_TYPE =
            FLUID_TYPES.register("warp_fuel", () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("block.aerowarp.warp_fuel")
                    .lightLevel(10)
                    .density(900)
                    .viscosity(1400)
                    .canExtinguish(false)
                    .canHydrate(false)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

    public static final DeferredHolder<Fluid, FlowingFluid> WARP_FUEL =
            FLUIDS.register("warp_fuel", () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_WARP_FUEL =
            FLUIDS.register("flowing_warp_fuel", () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * The block copies water's block properties and only overrides the light level.
     */
    public static final DeferredBlock<LiquidBlock> WARP_FUEL_BLOCK = AeroWarp.BLOCKS.register("warp_fuel",
            () -> new LiquidBlock(WARP_FUEL.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .lightLevel(state -> 10)));

    public static final DeferredItem<BucketItem> WARP_FUEL_BUCKET = AeroWarp.ITEMS.register("warp_fuel_bucket",
            () -> new BucketItem(WARP_FUEL.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Left null until the first registry supplier calls properties(), and reused after that.
     */
    private static BaseFlowingFluid.Properties properties;

    /** Built lazily and shared by the source and flowing fluids. */
    private static BaseFlowingFluid.Properties properties() {
        if (properties == null) {
            // Flow drops 2 levels per block, so from a level-8 source it reaches 6, 4, then 2
            // before stopping. It updates every 15 ticks.
            properties = new BaseFlowingFluid.Properties(WARP_FUEL_TYPE, WARP_FUEL, FLOWING_WARP_FUEL)
                    .bucket(WARP_FUEL_BUCKET)
                    .block(WARP_FUEL_BLOCK)
                    .slopeFindDistance(3)
                    .levelDecreasePerBlock(2)
                    .tickRate(15);
        }
        return properties;
    }

    public static boolean isWarpFuel(Fluid fluid) {
        // Uses isSame, which for a flowing fluid matches both its source and flowing forms, so
        // flowing warp fuel also passes.
        return fluid.isSame(WARP_FUEL.get());
    }

    public static boolean isWarpFuel(FluidState state) {
        return isWarpFuel(state.getType());
    }

    static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
    }
}
