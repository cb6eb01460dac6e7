/*
 * Builds one server ModConfigSpec in a static initializer with three sections, warp, fuel and
 * disruption, and exposes each value as a public handle that callers read through get(). The field
 * groupings are only source layout: the navigation, lock, blocked-dimension and claim settings are
 * all defined inside the warp section. costParams bundles the five fuel and distance values for
 * cost maths, and isBlocked tests a dimension id against the block list.
 */
package com.lanvizo.aerowarp;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Gameplay numbers, kept in the server config.
 */
public final class WarpConfig {

    public static final ModConfigSpec SPEC;

    // --- Jump timing ---
    public static final ModConfigSpec.IntValue CHARGE_SECONDS;
    public static final ModConfigSpec.IntValue COOLDOWN_SECONDS;

    // --- Fuel ---
    public static final ModConfigSpec.IntValue FUEL_CAPACITY;
    public static final ModConfigSpec.IntValue BASE_COST;
    public static final ModConfigSpec.IntValue BLOCKS_PER_FUEL;
    public static final ModConfigSpec.IntValue DIMENSION_CHANGE_COST;
    public static final ModConfigSpec.IntValue MIN_COST;

    // --- Navigation & safety ---
    public static final ModConfigSpec.IntValue MAX_DISTANCE;
    public static final ModConfigSpec.IntValue ARRIVAL_HEIGHT;
    public static final ModConfigSpec.BooleanValue OWNER_LOCK_DEFAULT;

    // --- Landing restrictions ---
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_DIMENSIONS;
    public static final ModConfigSpec.BooleanValue RESPECT_CLAIMS;

    // --- Disruption ---
    public static final ModConfigSpec.BooleanValue DISRUPTION;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISRUPTING_PROJECTILES;
    public static final ModConfigSpec.BooleanValue EXPLOSIONS_DISRUPT;
    public static final ModConfigSpec.DoubleValue MIN_EXPLOSION_RADIUS;
    public static final ModConfigSpec.DoubleValue DISRUPT_FUEL_LOSS;
    public static final ModConfigSpec.IntValue DISRUPT_COOLDOWN_SECONDS;

