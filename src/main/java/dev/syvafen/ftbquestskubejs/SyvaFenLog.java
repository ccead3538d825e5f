/*
 * Two logging switches follow the config flag. debug messages go out at INFO with a [debug] prefix
 * only while debugLogging is on. The external_task logger's level is set from the same flag.
 */
package dev.syvafen.ftbquestskubejs;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/** Logging helpers, including the level switch for the external task logger. */
public final class SyvaFenLog {
	private static final Logger LOGGER = LogManager.getLogger(FTBQuestsKubeJSMod.ID);
	private static final String EXTERNAL_TASK_LOGGER = FTBQuestsKubeJSMod.ID + ".external_task";

	private SyvaFenLog() {
	}

	public static void debug(String message) {
		if (SyvaFenConfig.debugLogging()) {
			LOGGER.info("[debug] {}", message);
		}
	}

	public static void applyExternalTaskLogLevel(boolean debugLogging) {
		try {
			// With debug on, INFO passes; with it off, only WARN and above pass. Any failure here
			// is logged rather than propagated.
			Configurator.setLevel(EXTERNAL_TASK_LOGGER, debugLogging ? Level.INFO : Level.WARN);
		} catch (Throwable throwable) {
			LOGGER.warn("Failed to configure the {} logger", EXTERNAL_TASK_LOGGER, throwable);
		}
	}
}
