/*
 * Quest task that checks a player's attribute values against a list of conditions using
 * AttributeConditionEvaluator.allMatch. NBT and network reads replace the list wholesale, and
 * writes serialize it through AttributeConditionCodec. The client config hands the same list to
 * the editor. submitTask sets progress to 1 only when three checks pass: the task is not yet
 * completed, the quest can start tasks, and isSatisfiedNow passes against the player's current
 * attribute values.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.syvafen.ftbquestskubejs.composite.ReevaluableTask;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Task that is satisfied only when every configured attribute condition passes.
 *
 * <p>Conditions store attributes by {@code ResourceLocation} string; unknown or invalid ids yield no value.
 */
public final class AttributeTask extends Task implements ReevaluableTask {
	public static final String TASK_NAMESPACE = "ftbq_attribute_tasks";
	private static final String CONDITIONS_TAG = "conditions";

	/**
	 * TYPE is created and registered when the class initializes; the mod constructor reads it to
	 * trigger that.
	 */
	public static final TaskType TYPE = TaskTypes.register(new ResourceLocation(TASK_NAMESPACE, "attribute_check"), AttributeTask::new, () -> ItemIcon.getItemIcon(Items.f_42469_));

	/**
	 * This list is mutated in place: reads clear and refill it, and the config group receives this
	 * same instance.
	 */
	private final List<AttributeCondition> conditions = new ArrayList<>();

	public AttributeTask(Quest quest) {
		super(quest);
	}

	public TaskType getType() {
		return TYPE;
	}

	@Override
	public void readData(CompoundTag nbt) {
		super.readData(nbt);
		// Clearing first stops a second read from appending to conditions left over from an
		// earlier read.
		conditions.clear();
		// 10 is the compound tag type id
		conditions.addAll(AttributeConditionCodec.readNbt(nbt.m_128437_(CONDITIONS_TAG, 10)));
	}

	@Override
	public void writeData(CompoundTag nbt) {
		super.writeData(nbt);
		nbt.m_128365_(CONDITIONS_TAG, AttributeConditionCodec.writeNbt(conditions));
	}

	@Override
	public void readNetData(FriendlyByteBuf buffer) {
		super.readNetData(buffer);
		conditions.clear();
		conditions.addAll(AttributeConditionCodec.readNetwork(buffer));
	}

	@Override
	public void writeNetData(FriendlyByteBuf buffer) {
		super.writeNetData(buffer);
		AttributeConditionCodec.writeNetwork(buffer, conditions);
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void getConfig(ConfigGroup config) {
		super.getConfig(config);
		// Starting value for newly added list entries: the attribute from Attributes.f_22276_ with
		// >= 20.0. The upper bound is also set to 20.0.
		AttributeCondition defaultCondition = new AttributeCondition(
				ForgeRegistries.ATTRIBUTES.getKey(Attributes.f_22276_).toString(),
				ComparisonOperator.GREATER_THAN_OR_EQUAL,
				20.0D,
				20.0D
		);
		AttributeConditionConfig conditionType = new AttributeConditionConfig(AttributeDropdownConfig.createNameMap());
		config.addList(CONDITIONS_TAG, conditions, conditionType, defaultCondition).setNameKey(TASK_NAMESPACE + ".config.conditions");
	}

	public int autoSubmitOnPlayerTick() {
		return 20;
	}

	public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
		// The cheaper team checks run before the attribute evaluation.
		if (!teamData.isCompleted(this) && teamData.canStartTasks(quest) && isSatisfiedNow(teamData, player)) {
			teamData.setProgress(this, 1L);
		}
	}

	@Override
	public boolean isSatisfiedNow(TeamData teamData, ServerPlayer player) {
		return AttributeConditionEvaluator.allMatch(conditions, attributeId -> readAttributeValue(player, attributeId));
	}

	private static OptionalDouble readAttributeValue(ServerPlayer player, String attributeId) {
		// An id that does not parse, is not registered, or names an attribute the player lacks
		// yields an empty value, which the evaluator then handles.
		ResourceLocation id = ResourceLocation.m_135820_(attributeId);
		if (id == null || !ForgeRegistries.ATTRIBUTES.containsKey(id)) {
			return OptionalDouble.empty();
		}
		Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
		AttributeInstance instance = player.m_21051_(attribute);
		return instance == null ? OptionalDouble.empty() : OptionalDouble.of(instance.m_22135_());
	}
}
