// Host glue: block drops from data/<ns>/loot_table/blocks/ (item entries and minecraft:copy_components).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class Loot {
    private static Map<ResourceLocation, JsonObject> tables;

    private Loot() {}

    public static synchronized List<ItemStack> drops(BlockState state, @Nullable BlockEntity be) {
        if (tables == null) tables = Resources.json("data", "loot_table");
        ResourceLocation block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject table = tables.get(ResourceLocation.fromNamespaceAndPath(block.getNamespace(), "blocks/" + block.getPath()));
        List<ItemStack> drops = new ArrayList<>();
        if (table == null) return drops;
        // Each item entry in each pool drops exactly one stack of one item, since rolls, weights,
        // conditions and every function but copy_components are not read; vanilla loot tables roll
        // each pool, pick entries by weight and check conditions.
        for (JsonElement pool : Resources.list(table, "pools")) {
            for (JsonElement entry : Resources.list(pool.getAsJsonObject(), "entries")) {
                JsonObject e = entry.getAsJsonObject();
                if (!"minecraft:item".equals(e.get("type").getAsString())) continue;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString())));
                for (JsonElement function : Resources.list(e, "functions")) apply(function.getAsJsonObject(), stack, be);
                drops.add(stack);
            }
        }
        return drops;
    }

    private static void apply(JsonObject function, ItemStack stack, @Nullable BlockEntity be) {
        if (!"minecraft:copy_components".equals(function.get("function").getAsString()) || be == null) return;
        DataComponentMap components = be.collectComponents();
        for (JsonElement id : Resources.list(function, "include")) {
            copy(BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id.getAsString())), components, stack);
        }
    }

    private static <T> void copy(@Nullable DataComponentType<T> type, DataComponentMap from, ItemStack to) {
        if (type != null && from.get(type) != null) to.set(type, from.<T>get(type));
    }
}
