package dev.syvafen.ftbquestskubejs;

import dev.latvian.mods.kubejs.event.EventGroup;

/** The KubeJS event group of this mod, registered by {@link FTBQuestsKubeJSPlugin}. */
public interface FTBQuestsEvents {
	EventGroup GROUP = EventGroup.of("FTBQuestsEvents");
}
