/*
 * Mod entry point that loads the SyvaFen config first and then makes the three quest task types
 * register.
 */
package dev.syvafen.ftbquestskubejs;

import dev.syvafen.ftbquestskubejs.attribute.AttributeTask;
import dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask;
import dev.syvafen.ftbquestskubejs.data.CustomDataNumberTask;

import net.minecraftforge.fml.common.Mod;

/** Mod entrypoint; loads the config and registers the quest task types. */
@Mod(FTBQuestsKubeJSMod.ID)
public final class FTBQuestsKubeJSMod {
	public static final String ID = "ftbquestskubejs";

	public FTBQuestsKubeJSMod() {
		SyvaFenConfig.load();
		// Reading each TYPE field initializes its task class, which runs that class's static
		// TaskTypes.register call.
		AttributeTask.TYPE.getTypeForNBT();
		CustomDataNumberTask.TYPE.getTypeForNBT();
		ExternalTaskTask.TYPE.getTypeForNBT();
	}
}
