package dev.syvafen.ftbquestskubejs.composite;

import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Task that can be re-evaluated against current team state.
 */
public interface ReevaluableTask {
	/**
	 * Re-evaluate the task against current team state. Returns whether the task is satisfied now.
	 */
	boolean isSatisfiedNow(TeamData teamData, ServerPlayer player);
}
