/*
 * Lets the user edit the quests an ExternalTaskTask refers to, showing one row per resolvable
 * reference under an "add" row at the top. Clicking a reference row removes it. Clicking the add
 * row opens SelectReferenceScreen, which hands the chosen quest back to addPicked. Both paths
 * change the task's list directly, run onChanged only when that list really changed, and then call
 * refreshWidgets. refreshWidgets rebuilds the rows through addButtons, so the screen always shows
 * the current list.
 */
package dev.syvafen.ftbquestskubejs.composite;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.ButtonListBaseScreen;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 引用列表的编辑界面，带搜索框。
 * 列表首行是"新增引用"入口，其余各行为已引用的任务，点击即移除。每次列表真正改动后调用 onChanged。
 */
@OnlyIn(Dist.CLIENT)
final class EditReferencesScreen extends ButtonListBaseScreen
{
    /**
     * The task being edited. Rows read it and change it directly, so every change takes effect at
     * once, with no separate save step inside this screen.
     */
    private final ExternalTaskTask task;
    /**
     * Runs only after addReference or removeReference returns true, so an add or remove that is
     * refused or does nothing never triggers it.
     */
    private final Runnable onChanged;

    EditReferencesScreen(ExternalTaskTask task, Runnable onChanged)
    {
        this.task = task;
        this.onChanged = onChanged;

        setHasSearchBox(true);
        setTitle(Component.m_237115_("ftbquestskubejs.ui.reference_editor_title"));
    }

    @Override
    public void addButtons(Panel panel)
    {
        // The add row goes in first so it stays at the top each time refreshWidgets calls
        // addButtons again after a change.
        panel.add(new AddRow(panel));

        // references() drops ids whose quest cannot be found, so such ids get no row here, yet
        // they still count toward the limit checked in AddRow.
        for (var reference : task.references())
        {
            panel.add(new ReferenceRow(panel, reference));
        }
    }

    @Override
    public String getFilterText(Widget widget)
    {
        if (widget instanceof ReferenceRow row)
        {
            // Adds the numeric quest id to the base filter text and lowercases the whole string,
            // so a search for an id such as 1234 also matches the row.
            return (super.getFilterText(widget) + " " + row.reference.id).toLowerCase();
        }
        return super.getFilterText(widget);
    }

    /**
     * 列表顶端的"新增引用"入口。容量达 16 或无可选任务时给出 actionbar 提示，并不打开选择界面。
     */
    private final class AddRow extends SimpleTextButton
    {
        AddRow(Panel panel)
        {
            super(panel, Component.m_237115_("ftbquestskubejs.ui.reference_add"), Icon.getIcon(""));
            setHeight(18);
        }

        @Override
        public void onClicked(MouseButton mouseButton)
        {
            playClickSound();

            // Counts raw ids, including ones that no longer resolve, so the limit is reached at 16
            // stored ids even when fewer rows are visible.
            if (task.getReferencedQuestIds().size() >= ExternalTaskTask.MAX_REFERENCES)
            {
                showMessage(Component.m_237110_("ftbquestskubejs.ui.reference_full", ExternalTaskTask.MAX_REFERENCES));
                return;
            }

            // candidateQuests already leaves out the owning quest, composite quests and quests
            // already referenced, so an empty result means there is nothing left to pick.
            if (task.candidateQuests().isEmpty())
            {
                showMessage(Component.m_237115_("ftbquestskubejs.config.reference_none_available"));
                return;
            }

            // addPicked is passed as the callback; the picker calls it with the chosen quest and
            // then closes itself.
            new SelectReferenceScreen(task, this::addPicked).openGui();
        }

        private void addPicked(Quest picked)
        {
            // addReference returns false for a quest that is ineligible, already present or over
            // the limit; in that case nothing is saved.
            if (task.addReference(picked))
            {
                onChanged.run();
            }
            // The rows are rebuilt even when nothing changed, so the list stays in step with the
            // task.
            EditReferencesScreen.this.refreshWidgets();
        }

        private static void showMessage(Component message)
        {
            // When there is no client player, the message is simply not shown.
            if (Minecraft.m_91087_().f_91074_ != null)
            {
                Minecraft.m_91087_().f_91074_.m_5661_(message, true);
            }
        }
    }

    /**
     * 一个已引用的任务，点击移除；悬停给出移除提示与 ID。
     */
    private final class ReferenceRow extends SimpleTextButton
    {
        /**
         * The quest whose id this row removes; the filter also reads it to match by id.
         */
        private final Quest reference;

        ReferenceRow(Panel panel, Quest reference)
        {
            // The label comes from referenceLabel, for example a title followed by its chapter in
            // full-width brackets.
            super(panel, Component.m_237113_(ExternalTaskTask.referenceLabel(reference)), reference.getIcon());
            this.reference = reference;
            setHeight(18);
        }

        @Override
        public void addMouseOverText(TooltipList list)
        {
            super.addMouseOverText(list);
            list.add(Component.m_237115_("ftbquestskubejs.ui.reference_remove"));
            list.add(Component.m_237110_("ftbquestskubejs.ui.reference_id", reference.id));
        }

        @Override
        public void onClicked(MouseButton mouseButton)
        {
            playClickSound();

            // removeReference deletes every entry with this id and clears all team timers when
            // something changed.
            if (task.removeReference(reference))
            {
                onChanged.run();
            }
            EditReferencesScreen.this.refreshWidgets();
        }
    }
}
