/*
 * Shows task.candidateQuests() as a searchable list of rows. Clicking a row passes that quest to
 * onPicked and then closes the screen. EditReferencesScreen supplies addPicked as onPicked, so the
 * pick is added to the task and the editor's rows are rebuilt. Search matches the same label that
 * each row displays.
 */
package dev.syvafen.ftbquestskubejs.composite;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.ButtonListBaseScreen;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 从候选列表挑一个任务作为引用的界面，基于 ButtonListBaseScreen，带搜索框。选中后调用 onPicked 并关闭。
 */
@OnlyIn(Dist.CLIENT)
final class SelectReferenceScreen extends ButtonListBaseScreen
{
    /**
     * Source of the candidates; it is queried again whenever the widgets are rebuilt.
     */
    private final ExternalTaskTask task;
    /**
     * Receives the chosen quest.
     */
    private final Consumer<Quest> onPicked;

    SelectReferenceScreen(ExternalTaskTask task, Consumer<Quest> onPicked)
    {
        this.task = task;
        this.onPicked = onPicked;

        setHasSearchBox(true);
        setTitle(Component.m_237115_("ftbquestskubejs.ui.reference_pick_title"));
    }

    @Override
    public void addButtons(Panel panel)
    {
        // Candidates arrive already filtered for eligibility and sorted by chapter title, then
        // quest title.
        for (var candidate : task.candidateQuests())
        {
            panel.add(new CandidateRow(panel, candidate));
        }
    }

    /**
     * 启用搜索时的文本筛选：以候选的展示名（"task（chapter）"）匹配，覆盖标题与章名。
     */
    @Override
    public String getFilterText(Widget widget)
    {
        if (widget instanceof CandidateRow row)
        {
            // Returns the display label unchanged, so the search covers both the quest title and
            // the chapter title.
            return ExternalTaskTask.referenceLabel(row.candidate);
        }
        return super.getFilterText(widget);
    }

    /**
     * 一个候选行：点击选中候选，悬停给出 ID 与任务项数。
     */
    private final class CandidateRow extends SimpleTextButton
    {
        private final Quest candidate;

        CandidateRow(Panel panel, Quest candidate)
        {
            super(panel, Component.m_237113_(ExternalTaskTask.referenceLabel(candidate)), candidate.getIcon());
            this.candidate = candidate;
            setHeight(18);
        }

        @Override
        public void addMouseOverText(TooltipList list)
        {
            super.addMouseOverText(list);
            list.add(Component.m_237110_("ftbquestskubejs.ui.reference_id", candidate.id));
            // Shows the number of tasks the candidate quest contains.
            list.add(Component.m_237110_("ftbquestskubejs.ui.reference_goals", candidate.tasks.size()));
        }

        @Override
        public void onClicked(MouseButton mouseButton)
        {
            playClickSound();
            // The callback runs before the screen closes, so the editor has updated the task and
            // its rows by the time this screen goes away.
            onPicked.accept(candidate);
            closeGui(true);
        }
    }
}
