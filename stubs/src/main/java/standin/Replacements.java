// Host glue: the content of the small mod replacements (Create, Create Big Cannons, AeroPortals' config) and the recipes.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.breakinblocks.aeroportals.config.AeroPortalsConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.LoggerFactory;

public final class Replacements {
    /** Mods the stand-in provides, beside the one it loads. */
    static final List<String> MODS = List.of("minecraft", "neoforge", "sable", "aeroportals", "create",
            "openpartiesandclaims", "ftbchunks", "ftbteams", "ftblibrary", "createbigcannons");
    /** Create's items the play-test kit asks for. */
    private static final List<String> CREATE_ITEMS = List.of("mechanical_mixer", "basin", "creative_motor",
            "mechanical_pump", "fluid_pipe", "fluid_tank", "wrench");
    /** Create Big Cannons' projectiles; like every stand-in entity they fly straight along their motion. */
    private static final List<String> CANNON_PROJECTILES = List.of("shot", "ap_shot", "ap_shell", "he_shell",
            "shrapnel_shell", "drop_mortar_shell", "mortar_stone", "bag_of_grapeshot", "ap_autocannon", "flak_autocannon");

    private Replacements() {}

    static void register() {
        // Vanilla content registers itself when its classes load.
        List.of(Blocks.AIR, Items.AIR, Fluids.EMPTY, EntityType.PLAYER);
        for (String id : CREATE_ITEMS) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", id), new Item(new Item.Properties()));
        }
        for (String id : CANNON_PROJECTILES) {
            Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("createbigcannons", id),
                    new EntityType<>((type, level) -> new Entity(type, level) {}, 0.5F, 0.5F));
        }
        ConfigTracker.INSTANCE.registerConfig(ModConfig.Type.SERVER, AeroPortalsConfig.SPEC, new ModContainer("aeroportals"));
    }

    /** Recipes from data/<ns>/recipe/ whose recipe type belongs to a loaded mod. */
    static RecipeManager recipes() {
        Map<ResourceLocation, RecipeHolder<?>> recipes = new HashMap<>();
        Resources.json("data", "recipe").forEach((id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            if (!ModList.get().isLoaded(type.getNamespace())) return;
            if (type.toString().equals("create:mixing")) {
                recipes.put(id, new RecipeHolder<>(id, new MixingRecipe()));
            } else {
                LoggerFactory.getLogger("standin").warn("Unknown recipe type {} in {}", type, id);
            }
        });
        return new RecipeManager(recipes);
    }

    /** Create's mixing recipe, kept as its file gives it: ingredients, results and heat. */
    public record MixingRecipe() implements Recipe<Object> {}
}
