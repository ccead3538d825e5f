/*
 * Defines a quest task that passes once a number stored under a dot-separated path in a player's
 * persistent data satisfies a configured comparison. Its four settings move through NBT save data,
 * network buffers and the client config screen, and each pair of read and write methods handles
 * them in the same order. On each submission, isSatisfiedNow builds a CustomDataNumberCondition
 * from the fields. It then reads the number from the KubeJS data root when the reflective lookup
 * found one, and from the entity's own persistent data when the path is absent there. A match sets
 * progress to 1.
 */
package dev.syvafen.ftbquestskubejs.data;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator;
import dev.syvafen.ftbquestskubejs.composite.ReevaluableTask;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.OptionalDouble;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Compares a persisted player data number with numbers entered in quest config.
 */
public final class CustomDataNumberTask extends Task implements ReevaluableTask {
    public static final String TASK_NAMESPACE = "ftbquestskubejs";
    private static final String PATH_TAG = "path";
    private static final String COMPARISON_TAG = "comparison";
    private static final String VALUE_TAG = "value";
    private static final String UPPER_VALUE_TAG = "upper_value";
    /**
     * Caps the path string in network buffers; the operator name uses a fixed cap of 64.
     */
    private static final int MAX_PATH_LENGTH = 256;
    /**
     * Resolved once when the class initialises; when null, only the player's own persistent data
     * is read.
     */
    private static final Method KJS_GET_PERSISTENT_DATA = findKjsPersistentDataMethod();

