/*
 * Shows one drive's state from the payload the screen was opened with and lets the pilot choose a
 * destination dimension and block coordinates, then sends an engage, cancel or lock-toggle packet
 * to the server. The payload is never refreshed while the screen is open; only the cooldown is
 * counted down locally by the screen's own tick count. Every edit, every dimension change and
 * every tenth tick runs updateEngage, which asks blocker for the first reason to refuse. blocker
 * relies on preview to parse the boxes and price the jump through WarpCost. render calls the same
 * methods each frame to draw the gauge, preview and status.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.WarpCost;
import com.lanvizo.aerowarp.WarpDimensions;
import com.lanvizo.aerowarp.net.DriveActionPayload;
import com.lanvizo.aerowarp.net.EngageWarpPayload;
import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Pilot console for one warp drive: the dimension / XYZ picker, the fuel
 * readout, the cost preview, and the engage/lock controls, all built from the
 * snapshot in the {@link OpenWarpScreenPayload} the screen was opened with.
 */
public class WarpDriveScreen extends Screen {
    /**
     * Panel size in GUI pixels; init centres it, and every widget and drawn element is placed
     * relative to its top-left corner.
     */
    private static final int W = 256;
    private static final int H = 196;

    // Colors are 0xAARRGGBB ints.
    private static final int BRASS = 0xFFC8963E;
    private static final int BRASS_DARK = 0xFF6E4A1C;
    private static final int PANEL = 0xF0141019;
    private static final int TEXT = 0xFFE8DEFF;
    private static final int MUTED = 0xFF9C90B8;
    private static final int GOOD = 0xFF7CF0A8;
    private static final int BAD = 0xFFFF6B6B;

    /**
     * Drive snapshot the screen was opened with; it is read but never replaced for the life of the
     * screen.
     */
    private final OpenWarpScreenPayload data;
    private final List<OpenWarpScreenPayload.Dim> dims;
    /**
     * Index into dims of the chosen destination. It stays 0 when no listed id matches, and with an
     * empty list every reader checks isEmpty first.
     */
    private int dimIndex;
    /**
     * Client ticks since the screen opened, advanced in tick and used to count the cooldown down.
     */
    private int age;

    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private Button engageButton;
    private Button dimButton;

    private int left;
    private int top;

    public WarpDriveScreen(OpenWarpScreenPayload data) {
        super(Component.translatable("screen.aerowarp.title"));
        this.data = data;
        this.dims = data.dims();
        // Reopen on the last destination dimension if there is one; otherwise on
        // the dimension the ship is in.
        String start = !data.lastDim().isEmpty() ? data.lastDim() : data.currentDim();
        // If several entries share the id, the last one wins; if none matches, the first dimension
        // stays selected.
        for (int i = 0; i < dims.size(); i++) {
            if (dims.get(i).id().equals(start)) dimIndex = i;
        }
    }

