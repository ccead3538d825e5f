/*
 * Runs a whole scenario in one process: it starts the mod the way Forge would, loads the KubeJS
 * plug-ins and the mod's lang entries, then builds one chapter with three quests and ticks the
 * book 300 times for one player and team. The three quests are an armor attribute check, a kill
 * count read from custom data, and an external task that needs both within 100 ticks. The player's
 * data changes at fixed ticks, and each change of a quest's completion is printed, so the output
 * traces how the tasks react. The tests also call startForge to start the mod.
 */
package dev.syvafen.ftbquestskubejs.example;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.syvafen.ftbquestskubejs.FTBQuestsKubeJSMod;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the host's part, on top of the stand-ins in stubs/: Forge starts the mod, KubeJS loads its
 * plug-ins, the game loads the lang file, and FTB Quests builds a quest book and runs the server's
 * tick for one player and team. The game directory is the gameDir setting.
 */
public final class ExampleHost {
	private ExampleHost() {
	}

	public static void main(String[] args) throws Exception {
		// The game logs at INFO; it is set before the first logger is made.
		System.setProperty("org.apache.logging.log4j.level", "INFO");
		// startForge must run before the book gets its tasks, because, as the tests show, it
		// registers the three task types that the tasks below name.
		String modId = startForge();
		KubeJSPlugin.loadPlugins();
		System.out.println("KubeJS event groups: " + EventGroup.REGISTERED.keySet());
		// The lang entries are loaded under the id that mods.toml declared and startForge
		// returned.
		Language.load(modId);

		QuestFile book = new QuestFile();
		Chapter chapter = book.addChapter("Getting Started");
		Quest tough = book.addQuest(chapter, "Tough");
		// The armor condition uses the keys the attribute task reads. With GREATER_THAN_OR_EQUAL
		// only value is compared, so upper_value just repeats it.
		CompoundTag armor = new CompoundTag();
		armor.m_128359_("attribute", "minecraft:generic.armor");
		armor.m_128359_("comparison", "GREATER_THAN_OR_EQUAL");
		armor.m_128347_("value", 10.0D);
		armor.m_128347_("upper_value", 10.0D);
		ListTag conditions = new ListTag();
		conditions.add(armor);
		CompoundTag attributes = task("ftbq_attribute_tasks:attribute_check");
		attributes.m_128365_("conditions", conditions);
		book.addTask(tough, attributes);
		Quest hunter = book.addQuest(chapter, "Hunter");
		CompoundTag kills = task("ftbquestskubejs:custom_data_number");
		// The dotted path reaches the kills entry inside the stats compound, read from KubeJS data
		// first and from Forge data otherwise.
		kills.m_128359_("path", "stats.kills");
		kills.m_128359_("comparison", "GREATER_THAN_OR_EQUAL");
		kills.m_128347_("value", 3.0D);
		book.addTask(hunter, kills);
		Quest both = book.addQuest(chapter, "Both in Time");
		CompoundTag external = task("ftbquestskubejs:external_task");
		// References are stored as quest ids, so Tough and Hunter must exist before this task is
		// built. The 100-tick limit is counted from the poll that first sees a completed
		// reference.
		external.m_128388_("referenced_quests", new long[] {tough.id, hunter.id});
		external.m_128405_("time_limit_ticks", 100);
		book.addTask(both, external);

		ServerPlayer player = new ServerPlayer(new MinecraftServer());
		TeamData team = new TeamData(UUID.randomUUID());
		// Forge data alone holds 1 kill, which fails the at-least-3 check. The check passes only
		// after tick 50, when KubeJS data says 3, because the KubeJS value is read first.
		CompoundTag forgeStats = new CompoundTag();
		forgeStats.m_128405_("kills", 1);
		player.getPersistentData().m_128365_("stats", forgeStats);
		Map<Quest, Boolean> shown = new HashMap<>();
		for (int tick = 1; tick <= 300; tick++) {
			if (tick == 50) {
				System.out.println("tick 50: KubeJS data has 3 kills (Forge data has 1)");
				CompoundTag stats = new CompoundTag();
				stats.m_128405_("kills", 3);
				player.kjs$getPersistentData().m_128365_("stats", stats);
			}
			if (tick == 190) {
				System.out.println("tick 190: the player wears armor 12");
				// Armor 12 satisfies the armor >= 10 check. This comes 140 ticks after the kills,
				// more than the 100-tick limit, so the external task's clock can run out on Hunter
				// alone before Tough completes; the printed lines show the order.
				player.setAttributeValue(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic.armor")), 12.0D);
			}
			book.tick(team, player);
			for (Quest quest : new Quest[] {tough, hunter, both}) {
				boolean completed = team.isCompleted(quest);
				// put returns the previous state, which is null on the first tick, so each quest
				// prints once at tick 1 and afterwards only when its state flips. The != works
				// because autoboxing and Boolean.valueOf both give the shared TRUE and FALSE
				// instances.
				if (shown.put(quest, completed) != Boolean.valueOf(completed)) {
					System.out.println("tick " + tick + ": " + quest.getTitle().getString() + (completed ? " completed" : " not completed"));
				}
			}
		}
	}

	/** Forge's start: the mod id that META-INF/mods.toml declares, then the @Mod class of that id constructed. */
	public static String startForge() throws Exception {
		String modsToml;
		try (InputStream in = ExampleHost.class.getResourceAsStream("/META-INF/mods.toml")) {
			modsToml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Only the first modId="..." entry is checked. It must equal the @Mod annotation's value,
		// or startup stops with IllegalStateException before the mod is constructed.
		Matcher modId = Pattern.compile("modId=\"([^\"]+)\"").matcher(modsToml);
		Class<?> modClass = FTBQuestsKubeJSMod.class;
		if (!modId.find() || !modId.group(1).equals(modClass.getAnnotation(Mod.class).value())) {
			throw new IllegalStateException("META-INF/mods.toml does not declare the @Mod class's id");
		}
		// The public no-argument constructor runs the mod's own start-up, as Forge would. The
		// tests show this writes the config and registers the task types.
		modClass.getConstructor().newInstance();
		return modId.group(1);
	}

	/**
	 * A task is built from NBT whose "type" key names a registered task type; the caller adds the
	 * other settings.
	 */
	private static CompoundTag task(String type) {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("type", type);
		return nbt;
	}
}
