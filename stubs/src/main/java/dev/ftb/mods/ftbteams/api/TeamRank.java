// Stand-in for FTB Teams' TeamRank (only the ranks the claim checks tell apart).
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    NONE, ALLY, MEMBER
}