    @Override
    protected void init() {
        // init runs again on every resize and rebuilds all widgets; typed coordinates are kept, as
        // the picked world is.
        left = (width - W) / 2;
        top = (height - H) / 2;

        // An empty lastDim means the drive has no previous target, so the boxes start at the
        // ship's own block X and Z with Y empty.
        boolean hadTarget = !data.lastDim().isEmpty();
        dimButton = addRenderableWidget(
                Button.builder(dimLabel(), b -> cycleDim(hasShiftDown() ? -1 : 1))
                        .bounds(left + 70, top + 78, W - 80, 18).build());

        // On a rebuild the old box still holds the typed text, so its value is carried into the
        // new box before the field is replaced.
        xBox = coordBox(left + 24, top + 108, xBox != null ? xBox.getValue()
                : hadTarget ? Integer.toString(data.lastX()) : Integer.toString((int) Math.floor(data.shipX())));
        // An empty Y box is sent as "no height given" (the flag false), which the auto hint shows.
        yBox = coordBox(left + 96, top + 108, yBox != null ? yBox.getValue()
                : hadTarget && data.lastHasY() ? Integer.toString(data.lastY()) : "");
        yBox.setHint(Component.translatable("screen.aerowarp.auto").withStyle(ChatFormatting.DARK_GRAY));
        zBox = coordBox(left + 168, top + 108, zBox != null ? zBox.getValue()
                : hadTarget ? Integer.toString(data.lastZ()) : Integer.toString((int) Math.floor(data.shipZ())));

        // Here resets the target to the ship's current block column and world and clears Y.
        addRenderableWidget(Button.builder(Component.translatable("screen.aerowarp.here"), b -> {
            xBox.setValue(Integer.toString((int) Math.floor(data.shipX())));
            yBox.setValue("");
            zBox.setValue(Integer.toString((int) Math.floor(data.shipZ())));
            selectDim(data.currentDim());
        }).bounds(left + 222, top + 107, 28, 18).build());

        // While busy, the main button becomes cancel. updateEngage never disables it.
        if (data.busy()) {
            engageButton = addRenderableWidget(Button.builder(
                            Component.translatable("screen.aerowarp.cancel").withStyle(ChatFormatting.RED),
                            b -> {
                                // Asks the server to cancel the drive at data.pos() and closes
                                // without waiting for a reply.
                                PacketDistributor.sendToServer(new DriveActionPayload(data.pos(), DriveActionPayload.CANCEL));
                                onClose();
                            })
                    .bounds(left + 8, top + H - 28, W - 96, 20).build());
        } else {
            engageButton = addRenderableWidget(Button.builder(
                            Component.translatable("screen.aerowarp.engage"), b -> engage())
                    .bounds(left + 8, top + H - 28, W - 96, 20).build());
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + W - 84, top + H - 28, 76, 20).build());

        // The lock button only appears when the payload allows toggling. Its label shows the lock
        // state at the time the screen opened and does not change after a click.
        if (data.canToggleLock()) {
            addRenderableWidget(Button.builder(
                            Component.translatable(data.locked() ? "screen.aerowarp.locked" : "screen.aerowarp.unlocked"),
                            b -> PacketDistributor.sendToServer(new DriveActionPayload(data.pos(), DriveActionPayload.TOGGLE_LOCK)))
                    .bounds(left + W - 78, top + 6, 70, 16).build());
        }

