/*
 * Registers the FTB Quests event group when KubeJS collects plugin events.
 */
package dev.syvafen.ftbquestskubejs;

import dev.latvian.mods.kubejs.KubeJSPlugin;

public final class FTBQuestsKubeJSPlugin extends KubeJSPlugin {
    @Override
    public void registerEvents() {
        FTBQuestsEvents.GROUP.register();
    }
}
