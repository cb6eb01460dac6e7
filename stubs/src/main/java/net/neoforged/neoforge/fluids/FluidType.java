// Stand-in for NeoForge's FluidType (only what the mod calls).
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;

public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public String getDescriptionId() {
        return properties.descriptionId;
    }

    public static final class Properties {
        private String descriptionId;
        private int lightLevel;
        private int density = 1000;
        private int viscosity = 1000;
        private boolean canExtinguish;
        private boolean canHydrate;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        public Properties lightLevel(int value) {
            lightLevel = value;
            return this;
        }

        public Properties density(int value) {
            density = value;
            return this;
        }

        public Properties viscosity(int value) {
            viscosity = value;
            return this;
        }

        public Properties canExtinguish(boolean value) {
            canExtinguish = value;
            return this;
        }

        public Properties canHydrate(boolean value) {
            canHydrate = value;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