        // Needed because each responder was attached after the box's starting setValue, so none
        // has fired for the starting values.
        updateEngage();
    }

    private EditBox coordBox(int x, int y, String value) {
        EditBox box = new EditBox(font, x, y, 52, 16, Component.empty());
        box.setMaxLength(9);
        // The filter rejects any edit that would leave something other than an optional minus and
        // up to eight digits. The text is therefore always empty, a lone "-", or a number that
        // fits an int, and the length of 9 leaves room for the sign.
        box.setFilter(s -> s.matches("-?\\d{0,8}"));
        box.setValue(value);
        box.setResponder(s -> updateEngage());
        return addRenderableWidget(box);
    }

    private Component dimLabel() {
        if (dims.isEmpty()) return Component.literal("-");
        String id = dims.get(dimIndex).id();
        Component name = Component.literal(WarpDimensions.displayName(id));
        // The dimension the ship is in now gets the this-world wording around its name.
        return id.equals(data.currentDim())
                ? Component.translatable("screen.aerowarp.this_world", name)
                : name;
    }

    private void cycleDim(int step) {
        if (dims.isEmpty()) return;
        // floorMod keeps the index in range in both directions: from 0 with step -1 and two dims
        // it wraps to 1.
        dimIndex = Math.floorMod(dimIndex + step, dims.size());
        dimButton.setMessage(dimLabel());
        updateEngage();
    }

    private void selectDim(String id) {
        for (int i = 0; i < dims.size(); i++) {
            if (dims.get(i).id().equals(id)) dimIndex = i;
        }
        if (dimButton != null) dimButton.setMessage(dimLabel());
        updateEngage();
    }

    private record Preview(double distance, int cost) {}

    /**
     * Returns null for an empty box or a lone "-", the only non-numeric texts the filter lets
     * through.
     */
    private static @Nullable Integer parse(EditBox box) {
        try {
            return Integer.parseInt(box.getValue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Scale of a listed dimension, falling back to 1. */
    private double scaleOf(String dimId) {
        for (OpenWarpScreenPayload.Dim d : dims) {
            if (d.id().equals(dimId)) return d.scale();
        }
        return 1.0;
    }

    private @Nullable Preview preview() {
        Integer x = parse(xBox);
        Integer z = parse(zBox);
        // X and Z are required. Y may be empty, but a lone "-" there makes the coordinates
        // invalid.
        if (x == null || z == null || dims.isEmpty()) return null;
        if (!yBox.getValue().isEmpty() && parse(yBox) == null) return null;

        var dst = dims.get(dimIndex);
        // Measures from the ship's position, with its own dimension's scale, to the centre of the
        // chosen block, with the destination's scale; WarpCost.distance decides how the scales
        // combine.
        double distance = WarpCost.distance(
                data.shipX(), data.shipZ(), scaleOf(data.currentDim()),
                x + 0.5, z + 0.5, dst.scale());
        boolean otherWorld = !dst.id().equals(data.currentDim());
        // Besides the distance, the cost takes whether the jump leaves this world and the ship's
        // block count.
        return new Preview(distance, WarpCost.cost(data.params(), distance, otherWorld, data.shipBlocks()));
    }

    private int cooldownLeft() {
        // Subtracts the screen's own ticks from the snapshot's cooldown, floored at 0: a screen
        // opened with 100 ticks of cooldown shows 0 after being open for 100 ticks.
        return Math.max(0, data.cooldownTicks() - age);
    }

    /** Why engaging is refused right now, or null if it is allowed (client view only). */
    private @Nullable Component blocker() {
        // Only the first failure is reported, in this order: not on a ship, locked for this pilot,
        // cooling down, bad coordinates, too close, too far, then not enough fuel.
        if (!data.onShip()) return Component.translatable("screen.aerowarp.not_on_ship");
        // A locked drive only blocks pilots who cannot toggle the lock.
        if (data.locked() && !data.canToggleLock()) {
            return Component.translatable("message.aerowarp.locked", data.ownerName());
        }
        if (cooldownLeft() > 0) {
            // Rounds ticks up to whole seconds: 21 ticks left shows 2, and 20 shows 1.
            return Component.translatable("message.aerowarp.cooldown", (cooldownLeft() + 19) / 20);
        }
        Preview p = preview();
        if (p == null) return Component.translatable("screen.aerowarp.bad_coords");
        boolean sameWorld = dims.get(dimIndex).id().equals(data.currentDim());
        // The 16-block minimum only applies within the same dimension, so a cross-world jump of
        // any length passes this check.
        if (sameWorld && p.distance() < 16.0) {
            return Component.translatable("message.aerowarp.too_close");
        }
        // A maxDistance of 0 or less means there is no limit.
        if (data.params().maxDistance() > 0 && p.distance() > data.params().maxDistance()) {
            return Component.translatable("message.aerowarp.too_far", (int) p.distance(), data.params().maxDistance());
        }
        if (p.cost() > data.fuel()) {
            return Component.translatable("message.aerowarp.no_fuel", p.cost(), data.fuel());
        }
        return null;
    }

    private void updateEngage() {
        // While busy, the button is the cancel button and stays active.
        if (engageButton == null || data.busy()) return;
        engageButton.active = blocker() == null;
    }

    private void engage() {
        Integer x = parse(xBox);
        Integer z = parse(zBox);
        Integer y = parse(yBox);
        // Checks blocker again so that a button left active since the last update cannot send a
        // refused jump. An empty Y goes out as the flag false with 0.
        if (x == null || z == null || blocker() != null) return;
        PacketDistributor.sendToServer(new EngageWarpPayload(data.pos(), dims.get(dimIndex).id(),
                x, y != null, y == null ? 0 : y, z));
        // Closes right after sending, so the outcome is not shown on this screen.
        onClose();
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        if (age % 10 == 0) updateEngage(); // the cooldown counts down under us
    }

    @Override
    public boolean isPauseScreen() {
        return false; // a pilot console, not a menu that freezes the world
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);

        // Brass frame around a dark panel, drawn as a double border.
        g.fill(left - 2, top - 2, left + W + 2, top + H + 2, BRASS_DARK);
        // Each fill is one pixel smaller on every side than the one before and is drawn over it.
        // This leaves a one-pixel dark outer line, a one-pixel brass line, and the panel inside.
        g.fill(left - 1, top - 1, left + W + 1, top + H + 1, BRASS);
        g.fill(left, top, left + W, top + H, PANEL);
        g.fill(left, top + 26, left + W, top + 27, BRASS_DARK); // title rule
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the text below is painted over them.
        super.render(g, mouseX, mouseY, partialTick); // widgets

        g.drawString(font, title, left + 10, top + 10, BRASS, false);

        // --- fuel gauge --------------------------------------------------------
        int barX = left + 40;
        int barY = top + 34;
        int barW = W - 50;
        g.drawString(font, Component.translatable("screen.aerowarp.fuel"), left + 10, barY + 1, MUTED, false);
        // Only shown when more than one drive is involved.
        if (data.drives() > 1) {
            Component shared = Component.translatable("screen.aerowarp.drives", data.drives());
            g.drawString(font, shared, left + W - 10 - font.width(shared), top + 63, 0xFFC08CFF, false);
        }
        g.fill(barX, barY, barX + barW, barY + 9, 0xFF2A2236);
        // The long multiply keeps barW times fuel from overflowing. Example: a 206-pixel bar with
        // 1000 of 2000 fuel fills 103 pixels; a capacity of 0 or less draws an empty bar.
        int filled = data.capacity() <= 0 ? 0 : (int) ((long) barW * data.fuel() / data.capacity());
        g.fillGradient(barX, barY, barX + filled, barY + 9, 0xFFC08CFF, 0xFF6A3BD8);
        Preview p = preview();
        if (p != null && p.cost() > 0) {
            // Show where the jump would take the gauge: overlay the span it would burn.
            int costW = (int) Math.min(barW, (long) barW * p.cost() / Math.max(1, data.capacity()));
            // The overlay ends at the fill's edge and reaches back costW pixels, clamped to the
            // bar's left end when the cost exceeds the fuel. In that case it is tinted red instead
            // of white.
            int from = Math.max(barX, barX + filled - costW);
            g.fill(from, barY, barX + filled, barY + 9, p.cost() > data.fuel() ? 0x80FF4040 : 0x80FFFFFF);
        }
        String fuelText = data.fuel() + " / " + data.capacity() + " mB";
        g.drawString(font, fuelText, barX + (barW - font.width(fuelText)) / 2, barY + 1, 0xFFFFFFFF, true);

        // --- ship readout ------------------------------------------------------
        Component ship = data.onShip()
                ? Component.translatable("screen.aerowarp.ship", data.shipBlocks(),
                (int) Math.floor(data.shipX()), (int) Math.floor(data.shipY()), (int) Math.floor(data.shipZ()),
                WarpDimensions.displayName(data.currentDim()))
                : Component.translatable("screen.aerowarp.not_on_ship");
        g.drawString(font, ship, left + 10, top + 52, data.onShip() ? TEXT : BAD, false);

        if (!data.ownerName().isEmpty()) {
            g.drawString(font, Component.translatable("screen.aerowarp.owner", data.ownerName()),
                    left + 10, top + 63, MUTED, false);
        }

        // --- destination picker ------------------------------------------------
        g.drawString(font, Component.translatable("screen.aerowarp.world"), left + 10, top + 83, MUTED, false);
        g.drawString(font, "X", left + 12, top + 112, MUTED, false);
        g.drawString(font, "Y", left + 84, top + 112, MUTED, false);
        g.drawString(font, "Z", left + 156, top + 112, MUTED, false);

        // --- preview / status --------------------------------------------------
        if (p != null) {
            Component line = Component.translatable("screen.aerowarp.preview", (int) p.distance(), p.cost());
            // Green when the fuel covers the cost, red otherwise.
            g.drawString(font, line, left + 10, top + 132, p.cost() > data.fuel() ? BAD : GOOD, false);
        }
        // A busy drive overrides the blocker check and shows in the purple tint; with no blocker,
        // the ready line shows in green.
        Component status = data.busy()
                ? Component.translatable("screen.aerowarp.busy")
                : blocker();
        if (status != null) {
            g.drawString(font, status, left + 10, top + 146,
                    data.busy() ? 0xFFC08CFF : BAD, false);
        } else {
            g.drawString(font, Component.translatable("screen.aerowarp.ready"), left + 10, top + 146, GOOD, false);
        }
        g.drawString(font, Component.translatable("screen.aerowarp.hint"), left + 10, top + 157, 0xFF6C6280, false);
    }
}
