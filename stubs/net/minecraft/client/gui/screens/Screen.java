// Stand-in for Minecraft's Screen: its GUI size and the input the client hands it. As in NeoForge,
// laying it out posts ScreenEvent.Init.Pre; Escape closes it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    public int width, height;
    protected Minecraft minecraft;

    protected Screen(Component title) {
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        // Only Init.Pre is posted here; NeoForge's Screen also posts ScreenEvent.Init.Post once
        // the screen is laid out.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this));
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft's Screen first asks shouldCloseOnEsc and closes
        // through onClose, which a screen may override.
        if (keyCode != 256) return false;
        minecraft.setScreen(null);
        return true;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }
}
