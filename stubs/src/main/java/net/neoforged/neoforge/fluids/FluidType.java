// Stand-in for NeoForge's FluidType (only what the mod calls).
package net.neoforged.neoforge.fluids;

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

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        /**
         * This and each setter below discard their argument; NeoForge's FluidType keeps each as a
         * property of the fluid.
         */
        public Properties lightLevel(int value) {
            return this;
        }

        public Properties density(int value) {
            return this;
        }

        public Properties viscosity(int value) {
            return this;
        }

        public Properties canExtinguish(boolean value) {
            return this;
        }

        public Properties canHydrate(boolean value) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }
    }
}
