/*
 * Edits one attribute condition in a task's condition list. getStringForGUI renders the condition
 * as the attribute name, the translated operator, and either a value or a range. onClicked copies
 * the current condition into a mutable Draft, builds a ConfigGroup whose setters write into that
 * draft, and opens an auto-closing edit screen. Only when the screen saves does it build a new
 * condition from the draft, validate it and store it. An invalid result triggers a chat message
 * and is reported as not saved, so the previous value stays.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import dev.ftb.mods.ftblibrary.config.ConfigCallback;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/** Config row for one {@link AttributeCondition}; opens a draft GUI and saves one complete condition. */
@OnlyIn(Dist.CLIENT)
final class AttributeConditionConfig extends ConfigValue<AttributeCondition> {
	private final NameMap<ResourceLocation> attributeNames;

	AttributeConditionConfig(NameMap<ResourceLocation> attributeNames) {
		this.attributeNames = attributeNames;
	}

	@Override
	public AttributeCondition copy(AttributeCondition value) {
		return value;
	}

	@Override
	public Component getStringForGUI(AttributeCondition condition) {
		// If the stored id yields no ResourceLocation, the raw string is shown instead of a
		// registry display name.
		ResourceLocation attribute = ResourceLocation.m_135820_(condition.attributeId());
		Component attributeName = attribute == null ? Component.m_237113_(condition.attributeId()) : attributeNames.getDisplayName(attribute);
		Component operator = Component.m_237115_("ftbq_attribute_tasks.operator." + condition.comparison().name().toLowerCase(Locale.ROOT));
		// RANGE shows both bounds, for example 10.0 – 20.0. Every other operator shows only value.
		Component value = condition.comparison() == ComparisonOperator.RANGE
				? Component.m_237113_(condition.value() + " – " + condition.upperValue())
				: Component.m_237113_(Double.toString(condition.value()));
		return attributeName.m_6881_().m_7220_(Component.m_237113_(" ")).m_7220_(operator).m_7220_(Component.m_237113_(" ")).m_7220_(value);
	}

	public void onClicked(MouseButton button, ConfigCallback callback) {
		AttributeCondition current = value;
		ResourceLocation defaultAttribute = ResourceLocation.m_135820_(current.attributeId());
		// An id that does not parse, or is not registered, falls back to the dropdown's default so
		// the editor opens on a selectable entry.
		if (defaultAttribute == null || !ForgeRegistries.ATTRIBUTES.containsKey(defaultAttribute)) {
			defaultAttribute = attributeNames.defaultValue;
		}
		Draft draft = new Draft(defaultAttribute, current.comparison(), current.value(), current.upperValue());
		ConfigGroup group = new ConfigGroup("attribute_condition");
		group.setNameKey("ftbq_attribute_tasks.config.condition");
		// Cancelling reports false and leaves the current value untouched.
		group.savedCallback = saved -> {
			if (!saved) {
				callback.save(false);
				return;
			}
			AttributeCondition edited = new AttributeCondition(draft.attribute.toString(), draft.comparison, draft.value, draft.upperValue);
			// The chat message is sent only when a local player exists; the callback still reports
			// false either way.
			if (!edited.isValid()) {
				if (Minecraft.m_91087_().f_91074_ != null) {
					Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("ftbq_attribute_tasks.error.invalid_condition"), false);
				}
				callback.save(false);
				return;
			}
			setCurrentValue(edited);
			callback.save(true);
		};
		AttributeDropdownConfig attributeConfig = group.add("attribute", new AttributeDropdownConfig(attributeNames), draft.attribute, value -> draft.attribute = value, attributeNames.defaultValue);
		attributeConfig.setNameKey("ftbq_attribute_tasks.config.attribute");
		// Every ComparisonOperator is offered, with GREATER_THAN as the default. The lowercase
		// translation keys match those used by getStringForGUI.
		NameMap<ComparisonOperator> comparisons = NameMap.of(ComparisonOperator.GREATER_THAN, Arrays.asList(ComparisonOperator.values()))
				.id(operator -> operator.name().toLowerCase(Locale.ROOT))
				.name(operator -> Component.m_237115_("ftbq_attribute_tasks.operator." + operator.name().toLowerCase(Locale.ROOT)))
				.create();
		group.addEnum("comparison", draft.comparison, value -> draft.comparison = value, comparisons).setNameKey("ftbq_attribute_tasks.config.comparison");
		// Both numbers are limited to ±1e15. getStringForGUI shows upperValue only for RANGE.
		group.addDouble("value", draft.value, value -> draft.value = value, draft.value, -1.0E15D, 1.0E15D).setNameKey("ftbq_attribute_tasks.config.threshold_or_lower_bound");
		group.addDouble("upper_value", draft.upperValue, value -> draft.upperValue = value, draft.upperValue, -1.0E15D, 1.0E15D).setNameKey("ftbq_attribute_tasks.config.upper_bound_range_only");
		EditConfigScreen screen = new EditConfigScreen(group);
		screen.setAutoclose(true);
		screen.openGui();
	}

	/**
	 * Mutable holder that the group's setters write into, so edits never touch the stored
	 * condition before save.
	 */
	private static final class Draft {
		private ResourceLocation attribute;
		private ComparisonOperator comparison;
		private double value;
		private double upperValue;

		private Draft(ResourceLocation attribute, ComparisonOperator comparison, double value, double upperValue) {
			this.attribute = attribute;
			this.comparison = comparison;
			this.value = value;
			this.upperValue = upperValue;
		}
	}
}
