package net.minecraft.server.level;

/** Stand-in for a world of the game: only its game time in ticks, which the server's tick advances. */
public class ServerLevel {
	private long gameTime;

	public long m_46467_() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}
}
