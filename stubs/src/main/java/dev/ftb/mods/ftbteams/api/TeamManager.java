// Stand-in for FTB Teams' TeamManager (only what the mod calls).
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.commands.CommandSourceStack;

import org.jetbrains.annotations.Nullable;

public final class TeamManager {
    TeamManager() {}

    /** A server team has no owner; players join it through {@link Team#setRank}. */
    public Team createServerTeam(CommandSourceStack source, String name, @Nullable String description, @Nullable Color4I color) {
        return new Team(name);
    }
}
