/*
 * Acts as the mod's Fabric entry point: the common and client initializers each make the same
 * three task types load, and only the common one loads the config first.
 */
package dev.syvafen.ftbquestskubejs;

import dev.syvafen.ftbquestskubejs.attribute.AttributeTask;
import dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask;
import dev.syvafen.ftbquestskubejs.data.CustomDataNumberTask;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FTBQuestsKubeJSFabric implements ModInitializer, ClientModInitializer {
	@Override
	public void onInitialize() {
		SyvaFenConfig.load();
		registerTaskTypes();
	}

	@Override
	public void onInitializeClient() {
		// The client path skips the config load and repeats only the task-type step.
		registerTaskTypes();
	}

	// Touching each TYPE forces the task classes to load so their types are registered.
	private static void registerTaskTypes() {
		AttributeTask.TYPE.getTypeId();
		CustomDataNumberTask.TYPE.getTypeId();
		ExternalTaskTask.TYPE.getTypeId();
	}
}