    static {
        // Every final value handle is assigned exactly once here, and the builder files each key
        // under whichever section is currently pushed.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("warp");
        CHARGE_SECONDS = b.comment("Seconds the drive charges (with the warp effect) before the ship jumps.")
                .defineInRange("chargeSeconds", 5, 1, 60);
        COOLDOWN_SECONDS = b.comment("Seconds a drive must cool down after a jump.")
                .defineInRange("cooldownSeconds", 30, 0, 3600);
        // Zero means unlimited, so any positive value is the cap in blocks.
        MAX_DISTANCE = b.comment("Furthest a ship can jump in one warp, in blocks (horizontal, after nether scaling). 0 = no limit.")
                .defineInRange("maxDistance", 0, 0, 100000000);
        ARRIVAL_HEIGHT = b.comment("When no Y is given, the bottom of the ship arrives this many blocks above the highest ground under it.")
                .defineInRange("arrivalHeightAboveGround", 8, 1, 200);
        OWNER_LOCK_DEFAULT = b.comment("New drives start locked: only the player who placed it (and operators) can start a warp. The owner can unlock it in the drive screen.")
                .define("ownerLockByDefault", true);
        // The validator accepts any String and the new-element supplier offers an empty one;
        // isBlocked matches entries only by exact text.
        BLOCKED_DIMENSIONS = b.comment("Dimensions a ship can not warp into or out of, for example a creative build world.")
                .defineListAllowEmpty("blockedDimensions", List.of("multiworld:creative"), () -> "", o -> o instanceof String);
        RESPECT_CLAIMS = b.comment(
                "Ships can not land in or above someone else's claim (FTB Chunks or Open Parties and Claims, when installed).",
                "Your own claims, your team or party, and allies are fine. FTB Chunks bypass mode skips the check.")
                .define("respectClaims", true);
        // Each push needs a matching pop, or the next section would nest inside this one.
        b.pop();

        // By the formula in this comment and the defaults, a 300-block ship jumping 400 blocks in
        // the same world costs 3 × (10 + 400 / 40) = 60 mB, or 3 × (10 + 10 + 100) = 360 mB when
        // it changes dimension.
        b.comment(
                "Fuel is Warp Fuel fluid (chorus fruit + water in a Create mixer), measured in mB.",
                "A jump costs (shipBlocks / 100) x (baseCost + distance / blocksTravelledPerMb + dimensionChangeCost if another world),",
                "so a ship twice as big burns twice the fuel. All Warp Drives on a ship share their fuel.")
                .push("fuel");
        FUEL_CAPACITY = b.comment("mB of Warp Fuel one drive can hold.")
                .defineInRange("capacityMb", 8000, 1, 1000000);
        BASE_COST = b.comment("mB per 100 ship blocks that every jump costs.")
                .defineInRange("baseCostMbPer100Blocks", 10, 0, 1000000);
        BLOCKS_PER_FUEL = b.comment("Every this many blocks travelled costs 1 mB per 100 ship blocks.")
                .defineInRange("blocksTravelledPerMb", 40, 1, 1000000);
        DIMENSION_CHANGE_COST = b.comment("Extra mB per 100 ship blocks for jumping to another world.")
                .defineInRange("dimensionChangeCostMbPer100Blocks", 100, 0, 1000000);
        MIN_COST = b.comment("No jump costs less than this many mB.")
                .defineInRange("minimumCostMb", 10, 0, 1000000);
        b.pop();

        b.comment("Cannon fire can knock a charging Warp Drive out before it jumps.")
                .push("disruption");
        DISRUPTION = b.comment("Turn warp disruption on or off.")
                .define("enabled", true);
        // Entries are checked here only for being strings, so a misspelt id is accepted without
        // error.
        DISRUPTING_PROJECTILES = b.comment("Projectiles (entity ids, or a whole mod as 'modid') that disrupt a warp when they fly into the ship.")
                .defineListAllowEmpty("projectiles", List.of(
                        "createbigcannons:shot",
                        "createbigcannons:ap_shot",
                        "createbigcannons:ap_shell",
                        "createbigcannons:he_shell",
                        "createbigcannons:shrapnel_shell",
                        "createbigcannons:drop_mortar_shell",
                        "createbigcannons:mortar_stone",
                        "createbigcannons:bag_of_grapeshot",
                        "createbigcannons:ap_autocannon",
                        "createbigcannons:flak_autocannon"), () -> "", o -> o instanceof String);
        EXPLOSIONS_DISRUPT = b.comment("Explosions at the ship (cannon shells, missile warheads, TNT) disrupt a warp.")
                .define("explosionsDisrupt", true);
        MIN_EXPLOSION_RADIUS = b.comment("Smallest explosion that counts (a creeper is 3, TNT is 4, a missile proximity fuze is 2).")
                .defineInRange("minExplosionRadius", 2.0, 0.0, 100.0);
        // A fraction from 0 to 1; by the comment, with a 60 mB jump and the default 0.25, a
        // disruption burns 15 mB.
        DISRUPT_FUEL_LOSS = b.comment("Share of the jump's fuel cost that is burned when a warp is disrupted (0.25 = a quarter).")
                .defineInRange("fuelLost", 0.25, 0.0, 1.0);
        DISRUPT_COOLDOWN_SECONDS = b.comment("Seconds a disrupted drive needs to recover.")
                .defineInRange("cooldownSeconds", 20, 0, 3600);
        b.pop();

        // Built last, so every value defined above belongs to the spec that AeroWarp's constructor
        // registers.
        SPEC = b.build();
    }

    private WarpConfig() {}

    /**
     * Reads all five values at call time, so a config reload affects the next call. The argument
     * order must match the Params constructor: base cost, blocks per mB, dimension change cost,
     * minimum cost, max distance.
     */
    public static WarpCost.Params costParams() {
        return new WarpCost.Params(
                BASE_COST.get(), BLOCKS_PER_FUEL.get(), DIMENSION_CHANGE_COST.get(),
                MIN_COST.get(), MAX_DISTANCE.get());
    }

    /**
     * List.contains is an exact, case-sensitive match, and an empty list blocks no dimension.
     */
    public static boolean isBlocked(String dimension) {
        return BLOCKED_DIMENSIONS.get().contains(dimension);
    }
}
