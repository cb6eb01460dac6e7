// Stand-in for Minecraft's Screenshot: writes the render target's image as a PNG.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, String screenshotName, RenderTarget buffer, Consumer<Component> messageConsumer) {
        // A null name throws here, whereas the game picks a dated file name instead.
        File file = new File(new File(gameDirectory, "screenshots"), screenshotName);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(buffer.image, "png", file);
            messageConsumer.accept(Component.translatable("screenshot.success", Component.literal(file.getName())));
        } catch (IOException e) {
            messageConsumer.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
