/*
 * Adds a quest task that completes for a team once every referenced quest is done within a time
 * limit. The limit is counted from the first check that finds any referenced quest done. The
 * library calls submitTask every CHECK_PERIOD_TICKS. Each call counts the team's completed
 * references, asks decide for an action, then starts, stops or expires that team's clock in the
 * in-memory startedAt map; when the clock expires, every referenced quest is reset. The reference
 * ids and the clamped limit travel through NBT and the network in the same order, and every read
 * clears all clocks. On the client, getConfig exposes the limit and a button that opens
 * EditReferencesScreen.
 */
package dev.syvafen.ftbquestskubejs.composite;

import dev.ftb.mods.ftblibrary.config.ConfigCallback;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ExternalTaskTask extends Task
{
    /**
     * Namespace for the registered task type's id.
     */
    public static final String TASK_NAMESPACE = "ftbquestskubejs";

    private static final String REFERENCED_QUESTS_TAG = "referenced_quests";
    /**
     * Current tag for the limit; getConfig also uses it as the config entry key.
     */
    private static final String TIME_LIMIT_TAG = "time_limit_ticks";
    private static final String LEGACY_SECONDS_TAG = "time_limit_seconds"; /*旧版以秒存储，读入时换算为刻*/
    private static final String LEGACY_TIME_TAG = "window_ticks"; /*旧版以刻为单位*/

    /**
     * Enforced in applyIds, addReferenceToList and the add row of the editor.
     */
    public static final int MAX_REFERENCES = 16;
    /**
     * 20 × 60 = 1200 ticks, one minute at twenty ticks per second.
     */
    public static final int DEFAULT_TIME_LIMIT_TICKS = 20 * 60;
    /**
     * 20 ticks, one second; clampTicks raises anything lower to this value.
     */
    public static final int MIN_TIME_LIMIT_TICKS = 20;
    /**
     * 20 × 60 × 60 × 24 = 1,728,000 ticks, one day.
     */
    public static final int MAX_TIME_LIMIT_TICKS = 20 * 60 * 60 * 24;
    /**
     * Returned by autoSubmitOnPlayerTick; at 10 ticks the state is checked twice a second.
     */
    public static final int CHECK_PERIOD_TICKS = 10;

    public static final TaskType TYPE = TaskTypes.register(new ResourceLocation(TASK_NAMESPACE, "external_task"), ExternalTaskTask::new,
            () -> ItemIcon.getItemIcon(Items.f_42155_));

    /**
     * Ordered quest ids. The order sets the numbering in the tooltip, and zeros are dropped on
     * every read.
     */
    private final List<Long> referencedQuestIds = new ArrayList<>();
    /**
     * Every read path and the config setter pass values through clampTicks, so the value stays
     * within 20..1,728,000.
     */
    private int timeLimitTicks = DEFAULT_TIME_LIMIT_TICKS;

    /*各队的计时起点（游戏刻）；仅为运行期内存状态，不持久化*/
    private final Map<UUID, Long> startedAt = new HashMap<>();

    /**
     * Logs only the checks that lead to an action other than NONE.
     */
    private static final Logger LOGGER = LogManager.getLogger("ftbquestskubejs.external_task");

    public ExternalTaskTask(Quest quest)
    {
        super(quest);
    }

    @Override
    public TaskType getType()
    {
        return TYPE;
    }

    @Override
    public void writeData(CompoundTag nbt)
    {
        // Only the current tag is written, so a legacy tag that was read is replaced by
        // time_limit_ticks on the next save.
        super.writeData(nbt);
        nbt.m_128388_(REFERENCED_QUESTS_TAG, toLongArray());
        nbt.m_128405_(TIME_LIMIT_TAG, timeLimitTicks);
    }

    @Override
    public void readData(CompoundTag nbt)
    {
        super.readData(nbt);
        // applyIds skips zero ids and keeps at most 16, so stored data beyond that is lost on the
        // next write.
        applyIds(nbt.m_128467_(REFERENCED_QUESTS_TAG));
        timeLimitTicks = resolveTimeLimitTicks(nbt);
        // Running clocks are dropped because the list may have changed; a clock starts again at
        // the next check that finds a reference done.
        startedAt.clear();
    }

    /*统一读入路径，按现行 → 旧秒 → 旧刻 的顺序回退；旧秒值需 × 20 换算为刻；3 为 int 标签类型*/
    static int resolveTimeLimitTicks(CompoundTag nbt)
    {
        if (nbt.m_128425_(TIME_LIMIT_TAG, 3))
        {
            return clampTicks(nbt.m_128451_(TIME_LIMIT_TAG));
        }

        if (nbt.m_128425_(LEGACY_SECONDS_TAG, 3))
        {
            // Example: a legacy value of 90 seconds becomes 1800 ticks. The multiplication is done
            // in long, so very large second counts clamp to the maximum and do not wrap around.
            return clampTicks((long) nbt.m_128451_(LEGACY_SECONDS_TAG) * 20L);
        }

        if (nbt.m_128425_(LEGACY_TIME_TAG, 3))
        {
            return clampTicks(nbt.m_128451_(LEGACY_TIME_TAG));
        }

        // Used when none of the three tags holds an int.
        return DEFAULT_TIME_LIMIT_TICKS;
    }

    @Override
    public void writeNetData(FriendlyByteBuf buffer)
    {
        super.writeNetData(buffer);
        // Ids are written first and the limit second; readNetData must read them in that same
        // order.
        buffer.m_130091_(toLongArray());
        buffer.m_130130_(timeLimitTicks);
    }

    @Override
    public void readNetData(FriendlyByteBuf buffer)
    {
        super.readNetData(buffer);
        applyIds(buffer.m_178381_());
        // The value is clamped again on receipt, matching the NBT read path.
        timeLimitTicks = clampTicks(buffer.m_130242_());
        startedAt.clear();
    }

    public List<Long> getReferencedQuestIds()
    {
        // A read-only view of the raw ids, including ones that no longer resolve to a quest.
        return Collections.unmodifiableList(referencedQuestIds);
    }

    public int getTimeLimitTicks()
    {
        return timeLimitTicks;
    }

    /**
     * 按下标解析被引用的任务；下标越界或 id 无法解析时返回 null。
     */
    public Quest getReference(int index)
    {
        if (index < 0 || index >= referencedQuestIds.size())
        {
            return null;
        }

        return getQuestFile().getQuest(referencedQuestIds.get(index));
    }

    public List<Quest> references()
    {
        // Looks up each id through the quest file and skips the ones not found, so the result can
        // be shorter than referencedQuestIds.
        var out = new ArrayList<Quest>(referencedQuestIds.size());

        for (long id : referencedQuestIds)
        {
            var quest = getQuestFile().getQuest(id);

            if (quest != null)
            {
                out.add(quest);
            }
        }

        return out;
    }

    private void applyIds(long[] ids)
    {
        // Clears the list and refills it in input order. Example: [0, 5, 7] becomes [5, 7]. Input
        // with more than 16 non-zero ids is cut after the sixteenth.
        referencedQuestIds.clear();

        for (long id : ids)
        {
            if (id != 0L && referencedQuestIds.size() < MAX_REFERENCES)
            {
                referencedQuestIds.add(id);
            }
        }
    }

    private long[] toLongArray()
    {
        var out = new long[referencedQuestIds.size()];

        for (int i = 0; i < out.length; i++)
        {
            out[i] = referencedQuestIds.get(i);
        }

        return out;
    }

    /*以 long 承接换算结果，避免秒换算为刻时溢出 int*/
    private static int clampTicks(long value)
    {
        // Example: 5 becomes 20, and 2,000,000 becomes 1,728,000.
        if (value < MIN_TIME_LIMIT_TICKS)
        {
            return MIN_TIME_LIMIT_TICKS;
        }

        return (int) Math.min(MAX_TIME_LIMIT_TICKS, value);
    }

    @Override
    public int autoSubmitOnPlayerTick()
    {
        return CHECK_PERIOD_TICKS;
    }

    /*时限以计时开始后的主世界游戏刻差计算*/
    @Override
    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem)
    {
        // A finished task or a quest the team cannot start yet leaves the clock untouched.
        if (teamData.isCompleted(this) || !teamData.canStartTasks(quest))
        {
            return;
        }

        // Clocks are keyed by team UUID, so all members of a team share one clock.
        var team = teamData.uuid;
        long now = player.m_20194_().m_129783_().m_46467_(); /*以主世界游戏刻计时*/
        var referenced = references();
        // null means this team has no clock running.
        var start = startedAt.get(team);

        int done = 0;

        for (var quest : referenced)
        {
            if (teamData.isCompleted(quest))
            {
                done++;
            }
        }

        // With no resolvable references, any leftover clock is dropped and nothing else happens.
        if (referenced.isEmpty())
        {
            startedAt.remove(team);
            return;
        }

        // Example with limit 1200: start at 1000 and now at 2200 with 2 of 3 done gives RESET; 3
        // of 3 done gives COMPLETE whatever the clock says.
        var action = decide(done, referenced.size(), start, now, timeLimitTicks);

        if (action != Action.NONE)
        {
            LOGGER.info("external_task {} action={} done={}/{} clock={} now={} limit={}",
                    id, action, done, referenced.size(), start == null ? "stopped" : String.valueOf(start), now, timeLimitTicks);
        }

        switch (action)
        {
            // Recording now here means later calls only compare elapsed time until completion or
            // expiry.
            case START -> startedAt.put(team, now);
            case COMPLETE -> {
                /*达标：停表并完成本任务*/
                startedAt.remove(team);
                teamData.setProgress(this, 1L);
            }
            case RESET -> {
                /*超时：停表并重置全部引用，下次有引用完成时重新计时*/
                startedAt.remove(team);

                // Every referenced quest is reset, including those the team had already finished.
                for (var quest : referenced)
                {
                    resetQuest(teamData, quest, team);
                }
            }
            case NONE -> { /*无需改变状态*/ }
        }
    }

    /*由 decide 决出的服务端动作*/
    public enum Action { NONE, START, COMPLETE, RESET }

    /**
     * 期限状态机的纯决策。
     * 无引用 → NONE；全部完成 → COMPLETE；未开表时，有引用完成 → START，否则 NONE；
     * 已开表且 now - startTick >= limit → RESET，否则 NONE。
     *
     * @param done 已完成引用数
     * @param total 引用总数
     * @param startTick 该队已开始的计时（绝对游戏刻），未开表为 null
     * @param now 当前游戏刻
     * @param limitTicks 从计时开始起的时限（刻）
     */
    public static Action decide(int done, int total, Long startTick, long now, long limitTicks)
    {
        if (total == 0)
        {
            return Action.NONE;
        }

        // Completion is checked before expiry, so a team that finishes the last reference on the
        // same check the limit runs out still completes.
        if (done >= total)
        {
            return Action.COMPLETE;
        }

        if (startTick == null)
        {
            // The clock starts only when at least one reference is done; zero progress keeps it
            // stopped.
            return done == 0 ? Action.NONE : Action.START;
        }

        // Reaching the limit exactly counts as expired: 1200 elapsed ticks with a limit of 1200
        // gives RESET.
        return now - startTick >= limitTicks ? Action.RESET : Action.NONE;
    }

    private void resetQuest(TeamData teamData, Quest quest, UUID team)
    {
        // A reset change for this quest, recorded with the team UUID as its player, and applied
        // through forceProgress.
        var change = new ProgressChange(getQuestFile());
        change.origin = quest;
        change.player = team;
        change.reset = true;
        quest.forceProgress(teamData, change);
    }

    /* ---- 引用增删（返回是否真正改动；有改动时清空计时）；
            实例方法为静态列表操作的封装 ---- */

    public boolean addReference(Quest quest)
    {
        if (!canReference(this, quest))
        {
            return false;
        }

        // The list helper rejects duplicates and a full list; eligibility was checked just above.
        boolean changed = addReferenceToList(referencedQuestIds, quest.id, MAX_REFERENCES);

        if (changed)
        {
            // All teams' clocks are cleared, because a changed reference set makes earlier timings
            // meaningless.
            startedAt.clear();
        }

        return changed;
    }

    public boolean removeReference(Quest quest)
    {
        // removeIf deletes every copy of the id, so duplicates loaded from data are all removed.
        boolean changed = removeReferenceFromList(referencedQuestIds, quest.id);

        if (changed)
        {
            startedAt.clear();
        }

        return changed;
    }

    /**
     * 候选资格：非空、不是所属任务本身、不含综合任务；调用方另须排除已引用项。
     */
    public static boolean canReference(Task owner, Quest candidate)
    {
        // A quest that itself holds an ExternalTaskTask is refused, so references never lead to
        // another timed composite task.
        return candidate != null && owner != null && candidate != owner.quest && !containsCompositeTask(candidate);
    }

    /*检查任务自带的任务项中是否有综合任务*/
    private static boolean containsCompositeTask(Quest quest)
    {
        // Only the quest's own tasks are inspected.
        for (var task : quest.tasks)
        {
            if (task instanceof ExternalTaskTask)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 纯引用列表增量：已达满额或重复 id 则拒绝；否则追加并返回 true。
     */
    static boolean addReferenceToList(List<Long> ids, long referencedId, int max)
    {
        // Example: with ids [5] and max 16, adding 5 returns false; with 16 ids, any id returns
        // false.
        if (ids.size() >= max || ids.contains(referencedId))
        {
            return false;
        }

        ids.add(referencedId);
        return true;
    }

    /**
     * 纯引用列表移除：移除一切匹配 id 的项；无改动则返回 false。
     */
    static boolean removeReferenceFromList(List<Long> ids, long referencedId)
    {
        // Returns true if at least one entry was removed.
        return ids.removeIf(id -> id == referencedId);
    }

    /**
     * 供编辑界面列出可引用候选：跨章节遍历，剔除自己、综合任务，以及已被引用者，并按章题、任务名排序。仅客户端调用。
     */
    @OnlyIn(Dist.CLIENT)
    public List<Quest> candidateQuests()
    {
        var candidates = new ArrayList<Quest>();

        // Every chapter is scanned, so quests from any chapter can be referenced.
        for (var chapter : getQuestFile().getAllChapters())
        {
            for (var quest : chapter.getQuests())
            {
                if (canReference(this, quest) && !referencedQuestIds.contains(quest.id))
                {
                    candidates.add(quest);
                }
            }
        }

        // Sorts by chapter title, then by quest title, using plain String order on the resolved
        // text.
        candidates.sort(Comparator
                .comparing((Quest q) -> q.getChapter().getTitle().getString())
                .thenComparing(q -> q.getTitle().getString()));

        return candidates;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void getConfig(ConfigGroup config)
    {
        super.getConfig(config);

        /*以 int 编辑，存入前经 clampTicks 限幅*/
        config.addInt(TIME_LIMIT_TAG,
                        timeLimitTicks,
                        v -> timeLimitTicks = clampTicks(v),
                        DEFAULT_TIME_LIMIT_TICKS,
                        1,
                        MAX_TIME_LIMIT_TICKS)
                .setNameKey("ftbquestskubejs.config.external_time_limit");

        /*以一个自定义 ConfigValue 承载"按钮 → 打开编辑界面"这一入口*/
        config.add(REFERENCED_QUESTS_TAG,
                        new ReferenceListConfig(),
                        Collections.emptyList(),
                        v -> { },
                        Collections.emptyList())
                .setNameKey("ftbquestskubejs.config.reference_list");
    }

    /**
     * 引用列表的配置入口（客户端）。摘要显示已引用数；点击打开编辑界面，列表每次改动后经 callback 保存。
     */
    @OnlyIn(Dist.CLIENT)
    private final class ReferenceListConfig extends ConfigValue<List<Quest>>
    {
        @Override
        public void onClicked(MouseButton mouseButton, ConfigCallback callback)
        {
            // When editing is not allowed, the click is ignored.
            if (!getCanEdit())
            {
                return;
            }

            // callback.save(true) runs after each real change made in the editor.
            new EditReferencesScreen(ExternalTaskTask.this, () -> callback.save(true)).openGui();
        }

        @Override
        public Component getStringForGUI(List<Quest> references)
        {
            // Ignores the argument and counts the resolved references, so ids that no longer
            // resolve are not counted.
            var live = references();
            return live.isEmpty()
                    ? Component.m_237115_("ftbquestskubejs.config.reference_none")
                    : Component.m_237110_("ftbquestskubejs.config.reference_count", live.size());
        }

        /*不显示图标*/
        @Override
        public Icon getIcon(List<Quest> references)
        {
            return Icon.getIcon("");
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void addMouseOverText(TooltipList list, TeamData teamData)
    {
        super.addMouseOverText(list, teamData);

        var referenced = references();
        // Lists resolved references numbered from 1 in stored order.
        for (int i = 0; i < referenced.size(); i++)
        {
            list.add(Component.m_237110_("ftbquestskubejs.tooltip.referenced_quest", i + 1, referenceLabel(referenced.get(i))));
        }
    }

    /**
     * 被引用任务的展示名：优先自身标题，若为空再退到替代标题；有章节标题时以全角括号附在其后。
     */
    static String referenceLabel(Quest quest)
    {
        // The quest's own title is trimmed; when it is blank, the quest's alternative title is
        // used instead.
        String title = quest.getTitle().getString().trim();

        if (title.isEmpty())
        {
            title = quest.getAltTitle().getString().trim();
        }

        var chapter = quest.getChapter();
        String group = chapter == null ? "" : chapter.getTitle().getString().trim();

        // Example: title "Mine" in chapter "Start" gives "Mine（Start）"; with no chapter, or a
        // blank chapter title, it gives just "Mine".
        return group.isEmpty() ? title : title + "（" + group + "）";
    }

    @Override
    public Component getAltTitle()
    {
        // Counts raw stored ids, which can exceed the number of quests that still resolve.
        if (referencedQuestIds.isEmpty())
        {
            return Component.m_237115_("ftbquests.task.ftbquestskubejs.external_task");
        }

        return Component.m_237110_("ftbquests.task.ftbquestskubejs.external_task.count", referencedQuestIds.size());
    }
}
