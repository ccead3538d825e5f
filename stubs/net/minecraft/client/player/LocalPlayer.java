package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's local player: keeps the chat and action-bar messages shown to it. */
public class LocalPlayer {
	public final List<Component> chat = new ArrayList<>();
	public final List<Component> actionBar = new ArrayList<>();

	public void m_5661_(Component message, boolean onActionBar) {
		(onActionBar ? actionBar : chat).add(message);
	}
}
