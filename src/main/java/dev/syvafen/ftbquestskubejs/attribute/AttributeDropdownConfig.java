/*
 * Shows every registered attribute in a searchable list of buttons and stores the id the user
 * picks. createNameMap builds the sorted id list and the default, and the condition editor shares
 * this map with the dropdown. onClicked opens the list; clicking a button sets the value and
 * reports the outcome through the callback.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import dev.ftb.mods.ftblibrary.config.ConfigCallback;
import dev.ftb.mods.ftblibrary.config.EnumConfig;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.ButtonListBaseScreen;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/** Registry-backed dropdown used by the attribute condition editor. */
@OnlyIn(Dist.CLIENT)
final class AttributeDropdownConfig extends EnumConfig<ResourceLocation> {
	AttributeDropdownConfig(NameMap<ResourceLocation> nameMap) {
		super(nameMap);
	}

	static NameMap<ResourceLocation> createNameMap() {
		// Ids with no registry key are dropped. The rest are sorted by their string form, so
		// minecraft:generic.armor comes before minecraft:generic.max_health.
		List<ResourceLocation> attributeIds = ForgeRegistries.ATTRIBUTES.getValues().stream()
				.map(ForgeRegistries.ATTRIBUTES::getKey)
				.filter(Objects::nonNull)
				.sorted(Comparator.comparing(ResourceLocation::toString))
				.toList();
		ResourceLocation defaultAttribute = ForgeRegistries.ATTRIBUTES.getKey(Attributes.f_22276_);
		// If the preferred attribute has no key, the first sorted id becomes the default.
		if (defaultAttribute == null && !attributeIds.isEmpty()) {
			defaultAttribute = attributeIds.get(0);
		}
		// With an empty registry, the map still gets one entry and a default, so it is never built
		// from a null default.
		if (defaultAttribute == null) {
			defaultAttribute = new ResourceLocation("minecraft", "generic.max_health");
			attributeIds = List.of(defaultAttribute);
		}
		return NameMap.of(defaultAttribute, attributeIds)
				.id(ResourceLocation::toString)
				.name(AttributeDropdownConfig::displayName)
				.icon(attribute -> ItemIcon.getItemIcon(Items.f_42469_))
				.create();
	}

	private static Component displayName(ResourceLocation attribute) {
		Attribute attributeValue = ForgeRegistries.ATTRIBUTES.getValue(attribute);
		Component display = attributeValue == null ? Component.m_237113_(attribute.toString()) : Component.m_237115_(attributeValue.m_22087_());
		// Each label is the translated name followed by the bracketed id, for example a name then
		// [minecraft:generic.armor]. An unregistered id appears as itself and then again in
		// brackets.
		return display.m_6881_().m_7220_(Component.m_237113_(" [" + attribute + "]"));
	}

	public void onClicked(MouseButton button, ConfigCallback callback) {
		ButtonListBaseScreen screen = new ButtonListBaseScreen() {
			@Override
			public void addButtons(Panel panel) {
				for (ResourceLocation attribute : nameMap) {
					panel.add(new SimpleTextButton(panel, nameMap.getDisplayName(attribute), nameMap.getIcon(attribute)) {
						@Override
						public void onClicked(MouseButton mouseButton) {
							playClickSound();
							// The boolean from setCurrentValue tells the callback whether anything
							// changed.
							callback.save(setCurrentValue(attribute));
						}
					});
				}
			}
		};
		screen.setHasSearchBox(true);
		screen.openGui();
	}
}