    // KubeJS adds this method to entities; null when KubeJS is not present
    private static Method findKjsPersistentDataMethod() {
        try {
            return Entity.class.getMethod("kjs$getPersistentData");
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Registered during class initialisation under ftbquestskubejs:custom_data_number, with the
     * constructor reference as the factory.
     */
    public static final TaskType TYPE = TaskTypes.register(
            new ResourceLocation(TASK_NAMESPACE, "custom_data_number"),
            CustomDataNumberTask::new,
            () -> ItemIcon.getItemIcon(Items.f_42656_)
    );

    /**
     * With these defaults the task cannot be satisfied until a path is set, because an empty path
     * fails isValid.
     */
    private String path = "";
    private ComparisonOperator comparison = ComparisonOperator.GREATER_THAN_OR_EQUAL;
    private double value = 0.0D;
    private double upperValue = 0.0D;

    public CustomDataNumberTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TYPE;
    }

    @Override
    public void readData(CompoundTag nbt) {
        super.readData(nbt);
        // Each key is used only when the type check passes; otherwise the field reverts to its
        // default, and an unknown operator name falls back through parseComparison.
        path = nbt.m_128425_(PATH_TAG, 8) ? nbt.m_128461_(PATH_TAG) : "";
        comparison = parseComparison(nbt.m_128425_(COMPARISON_TAG, 8) ? nbt.m_128461_(COMPARISON_TAG) : "");
        value = nbt.m_128425_(VALUE_TAG, 6) ? nbt.m_128459_(VALUE_TAG) : 0.0D;
        upperValue = nbt.m_128425_(UPPER_VALUE_TAG, 6) ? nbt.m_128459_(UPPER_VALUE_TAG) : 0.0D;
    }

    @Override
    public void writeData(CompoundTag nbt) {
        super.writeData(nbt);
        nbt.m_128359_(PATH_TAG, path);
        // Stores the enum constant name so that readData can restore it with valueOf.
        nbt.m_128359_(COMPARISON_TAG, comparison.name());
        nbt.m_128347_(VALUE_TAG, value);
        nbt.m_128347_(UPPER_VALUE_TAG, upperValue);
    }

    @Override
    public void readNetData(FriendlyByteBuf buffer) {
        super.readNetData(buffer);
        // Must read the fields in exactly the order writeNetData writes them, with the same length
        // limits.
        path = buffer.m_130136_(MAX_PATH_LENGTH);
        comparison = parseComparison(buffer.m_130136_(64));
        value = buffer.readDouble();
        upperValue = buffer.readDouble();
    }

    @Override
    public void writeNetData(FriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.m_130072_(path, MAX_PATH_LENGTH);
        buffer.m_130072_(comparison.name(), 64);
        buffer.writeDouble(value);
        buffer.writeDouble(upperValue);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void getConfig(ConfigGroup config) {
        super.getConfig(config);
        config.addString("path", path, value -> path = value, "points")
                .setNameKey("ftbquestskubejs.config.data_path");
        // Lists every operator and uses the lowercase constant name as the id and the translation
        // key suffix, e.g. GREATER_THAN_OR_EQUAL maps to
        // ftbq_attribute_tasks.operator.greater_than_or_equal.
        NameMap<ComparisonOperator> comparisonNames = NameMap.of(
                        ComparisonOperator.GREATER_THAN_OR_EQUAL,
                        Arrays.asList(ComparisonOperator.values()))
                .id(value -> value.name().toLowerCase(Locale.ROOT))
                .name(value -> Component.m_237115_("ftbq_attribute_tasks.operator."
                        + value.name().toLowerCase(Locale.ROOT)))
                .create();
        config.addEnum("comparison", comparison, value -> comparison = value, comparisonNames)
                .setNameKey("ftbq_attribute_tasks.config.comparison");
        // The lambda parameter shadows the value field, hence this.value; entries are bounded
        // between -1e15 and 1e15.
        config.addDouble("value", value, value -> this.value = value, this.value, -1.0e15D, 1.0e15D)
                .setNameKey("ftbq_attribute_tasks.config.threshold_or_lower_bound");
        // Shown for every operator, although isValid checks it only for RANGE.
        config.addDouble("upper_value", upperValue, value -> upperValue = value,
                        upperValue, -1.0e15D, 1.0e15D)
                .setNameKey("ftbq_attribute_tasks.config.upper_bound_range_only");
    }

    @Override
    public int autoSubmitOnPlayerTick() {
        return 20;
    }

    @Override
    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
        // Completed tasks and tasks that fail the sequence check are skipped, and progress is
        // never lowered here, so a number that later drops leaves completion intact.
        if (teamData.isCompleted(this) || !checkTaskSequence(teamData)) {
            return;
        }
        if (isSatisfiedNow(teamData, player)) {
            teamData.setProgress(this, 1L);
        }
    }

    @Override
    public boolean isSatisfiedNow(TeamData teamData, ServerPlayer player) {
        // A fresh condition is built from the current fields on every call, so config edits apply
        // at the next check.
        CustomDataNumberCondition condition = new CustomDataNumberCondition(path, comparison, value, upperValue);
        if (!condition.isValid()) {
            return false;
        }
        // The KubeJS root wins when it holds a usable number; e.g. if it lacks stats.kills but the
        // entity data has stats.kills = 12, then 12 is compared.
        OptionalDouble actual = readNumericRoots(kubeJsPersistentData(player), player.getPersistentData(), path);
        return actual.isPresent() && condition.matches(actual.getAsDouble());
    }

    private static CompoundTag kubeJsPersistentData(ServerPlayer player) {
        // A missing method and a failed invocation both give null, which readNumericPath treats as
        // an absent root.
        if (KJS_GET_PERSISTENT_DATA == null) return null;
        try {
            return (CompoundTag) KJS_GET_PERSISTENT_DATA.invoke(player);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static ComparisonOperator parseComparison(String name) {
        // valueOf throws on any string that is not an exact constant name, so every such name
        // becomes GREATER_THAN_OR_EQUAL.
        try {
            return ComparisonOperator.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return ComparisonOperator.GREATER_THAN_OR_EQUAL;
        }
    }

    // Looks the path up in the first root, falling back to the second when absent
    static OptionalDouble readNumericRoots(CompoundTag first, CompoundTag second, String path) {
        OptionalDouble value = readNumericPath(first, path);
        // A non-numeric or non-finite value in the first root also counts as absent here.
        return value.isPresent() ? value : readNumericPath(second, path);
    }

    static OptionalDouble readNumericPath(CompoundTag root, String path) {
        if (root == null || path == null || path.isEmpty()) return OptionalDouble.empty();
        // This split drops trailing empty strings; isSatisfiedNow only reaches here after isValid
        // has rejected such paths.
        String[] segments = path.split("\\.");
        CompoundTag current = root;
        // Walks every segment except the last as a nested compound; e.g. "stats.kills" descends
        // into stats and then reads kills, and any missing or non-compound step returns empty.
        for (int i = 0; i < segments.length - 1; i++) {
            Tag next = current.m_128423_(segments[i]);
            if (!(next instanceof CompoundTag compound)) return OptionalDouble.empty();
            current = compound;
        }
        Tag leaf = current.m_128423_(segments[segments.length - 1]);
        if (leaf instanceof NumericTag numeric) {
            // Every numeric tag type is widened to double; NaN or infinite values are treated as
            // absent.
            double asDouble = numeric.m_7061_();
            return Double.isFinite(asDouble) ? OptionalDouble.of(asDouble) : OptionalDouble.empty();
        }
        return OptionalDouble.empty();
    }
}
